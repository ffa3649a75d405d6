package delegate;

public interface RangeTarget {

    void onRange(int range);

    void onFlush();
}
