package legacydrm;

// Stand-in for the older player library's DrmSessionEventListener and its EventDispatcher (window index and period).
public interface DrmListener {

    void onDrmSessionEvent(int windowIndex, Object periodId);

    class Dispatcher {
        public int windowIndex;
        public Object periodId;
    }
}
