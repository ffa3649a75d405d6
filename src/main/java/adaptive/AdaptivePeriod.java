package adaptive;

import source.TrackGroupList;
import tracking.PlaylistTracker;

/**
 * A period of an adaptive stream, prepared once each of its wrappers is.
 */
public class AdaptivePeriod {

    public final Callback callback;
    public final PlaylistTracker playlistTracker;
    public final StreamWrapper[] sampleWrappers;
    /** How many wrappers are still to be prepared. */
    public int pendingPrepareCount;
    public TrackGroupList trackGroups;

    public AdaptivePeriod(Callback callback, PlaylistTracker playlistTracker, StreamWrapper[] sampleWrappers) {
        this.callback = callback;
        this.playlistTracker = playlistTracker;
        this.sampleWrappers = sampleWrappers;
        pendingPrepareCount = sampleWrappers.length;
    }

    public interface Callback {

        void onLoadRequested(AdaptivePeriod period);

        void onPrepared(AdaptivePeriod period);
    }
}
