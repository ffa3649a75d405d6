package shared;

public final class Defaults {

    public static final Setting VALUE = new Setting();
}
