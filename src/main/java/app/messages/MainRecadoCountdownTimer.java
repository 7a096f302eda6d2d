package app.messages;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;
import br.com.dormelin.MainActivity;
import br.painelstream2.cafecomdeus.R;
import androidx.core.content.ContextCompat;

import java.util.Locale;

public final class MainRecadoCountdownTimer extends CountDownTimer {

    public final MainActivity activity;

    public MainRecadoCountdownTimer(MainActivity activity) {
        // 121 s in all, ticking each second. The extra second makes the first tick, a few
        // milliseconds in, still read 02:00: 120990 ms left gives 120 s, so "02:00".
        super(121000, 1000);

        this.activity = activity;
    }

    /**
     * When the limit runs out, recording stops, the record controls return and sending is enabled
     * again with the active tint.
     */
    @Override
    public final void onFinish() {
        activity.stopRecadoRecording();
        activity.recadoRecordLayout.setVisibility(View.VISIBLE);
        activity.recadoRecordingLayout.setVisibility(View.GONE);
        activity.recadoSendButton.setEnabled(true);

        Drawable wrapped = DrawableCompat.wrap(activity.recadoSendButton.getBackground());

        DrawableCompat.setTint(wrapped, ContextCompat.getColor(activity, R.color.btn_active));

        activity.recadoSendButton.setBackground(wrapped);

    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Shows the remaining time: 65000 ms gives "01:05", so the label counts down to 00:00
        // against a fixed "02:00".
        int seconds  = (int) (millisUntilFinished / 1000) % 60;
        int minutes = (int) ((millisUntilFinished / (1000*60)) % 60);
        activity.recadoLabelText.setText(String.format(Locale.getDefault(), "%02d", minutes) + ":" + String.format(Locale.getDefault(), "%02d", seconds) + " / 02:00");
    }
}
