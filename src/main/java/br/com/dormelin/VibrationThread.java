package br.com.dormelin;

import android.os.Vibrator;

/**
 * Vibrates a pattern (off/on times in ms) once, for the alarm.
 */
public class VibrationThread extends Thread {
    public final Vibrator vibrator;
    public final long[] pattern;

    public VibrationThread(Vibrator vibrator, long[] pattern) {
        this.vibrator = vibrator;
        this.pattern = pattern;
    }

    @Override
    public void run() {
        // -1: no repeat.
        vibrator.vibrate(pattern, -1);
    }
}
