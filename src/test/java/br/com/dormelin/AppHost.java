package br.com.dormelin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import br.com.dormelin.core.MediaService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** What the Android host does for the app in the tests: the station server, the bound radio service, the looper. */
public final class AppHost {
    /** The radio service bindService reaches. */
    public static MediaService service;

    /** Runs the main looper while the app's network threads answer. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the server and lets bindService reach a created MediaService, as the system would. */
    public static void prepare() {
        station.StationServer.start();
        Application app = RuntimeEnvironment.getApplication();
        if (service != null) {
            // The previous run's process is gone, and its radio with it.
            service.onDestroy();
        }
        service = Robolectric.buildService(MediaService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class), service.onBind(new Intent(app, MediaService.class)));
    }

    /** MainActivity started and its first requests answered. */
    public static ActivityController<MainActivity> startMain() throws InterruptedException {
        prepare();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(1500);
        return controller;
    }
}
