package legacyvideo;

import legacydecoder.DecoderStats;

// Stand-in for the older player library's VideoRendererEventListener and its EventDispatcher.
public interface VideoEventListener {

    void onVideoStats(DecoderStats stats);

    class Dispatcher {
        public VideoEventListener listener;
    }
}
