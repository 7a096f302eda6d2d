/*
 * Shows a list of videos as video_item rows, each with a title and a thumbnail that Picasso loads
 * in the background. Tapping anywhere on a row goes to a VideoClickListener built with this
 * adapter and that row's video.
 */
package app.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.painelstream2.cafecomdeus.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public final class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    public final List<VideoItem> videos;
    public final Context context;

    public VideoAdapter(Context context, ArrayList<VideoItem> videos) {
        this.context = context;
        // The list is kept as given, not copied.
        this.videos = videos;
    }

    @Override
    public final VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(VideoViewHolder holder, int position) {
        VideoItem video = videos.get(position);

        holder.titleView.setText(video.title);

        // Loading into the same ImageView again replaces any pending load for it, so a recycled
        // row doesn't end up with an earlier video's thumbnail.
        Picasso.with(holder.itemView.getContext()).load(video.thumbnailUrl).into(holder.thumbnailView);

        holder.itemView.setOnClickListener(new VideoClickListener(this, video));
    }

    @Override
    public final int getItemCount() {
        return videos.size();
    }

    /**
     * Static, since it needs nothing from the adapter.
     */
    public static final class VideoViewHolder extends RecyclerView.ViewHolder {

        public final ImageView thumbnailView;
        public final TextView titleView;


        public VideoViewHolder(View view) {
            super(view);

            thumbnailView = view.findViewById(R.id.VID_IMAGEM);
            titleView = view.findViewById(R.id.VID_NOME);
        }
    }
}
