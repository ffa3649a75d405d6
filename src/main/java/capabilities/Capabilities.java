package capabilities;

public final class Capabilities {

    /**
     * The format support takes the low byte, then adaptive, tunneling and hardware acceleration
     * support.
     */
    public static int create(int formatSupport, int adaptiveSupport, int tunnelingSupport, int hardwareAccelerationSupport) {
        return formatSupport | adaptiveSupport << 8 | tunnelingSupport << 16 | hardwareAccelerationSupport << 24;
    }
}
