/*
 * Playback-completion handler for the Novo_Pedido screen. It clears that screen's playing flag and
 * gives the play button back its play icon and active tint.
 */
package app.messages;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;

import androidx.core.graphics.drawable.DrawableCompat;

import br.com.dormelin.Novo_Pedido;
import br.painelstream2.cafecomdeus.R;

public final class PedidoAudioCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Novo_Pedido pedido;

    public PedidoAudioCompletionListener(Novo_Pedido pedido) {
        this.pedido = pedido;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        pedido.isPlaying = false;
        pedido.playButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
        // The background is wrapped before tinting so DrawableCompat can apply the tint across API
        // levels. The wrapped drawable is then set back on the button.
        Drawable wrapDrawable = DrawableCompat.wrap(pedido.playButton.getBackground());
        DrawableCompat.setTint(wrapDrawable, pedido.getColor(R.color.btn_active));
        pedido.playButton.setBackground(wrapDrawable);
    }
}
