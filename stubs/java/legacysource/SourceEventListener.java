package legacysource;

// Stand-in for the older player library's MediaSourceEventListener and its EventDispatcher (window index and period).
public interface SourceEventListener {

    void onLoadData(int windowIndex, Object periodId, LoadData loadData);

    class Dispatcher {
        public int windowIndex;
        public Object periodId;
    }
}
