package app.messages;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.media.session.MediaControllerCompat;

import br.com.dormelin.MainActivity;
import br.com.dormelin.core.MediaService;
import br.com.dormelin.core.PlayerState;

/**
 * MainActivity's binding to MediaService: once bound, the activity drives the radio through a
 * controller of the service's session.
 */
public class MediaServiceConnection implements ServiceConnection {
    public final MainActivity activity;

    public MediaServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.mediaController = new MediaControllerCompat(activity, ((MediaService.SessionBinder) service).getToken());
        PlayerState.controller = activity.mediaController;
        activity.mediaController.registerCallback(activity.mediaControllerCallback);
        // MainActivity opens with isPlaying true and the stop icons: the radio starts once bound.
        activity.mediaController.getTransportControls().play();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.mediaController = null;
        PlayerState.controller = null;
    }
}
