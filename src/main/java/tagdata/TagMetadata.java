package tagdata;

import java.util.List;

/**
 * The frames kept from an ID3 tag, in the order the tag holds them.
 */
public class TagMetadata {

    public final List<Frame> frames;

    public TagMetadata(List<Frame> frames) {
        this.frames = frames;
    }

    public static class Frame {

        public final String id;
        public final byte[] body;

        public Frame(String id, byte[] body) {
            this.id = id;
            this.body = body;
        }
    }
}
