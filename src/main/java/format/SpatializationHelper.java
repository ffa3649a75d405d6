package format;

import android.media.AudioAttributes;

public final class SpatializationHelper {

    public static void setSpatialization(AudioAttributes.Builder builder, int spatialization) {
        builder.setSpatializationBehavior(spatialization);
    }
}
