// Stand-in helper for the obfuscated HTTP client: an okhttp3 CookieJar over a java.net.CookieHandler.
package for_;

import java.io.IOException;
import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

class CookieHandlerJar implements CookieJar {
    private final CookieHandler handler;

    CookieHandlerJar(CookieHandler handler) {
        this.handler = handler;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<String> values = new ArrayList<>();
        for (Cookie cookie : cookies) {
            values.add(cookie.toString());
        }
        try {
            handler.put(url.uri(), Collections.singletonMap("Set-Cookie", values));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        try {
            Map<String, List<String>> headers = handler.get(url.uri(), Collections.<String, List<String>>emptyMap());
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                if (!"Cookie".equalsIgnoreCase(header.getKey()) && !"Cookie2".equalsIgnoreCase(header.getKey())) {
                    continue;
                }
                for (String value : header.getValue()) {
                    for (String pair : value.split(";")) {
                        Cookie cookie = Cookie.parse(url, pair.trim());
                        if (cookie != null) {
                            cookies.add(cookie);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cookies;
    }
}
