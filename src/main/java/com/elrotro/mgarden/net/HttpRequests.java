package com.elrotro.mgarden.net;

import android.os.Build;
import android.text.TextUtils;

import com.elrotro.mgarden.MGardenApplication;
import com.elrotro.mgarden.utils.AppUtil;
import com.elrotro.mgarden.utils.DeviceIdHolder;
import com.elrotro.mgarden.utils.LocationUtils;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.orhanobut.logger.Logger;

import for_.catch_;
import for_.import_;
import for_.native_;
import for_.new__2;
import for_.public_;
import for_.short_;
import for_.super_;
import for_.throw_;
import for_.try_;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpRequests {
    /**
     * Reply handler of requestAsync and uploadFile.
     */
    public interface ResponseCallback extends try_ {
    }

    static String userAgent;

    static {
        // Starts empty so a failed encode still leaves a header value; encoding keeps spaces and
        // other characters of the model name header-safe.
        userAgent = "";
        try {
            // The trailing 62 matches the client_version sent in addCommonParams.
            userAgent = URLEncoder.encode(Build.MODEL + "_" + Build.PRODUCT + "_" + Build.VERSION.SDK_INT + "_2.7.2_62", "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One client shared by every request below.
     */
    static throw_ httpClient = new throw_.do__2().do__7(true)
            .do__6(NetCallback.cookieManager).if__5(true)
            .if__4(20L, TimeUnit.SECONDS)
            .for__4(20L, TimeUnit.SECONDS)
            .do__5(20L, TimeUnit.SECONDS)
            .do__9();

    public static public_ requestSync(String url, Map<String, String> params) throws IOException {
        Logger.i("请求地址：%s", url);
        catch_.do__2 builder = new catch_.do__2();

        // With null params no common fields are added and the form body is empty.
        if (params != null) {
            addCommonParams(params);
            for (String key : params.keySet()) {
                builder.do__5(key, params.get(key));
            }
        }

        import_ request = new import_.do__2().do__6(url).do__10(builder.do__6())
                .do__12(url).if__4("User-Agent", userAgent).do__13();
        return httpClient.do__22(request).do__6();
    }

    public static new__2 requestAsync(String url, Map<String, String> params, ResponseCallback callback) {
        Logger.i("请求地址：%s", url);
        catch_.do__2 builder = new catch_.do__2();

        if (params != null) {
            addCommonParams(params);
            for (String key : params.keySet()) {
                builder.do__5(key, params.get(key));
            }
        }

        import_ request = new import_.do__2().do__6(url).do__10(builder.do__6())
                .do__12(url).if__4("User-Agent", userAgent).do__13();
        new__2 task = httpClient.do__22(request);
        task.do__7(callback);
        return task;
    }

    public static new__2 requestAsyncCallback(String url, Map<String, String> params, try_ callback) {
        Logger.i("请求地址：%s", url);
        catch_.do__2 builder = new catch_.do__2();

        if (params != null) {
            addCommonParams(params);
            for (String key : params.keySet()) {
                builder.do__5(key, params.get(key));
            }
        }

        import_ request = new import_.do__2().do__6(url).do__10(builder.do__6())
                .do__12(url).if__4("User-Agent", userAgent).do__13();
        new__2 task = httpClient.do__22(request);
        task.do__7(callback);
        return task;
    }

    private static String channel;

    /**
     * Writes into the caller's map, overwriting same-named keys, and returns that same map; an
     * unmodifiable map makes put throw.
     */
    static Map<String, String> addCommonParams(Map<String, String> params) {
        // The channel is cached once non-empty; an empty lookup is retried on the next call.
        if (TextUtils.isEmpty(channel)) {
            channel = AppUtil.getChannel(MGardenApplication.instance);
        }
        params.put("app_pkg_name", nonEmpty("com.elrotro.appstore.rz01"));
        params.put("app_channel", nonEmpty(channel));
        params.put("mac", nonEmpty(AppUtil.getMac()));
        params.put("deviceImei", nonEmpty(AppUtil.getImei(MGardenApplication.instance)));
        // Both spellings of the key are sent, each from its own lookup.
        params.put("Location", nonEmpty(LocationUtils.getLocation()));
        params.put("location", nonEmpty(LocationUtils.getLocation()));
        params.put("client_version", nonEmpty("62"));
        params.put("accountType", nonEmpty("50"));
        params.put("deviceVersion", nonEmpty(Build.PRODUCT + ""));
        params.put("diviceId", nonEmpty(DeviceIdHolder.deviceId));
        params.put("deviceType", "Android");
        params.put("client_type", "2");
        Logger.i(params.toString());
        return params;
    }

    /**
     * Maps null to "" so no parameter value is ever null.
     */
    static String nonEmpty(String content) {
        return TextUtils.isEmpty(content) ? "" : content;
    }

    public static new__2 uploadFile(String url, File file, Map<String, String> params, ResponseCallback callback) {
        Logger.i("请求地址：%s", url);
        super_.do__2 builder = new super_.do__2()
                .do__5(super_.new__4);

        if (params != null) {
            addCommonParams(params);
            for (String key : params.keySet()) {
                builder.do__6(key, params.get(key));
            }
        }

        // The file goes under the "headPortrait" field with its own name and a generic binary
        // type.
        builder.do__7("headPortrait", file.getName(), native_.do__9(
                short_.do__5("application/octet-stream"), file));

        import_ request = new import_.do__2().do__6(url).do__10(builder.do__9())
                .do__12(url).if__4("User-Agent", userAgent).do__13();
        new__2 task = httpClient.do__22(request);
        task.do__7(callback);
        return task;
    }
}
