// Stand-in for the obfuscated HTTP client's request and its builder; wraps okhttp3.Request.
package for_;

import okhttp3.Request;

public class import_ {
    final Request request;

    import_(Request request) {
        this.request = request;
    }

    /** Request builder. */
    public static class do__2 {
        final Request.Builder builder = new Request.Builder();

        /** URL. */
        public do__2 do__6(String url) {
            builder.url(url);
            return this;
        }

        /** POST with the body. */
        public do__2 do__10(native_ body) {
            builder.post(body.body);
            return this;
        }

        /** Tag. */
        public do__2 do__12(Object tag) {
            builder.tag(tag);
            return this;
        }

        /** Sets a header. */
        public do__2 if__4(String name, String value) {
            builder.header(name, value);
            return this;
        }

        public import_ do__13() {
            return new import_(builder.build());
        }
    }
}
