package source;

public interface LoaderCallback {

    void onTrackSelected(ChunkLoader loader);
}
