package video;

// Stand-in for the player library's VideoRendererEventListener and its EventDispatcher.
public interface VideoEventListener {

    void onVideoError(Exception error);

    class Dispatcher {
        public VideoEventListener listener;
    }
}
