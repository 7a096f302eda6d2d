package components;

// Stand-in for Firebase's OptionalProvider: EMPTY until a provider is installed, then that provider.
public class OptionalValueProvider {
    public static final inject.ValueProvider EMPTY = new inject.ValueProvider() {};

    public inject.ValueProvider provider = EMPTY;
    public common.PendingHandler handler = new common.PendingHandler() {};
}
