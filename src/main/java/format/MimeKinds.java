package format;

public final class MimeKinds {

    /**
     * Whether the top-level type, the part before the slash, is "image".
     */
    public static boolean isImage(String mimeType) {
        int slash = mimeType.indexOf('/');
        return "image".equals(slash == -1 ? mimeType : mimeType.substring(0, slash));
    }
}
