// Stand-in for the obfuscated HTTP client's media type; wraps okhttp3.MediaType.
package for_;

import okhttp3.MediaType;

public class short_ {
    final MediaType mediaType;

    short_(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /** Parses a media type; null when the string is not one. */
    public static short_ do__5(String string) {
        MediaType mediaType = MediaType.parse(string);
        return mediaType == null ? null : new short_(mediaType);
    }
}
