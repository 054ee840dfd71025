// Stand-in for the obfuscated HTTP client's form body and its builder; wraps okhttp3.FormBody.
package for_;

import okhttp3.FormBody;

public class catch_ extends native_ {
    catch_(FormBody body) {
        super(body);
    }

    /** Form body builder. */
    public static class do__2 {
        final FormBody.Builder builder = new FormBody.Builder();

        /** Adds a field. */
        public do__2 do__5(String name, String value) {
            builder.add(name, value);
            return this;
        }

        public catch_ do__6() {
            return new catch_(builder.build());
        }
    }
}
