// Stand-in for the obfuscated HTTP client's response; wraps okhttp3.Response.
package for_;

import okhttp3.Response;

public class public_ {
    final Response response;

    public_(Response response) {
        this.response = response;
    }

    /** True for a 2xx code. */
    public boolean do__7() {
        return response.isSuccessful();
    }

    /** Body. */
    public return_ do__13() {
        return response.body() == null ? null : new return_(response.body());
    }

    /** Status message. */
    public String do__8() {
        return response.message();
    }
}
