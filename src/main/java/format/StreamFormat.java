package format;

public class StreamFormat {

    public final String sampleMimeType;

    public StreamFormat(String sampleMimeType) {
        this.sampleMimeType = sampleMimeType;
    }
}
