package br.com.dormelin;

import android.os.Handler;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.TimerTask;

import playback.EventRunnable;

/**
 * Shows the next ad of the hud "pubs" at each run (every 30 s): its link goes to adUrl, which
 * the ad views open, and its image to every ad view (EventRunnable kind 8, on the UI thread).
 */
public class AdRotationTask extends TimerTask {
    public final MainActivity.AdsCallback callback;
    public final JSONArray ads;
    public final Handler handler;
    public int index = 0;

    public AdRotationTask(MainActivity.AdsCallback callback, JSONArray ads, Handler handler) {
        this.callback = callback;
        this.ads = ads;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            JSONObject ad = ads.getJSONObject(index);
            // After the last ad the first comes again.
            index = (index + 1) % ads.length();
            callback.activity.adUrl = ad.getString("PUB_LINK");
            handler.post(new EventRunnable(8, this, ad.getString("PUB_IMAGEM")));
        } catch (JSONException e) {
            Log.e("AdRotationTask", e.toString());
        }
    }
}
