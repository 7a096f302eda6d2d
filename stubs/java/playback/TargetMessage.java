package playback;

// Stand-in for the player library's PlayerMessage: a payload for a target, delivered on another thread.
public class TargetMessage {

    public interface Target {
        void handleMessage(int type, Object payload) throws PlaybackFailure;
    }

    public Target target;
    public int type;
    public Object payload;
}
