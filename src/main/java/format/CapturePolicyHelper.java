package format;

import android.media.AudioAttributes;

public final class CapturePolicyHelper {

    public static void setCapturePolicy(AudioAttributes.Builder builder, int capturePolicy) {
        builder.setAllowedCapturePolicy(capturePolicy);
    }
}
