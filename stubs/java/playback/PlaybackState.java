package playback;

// Stand-in for the player library's PlaybackInfo: what is playing and where.
public class PlaybackState {
    public common.MediaTimeline timeline;
    public common.PeriodIdentifier periodId;
    public long discontinuityStartUs;
    public long positionUs;
}
