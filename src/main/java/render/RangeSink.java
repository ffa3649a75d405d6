package render;

public interface RangeSink {

    void setRange(int range);

    void flushPending();
}
