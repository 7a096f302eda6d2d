package br.com.dormelin.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import br.painelstream2.cafecomdeus.R;

/**
 * Plays the radio stream (URL_STREAM) under a media session. MainActivity binds it and drives it
 * through a MediaControllerCompat; the stream's title goes out as "fromRadioService".
 */
public class MediaService extends Service {
    public MediaSessionCompat session;
    public ExoPlayer player;
    /**
     * Last title the stream announced, null until the first one.
     */
    public String title;

    /**
     * Hands the session token to MediaServiceConnection.
     */
    public class SessionBinder extends Binder {
        public MediaSessionCompat.Token getToken() {
            return session.getSessionToken();
        }
    }

    /**
     * MainActivity's onResume asks with get_data when its strip is empty.
     */
    public final BroadcastReceiver resumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("get_data", false) && title != null) {
                sendTitle();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        player = new ExoPlayer.Builder(this).build();
        player.setMediaItem(MediaItem.fromUri(getString(R.string.URL_STREAM)));
        player.addListener(new Player.Listener() {
            @Override
            public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
                // The stream's (ICY) title.
                if (mediaMetadata.title != null) {
                    title = mediaMetadata.title.toString();
                    sendTitle();
                }
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_ENDED) {
                    stoppedByItself();
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                stoppedByItself();
            }
        });
        session = new MediaSessionCompat(this, "MediaService");
        session.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                // A paused or dropped stream is prepared again, so it plays from the live point.
                player.prepare();
                player.play();
                setState(PlaybackStateCompat.STATE_PLAYING);
            }

            @Override
            public void onPause() {
                player.stop();
                setState(PlaybackStateCompat.STATE_PAUSED);
            }

            @Override
            public void onCustomAction(String action, Bundle extras) {
                // The only custom action: CoverTarget hands over the now-playing cover.
                session.setMetadata(new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                        .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, (Bitmap) extras.getParcelable("cover"))
                        .build());
            }
        });
        session.setActive(true);
        LocalBroadcastManager.getInstance(this).registerReceiver(resumeReceiver, new IntentFilter("onresume"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new SessionBinder();
    }

    public void setState(int state) {
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f)
                .build());
    }

    public void sendTitle() {
        Intent intent = new Intent("fromRadioService");
        intent.putExtra("song_title", title);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * End of stream or error: the player is reset so the next play prepares it again, and
     * MainActivity shows its play icons.
     */
    public void stoppedByItself() {
        player.stop();
        setState(PlaybackStateCompat.STATE_STOPPED);
        Intent intent = new Intent("audioStats");
        intent.putExtra("stats", false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resumeReceiver);
        session.release();
        player.release();
        super.onDestroy();
    }
}
