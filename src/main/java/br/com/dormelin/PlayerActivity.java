/*
 * Plays the stream at the TV_URL resource full screen, in a Media3 ExoPlayer shown through a
 * PlayerView. initializePlayer builds the player, hides the skip and seek controls, wires the
 * view's own play and pause buttons, and starts playback. onPause or onStop releases the player,
 * depending on the SDK level, and onResume builds a new one when the field is null.
 */
package br.com.dormelin;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.media3.ui.PlayerView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlayer;

import br.painelstream2.cafecomdeus.R;

import androidx.appcompat.app.AppCompatActivity;

public class PlayerActivity extends AppCompatActivity {

    /**
     * Filled from a resource in onCreate, before initializePlayer reads it.
     */
    public String streamUrl = "";
    public ExoPlayer player;

    public PlayerView playerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_player);

        if(getSupportActionBar() != null)
            getSupportActionBar().hide();

        // Set before initializePlayer runs, which parses it.
        streamUrl = getString(R.string.TV_URL);

        //Link the playerview from the xml
        playerView = findViewById(R.id.player_view);
        ImageButton fullscreenButton = playerView.findViewById(R.id.exo_fullscreen);

        initializePlayer();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Release happens here only when Util.SDK_INT is 23 or lower, and onStop handles every higher
        // value. Exactly one of the two paths frees the player.
        if (Util.SDK_INT <= 23) {
            if (player != null) {
                playerView.setPlayer(null);
                player.release();
                player = null;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onCreate already built a player, so this only acts after onPause or onStop released one.
        if (player == null) {
            initializePlayer();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (player != null) {
                playerView.setPlayer(null);
                player.release();
                player = null;
            }
        }
    }

    /**
     * Called from onCreate and from onResume only when player is null, so no live player gets
     * overwritten.
     */
    public final void initializePlayer() {

        //Now create a new ExoPlayer instance
        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);

        playerView.setShowPreviousButton(false);
        playerView.setShowNextButton(false);
        playerView.setShowFastForwardButton(false);
        playerView.setShowRewindButton(false);

        // exo_play and exo_pause live in the PlayerView's controller layout. Pause shows first
        // because playWhenReady is set true below.
        ImageButton playButton = playerView.findViewById(R.id.exo_play);
        ImageButton pauseButton = playerView.findViewById(R.id.exo_pause);
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);

        // Both listeners read the player field at tap time, so they act on whichever player is
        // current.
        playButton.setOnClickListener(view -> {
            player.play(); // Resume playback
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
        });

        pauseButton.setOnClickListener(view -> {
            player.pause(); // Pause playback
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        });

        //Loading the MediaItem from the stream URL
        Uri videoUri = Uri.parse(streamUrl);
        MediaItem mediaItems = MediaItem.fromUri(videoUri);

        //Preparing the Exoplayer
        player.setMediaItem(mediaItems);
        player.prepare();
        // Playback starts by itself once prepare has buffered enough.
        player.setPlayWhenReady(true);
    }
}
