package playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Pair;

import androidx.media3.common.C;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;

import com.google.firebase.inject.Provider;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The library kinds of EventRunnable and DispatchRunnable, run on their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RunnableKindsTest {

    /**
     * A timeline with a single period, mapping periodUid to that period's offset within its
     * window.
     */
    private static common.MediaTimeline timeline(Object periodUid, long positionInWindowUs) {
        common.MediaTimeline timeline = new common.MediaTimeline();
        timeline.periodPositionsUs.put(periodUid, positionInWindowUs);
        return timeline;
    }

    private static PlaybackState state(common.MediaTimeline timeline, Object periodUid, int adGroup, long startUs) {
        PlaybackState state = new PlaybackState();
        state.timeline = timeline;
        // adGroup fills both adGroupIndex and adIndexInAdGroup, so -1 gives a period that is not
        // an ad and 0 gives the first ad of the first group.
        state.periodId = new MediaSource.MediaPeriodId(periodUid, adGroup, adGroup, 0L);
        state.discontinuityStartUs = startUs;
        return state;
    }

    private static PlayerInternal.StateUpdate update(int acks, boolean discontinuity, PlaybackState state) {
        PlayerInternal.StateUpdate update = new PlayerInternal.StateUpdate();
        update.acks = acks;
        update.positionDiscontinuity = discontinuity;
        update.state = state;
        return update;
    }

    private static PlayerImplementation player(int pendingAcks) {
        PlayerImplementation player = new PlayerImplementation();
        player.pendingAcks = pendingAcks;
        player.playbackState = state(timeline("old", 0L), "old", -1, 0L);
        // One snapshot is needed so that index 0 exists for the timeline that kind 0 is expected
        // to store there.
        player.sourceSnapshots.add(new PlayerImplementation.SourceSnapshot());
        return player;
    }

    @Test
    public void kind0AppliesStateOnlyWhenAcksReachZeroInWindowTime() {
        PlayerImplementation player = player(2);
        PlaybackState old = player.playbackState;
        // Two acks are pending and this update acks one, so one stays pending and the player keeps
        // its old state object.
        new EventRunnable(0, player, update(1, true, state(new CombinedTimeline(), "p", -1, 0L))).run();
        assertEquals(1, player.pendingAcks);
        assertSame(old, player.playbackState);

        // The discontinuity of the skipped update is reported with this one.
        common.MediaTimeline child = timeline("p", 2000000L);
        PlaybackState next = state(new CombinedTimeline(child), "p", -1, 5000000L);
        // This update brings the pending acks to zero. Its own flag is false, yet a discontinuity
        // is expected because the first update's flag was true.
        new EventRunnable(0, player, update(1, false, next)).run();
        assertSame(next, player.playbackState);
        assertSame(child, player.sourceSnapshots.get(0).timeline);
        assertTrue(player.positionDiscontinuity);
        // 5000000 µs in period time plus the period's 2000000 µs offset in its window gives
        // 7000000 µs in window time.
        assertEquals(7000000L, player.discontinuityWindowStartUs);
        assertFalse(player.pendingDiscontinuity);
    }

    @Test
    public void kind0TimelineEmptiedOrAdKeepsPeriodTime() {
        PlayerImplementation player = player(1);
        // The timeline here is empty, so masking is expected to fall back to window index -1 and
        // position 0. The start stays in period time, at 5000000.
        new EventRunnable(0, player, update(1, true, state(new CombinedTimeline(), "p", -1, 5000000L))).run();
        assertEquals(-1, player.maskingWindowIndex);
        assertEquals(0L, player.maskingPositionMs);
        assertEquals(5000000L, player.discontinuityWindowStartUs);

        player = player(1);
        // adGroup 0 makes this an ad, so the 2000000 µs period offset is expected not to be added.
        PlaybackState ad = state(new CombinedTimeline(timeline("p", 2000000L)), "p", 0, 5000000L);
        new EventRunnable(0, player, update(1, true, ad)).run();
        assertTrue(player.positionDiscontinuity);
        assertEquals(5000000L, player.discontinuityWindowStartUs);
    }

    @Test
    public void kind12InstallsProviderOnceOnly() {
        components.OptionalValueProvider target = new components.OptionalValueProvider();
        Provider provider = () -> null;
        new EventRunnable(12, target, provider).run();
        assertSame(provider, target.provider);
        try {
            // A second install on the same target is expected to throw IllegalStateException and
            // leave the first provider in place.
            new EventRunnable(12, target, (Provider) () -> null).run();
            fail();
        } catch (IllegalStateException expected) {
            assertSame(provider, target.provider);
        }
    }

    @Test
    public void dispatchKindsPassWindowIndexAndPeriod() {
        final List<String> calls = new ArrayList<>();
        // The proxy implements all three listener interfaces and records each call as its method
        // name followed by its argument list, in call order.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {SourceRegistry.EventListener.class, legacydrm.DrmListener.class, legacysource.SourceEventListener.class},
                (proxy, method, args) -> calls.add(method.getName() + Arrays.asList(args)));
        MediaSource.MediaPeriodId periodId = new MediaSource.MediaPeriodId("p");
        Exception error = new Exception("e");
        MediaLoadData loadData = new MediaLoadData(C.DATA_TYPE_MEDIA);
        legacysource.LoadData legacyLoadData = new legacysource.LoadData();

        drm.DrmListener.Dispatcher drm = new drm.DrmListener.Dispatcher();
        drm.windowIndex = 3;
        drm.periodId = periodId;
        legacydrm.DrmListener.Dispatcher legacyDrm = new legacydrm.DrmListener.Dispatcher();
        legacyDrm.windowIndex = 4;
        legacyDrm.periodId = periodId;
        legacysource.SourceEventListener.Dispatcher legacySource = new legacysource.SourceEventListener.Dispatcher();
        legacySource.windowIndex = 5;
        legacySource.periodId = periodId;
        SourceRegistry registry = new SourceRegistry();
        registry.eventListener = (SourceRegistry.EventListener) listener;
        // The forwarding listener reaches the proxy through the registry's eventListener field.
        SourceRegistry.ForwardingListener forwarding = new SourceRegistry.ForwardingListener(registry);

        new EventRunnable(4, drm, listener).run();
        new EventRunnable(10, legacyDrm, listener).run();
        // When given a forwarding listener, the window index and period are expected to come from
        // the Pair: 6 here and 7 on the next line.
        new DispatchRunnable(forwarding, Pair.create(6, periodId), loadData, 0).run();
        new DispatchRunnable(forwarding, Pair.create(7, periodId), error, 1).run();
        // With a dispatcher, the window index is expected to come from its field: 3 for drm here
        // and 5 for legacySource on the next line.
        new DispatchRunnable(drm, listener, error, 2).run();
        new DispatchRunnable(legacySource, listener, legacyLoadData, 99).run();

        // Both sides are compared as strings built with Arrays.asList, so every argument must
        // print the same way in the proxy and in the expected list.
        assertEquals(Arrays.asList(
                "onDrmSessionEvent" + Arrays.asList(3, periodId),
                "onDrmSessionEvent" + Arrays.asList(4, periodId),
                "onLoadData" + Arrays.asList(6, periodId, loadData),
                "onDrmError" + Arrays.asList(7, periodId, error),
                "onDrmError" + Arrays.asList(3, periodId, error),
                "onLoadData" + Arrays.asList(5, periodId, legacyLoadData)), calls);
    }
}
