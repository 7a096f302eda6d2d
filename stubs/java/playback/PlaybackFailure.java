package playback;

// Stand-in for the player library's ExoPlaybackException.
public class PlaybackFailure extends Exception {
}
