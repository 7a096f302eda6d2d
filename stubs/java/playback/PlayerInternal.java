package playback;

import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.PlayerMessage;

// Stand-in for the player library's playback thread (media3 ExoPlayerImplInternal): its state update and message delivery.
public class PlayerInternal {

    public static void deliverMessage(PlayerMessage message) throws ExoPlaybackException {
        message.getTarget().handleMessage(message.getType(), message.getPayload());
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
