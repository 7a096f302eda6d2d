package drm;

import source.MediaInput;

// Stand-in for the player library's DrmSessionEventListener and its EventDispatcher (window index and period).
public interface DrmListener {

    void onDrmSessionEvent(int windowIndex, MediaInput.PeriodId periodId);

    void onDrmError(int windowIndex, MediaInput.PeriodId periodId, Exception error);

    class Dispatcher {
        public int windowIndex;
        public MediaInput.PeriodId periodId;
    }
}
