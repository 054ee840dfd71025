/*
 * Sends each subject's level to the server and keeps a per-user pending flag in the settings
 * preferences until the server accepts it. submitLevel sets the flag "Level" + subject + uid,
 * posts the stored level, and clears the flag only on success. The constructor runs
 * submitPendingLevels, which resubmits every flag still true for the current user. saveLoginLevels
 * stores the levels received at login in the same settings file.
 */
package com.elrotro.mgarden.utils.ad;

import com.badlogic.gdx.Preferences;
import com.elrotro.mgarden.utils.ad.ClassManager.Subject;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.netutils.NetResult;
import com.elrotro.mgarden.utils.netutils.UserInfo;
import com.elrotro.mgarden.utils.netutils.UserResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserLevelSync {
    /**
     * Created at class load, so pending submissions are retried the first time the class is used.
     */
    static UserLevelSync instance = new UserLevelSync();

    public static UserLevelSync getInstance() {
        return instance;
    }

    private UserLevelSync() {
        submitPendingLevels();
    }

    void submitPendingLevels() {
        Map<String, ?> map = PrefStore.getSettingsPrefs().get();
        for (String key : map.keySet()) {
            // 键格式: "Level" + 科目 + uid
            if (key.startsWith("Level") && (map.get(key) + "").equalsIgnoreCase("true")) {
                if (UserInfo.get() != null) {
                    String uid = UserInfo.get().getUid();
                    // Only keys containing the current uid are resubmitted; flags for other uids
                    // are left untouched.
                    if (uid != null && uid.length() != 0 && key.contains(uid)) {
                        // Characters 5 and 6 follow the five-letter "Level" prefix, so "LevelMA42"
                        // yields "MA".
                        if (key.substring(5, 7).equalsIgnoreCase(Subject.LO.name())) {
                            submitLevel(Subject.LO, uid);
                        } else if (key.substring(5, 7).equalsIgnoreCase(Subject.MA.name())) {
                            submitLevel(Subject.MA, uid);
                        }
                    }
                }
            }
        }
    }

    public void saveLoginLevels(UserResult.LoginResult result) {
        if (result == null) {
            return;
        }
        List<Map<String, String>> list = result.getLevel();
        if (list == null || list.size() == 0) {
            return;
        }
        Preferences settingsPreferences = PrefStore.getSettingsPrefs();
        for (Map<String, String> each : list) {
            // A server level of "1" becomes 1, "2" becomes 2, and any other value becomes
            // levelThree, which is 4.
            settingsPreferences.putInteger(PrefStore.levelKeyPrefix + each.get("class_type") + UserInfo.get().getUid(), each.get("level").equalsIgnoreCase("1") ? PrefStore.levelOne : each.get("level").equalsIgnoreCase("2") ? PrefStore.levelTwo : PrefStore.levelThree);
            // Every subject listed at login is also marked as selected for this uid.
            settingsPreferences.putBoolean(PrefStore.mainSelectKeyPrefix + UserInfo.get().getUid() + each.get("class_type"), true);
        }
        settingsPreferences.flush();
    }

    public void submitLevel(final Subject subject, final String uid) {
        if (subject == null || uid == null || uid.length() == 0) {
            return;
        }
        final Preferences preferences = PrefStore.getSettingsPrefs();
        // The pending flag is saved before any check, so the level is retried later even if the
        // request cannot be sent now.
        preferences.putBoolean("Level" + subject.name() + uid, true);
        preferences.flush();
        // Nothing is sent unless the uid belongs to the logged-in user and a token exists.
        if (UserInfo.get() == null || !UserInfo.get().getUid().equalsIgnoreCase(uid) || UserInfo.get().getToken() == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", UserInfo.get().getUid());
        map.put("token", UserInfo.get().getToken());
        int level = preferences.getInteger(PrefStore.levelKeyPrefix + subject.name() + UserInfo.get().getUid(), PrefStore.levelOne);
        // Converts the stored bit flag back to the server's number: 2 stays 2, 4 becomes 3, and 1
        // or any other value is sent unchanged; with no stored value, levelOne gives 1.
        map.put("level", "" + (level == PrefStore.levelTwo ? 2 : level == PrefStore.levelThree ? 3 : level));
        map.put("classType", subject.name());
        NetCallback.post("myt_market/userAction_updateUserLevel.do", map, new NetCallback.Callback<NetResult>() {
            @Override
            public void success(NetResult result) {
                // Only success clears the flag; with no failure handler, a failed post leaves it
                // true for the next resubmission.
                preferences.putBoolean("Level" + subject.name() + uid, false);
                preferences.flush();
            }
        });
    }

}
