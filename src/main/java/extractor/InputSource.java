package extractor;

import java.io.EOFException;

/**
 * An input over a byte array that can be peeked ahead of its read position, which is the start
 * of the data.
 */
public class InputSource {

    private final byte[] data;
    private int peekPosition;

    public InputSource(byte[] data) {
        this.data = data;
    }

    /**
     * Copies length bytes from the peek position into target and advances the peek position.
     */
    public void peek(byte[] target, int offset, int length) throws EOFException {
        checkRemaining(length);
        System.arraycopy(data, peekPosition, target, offset, length);
        peekPosition += length;
    }

    public void skipPeek(int length) throws EOFException {
        checkRemaining(length);
        peekPosition += length;
    }

    public void resetPeek() {
        peekPosition = 0;
    }

    private void checkRemaining(int length) throws EOFException {
        if (length > data.length - peekPosition) {
            throw new EOFException();
        }
    }
}
