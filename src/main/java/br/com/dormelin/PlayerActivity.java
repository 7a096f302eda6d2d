package br.com.dormelin;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.media3.ui.PlayerView;

import b1.w;

import b8.k_2;

import br.painelstream2.cafecomdeus.R;

import f.i_2;

import playback.g0_2;
import playback.r_2;

public class PlayerActivity extends i_2 {

    public String streamUrl = "";
    public g0_2 player;

    public PlayerView playerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_player);

        if(t() != null)
            t().f();

        // The stream address comes from the TV_URL string resource.
        streamUrl = getString(R.string.TV_URL);

        //Link the playerview from the xml
        playerView = findViewById(R.id.player_view);
        ImageButton fullscreenButton = playerView.findViewById(R.id.exo_fullscreen);

        initializePlayer();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Release happens here only when e1.g0_2.a is 23 or lower, and onStop handles every higher
        // value. Exactly one of the two paths frees the player.
        if (e1.g0_2.a <= 23) {
            if (player != null) {
                // The view is detached before release so it never holds a released player.
                playerView.setPlayer(null);
                player.s0();
                player = null;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The player is null after a release, so coming back to the screen builds a new one.
        if (player == null) {
            initializePlayer();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (e1.g0_2.a > 23) {
            if (player != null) {
                playerView.setPlayer(null);
                player.s0();
                player = null;
            }
        }
    }

    public final void initializePlayer() {

        //Now create a new ExoPlayer instance
        r_2 builder = new r_2(this);
        k_2.A(!builder.t);
        builder.t = true;
        player = new g0_2(builder);
        playerView.setPlayer(player);

        playerView.setShowPreviousButton(false);
        playerView.setShowNextButton(false);
        playerView.setShowFastForwardButton(false);
        playerView.setShowRewindButton(false);

        ImageButton playButton = playerView.findViewById(R.id.exo_play);
        ImageButton pauseButton = playerView.findViewById(R.id.exo_pause);
        // The screen opens in the playing state. The two buttons swap visibility so only one of
        // them shows at a time.
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);

        playButton.setOnClickListener(view -> {
            player.f(); // Resume playback
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
        });

        pauseButton.setOnClickListener(view -> {
            player.c(); // Pause playback
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        });

        //Loading the MediaItem from the stream URL
        Uri videoUri = Uri.parse(streamUrl);
        w.b_2 mediaItem = new w.b_2();
        mediaItem.b = videoUri;
        w mediaItems = mediaItem.a();

        //Preparing the Exoplayer
        player.g0(mediaItems);
        player.e();
        player.w0(true);
    }
}
