package tools;

import android.os.Build;

// Stand-in for the player library's Util.SDK_INT.
public class PlatformInfo {
    public static final int sdkInt = Build.VERSION.SDK_INT;
}
