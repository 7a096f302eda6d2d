/*
 * Each branch casts the two held values to what it expects and acts on them. Kind 0 folds a state
 * update into a PlayerImplementation and applies it once the player's pending acknowledgements
 * reach zero. Kind 1 delivers a PlayerMessage, and several kinds forward audio, video and DRM
 * events or stats to listeners, both current and legacy. Kind 7 applies a configuration reply to
 * MainActivity, and kind 8 loads one ad image into the ad views. Kind 12 installs a deferred
 * provider once, and any other kind sends cached Sentry envelopes.
 */
package playback;

import android.util.Log;
import android.widget.ImageView;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.util.Assertions;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.PlayerMessage;

import br.com.dormelin.AdRotationTask;
import br.com.dormelin.MainActivity;
import br.painelstream2.cafecomdeus.R;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.squareup.picasso.Picasso;

import io.sentry.SendCachedEnvelopeFireAndForgetIntegration;
import io.sentry.SentryLevel;
import io.sentry.SentryOptions;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

// Runs one of several posted callbacks, chosen by kind, with up to two captured values.
public final class EventRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The kind comes first here, before the two values.
     */
    public EventRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 12: first is the target and second is the provider to install.
     */
    private final void provideOnce() {
        components.OptionalValueProvider target = (components.OptionalValueProvider) this.first;
        Provider provider = (Provider) this.second;
        Deferred.DeferredHandler handler;
        // Only a target still holding the EMPTY sentinel, compared by identity, accepts a
        // provider; any other throws IllegalStateException, so a second call fails.
        if (target.provider == components.OptionalValueProvider.EMPTY) {
            synchronized (target) {
                // Taking the handler, clearing it and installing the provider happen under one
                // lock, so another thread synchronizing on the target never sees them half done.
                handler = target.handler;
                target.handler = null;
                target.provider = provider;
            }

            // fails if the handler was already taken
            Objects.requireNonNull(handler);
        } else {
            throw new IllegalStateException("provide() can be called only once.");
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    PlayerImplementation player = (PlayerImplementation) this.first;
                    PlayerInternal.StateUpdate update = (PlayerInternal.StateUpdate) this.second;
                    // The update's acks are subtracted from the player's pending count, and the
                    // state is applied only when none remain. For example, pending 3 with
                    // update.acks 2 leaves 1, so only the discontinuity and play-when-ready reason
                    // are recorded.
                    int remainingAcks = player.pendingAcks -= update.acks;
                    // Starts true and is cleared below when there is no real jump.
                    boolean positionDiscontinuity = true;
                    // Recorded even when the state isn't applied yet, so a discontinuity from an
                    // earlier update survives until the acks reach zero.
                    if (update.positionDiscontinuity) {
                        player.pendingDiscontinuityReason = update.discontinuityReason;
                        player.pendingDiscontinuity = true;
                    }
                    if (update.hasPlayWhenReadyReason) {
                        player.pendingPlayWhenReadyReason = update.playWhenReadyReason;
                    }
                    if (remainingAcks == 0) {
                        common.MediaTimeline timeline = update.state.timeline;
                        // Going from a non-empty to an empty timeline resets the masking window
                        // index to C.INDEX_UNSET and the masking position to 0.
                        if (!player.playbackState.timeline.isEmpty() && timeline.isEmpty()) {
                            player.maskingWindowIndex = C.INDEX_UNSET;
                            player.maskingPositionMs = 0L;
                        }
                        if (!timeline.isEmpty()) {
                            // The timeline must be a CombinedTimeline with one child per source
                            // snapshot, or checkState throws IllegalStateException.
                            List<common.MediaTimeline> timelines = Arrays.asList(((CombinedTimeline) timeline).timelines);
                            Assertions.checkState(timelines.size() == player.sourceSnapshots.size());
                            for (int i = 0; i < timelines.size(); i++) {
                                // Each snapshot takes the child timeline at its own index.
                                player.sourceSnapshots.get(i).timeline = timelines.get(i);
                            }
                        }
                        long discontinuityStartUs = C.TIME_UNSET;
                        if (player.pendingDiscontinuity) {
                            // A pending jump that lands in the same period at the current position
                            // is dropped. For example, the same period with start 5000000 us and
                            // position 5000000 us gives no discontinuity.
                            if (update.state.periodId.equals(player.playbackState.periodId) && update.state.discontinuityStartUs == player.playbackState.positionUs) {
                                positionDiscontinuity = false;
                            }
                            if (positionDiscontinuity) {
                                if (!timeline.isEmpty() && !update.state.periodId.isAd()) {
                                    // Fills player.period as scratch to read the period's offset
                                    // in its window.
                                    timeline.getPeriodByUid(update.state.periodId.periodUid, player.period);
                                    // Converts the start from period time to window time: start
                                    // 2000000 us with an offset of 1000000 us gives 3000000 us.
                                    discontinuityStartUs = update.state.discontinuityStartUs + player.period.positionInWindowUs;
                                } else {
                                    // Ads and empty timelines keep the raw start.
                                    discontinuityStartUs = update.state.discontinuityStartUs;
                                }
                            }
                        } else {
                            // With nothing pending there is no discontinuity and no start time.
                            discontinuityStartUs = C.TIME_UNSET;
                            positionDiscontinuity = false;
                        }
                        // Cleared before the update is applied, so the next batch starts with no
                        // pending jump.
                        player.pendingDiscontinuity = false;
                        // The pending play-when-ready and discontinuity reasons are passed as
                        // stored and are not reset here.
                        player.updatePlaybackState(update.state, Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE, player.pendingPlayWhenReadyReason, positionDiscontinuity, player.pendingDiscontinuityReason, discontinuityStartUs, C.INDEX_UNSET, false);
                    }
                    break;
                }
            case 1:
                {
                    PlayerMessage message = (PlayerMessage) this.second;
                    try {
                        // Reaches break only on success. An ExoPlaybackException is logged and
                        // rethrown unchecked, so it escapes run.
                        PlayerInternal.deliverMessage(message);
                        break;
                    } catch (ExoPlaybackException failure) {
                        androidx.media3.common.util.Log.e("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", failure);
                        throw new RuntimeException(failure);
                    }
                }
            case 2:
                {
                    audio.AudioEventListener.Dispatcher dispatcher = (audio.AudioEventListener.Dispatcher) this.first;
                    DecoderCounters stats = (DecoderCounters) this.second;
                    // synchronizes with the thread that updates the stats
                    stats.ensureUpdated();
                    dispatcher.listener.onAudioStats(stats);
                    break;
                }
            case 3:
                {
                    audio.AudioEventListener.Dispatcher dispatcher = (audio.AudioEventListener.Dispatcher) this.first;
                    Exception error = (Exception) this.second;
                    // The error is forwarded unchanged, with no window or period.
                    dispatcher.listener.onAudioError(error);
                    break;
                }
            case 4:
                {
                    // The listener gets only the dispatcher's window index and period id, with no
                    // event data.
                    drm.DrmListener.Dispatcher dispatcher = (drm.DrmListener.Dispatcher) this.first;
                    ((drm.DrmListener) this.second).onDrmSessionEvent(dispatcher.windowIndex, dispatcher.periodId);
                    break;
                }
            case 5:
                {
                    android.support.v4.media.a_2.p(this.first);
                    throw null;
                }
            case 6:
                {
                    video.VideoEventListener.Dispatcher dispatcher = (video.VideoEventListener.Dispatcher) this.first;
                    Exception error = (Exception) this.second;
                    // Forwarded unchanged, as for audio errors in kind 3.
                    dispatcher.listener.onVideoError(error);
                    break;
                }
            case 7:
                {
                    MainActivity.ConfigCallback callback = (MainActivity.ConfigCallback) this.first;
                    String body = (String) this.second;
                    MainActivity activity = callback.activity;
                    try {
                        // A parse failure, from either the body or showCategories, skips the video
                        // load and calls onConfigError. On success videos load only if at
                        // least one category came back, and always for the first one.
                        MainActivity.showCategories(activity, new JSONObject(body));
                        if (!activity.categoryNames.isEmpty()) {
                            // The first category name is cast to String before its videos are
                            // loaded.
                            activity.loadVideos((String) activity.categoryNames.get(0));
                        }
                    } catch (JSONException e) {
                        Log.e("MainActivity", "JSON Parsing Error: " + e.getMessage());
                        activity.onConfigError();
                    }
                    break;
                }
            case 8:
                {
                    AdRotationTask task = (AdRotationTask) this.first;
                    String imageUrl = (String) this.second;
                    MainActivity activity = task.callback.activity;
                    // The second ad view is filled only when resources say hasTV is true and
                    // isOnlyTV is false.
                    if (activity.getResources().getBoolean(R.bool.hasTV) && !activity.getResources().getBoolean(R.bool.isOnlyTV)) {
                        ImageView view = (ImageView) activity.findViewById(R.id.image_ad2);
                        // Loads use the application context, and each call starts its own load of
                        // the same URL.
                        Picasso.with(activity.getApplicationContext()).load(imageUrl).into(view);
                    }
                    // The same image goes to the main ad image and to the ad view on each of the
                    // five screens.
                    Picasso.with(activity.getApplicationContext()).load(imageUrl).into(activity.adImage);
                    Picasso.with(activity.getApplicationContext()).load(imageUrl)
                            .into((ImageView) activity.findViewById(R.id.image_ad_one));
                    Picasso.with(activity.getApplicationContext()).load(imageUrl)
                            .into((ImageView) activity.findViewById(R.id.image_ad_despertador));
                    Picasso.with(activity.getApplicationContext()).load(imageUrl)
                            .into((ImageView) activity.findViewById(R.id.image_ad_programacao));
                    Picasso.with(activity.getApplicationContext()).load(imageUrl)
                            .into((ImageView) activity.findViewById(R.id.image_ad_recados));
                    Picasso.with(activity.getApplicationContext()).load(imageUrl)
                            .into((ImageView) activity.findViewById(R.id.image_ad_sleep_timer));
                    break;
                }
            case 9:
                {
                    // Same as kind 3, for the legacy audio listener.
                    legacyaudio.AudioEventListener.Dispatcher dispatcher = (legacyaudio.AudioEventListener.Dispatcher) this.first;
                    Exception error = (Exception) this.second;
                    dispatcher.listener.onAudioError(error);
                    break;
                }
            case 10:
                {
                    legacydrm.DrmListener.Dispatcher dispatcher = (legacydrm.DrmListener.Dispatcher) this.first;
                    ((legacydrm.DrmListener) this.second).onDrmSessionEvent(dispatcher.windowIndex, dispatcher.periodId);
                    break;
                }
            case 11:
                {
                    legacyvideo.VideoEventListener.Dispatcher dispatcher = (legacyvideo.VideoEventListener.Dispatcher) this.first;
                    // Unlike kind 2, legacy stats are passed on without ensureUpdated.
                    legacydecoder.DecoderStats stats = (legacydecoder.DecoderStats) this.second;
                    dispatcher.listener.onVideoStats(stats);
                    break;
                }
            case 12:
                this.provideOnce();
                break;
            // Any kind above 12 or below 0 ends here.
            default:
                // Catching Throwable keeps any failure in send inside run, where it is logged at
                // ERROR through the options' logger.
                try {
                    ((SendCachedEnvelopeFireAndForgetIntegration.SendFireAndForget) this.first).send();
                } catch (Throwable e) {
                    ((SentryOptions) this.second).getLogger().log(SentryLevel.ERROR, "Failed trying to send cached events.", e);
                }
        }
    }
}
