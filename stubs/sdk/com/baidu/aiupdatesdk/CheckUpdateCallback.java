// Stand-in for the app-store update SDK's check callback.
package com.baidu.aiupdatesdk;

public interface CheckUpdateCallback {
    /** info is null when there is no update. */
    void onCheckUpdateCallback(UpdateInfo info);
}
