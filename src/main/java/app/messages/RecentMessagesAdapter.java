/*
 * Fills a RecyclerView with recent messages, one recente_list row each. Every row shows the name
 * and date, plus either the message text or a play button for an audio link. Each bind gives the
 * play button a fresh AudioPlayClickListener holding this adapter, the holder and the URL. The
 * adapter's isPlaying and playing fields are public so those listeners can read and set them.
 */
package app.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.dormelin.MainActivity;
import br.painelstream2.cafecomdeus.R;

import java.util.ArrayList;

public final class RecentMessagesAdapter extends RecyclerView.Adapter<RecentMessagesAdapter.MessageViewHolder> {

    public final Context context;
    /**
     * Held by reference, not copied, so changes to the list show only after the adapter is
     * notified.
     */
    public final ArrayList<RecentMessage> messages;
    public Boolean isPlaying = false;
    // The row whose player isPlaying refers to, so any row's stop button stops that one.
    public AudioPlayClickListener playing;

    public RecentMessagesAdapter(MainActivity activity, ArrayList<RecentMessage> messages) {
        this.context = activity;
        this.messages = messages;
    }

    @Override
    public final int getItemCount() {
        return messages.size();
    }

    @Override
    public final MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored activity context rather than the parent's.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new MessageViewHolder(layoutInflater.inflate(R.layout.recente_list, parent, false));
    }

    @Override
    public final void onBindViewHolder(MessageViewHolder holder, int position) {

        RecentMessage message = messages.get(position);

        String audioUrl = message.audioUrl;
        android.util.Log.e("rec_link", audioUrl);
        // Text messages show their text, audio messages show a play button instead
        if(audioUrl.isEmpty()) {
            holder.messageView.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.GONE);
        }else {
            holder.messageView.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.VISIBLE);
            // The URL is written to the row only for audio messages.
            holder.audioUrlView.setText(audioUrl);
        }

        // Set on every bind, so a recycled holder's button always refers to the message now bound.
        holder.playButton.setOnClickListener(new AudioPlayClickListener(this, holder, audioUrl));

        holder.nameView.setText(message.name);
        holder.dateView.setText(message.date);
        // The text is set even when its view is hidden for an audio message.
        holder.messageView.setText(message.message);
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public final class MessageViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView dateView;
        public final TextView messageView;
        public final ImageButton playButton;
        public final TextView audioUrlView;

        public MessageViewHolder(View view) {
            super(view);
            this.playButton = view.findViewById(R.id.imageButton_play);
            this.audioUrlView =  view.findViewById(R.id.text_audio_url);
            this.dateView = view.findViewById(R.id.text_recados_data);
            this.nameView = view.findViewById(R.id.text_recados_nome);
            this.messageView = view.findViewById(R.id.text_recados_recado);
        }
    }
}
