package common;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the player library's Timeline: each period's start within its window, by period uid.
public class MediaTimeline {
    public Map<Object, Long> periodPositionsUs = new HashMap<>();

    public boolean isEmpty() {
        return periodPositionsUs.isEmpty();
    }

    public PeriodInfo getPeriodByUid(Object periodUid, PeriodInfo period) {
        period.positionInWindowUs = periodPositionsUs.get(periodUid);
        return period;
    }

    public static class PeriodInfo {
        public long positionInWindowUs;
    }
}
