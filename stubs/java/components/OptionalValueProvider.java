package components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

// Stand-in for Firebase's OptionalProvider: EMPTY until a provider is installed, then that provider.
public class OptionalValueProvider {
    public static final Provider EMPTY = () -> null;

    public Provider provider = EMPTY;
    public Deferred.DeferredHandler handler = provider -> {};
}
