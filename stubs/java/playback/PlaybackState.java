package playback;

import androidx.media3.exoplayer.source.MediaSource;

// Stand-in for the player library's PlaybackInfo: what is playing and where.
public class PlaybackState {
    public common.MediaTimeline timeline;
    public MediaSource.MediaPeriodId periodId;
    public long discontinuityStartUs;
    public long positionUs;
}
