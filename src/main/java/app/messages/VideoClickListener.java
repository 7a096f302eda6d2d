/*
 * On a click, starts PlayerVideoYoutube from the adapter's context, passing the row's video url as
 * the VIDEO_URL extra.
 */
package app.messages;

import android.content.Intent;
import android.view.View;

import br.com.dormelin.PlayerVideoYoutube;

/**
 * A video row click: plays that video's page in PlayerVideoYoutube.
 */
public final class VideoClickListener implements View.OnClickListener {
    public final VideoAdapter adapter;
    /**
     * The video is held from when the listener is made, so a click needs no position lookup.
     */
    public final VideoItem video;

    public VideoClickListener(VideoAdapter adapter, VideoItem video) {
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(adapter.context, PlayerVideoYoutube.class);
        intent.putExtra("VIDEO_URL", video.url);
        adapter.context.startActivity(intent);
    }
}
