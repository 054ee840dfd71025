/*
 * Runs backend HTTP requests and downloads on a shared pool of daemon threads and routes the
 * replies back to the libGDX render thread. request encodes the parameters and either posts them
 * as a form body or appends them to a GET URL. It reads the body as UTF-8 and parses it with
 * fastjson into the class found by Callback.resultType. Callback.deliver then picks success, fail,
 * error, failed or cancelled and runs it through onRenderThread, removing any loading overlay
 * first. ensureInit must run before any connection opens so that cookies persist across requests;
 * request and download both call it.
 */
package com.elrotro.mgarden.utils.netutils;

import com.alibaba.fastjson.JSON;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.elrotro.mgarden.classpage.Downloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Backend requests: form POST/GET to baseUrl + path, JSON replies parsed into the callback's result
 * class and delivered on the render thread; file downloads through Downloader.DownloadTask.
 */
public class NetCallback {
    /**
     * The app host; pages opened under it get the user parameters added.
     */
    public static String baseUrl = "http://www.garden-host.example:80/";

    /**
     * The one cookie store shared by the app's HTTP clients.
     */
    public static final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    /**
     * Connect and read timeout in milliseconds, so a stalled server ends in failed after about 20
     * s in either phase.
     */
    static final int TIMEOUT = 20 * 1000;

    /**
     * A cached pool reuses idle threads and creates new ones on demand, so requests never queue
     * behind each other; daemon threads do not keep the JVM alive at exit.
     */
    static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "net");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Makes the shared cookie store the default one, so every HttpURLConnection uses it.
     */
    public static synchronized void ensureInit() {
        // Installs the store only when no default handler is set, so a handler set elsewhere is
        // kept; synchronized so two concurrent first calls do not both install it.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(cookieManager);
        }
    }

    public static <T extends NetResult> void post(String path, Map<String, String> params, Callback<T> callback) {
        request("POST", path, params, callback);
    }

    public static <T extends NetResult> void get(String path, Map<String, String> params, Callback<T> callback) {
        request("GET", path, params, callback);
    }

    /**
     * Starts a download off the render thread; the task is returned before any listener call.
     */
    public static Downloader.DownloadTask download(String url, File target, DownloadListener listener) {
        // The cookie store must be the default before the task opens its connection.
        ensureInit();
        Downloader.DownloadTask task = new Downloader.DownloadTask(url, target, listener);
        executor.execute(task);
        return task;
    }

    static <T extends NetResult> void request(final String method, final String path, final Map<String, String> params,
                                             final Callback<T> callback) {
        ensureInit();
        // Queued before the work starts; showWait adds the overlay through onRenderThread, so it
        // appears on a later frame.
        callback.showWait();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    String form = encode(params);
                    String url = baseUrl + path;
                    // Parameters go into the query only for GET; for example, path "a.do?x=1" with
                    // form "y=2" becomes "a.do?x=1&y=2".
                    if ("GET".equals(method) && form.length() > 0) {
                        url += (url.indexOf('?') < 0 ? "?" : "&") + form;
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod(method);
                    if ("POST".equals(method)) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(form.getBytes("UTF-8"));
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    // Any status outside 200..299, such as 404 or 500, becomes an IOException, so
                    // it reaches the catch and ends as failed.
                    if (code / 100 != 2) {
                        conn.disconnect();
                        throw new IOException("HTTP " + code);
                    }
                    body = read(conn.getInputStream());
                    conn.disconnect();
                } catch (Exception e) {
                    // Thread.interrupted both tests and clears the flag; an interrupted worker
                    // reports cancelled, and any other exception reports failed.
                    callback.deliver(Thread.interrupted() ? Callback.CANCELLED : Callback.FAILED, null, e);
                    return;
                }
                NetResult result = null;
                try {
                    // Parse exceptions are swallowed so that a malformed reply ends the same way
                    // as a null result.
                    result = JSON.parseObject(body, callback.resultType());
                } catch (Exception e) {
                    // handled below as an unparsable reply
                }
                // Three outcomes: an unreadable reply becomes error with result -1, a result field
                // of 1 is success, and any other value is fail, including a missing field, which
                // stays 0.
                if (result == null) {
                    NetResult err = new NetResult();
                    err.setResult(-1);
                    err.setDescription("数据解析错误");
                    callback.deliver(Callback.ERROR, err, null);
                } else {
                    callback.deliver(result.getResult() == 1 ? Callback.SUCCESS : Callback.FAIL, result, null);
                }
            }
        });
    }

    /**
     * Joins the entries as key=value pairs separated by '&', each part URL-encoded in UTF-8; a
     * null map gives "", a null value is sent empty, and {phone="1 2"} gives "phone=1+2". Pair
     * order follows the map's iteration order.
     */
    static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Reads the stream to its end in 4 KB chunks and decodes it as UTF-8; the stream is closed
     * even when reading fails.
     */
    static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Queues the runnable for the next frame when a libGDX application exists; without one it runs
     * at once on the calling thread.
     */
    static void onRenderThread(Runnable r) {
        if (Gdx.app != null) {
            Gdx.app.postRunnable(r);
        } else {
            r.run();
        }
    }

    /**
     * Reply handler, called on the render thread. The result class is the type argument, or else
     * the parameter of the subclass's public one-argument method taking a NetResult subclass.
     * Unless overridden, failed, error and cancelled end in fail.
     */
    public abstract static class Callback<T extends NetResult> {
        /**
         * Outcome codes passed from the worker thread to deliver; any code not matched in
         * deliver's switch ends in cancelled.
         */
        static final int SUCCESS = 0, FAIL = 1, ERROR = 2, FAILED = 3, CANCELLED = 4;

        /**
         * Controls only logging in deliver; the handlers are called either way.
         */
        private final boolean showErrors;
        /**
         * Overlay actor whose user object must be the Group to add it to; otherwise showWait adds
         * nothing, but deliver still calls remove.
         */
        private final Actor wait;

        public Callback() {
            this(true);
        }

        /**
         * @param showErrors false for background requests, whose failures are not logged
         */
        public Callback(boolean showErrors) {
            this.showErrors = showErrors;
            this.wait = null;
        }

        /**
         * @param loadingOverlay shown in the group held as its user object while the request runs
         */
        public Callback(Actor loadingOverlay) {
            this.showErrors = true;
            this.wait = loadingOverlay;
        }

        public abstract void success(T result);

        /**
         * The default does nothing, so with no overrides every non-success outcome is silently
         * dropped.
         */
        public void fail(NetResult result) {
        }

        public void error(NetResult result) {
            fail(result);
        }

        /**
         * Wraps a transport failure as result -1 with a fixed message so that one fail override
         * handles it; the throwable itself is not passed on.
         */
        public void failed(Throwable t) {
            NetResult result = new NetResult();
            result.setResult(-1);
            result.setDescription("网络异常");
            fail(result);
        }

        public void cancelled() {
            NetResult result = new NetResult();
            result.setResult(-1);
            result.setDescription("请求已取消");
            fail(result);
        }

        public Actor getWait() {
            return wait;
        }

        void showWait() {
            if (wait != null) {
                onRenderThread(new Runnable() {
                    @Override
                    public void run() {
                        if (wait.getUserObject() instanceof Group) {
                            ((Group) wait.getUserObject()).addActor(wait);
                        }
                    }
                });
            }
        }

        @SuppressWarnings("unchecked")
        void deliver(final int kind, final NetResult result, final Throwable t) {
            // Logging runs on the worker thread, before the handler. FAILED and CANCELLED always
            // carry t, and the other kinds always carry a non-null result, so the else branch
            // never sees a null result.
            if (showErrors && kind != SUCCESS && Gdx.app != null) {
                Gdx.app.error("NetCallback", t != null ? t.toString() : result.getResult() + " " + result.getDescription());
            }
            onRenderThread(new Runnable() {
                @Override
                public void run() {
                    // The overlay is removed before any handler runs, so a handler may show it
                    // again.
                    if (wait != null) {
                        wait.remove();
                    }
                    switch (kind) {
                        case SUCCESS:
                            // Unchecked cast: result was parsed into resultType(), which is T when
                            // that lookup found the callback's own type argument.
                            success((T) result);
                            break;
                        case FAIL:
                            fail(result);
                            break;
                        case ERROR:
                            error(result);
                            break;
                        case FAILED:
                            failed(t);
                            break;
                        default:
                            cancelled();
                    }
                }
            });
        }

        @SuppressWarnings("unchecked")
        Class<? extends NetResult> resultType() {
            // Walks from the concrete class up to, but not including, Callback. At each level it
            // first tries the superclass's type argument, so new Callback<LoginResult>(){} gives
            // LoginResult. Failing that, it takes a public one-argument method whose parameter is
            // a proper NetResult subclass, such as success(LoginResult). NetResult itself is
            // skipped in both checks, so fail(NetResult) and the erased success bridge never
            // decide. getDeclaredMethods has no fixed order.
            for (Class<?> c = getClass(); c != Callback.class; c = c.getSuperclass()) {
                Type type = c.getGenericSuperclass();
                if (type instanceof ParameterizedType) {
                    Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                    if (arg instanceof Class && arg != NetResult.class && NetResult.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<? extends NetResult>) arg;
                    }
                }
                for (Method m : c.getDeclaredMethods()) {
                    Class<?>[] p = m.getParameterTypes();
                    if (Modifier.isPublic(m.getModifiers()) && p.length == 1 && p[0] != NetResult.class
                            && NetResult.class.isAssignableFrom(p[0])) {
                        return (Class<? extends NetResult>) p[0];
                    }
                }
            }
            // With no specific type found, the reply is parsed as a plain NetResult.
            return NetResult.class;
        }
    }

    /**
     * A callback that always carries a loading overlay.
     */
    public abstract static class LoadingCallback<T extends NetResult> extends Callback<T> {
        public LoadingCallback(Actor loadingOverlay) {
            super(loadingOverlay);
        }
    }

    /**
     * Download events, called on the download thread. Progress is 0..1, or at most 0 when the
     * length is unknown.
     */
    public abstract static class DownloadListener {
        /**
         * Each method is a no-op, so a listener overrides only what it needs; UI changes made from
         * these calls have to go through Gdx.app.postRunnable.
         */
        public void onProgress(Downloader.DownloadTask task, float progress) {
        }

        public void onComplete(Downloader.DownloadTask task, File file) {
        }

        public void onError(Downloader.DownloadTask task, String msg) {
        }

        public void onCancel(Downloader.DownloadTask task) {
        }
    }
}
