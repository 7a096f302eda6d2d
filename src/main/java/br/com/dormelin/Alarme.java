/*
 * Full-screen alarm screen that wakes the device and starts vibrating when the launching intent's
 * "vibrate" extra is exactly "true". It shows the current device time as HH:mm, and its button
 * brings MainActivity forward and closes this screen.
 */
package br.com.dormelin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import br.painelstream2.cafecomdeus.R;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Alarme extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Show over the lock screen and wake the display
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarme);

        // The launching intent must carry a "vibrate" string extra; if it is missing,
        // getStringExtra returns null and this comparison throws.
        if (getIntent().getStringExtra("vibrate").equals("true")) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // The hasVibrator check skips devices that have no vibration hardware.
            if (vibrator.hasVibrator()) {
                new VibrationThread(vibrator, new long[]{0, 1000, 1000, 1000, 1000}).start();
            }
        }

        // This is the time the screen opens, not a stored alarm time, formatted in 24-hour style,
        // so 7:05 pm shows as "19:05".
        String currentTime = new SimpleDateFormat("HH:mm").format(new Date());
        TextView text_alarme_hora = (TextView) findViewById(R.id.text_alarme_hora);
        text_alarme_hora.setText(currentTime);
        ((Button) findViewById(R.id.buttonDesbloqueio)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TOP removes any activities above an existing MainActivity in the task, and
                // finish() then drops this alarm screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityIfNeeded(intent, 0);
                finish();
            }
        });
    }
}
