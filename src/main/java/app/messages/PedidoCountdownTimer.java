package app.messages;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import br.com.dormelin.Novo_Pedido;
import br.painelstream2.cafecomdeus.R;

/**
 * Two-minute recording limit ticking once per second; on finish it stops the recorder and switches
 * to the playback layout with send enabled.
 */
public final class PedidoCountdownTimer extends CountDownTimer {
    public final Novo_Pedido pedido;

    public PedidoCountdownTimer(Novo_Pedido pedido) {
        // Integer division truncates, so the first tick, just under 121000 ms, shows as 02:00.
        super(121000L, 1000L);
        this.pedido = pedido;
    }

    @Override
    public final void onFinish() {
        // recorder must be non-null here; it is released and cleared so it cannot be reused.
        pedido.recorder.stop();
        pedido.recorder.release();
        pedido.recorder = null;
        pedido.recordTimer.cancel();
        pedido.playbackLayout.setVisibility(View.VISIBLE);
        pedido.recordingLayout.setVisibility(View.GONE);
        pedido.sendButton.setEnabled(true);
        Drawable wrapDrawable = DrawableCompat.wrap(pedido.sendButton.getBackground());
        DrawableCompat.setTint(wrapDrawable, pedido.getColor(R.color.btn_active));
        pedido.sendButton.setBackground(wrapDrawable);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Example: 95000 ms gives 95 s, 0 hours, 1 minute, 35 seconds, shown as "01:35 / 02:00";
        // hours are always 0 at this length.
        int totalSegundos = (int) (millisUntilFinished / 1000);
        int horas = totalSegundos / 3600;
        int segundos = totalSegundos - ((horas * 60) * 60);
        int minutos = segundos / 60;
        int segundosRestantes = segundos - (minutos * 60);
        pedido.statusText.setText(String.format("%02d", minutos) + ":" + String.format("%02d", segundosRestantes) + " / 02:00");
    }
}
