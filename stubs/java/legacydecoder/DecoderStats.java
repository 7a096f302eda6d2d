package legacydecoder;

// Stand-in for the older player library's DecoderCounters, passed to the video listener as it is.
public class DecoderStats {
}
