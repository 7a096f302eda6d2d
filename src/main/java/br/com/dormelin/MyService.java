package br.com.dormelin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.messages.Alarm;
import data.AlarmStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Started every minute by MainActivity's repeating alarm, and once at start. Fires the sleep
 * timer and the alarms set for this minute.
 */
public class MyService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
        // SLEEP_TIMER holds "undefined" or the "HH:mm" at which the radio stops.
        if (now.equals(PreferenceManager.getDefaultSharedPreferences(this).getString("SLEEP_TIMER", "undefined"))) {
            broadcasts.sendBroadcast(new Intent("tothestop"));
        }
        // The day flags in Calendar's order, Sunday = 1.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        for (Alarm alarm : new AlarmStore(this).getAll()) {
            String[] days = {alarm.sunday, alarm.monday, alarm.tuesday, alarm.wednesday, alarm.thursday, alarm.friday, alarm.saturday};
            if (alarm.enabled.equals("true") && alarm.time.equals(now) && days[today - 1].equals("true")) {
                Intent alarme = new Intent(this, Alarme.class);
                alarme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                alarme.putExtra("vibrate", alarm.vibrate);
                startActivity(alarme);
                // MainActivity starts the radio and vibrates when the alarm says so.
                Intent player = new Intent("player");
                player.putExtra("vibrate", alarm.vibrate);
                broadcasts.sendBroadcast(player);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
