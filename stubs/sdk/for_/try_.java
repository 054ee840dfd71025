// Stand-in for the obfuscated HTTP client's call callback.
package for_;

import java.io.IOException;

public interface try_ {
    void onFailure(new__2 call, IOException e);

    void onResponse(new__2 call, public_ response) throws IOException;
}
