/*
 * Playback-completion handler for the Novo_Recado screen. It clears that screen's playing flag and
 * gives the play button back its play icon and active tint.
 */
package app.messages;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;

import androidx.core.graphics.drawable.DrawableCompat;

import br.com.dormelin.Novo_Recado;
import br.painelstream2.cafecomdeus.R;

public final class RecadoAudioCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Novo_Recado recado;

    public RecadoAudioCompletionListener(Novo_Recado recado) {
        this.recado = recado;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        recado.isPlaying = false;
        recado.playButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
        // Wrapping lets DrawableCompat tint the button background across API levels before the
        // wrapped drawable is set back on the button.
        Drawable wrapDrawable = DrawableCompat.wrap(recado.playButton.getBackground());
        DrawableCompat.setTint(wrapDrawable, recado.getColor(R.color.btn_active));
        recado.playButton.setBackground(wrapDrawable);
    }
}
