// Stand-in for the obfuscated HTTP client's request body; wraps okhttp3.RequestBody.
package for_;

import java.io.File;

import okhttp3.RequestBody;

public class native_ {
    final RequestBody body;

    native_(RequestBody body) {
        this.body = body;
    }

    /** Body with the file's contents. */
    public static native_ do__9(short_ contentType, File file) {
        return new native_(RequestBody.create(contentType == null ? null : contentType.mediaType, file));
    }
}
