package source;

import format.TrackSet;

public class TrackGroupList {

    public final int length;
    private final TrackSet[] trackSets;

    public TrackGroupList(TrackSet... trackSets) {
        this.trackSets = trackSets;
        length = trackSets.length;
    }

    public TrackSet get(int index) {
        return trackSets[index];
    }
}
