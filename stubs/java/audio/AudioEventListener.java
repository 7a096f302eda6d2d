package audio;

import androidx.media3.exoplayer.DecoderCounters;

// Stand-in for the player library's AudioRendererEventListener and its EventDispatcher.
public interface AudioEventListener {

    void onAudioStats(DecoderCounters stats);

    void onAudioError(Exception error);

    class Dispatcher {
        public AudioEventListener listener;
    }
}
