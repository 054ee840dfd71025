// Stand-in for the obfuscated HTTP client's call; wraps okhttp3.Call.
package for_;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class new__2 {
    final Call call;

    new__2(Call call) {
        this.call = call;
    }

    /** Runs the call on this thread. */
    public public_ do__6() throws IOException {
        return new public_(call.execute());
    }

    /** Runs the call in the background and reports to the callback. */
    public void do__7(final try_ callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.onFailure(new__2.this, e);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                callback.onResponse(new__2.this, new public_(response));
            }
        });
    }
}
