package adaptive;

import source.ChunkLoader;
import source.TrackGroupList;

public class StreamWrapper implements ChunkLoader {

    /** Null until the wrapper is prepared. */
    public TrackGroupList wrapperTracks;

    public void assertPrepared() {
        if (wrapperTracks == null) {
            throw new IllegalStateException("Stream wrapper is not prepared");
        }
    }
}
