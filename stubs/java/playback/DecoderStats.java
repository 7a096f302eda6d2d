package playback;

// Stand-in for the player library's DecoderCounters, passed to the audio listener as it is.
public class DecoderStats {
}
