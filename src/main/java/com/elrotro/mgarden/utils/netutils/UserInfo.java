/*
 * Keeps the signed-in user as a static current instance, mirrored into the libGDX "user"
 * preferences so that it survives restarts. init(null) rebuilds current from preferences.
 * init(user) writes every field, flushes, and passes the user to the platform. dispose clears only
 * the in-memory copy, and the preferences stay. The instance fields also serve as the fastjson
 * bean inside LoginResult.
 */
package com.elrotro.mgarden.utils.netutils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.elrotro.mgarden.utils.core.AppContext;

/**
 * The signed-in user (a fastjson bean) and the holder of the current one. It is kept in the "user"
 * preferences, whose uid, token and phone other classes read directly, and handed to the platform.
 */
public class UserInfo {
    /**
     * volatile so that a user set on one thread is seen by get() on any other thread.
     */
    private static volatile UserInfo current;

    private String uid;
    private String token;
    private String alias;
    private long birthday;
    private int sex;
    private String phone;

    /**
     * The current user; null before init, after dispose, or when no user is stored.
     */
    public static UserInfo get() {
        return current;
    }

    /**
     * With null, loads the stored user from the "user" preferences; otherwise makes the given user
     * current and stores it, so a changed profile is kept by passing the current user.
     */
    public static void init(UserInfo info) {
        Preferences prefs = Gdx.app.getPreferences("user");
        if (info == null) {
            // uid alone decides whether a stored user exists; with no uid, current becomes null
            // even if other keys remain.
            String uid = prefs.getString("uid", null);
            if (uid != null) {
                info = new UserInfo();
                info.setUid(uid);
                info.setToken(prefs.getString("token", null));
                info.setAlias(prefs.getString("alias", null));
                // Missing numbers read as 0 through the Preferences defaults, so a stored user
                // without sex gets 0.
                info.setBirthday(prefs.getLong("birthday"));
                info.setSex(prefs.getInteger("sex"));
                info.setPhone(prefs.getString("phone", null));
            }
        } else {
            // A null string removes its key rather than being stored, so a later load reads null
            // instead of a stale value.
            store(prefs, "uid", info.getUid());
            store(prefs, "token", info.getToken());
            store(prefs, "alias", info.getAlias());
            store(prefs, "phone", info.getPhone());
            prefs.putLong("birthday", info.getBirthday());
            prefs.putInteger("sex", info.getSex());
            // Persists the values to storage; without the flush they would remain only in memory.
            prefs.flush();
            // The Android side (sync jobs, share records) reads the signed-in user from its own
            // preferences.
            AppContext.getInstance().getPlatform().saveUserInfo(info);
        }
        // Set last, so in the store branch current changes only after preferences and platform are
        // updated; in the load branch it may become null.
        current = info;
    }

    private static void store(Preferences prefs, String key, String value) {
        if (value == null) {
            prefs.remove(key);
        } else {
            prefs.putString(key, value);
        }
    }

    /**
     * Leaves the preferences untouched, so the next init(null) restores the same user.
     */
    public static void dispose() {
        current = null;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
