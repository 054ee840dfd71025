/*
 * Sends a user action id to the server as a fire-and-forget POST tagged with the current user's
 * uid. The reply is ignored, and any exception inside is swallowed, so callers never see a
 * failure.
 */
package com.elrotro.mgarden.utils.ad;

import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.netutils.NetResult;
import com.elrotro.mgarden.utils.netutils.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 报告用户行为
 * <p>发生异常时不会抛出。
 */
public class ActionReporter {

    public static int ACTION_TYPE_1 = 1;
    public static int ACTION_TYPE_2 = 2;
    public static int ACTION_TYPE_3 = 3;
    public static int ACTION_TYPE_4 = 4;
    public static int ACTION_TYPE_5 = 5;
    public static int ACTION_TYPE_6 = 6;
    public static int ACTION_TYPE_7 = 7;
    public static int ACTION_TYPE_8 = 8;
    public static int ACTION_TYPE_9 = 9;
    public static int ACTION_TYPE_10 = 10;
    public static int ACTION_TYPE_11 = 11;

    /**
     * 向服务器报告用户行为
     * @param actionId 行为编号
     */
    public static void reportAction(String actionId) {
        try {
            // Nothing is sent unless actionId is non-empty and UserInfo.get() returns a user whose
            // uid is non-null and non-empty. UserInfo.get() is called afresh for each check.
            if(actionId != null && actionId.length() != 0
                    && UserInfo.get() != null
                    && UserInfo.get().getUid() != null
                    && UserInfo.get().getUid().length() != 0) {
                final Map<String, String> params = new HashMap<String, String>();
                params.put("uid", UserInfo.get().getUid());
                params.put("actionId", actionId);
                // The success body is empty, so the server's reply has no effect on anything.
                NetCallback.post("myt_activity/appAction_updateUserAction.do", params, new NetCallback.Callback<NetResult>() {
                    @Override
                    public void success(NetResult netResult) {

                    }
                });
            }
        }catch (Exception e){

        }
    }

}
