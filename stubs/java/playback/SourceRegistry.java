package playback;

// Stand-in for the player library's MediaSourceList, whose forwarding listener passes source events on.
public class SourceRegistry {
    public EventListener eventListener;

    public interface EventListener extends drm.DrmListener {
        void onLoadData(int windowIndex, source.MediaInput.PeriodId periodId, source.LoadData loadData);
    }

    public static class ForwardingListener {
        // Named as the enclosing-instance field DispatchRunnable reads.
        public final SourceRegistry this$0;

        public ForwardingListener(SourceRegistry registry) {
            this.this$0 = registry;
        }
    }
}
