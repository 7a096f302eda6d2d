package common;

// Stand-in for Firebase's Deferred.DeferredHandler, waiting for a provider to be installed.
public interface PendingHandler {
}
