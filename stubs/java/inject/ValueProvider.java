package inject;

// Stand-in for Firebase's inject.Provider.
public interface ValueProvider {
}
