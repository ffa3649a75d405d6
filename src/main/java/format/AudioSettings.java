package format;

public class AudioSettings {

    public int contentType;
    public int flags;
    public int usage;
    public int capturePolicy;
    public int spatialization;
}
