package checks;

// Stand-in for the player library's Assertions.
public class Checks {

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
