package loading;

public interface ReadyCallback {

    void onSourceReady(Loader loader);
}
