package playback;

// Stand-in for the player library's PlaylistTimeline: one timeline made of its sources' timelines.
public class CombinedTimeline extends common.MediaTimeline {
    public common.MediaTimeline[] timelines;

    public CombinedTimeline(common.MediaTimeline... timelines) {
        this.timelines = timelines;
        for (common.MediaTimeline timeline : timelines) {
            periodPositionsUs.putAll(timeline.periodPositionsUs);
        }
    }
}
