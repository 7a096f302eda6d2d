package common;

import java.util.Objects;

// Stand-in for the player library's MediaPeriodId: a period, or an ad inside it.
public class PeriodIdentifier {
    public Object periodUid;
    public int adGroupIndex = -1;

    public boolean isAd() {
        return adGroupIndex != -1;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PeriodIdentifier && Objects.equals(periodUid, ((PeriodIdentifier) other).periodUid)
                && adGroupIndex == ((PeriodIdentifier) other).adGroupIndex;
    }

    @Override
    public int hashCode() {
        return Objects.hash(periodUid, adGroupIndex);
    }
}
