package source;

// Stand-in for the player library's MediaSource, of which only the period id is used.
public interface MediaInput {

    class PeriodId extends common.PeriodIdentifier {
    }
}
