package source;

// Stand-in for the player library's MediaLoadData, passed to the listener as it is.
public class LoadData {
}
