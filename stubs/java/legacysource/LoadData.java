package legacysource;

// Stand-in for the older player library's MediaLoadData, passed to the listener as it is.
public class LoadData {
}
