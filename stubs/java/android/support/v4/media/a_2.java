package android.support.v4.media;

// Stand-in for a helper the build tools merged into this package; what p did was lost with EventRunnable's kind 5.
public class a_2 {

    public static void p(Object value) {
    }
}
