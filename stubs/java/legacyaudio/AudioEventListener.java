package legacyaudio;

// Stand-in for the older player library's AudioRendererEventListener and its EventDispatcher.
public interface AudioEventListener {

    void onAudioError(Exception error);

    class Dispatcher {
        public AudioEventListener listener;
    }
}
