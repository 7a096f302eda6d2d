package drm;

import androidx.media3.exoplayer.source.MediaSource;

// Stand-in for the player library's DrmSessionEventListener and its EventDispatcher (window index and period).
public interface DrmListener {

    void onDrmSessionEvent(int windowIndex, MediaSource.MediaPeriodId periodId);

    void onDrmError(int windowIndex, MediaSource.MediaPeriodId periodId, Exception error);

    class Dispatcher {
        public int windowIndex;
        public MediaSource.MediaPeriodId periodId;
    }
}
