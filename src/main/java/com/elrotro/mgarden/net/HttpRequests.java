/*
 * Sends POST requests through one shared OkHttp client, as form-encoded bodies or, in uploadFile,
 * as multipart bodies carrying one file. Whenever a params map is given, addCommonParams first
 * writes app, device and location fields into it. The finished request carries the URL-encoded
 * userAgent header and uses the URL as its tag. requestSync blocks and returns the Response. The
 * other three methods enqueue the call and return it so the caller can cancel it. Cookies persist
 * across calls through a JavaNetCookieJar over NetCallback.cookieManager.
 */
package com.elrotro.mgarden.net;

import android.os.Build;
import android.text.TextUtils;

import com.elrotro.mgarden.BuildConfig;
import com.elrotro.mgarden.MGardenApplication;
import com.elrotro.mgarden.utils.AppUtil;
import com.elrotro.mgarden.utils.DeviceIdHolder;
import com.elrotro.mgarden.utils.LocationUtils;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequests {
    /**
     * Reply handler of requestAsync and uploadFile.
     */
    public interface ResponseCallback extends Callback {
    }

    /**
     * Built once in the static block below and sent as the User-Agent header of every request.
     */
    static String userAgent;

    static {
        // Assigned before the try, so a failed encode leaves an empty string instead of null.
        userAgent = "";
        try {
            // The trailing version code matches the client_version sent in addCommonParams.
            userAgent = URLEncoder.encode(Build.MODEL + "_" + Build.PRODUCT + "_" + Build.VERSION.SDK_INT + "_" + BuildConfig.VERSION_NAME + "_" + BuildConfig.VERSION_CODE, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by all methods here, so requests reuse one connection pool. A connection failure is
     * retried, redirects are followed, and connect, read and write each time out after 20 seconds.
     */
    static OkHttpClient httpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true)
            .cookieJar(new JavaNetCookieJar(NetCallback.cookieManager)).followRedirects(true)
            .connectTimeout(20L, TimeUnit.SECONDS)
            .readTimeout(20L, TimeUnit.SECONDS)
            .writeTimeout(20L, TimeUnit.SECONDS)
            .build();

    /**
     * Blocks the calling thread until the response arrives, so on Android it must run off the main
     * thread. The caller owns the returned Response and must close it. Network failures and
     * timeouts surface as IOException.
     */
    public static Response requestSync(String url, Map<String, String> params) throws IOException {
        Logger.i("请求地址：%s", url);
        FormBody.Builder builder = new FormBody.Builder();

        // With null params no common fields are added and an empty form is posted. A non-null map
        // is changed in place, so it must be mutable and the caller sees the added keys
        // afterwards.
        if (params != null) {
            addCommonParams(params);
            for (String key : params.keySet()) {
                builder.add(key, params.get(key));
            }
        }

        Request request = new Request.Builder().url(url).post(builder.build())
                .tag(url).header("User-Agent", userAgent).build();
        return httpClient.newCall(request).execute();
    }

    /**
     * Builds the same request as requestSync but enqueues it. The callback runs on OkHttp's
     * dispatcher thread, not the main thread.
     */
    public static Call requestAsync(String url, Map<String, String> params, ResponseCallback callback) {
        Logger.i("请求地址：%s", url);
        FormBody.Builder builder = new FormBody.Builder();

        if (params != null) {
            addCommonParams(params);
            for (String key : params.keySet()) {
                builder.add(key, params.get(key));
            }
        }

        Request request = new Request.Builder().url(url).post(builder.build())
                .tag(url).header("User-Agent", userAgent).build();
        Call task = httpClient.newCall(request);
        task.enqueue(callback);
        return task;
    }

    /**
     * Identical to requestAsync except that it takes any plain OkHttp Callback.
     */
    public static Call requestAsyncCallback(String url, Map<String, String> params, Callback callback) {
        Logger.i("请求地址：%s", url);
        FormBody.Builder builder = new FormBody.Builder();

        if (params != null) {
            addCommonParams(params);
            for (String key : params.keySet()) {
                builder.add(key, params.get(key));
            }
        }

        Request request = new Request.Builder().url(url).post(builder.build())
                .tag(url).header("User-Agent", userAgent).build();
        Call task = httpClient.newCall(request);
        task.enqueue(callback);
        return task;
    }

    /**
     * Looked up lazily and cached; it is looked up again on each call while it is still empty.
     */
    private static String channel;

    /**
     * Writes into the given map and returns that same map, overwriting any keys the caller already
     * used with these names. The location is stored twice, under "Location" and "location", from
     * two separate getLocation calls.
     */
    static Map<String, String> addCommonParams(Map<String, String> params) {
        if (TextUtils.isEmpty(channel)) {
            channel = AppUtil.getChannel(MGardenApplication.instance);
        }
        params.put("app_pkg_name", nonEmpty(BuildConfig.APPLICATION_ID));
        params.put("app_channel", nonEmpty(channel));
        params.put("mac", nonEmpty(AppUtil.getMac()));
        params.put("deviceImei", nonEmpty(AppUtil.getImei(MGardenApplication.instance)));
        params.put("Location", nonEmpty(LocationUtils.getLocation()));
        params.put("location", nonEmpty(LocationUtils.getLocation()));
        params.put("client_version", nonEmpty(BuildConfig.VERSION_CODE + ""));
        params.put("accountType", nonEmpty(BuildConfig.accountType));
        params.put("deviceVersion", nonEmpty(Build.PRODUCT + ""));
        params.put("diviceId", nonEmpty(DeviceIdHolder.deviceId));
        params.put("deviceType", "Android");
        params.put("client_type", "2");
        Logger.i(params.toString());
        return params;
    }

    /**
     * Turns null into "" so no form value is null; for example nonEmpty(null) gives "", and "abc"
     * is returned unchanged.
     */
    static String nonEmpty(String content) {
        return TextUtils.isEmpty(content) ? "" : content;
    }

    /**
     * Sends the text fields as multipart form parts before the file part. OkHttp reads the file
     * while writing the body, so the file must still exist after enqueueing.
     */
    public static Call uploadFile(String url, File file, Map<String, String> params, ResponseCallback callback) {
        Logger.i("请求地址：%s", url);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        if (params != null) {
            addCommonParams(params);
            for (String key : params.keySet()) {
                builder.addFormDataPart(key, params.get(key));
            }
        }

        // Added even when params is null. The part uses the field name "headPortrait", the file's
        // own name as filename and a generic binary media type.
        builder.addFormDataPart("headPortrait", file.getName(), RequestBody.create(
                MediaType.parse("application/octet-stream"), file));

        Request request = new Request.Builder().url(url).post(builder.build())
                .tag(url).header("User-Agent", userAgent).build();
        Call task = httpClient.newCall(request);
        task.enqueue(callback);
        return task;
    }
}
