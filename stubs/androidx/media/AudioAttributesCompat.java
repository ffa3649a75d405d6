/*
 * Stand-in for androidx.media's AudioAttributesCompat, which no reachable registry serves. It
 * holds only the static field b that MultiHolder reads to load the class.
 */
package androidx.media;

public class AudioAttributesCompat {

    public static int b;
}
