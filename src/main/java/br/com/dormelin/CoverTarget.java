package br.com.dormelin;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Receives the now-playing cover and hands it to the radio session as its album art. The
 * on-screen covers are loaded by the "AudioPlayService" receiver.
 */
public class CoverTarget implements Target {
    public final MainActivity activity;

    public CoverTarget(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // No session yet before the service is bound, and none on TV-only builds.
        if (activity.mediaController != null) {
            Bundle extras = new Bundle();
            extras.putParcelable("cover", bitmap);
            activity.mediaController.getTransportControls().sendCustomAction("cover", extras);
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
