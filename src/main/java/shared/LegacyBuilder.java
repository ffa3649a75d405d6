package shared;

public class LegacyBuilder {

    public final int legacyStreamType;

    public LegacyBuilder(int legacyStreamType) {
        this.legacyStreamType = legacyStreamType;
    }
}
