package playback;

// Stand-in for the player library's playback thread (media3 ExoPlayerImplInternal): its state update and message delivery.
public class PlayerInternal {

    public static void deliverMessage(TargetMessage message) throws PlaybackFailure {
        message.target.handleMessage(message.type, message.payload);
    }

    public static class StateUpdate {
        public int acks;
        public boolean positionDiscontinuity;
        public int discontinuityReason;
        public boolean hasPlayWhenReadyReason;
        public int playWhenReadyReason;
        public PlaybackState state;
    }
}
