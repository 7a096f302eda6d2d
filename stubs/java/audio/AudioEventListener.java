package audio;

import playback.DecoderStats;

// Stand-in for the player library's AudioRendererEventListener and its EventDispatcher.
public interface AudioEventListener {

    void onAudioStats(DecoderStats stats);

    void onAudioError(Exception error);

    class Dispatcher {
        public AudioEventListener listener;
    }
}
