/*
 * Receives callbacks from the push SDK's intent service. When a client id arrives, it tags the
 * device with the build flavor, build type and version code and logs the result. A transmitted
 * payload equal to "main" starts the app's launcher activity. The remaining callbacks are empty.
 */
package com.elrotro.mgarden.getui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.elrotro.mgarden.BuildConfig;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * 继承 GTIntentService 接收推送消息
 */
public class MTGTIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // No tags are set for a null or empty client id.
        if (TextUtils.isEmpty(clientId)) return;

        // Example: flavor "x", build type "release" and version code 12 give three tags named x,
        // release and 12.
        String[] tags = new String[]{BuildConfig.FLAVOR, BuildConfig.BUILD_TYPE, BuildConfig.VERSION_CODE + ""};
        Tag[] tagParam = new Tag[tags.length];
        for (int i = 0, l = tags.length; i < l; i++) {
            Tag tTag = new Tag();
            tTag.setName(tags[i]);
            tagParam[i] = tTag;
        }
        // A current timestamp string is passed with each request, so repeated requests carry
        // different values.
        int result = PushManager.getInstance().setTag(context, tagParam, System.currentTimeMillis() + "");
        String msg = "";
        // Each listed result code maps to a log message, and unlisted codes get the generic
        // failure text; the result is only logged and the request is not repeated.
        switch (result) {
            case 0:
                msg = "设置标签成功";
                break;
            case 20001:
                msg = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                msg = "设置标签失败, 频率过快, 两次间隔应大于1s";
                break;
            case 20003:
                msg = "设置标签失败, 标签重复";
                break;
            case 20004:
                msg = "设置标签失败, 服务未初始化成功";
                break;
            case 20005:
                msg = "设置标签失败, 未知异常";
                break;
            case 20006:
                msg = "设置标签失败, tag 为空";
                break;
            case 20008:
                msg = "还未登陆成功";
                break;
            case 20009:
                msg = "该应用已经在黑名单中,请联系售后支持!";
                break;
            case 20010:
                msg = "已存 tag 超过限制";
                break;
            default:
                msg = "设置标签失败,未知异常";
                break;
        }
        Logger.i(msg);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The payload bytes are decoded with the platform default charset.
        String payLoad = new String(msg.getPayload());//透传的消息
        if (TextUtils.equals(payLoad, "main")) {
            try {
                PackageManager pm = context.getPackageManager();
                // The first query looks for launcher activities in this application's package; an
                // empty or null result returns without launching anything.
                Intent intent= new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setPackage(BuildConfig.APPLICATION_ID);
                List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent,
                        PackageManager.MATCH_ALL);
                if(resolveInfos==null||resolveInfos.size()==0){
                    return;
                }
                ResolveInfo resolveInfo = resolveInfos.get(0);
                String className = resolveInfo.activityInfo.name;
                String packageName = resolveInfo.activityInfo.packageName;
                // A fresh intent names the first match explicitly. NEW_TASK is needed because a
                // service context has no task of its own, and RESET_TASK_IF_NEEDED lets an
                // existing task be brought forward the way a launcher would.
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                );
                intent.setComponent(new ComponentName(packageName, className));
                context.startActivity(intent);
            }catch(Exception e){
                // Failures in the lookup or the launch are printed and the message is dropped.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        // 线上状态。 上线状态：true  下线状态：false
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }
}
