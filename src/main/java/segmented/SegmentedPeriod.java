package segmented;

import loading.TrackGroupEntries;
import segmenttracking.EntryTracker;

/**
 * A period of a segmented stream, prepared once each of its wrappers is.
 */
public class SegmentedPeriod {

    public final Callback periodCallback;
    public final EntryTracker tracker;
    public final SampleWrapper[] wrappers;
    /** How many wrappers are still to be prepared. */
    public int pendingCount;
    public TrackGroupEntries groupArray;

    public SegmentedPeriod(Callback periodCallback, EntryTracker tracker, SampleWrapper[] wrappers) {
        this.periodCallback = periodCallback;
        this.tracker = tracker;
        this.wrappers = wrappers;
        pendingCount = wrappers.length;
    }

    public interface Callback {

        void onContinueRequested(SegmentedPeriod period);

        void onPeriodPrepared(SegmentedPeriod period);
    }
}
