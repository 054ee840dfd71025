// Stand-in for the obfuscated HTTP client's multipart body and its builder; wraps okhttp3.MultipartBody.
package for_;

import okhttp3.MultipartBody;

public class super_ extends native_ {
    /** multipart/form-data. */
    public static final short_ new__4 = new short_(MultipartBody.FORM);

    super_(MultipartBody body) {
        super(body);
    }

    /** Multipart body builder. */
    public static class do__2 {
        final MultipartBody.Builder builder = new MultipartBody.Builder();

        /** Multipart type. */
        public do__2 do__5(short_ type) {
            builder.setType(type.mediaType);
            return this;
        }

        /** Adds a form field. */
        public do__2 do__6(String name, String value) {
            builder.addFormDataPart(name, value);
            return this;
        }

        /** Adds a file part. */
        public do__2 do__7(String name, String filename, native_ body) {
            builder.addFormDataPart(name, filename, body.body);
            return this;
        }

        public super_ do__9() {
            return new super_(builder.build());
        }
    }
}
