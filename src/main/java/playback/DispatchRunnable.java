/*
 * Each branch casts the three held values to the types it expects and passes them on. Kinds 0 and
 * 1 forward load data or a DRM error through a ForwardingListener's registry listener. Kind 2
 * hands a DRM error to a listener with the dispatcher's window index and period id, and kind 3
 * applies a list of ads to the activity's layouts. Every other value delivers legacy load data. A
 * kind paired with the wrong values fails with a ClassCastException when run.
 */
package playback;

import android.os.Handler;
import android.util.Pair;
import android.view.View;

import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;

import br.com.dormelin.AdRotationTask;
import br.com.dormelin.MainActivity;
import br.painelstream2.cafecomdeus.R;

import java.util.Timer;

import org.json.JSONArray;

// Runs one of several posted callbacks, chosen by kind, with up to three captured values.
public final class DispatchRunnable implements Runnable {

    /**
     * Picks the branch in run; the three values mean what that branch casts them to.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Unlike EventRunnable, kind comes last here.
     */
    public DispatchRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 0:
                {
                    SourceRegistry.ForwardingListener forwarding = (SourceRegistry.ForwardingListener) this.first;
                    // The Pair carries the Integer and the period id that the listener takes ahead
                    // of the data.
                    Pair pair = (Pair) this.second;
                    MediaLoadData loadData = (MediaLoadData) this.third;
                    forwarding.registry.eventListener.onLoadData((Integer) pair.first, (MediaSource.MediaPeriodId) pair.second, loadData);
                    break;
                }
            case 1:
                {
                    SourceRegistry.ForwardingListener forwarding = (SourceRegistry.ForwardingListener) this.first;
                    Pair pair = (Pair) this.second;
                    Exception error = (Exception) this.third;
                    // Same unpacking as kind 0, with an Exception in place of the load data.
                    forwarding.registry.eventListener.onDrmError((Integer) pair.first, (MediaSource.MediaPeriodId) pair.second, error);
                    break;
                }
            case 2:
                {
                    drm.DrmListener.Dispatcher dispatcher = (drm.DrmListener.Dispatcher) this.first;
                    drm.DrmListener listener = (drm.DrmListener) this.second;
                    Exception error = (Exception) this.third;
                    listener.onDrmError(dispatcher.windowIndex, dispatcher.periodId, error);
                    break;
                }
            case 3:
                {
                    MainActivity.AdsCallback callback = (MainActivity.AdsCallback) this.first;
                    JSONArray ads = (JSONArray) this.second;
                    Handler handler = (Handler) this.third;
                    MainActivity activity = callback.activity;
                    // An empty array only hides the ad image: the default layouts stay, and no
                    // timer is started or cancelled.
                    if (ads.length() == 0) {
                        activity.adImage.setVisibility(View.GONE);
                    } else {
                        // Swap the default layouts for the ad banners and rotate the ads every 30 seconds
                        activity.adPlaceholder.setVisibility(View.GONE);
                        // Each of the five screens gets its ad include shown and its default
                        // include hidden, as matching pairs.
                        activity.findViewById(R.id.include_ad).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.include_ad_despertador).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.include_ad_programacao).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.include_ad_recados).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.include_ad_sleep_timer).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.include).setVisibility(View.GONE);
                        activity.findViewById(R.id.include_despertador).setVisibility(View.GONE);
                        activity.findViewById(R.id.include_programacao).setVisibility(View.GONE);
                        activity.findViewById(R.id.include_recado).setVisibility(View.GONE);
                        activity.findViewById(R.id.include_sleep_timer).setVisibility(View.GONE);
                        // A delay of 0 shows the first ad at once. A repeated answer replaces the
                        // running rotation; onDestroy cancels the last one.
                        if (activity.adTimer != null) {
                            activity.adTimer.cancel();
                        }
                        activity.adTimer = new Timer();
                        // The task gets the callback, the ads and the handler, and the Timer runs
                        // it on its own thread every 30000 ms at a fixed rate.
                        activity.adTimer.scheduleAtFixedRate(new AdRotationTask(callback, ads, handler), 0L, 30000L);
                    }
                    break;
                }
            // Reached by any kind other than 0 to 3, including negative values.
            default:
                {
                    legacysource.SourceEventListener.Dispatcher dispatcher = (legacysource.SourceEventListener.Dispatcher) this.first;
                    legacysource.SourceEventListener listener = (legacysource.SourceEventListener) this.second;
                    legacysource.LoadData loadData = (legacysource.LoadData) this.third;
                    // The listener receives the dispatcher's window index and period id ahead of
                    // the legacy load data.
                    listener.onLoadData(dispatcher.windowIndex, dispatcher.periodId, loadData);
                }
        }
    }
}
