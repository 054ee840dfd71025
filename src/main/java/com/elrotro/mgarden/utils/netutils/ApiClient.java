/*
 * Builds form parameter maps for the account and lesson-list endpoints and hands each one to
 * NetCallback.post. That call runs the request off the render thread and reports back through the
 * given callback. Every method returns at once, and results arrive only through the callback.
 * Paths are relative to NetCallback.baseUrl. The two list requests share listParams, which adds
 * the optional downloaded list only when one is given.
 */
package com.elrotro.mgarden.utils.netutils;

import java.util.HashMap;
import java.util.Map;

/**
 * The user and class requests. Profile fields are sent under their form names ("user.alias",
 * "user.birthday" in epoch ms, "user.sex" with 1 for a boy).
 */
public class ApiClient {

    /**
     * The callback's type argument decides which NetResult subclass the reply is parsed into; for
     * example, a Callback<LoginResult> receives a LoginResult.
     */
    public static void login(String phone, String password, NetCallback.Callback<?> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", password);
        NetCallback.post("myt_market/userAction_login.do", params, callback);
    }

    public static void register(String phone, String password, String code, NetCallback.Callback<?> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
        NetCallback.post("myt_market/userAction_register.do", params, callback);
    }

    public static void resetPassword(String phone, String password, String code, NetCallback.Callback<?> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
        NetCallback.post("myt_market/userAction_resetPassword.do", params, callback);
    }

    public static void sendVerifyCode(String phone, NetCallback.Callback<?> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        NetCallback.post("myt_market/userAction_sendVerifyCode.do", params, callback);
    }

    /**
     * Updates one profile field: key is its form name, e.g. "user.alias".
     */
    public static void updateUserInfo(String uid, String token, String key, String value, NetCallback.Callback<?> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        // The caller's key goes in as given, next to uid and token; a null value is sent by
        // NetCallback.encode as an empty field.
        params.put(key, value);
        NetCallback.post("myt_market/userAction_updateUserInfo.do", params, callback);
    }

    /**
     * Sends all three profile fields in one request; birthday and sex go as decimal strings, so
     * sex 1 is sent as "1".
     */
    public static void updateUserInfo(String uid, String token, String alias, long birthday, int sex, NetCallback.Callback<?> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("user.alias", alias);
        params.put("user.birthday", "" + birthday);
        params.put("user.sex", "" + sex);
        NetCallback.post("myt_market/userAction_updateUserInfo.do", params, callback);
    }

    /**
     * One page of a subject's lessons; downloaded is the JSON list of lessons on disk, or null.
     */
    public static void getClassList(String uid, String token, int classType, int page, String downloaded, NetCallback.Callback<?> callback) {
        NetCallback.post("myt_market/clazzAction_getClassList.do", listParams(uid, token, classType, page, downloaded), callback);
    }

    /**
     * One page of a subject's videos; downloaded is the JSON list of videos on disk, or null.
     */
    public static void getVideoList(String uid, String token, int classType, int page, String downloaded, NetCallback.Callback<?> callback) {
        NetCallback.post("myt_market/clazzAction_getVideoList.do", listParams(uid, token, classType, page, downloaded), callback);
    }

    private static Map<String, String> listParams(String uid, String token, int classType, int page, String downloaded) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("classType", "" + classType);
        params.put("page", "" + page);
        // When downloaded is null the field is left out entirely, because encode would otherwise
        // send it as an empty value.
        if (downloaded != null) {
            params.put("downloaded", downloaded);
        }
        return params;
    }
}
