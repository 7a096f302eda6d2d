package app.messages;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import br.com.dormelin.MainActivity;

/**
 * Keeps MainActivity's play and stop icons in step with the radio session.
 */
public class MediaControllerCallback extends MediaControllerCompat.Callback {
    public final MainActivity activity;

    public MediaControllerCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            // togglePlayback draws the stop icons; the play it sends again changes nothing.
            if (!activity.isPlaying) {
                activity.togglePlayback();
            }
        } else if (activity.isPlaying) {
            activity.showPlayIcons();
        }
    }
}
