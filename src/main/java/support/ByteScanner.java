package support;

public class ByteScanner {

    public final byte[] data;
    private int position;

    public ByteScanner(int size) {
        data = new byte[size];
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void skip(int bytes) {
        position += bytes;
    }

    public int readUint24() {
        return (data[position++] & 0xFF) << 16 | (data[position++] & 0xFF) << 8 | (data[position++] & 0xFF);
    }

    /**
     * Reads the size field of an ID3 header: four bytes of which only the low 7 bits count.
     */
    public int readSizeField() {
        int size = 0;
        for (int i = 0; i < 4; i++) {
            size = size << 7 | (data[position++] & 0x7F);
        }
        return size;
    }
}
