package loading;

public interface Loader {

    long getEarliestTimeUs();

    boolean advanceTo(long position);

    boolean isAnyReady();

    void seekAll(long timeUs);

    long getNextPosition();
}
