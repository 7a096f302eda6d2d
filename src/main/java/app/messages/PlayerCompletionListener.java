/*
 * Runs when a message clip finishes. It resumes main playback if playback was paused for the clip,
 * marks that no clip is playing, and returns the message play button to its play icon and active
 * tint.
 */
package app.messages;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;

import androidx.core.graphics.drawable.DrawableCompat;
import br.com.dormelin.MainActivity;
import br.painelstream2.cafecomdeus.R;
import androidx.core.content.ContextCompat;

public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

    public final MainActivity activity;

    public PlayerCompletionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        if (activity.pausedForAudio) {
            activity.togglePlayback();
            // Cleared after the toggle, so a later completion won't toggle playback again.
            activity.pausedForAudio = false;
        }

        activity.isPlayingAudio = false;
        activity.recadoPlayButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);

        Drawable wrapped = DrawableCompat.wrap(activity.recadoPlayButton.getBackground());

        DrawableCompat.setTint(wrapped, ContextCompat.getColor(activity, R.color.btn_active));

        activity.recadoPlayButton.setBackground(wrapped);
    }
}
