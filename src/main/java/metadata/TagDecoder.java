package metadata;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tagdata.TagMetadata;

/**
 * Decodes the frames of an ID3v2.3 or v2.4 tag, keeping those the predicate accepts, or all
 * when it is null.
 */
public class TagDecoder {

    /** The tag header and each frame header are 10 bytes long. */
    private static final int HEADER_SIZE = 10;

    private final FramePredicate framePredicate;

    public TagDecoder(FramePredicate framePredicate) {
        this.framePredicate = framePredicate;
    }

    /**
     * data holds the whole tag, its 10-byte header first, and size is its length. Each frame has
     * a 4-character id, a size (of 7-bit bytes in v2.4), 2 flag bytes and its body; a zero byte
     * where an id would start is padding, and ends the frames.
     */
    public TagMetadata decode(int size, byte[] data) {
        int majorVersion = data[3];
        List<TagMetadata.Frame> frames = new ArrayList<>();
        int position = HEADER_SIZE;
        while (position + HEADER_SIZE <= size && data[position] != 0) {
            String id = new String(data, position, 4, StandardCharsets.ISO_8859_1);
            int frameSize = 0;
            for (int i = 4; i < 8; i++) {
                frameSize = majorVersion == 4
                        ? frameSize << 7 | (data[position + i] & 0x7F)
                        : frameSize << 8 | (data[position + i] & 0xFF);
            }
            int bodyStart = position + HEADER_SIZE;
            if (frameSize < 0 || frameSize > size - bodyStart) {
                break;
            }
            if (framePredicate == null || framePredicate.keep(majorVersion, id)) {
                frames.add(new TagMetadata.Frame(id, Arrays.copyOfRange(data, bodyStart, bodyStart + frameSize)));
            }
            position = bodyStart + frameSize;
        }
        return new TagMetadata(frames);
    }
}
