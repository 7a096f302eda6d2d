/*
 * Shows a splash, subscribes this install to a Firebase messaging topic made from the door string,
 * and after 1500 ms opens MainActivity. Pausing finishes the splash, so it is gone once
 * MainActivity covers it.
 */
package br.com.dormelin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.painelstream2.cafecomdeus.R;

import com.google.firebase.messaging.FirebaseMessaging;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class Splash extends AppCompatActivity {

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Finishing here drops the splash from the back stack, so back from MainActivity doesn't
        // return to it.
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        FirebaseMessaging instance = FirebaseMessaging.getInstance();
        // The topic is "only" followed by the door resource. For example, a door value of "7"
        // gives "only7".
        String mTopic = "only"+getString(R.string.door);

        // Subscribe to the app's topic once the topics subscriber task is ready
        instance.subscribeToTopic(mTopic).addOnCompleteListener(new SplashTopicListener());

        ConstraintLayout splash_view = findViewById(R.id.splash_viw);
        // Only "1" and "2" are handled here, both with the fundo drawable. Other values keep the
        // layout's background.
        if (getString(R.string.APP_BG_TIPO).equals("1")) {
            splash_view.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
        } else if (getString(R.string.APP_BG_TIPO).equals("2")) {
            splash_view.setBackground(ContextCompat.getDrawable(this, R.drawable.fundo));
        }

        final Intent i = new Intent(getApplicationContext(), MainActivity.class);

        new Handler().postDelayed(() -> {
            // CLEAR_TOP closes any screens above an existing MainActivity in the task.
            // startActivityIfNeeded skips the start only when the intent would resolve to this
            // same activity.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityIfNeeded(i, 0);
        }, 1500);
    }
}
