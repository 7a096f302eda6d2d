package playback;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the player library's internal player (media3 ExoPlayerImpl): the state EventRunnable kind 0 updates.
public class PlayerImplementation {

    public int pendingAcks;
    public boolean pendingDiscontinuity;
    public int pendingDiscontinuityReason;
    public int pendingPlayWhenReadyReason;
    public PlaybackState playbackState;
    public int maskingWindowIndex;
    public long maskingPositionMs;
    public List<SourceSnapshot> sourceSnapshots = new ArrayList<>();
    public common.MediaTimeline.PeriodInfo period = new common.MediaTimeline.PeriodInfo();
    // What the last applied update reported: a jump in position and the window time it started at.
    public boolean positionDiscontinuity;
    public long discontinuityWindowStartUs;

    public void updatePlaybackState(PlaybackState state, int timelineChangeReason, int playWhenReadyReason, boolean positionDiscontinuity,
            int discontinuityReason, long discontinuityWindowStartUs, int oldMaskingWindowIndex, boolean repeatCurrentWindow) {
        this.playbackState = state;
        this.positionDiscontinuity = positionDiscontinuity;
        this.discontinuityWindowStartUs = discontinuityWindowStartUs;
    }

    public static class SourceSnapshot {
        public common.MediaTimeline timeline;
    }
}
