package app.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.dormelin.MainActivity;

/**
 * Network changes. When the network is back, the now-playing data is fetched again the way
 * onResume asks for it: the radio service answers "onresume" with the stream's title.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public ConnectivityReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            Intent resumeIntent = new Intent("onresume");
            resumeIntent.putExtra("get_data", true);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(resumeIntent);
        }
    }
}
