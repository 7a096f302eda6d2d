package app.messages;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import br.painelstream2.cafecomdeus.R;

import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;

/**
 * Play/stop toggle for one message's audio; adapter.isPlaying is the playing flag shared by all
 * rows.
 */
public final class AudioPlayClickListener implements View.OnClickListener {
    public final RecentMessagesAdapter adapter;
    public final RecentMessagesAdapter.MessageViewHolder holder;
    public final String audioUrl;
    public MediaPlayer player;

    public AudioPlayClickListener(RecentMessagesAdapter adapter, RecentMessagesAdapter.MessageViewHolder holder, String audioUrl) {
        this.adapter = adapter;
        this.holder = holder;
        this.audioUrl = audioUrl;
        this.player = new MediaPlayer();
    }

    @Override
    public final void onClick(View v) {
        // Because the flag is shared, a click here takes the stop branch while any row is playing.
        if (adapter.isPlaying) {
            // The row that plays, which may be another one than this, is stopped and reset.
            RecentMessagesAdapter.MessageViewHolder holder = adapter.playing.holder;
            MediaPlayer mediaPlayer = adapter.playing.player;
            if (mediaPlayer != null) {
                // stop() on a player still preparing throws IllegalStateException; it is
                // released all the same, so it never starts, and the button still resets.
                try {
                    mediaPlayer.stop();
                } catch (Exception ignored) {
                }
                mediaPlayer.release();
            }
            adapter.isPlaying = false;
            holder.playButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
            Drawable wrapDrawable = DrawableCompat.wrap(holder.playButton.getBackground());
            DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(adapter.context, R.color.btn_active));
            holder.playButton.setBackground(wrapDrawable);
            return;
        }
        // An empty URL leaves the button and the flag unchanged.
        if (audioUrl.isEmpty()) {
            return;
        }
        try {
            // The replaced player (the constructor's or a stopped one) is freed.
            this.player.release();
            this.player = new MediaPlayer();
            adapter.playing = this;
            this.player.setDataSource(audioUrl);
            // Prepared off the UI thread, so a remote source does not freeze it; start() runs
            // once the source is ready.
            this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public final void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // A failed preparation is told; returning false passes it on to the completion
            // listener below, which resets the button.
            this.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public final boolean onError(MediaPlayer mp, int what, int extra) {
                    Snackbar.make(holder.playButton, "Erro ao tocar o áudio!", Snackbar.LENGTH_SHORT).show();
                    return false;
                }
            });
            this.player.prepareAsync();
            // Completion (or a failed preparation) restores the play icon, clears the flag and
            // releases the player.
            this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public final void onCompletion(MediaPlayer mp) {
                    holder.playButton.setImageResource(R.drawable.ic_play_arrow_black_24dps);
                    Drawable wrapDrawable = DrawableCompat.wrap(holder.playButton.getBackground());
                    DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(adapter.context, R.color.btn_active));
                    holder.playButton.setBackground(wrapDrawable);
                    adapter.isPlaying = false;
                    player.release();
                }
            });
            holder.playButton.setImageResource(R.drawable.ic_stop_black_24dp);
            Drawable stopDrawable = DrawableCompat.wrap(holder.playButton.getBackground());
            DrawableCompat.setTint(stopDrawable, ContextCompat.getColor(adapter.context, R.color.btn_red));
            holder.playButton.setBackground(stopDrawable);
            adapter.isPlaying = true;
        } catch (IOException ignored) {
            // On an I/O failure the flag is cleared and the button keeps its play look, since it
            // is only switched after prepareAsync().
            adapter.isPlaying = false;
            this.player.release();
            Snackbar.make(holder.playButton, "Erro ao tocar o áudio!", Snackbar.LENGTH_SHORT).show();
        }
    }
}
