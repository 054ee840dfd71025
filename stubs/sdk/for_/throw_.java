// Stand-in for the obfuscated HTTP client (client and its builder); the work is done by okhttp3.
package for_;

import java.net.CookieHandler;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class throw_ {
    final OkHttpClient client;

    throw_(OkHttpClient client) {
        this.client = client;
    }

    /** New call for the request. */
    public new__2 do__22(import_ request) {
        return new new__2(client.newCall(request.request));
    }

    /** Client builder. */
    public static class do__2 {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        /** Retry on connection failure. */
        public do__2 do__7(boolean retry) {
            builder.retryOnConnectionFailure(retry);
            return this;
        }

        /** Follow redirects. */
        public do__2 if__5(boolean follow) {
            builder.followRedirects(follow);
            return this;
        }

        /** Keeps cookies in the given handler. */
        public do__2 do__6(CookieHandler cookieHandler) {
            builder.cookieJar(new CookieHandlerJar(cookieHandler));
            return this;
        }

        /** Connect timeout. */
        public do__2 if__4(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        /** Read timeout. */
        public do__2 for__4(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        /** Write timeout. */
        public do__2 do__5(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public throw_ do__9() {
            return new throw_(builder.build());
        }
    }
}
