package sourceevents;

import android.os.Build;

// Stand-in for a copy of the player library's Util.SDK_INT.
public class SourceEventConfig {
    public static final int sdkInt = Build.VERSION.SDK_INT;
}
