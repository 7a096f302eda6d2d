package tools;

import android.util.Log;

// Stand-in for the player library's Log.
public class PlayerLog {

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
