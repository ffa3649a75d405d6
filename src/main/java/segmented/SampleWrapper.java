package segmented;

import loading.Loader;
import loading.TrackGroupEntries;

/**
 * Loads the chunks of one stream in order, given the start time of each. Its earliest time is the
 * start of the next chunk to load and its next position the start of the last loaded one, each
 * Long.MIN_VALUE when there is none.
 */
public class SampleWrapper implements Loader {

    /** Null until the wrapper is prepared. */
    public TrackGroupEntries groupEntries;

    private final long[] chunkStartTimesUs;
    private int loadedCount;

    public SampleWrapper(long... chunkStartTimesUs) {
        this.chunkStartTimesUs = chunkStartTimesUs;
    }

    public void ensurePrepared() {
        if (groupEntries == null) {
            throw new IllegalStateException("Sample wrapper is not prepared");
        }
    }

    @Override
    public long getEarliestTimeUs() {
        return loadedCount < chunkStartTimesUs.length ? chunkStartTimesUs[loadedCount] : Long.MIN_VALUE;
    }

    /**
     * Loads the next chunk if it starts at or before position.
     */
    @Override
    public boolean advanceTo(long position) {
        if (loadedCount < chunkStartTimesUs.length && chunkStartTimesUs[loadedCount] <= position) {
            loadedCount++;
            return true;
        }
        return false;
    }

    @Override
    public boolean isAnyReady() {
        return loadedCount > 0;
    }

    /**
     * Unloads the chunks that start after timeUs.
     */
    @Override
    public void seekAll(long timeUs) {
        while (loadedCount > 0 && chunkStartTimesUs[loadedCount - 1] > timeUs) {
            loadedCount--;
        }
    }

    @Override
    public long getNextPosition() {
        return loadedCount > 0 ? chunkStartTimesUs[loadedCount - 1] : Long.MIN_VALUE;
    }
}
