package segments;

public interface SegmentIndex {

    long getStartPosition();

    long adjustPosition(long start);

    long getRatio(long timeUs, long time);

    long getOffset(long position, long timeline);

    long getAdjustedTime(long timeUs, long durationUs);

    long getDefaultDuration(long timeUs, long durationUs);

    long resolveOffset(long offset, long minDuration);

    long getScaledTime(long delta);

    boolean isReady();
}
