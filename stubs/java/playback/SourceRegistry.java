package playback;

import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;

// Stand-in for the player library's MediaSourceList, whose forwarding listener passes source events on.
public class SourceRegistry {
    public EventListener eventListener;

    public interface EventListener extends drm.DrmListener {
        void onLoadData(int windowIndex, MediaSource.MediaPeriodId periodId, MediaLoadData loadData);
    }

    public static class ForwardingListener {
        public final SourceRegistry registry;

        public ForwardingListener(SourceRegistry registry) {
            this.registry = registry;
        }
    }
}
