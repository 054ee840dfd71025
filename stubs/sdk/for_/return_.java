// Stand-in for the obfuscated HTTP client's response body; wraps okhttp3.ResponseBody.
package for_;

import java.io.IOException;

import okhttp3.ResponseBody;

public class return_ {
    final ResponseBody body;

    return_(ResponseBody body) {
        this.body = body;
    }

    /** Whole body as text (closes it). */
    public String do__7() throws IOException {
        return body.string();
    }
}
