package android.support.v4.media;

// Stand-in for a helper of this package that EventRunnable's kind 5 calls before it throws.
public class a_2 {

    public static void p(Object value) {
    }
}
