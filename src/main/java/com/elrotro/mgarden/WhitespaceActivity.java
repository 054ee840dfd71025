/*
 * Shows a share dialog over an activity, using the parameter map passed in the intent extra
 * "shareParamsM". When the user picks a platform, the parameters go to that ShareSDK platform, and
 * on success the share is queued for recording through ContentSyncManager. Every outcome shows a
 * toast and notifies content observers on the provider URI with path share/ok or share/fail.
 * Dismissing the dialog or tapping the activity finishes it.
 */
package com.elrotro.mgarden;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.elrotro.mgarden.sync.ContentSyncManager;
import com.elrotro.mgarden.sync.ShareRecordTask;
import com.elrotro.mgarden.utils.PrefsUtils;
import com.elrotro.mgarden.utils.ToastUtils;
import com.elrotro.mgarden.widget.ShareDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WhitespaceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog is built only on first creation. Without the parameter map there is nothing
        // to share, so the activity closes at once.
        if (null == savedInstanceState) {
            final HashMap shareParamsMap = (HashMap) getIntent().getSerializableExtra("shareParamsM");
            if (null == shareParamsMap) {
                finish();
                return;
            }


            // Listeners registered on this URI learn the result from the appended path: share/ok
            // on completion, and share/fail on both error and cancel.
            final Uri shareUri = Uri.parse("content://com.elrotro.appstore.rz01.provider");
            ShareDialog dialog = new ShareDialog(this);
            dialog.show(new ShareDialog.ShareTargetListener() {
                @Override
                public void onSelected(String platformName) {
                    Platform platform = ShareSDK.getPlatform(platformName);
                    Platform.ShareParams sp = new Platform.ShareParams(shareParamsMap);
                    platform.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            // Each value is converted with string concatenation, so a null value
                            // becomes the text "null". orderId, by contrast, is passed as null
                            // rather than "null" when absent, which makes recordShare skip the
                            // record.
                            HashMap<String, String> stringParams = new HashMap<String, String>(shareParamsMap.size());
                            for (Map.Entry<String, Object> e :
                                    (Set<Map.Entry<String, Object>>)shareParamsMap.entrySet()) {
                                stringParams.put(e.getKey(), "" + e.getValue());
                            }

                            recordShare(PrefsUtils.getString(getApplicationContext(), "SP_UID_KEY"), null == shareParamsMap.get("orderId") ? null : "" + shareParamsMap.get("orderId"), stringParams);
                            // Toasts and notifications go through runOnUiThread so they work
                            // whichever thread the platform calls back on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show("分享成功！");
                                    MGardenApplication.instance.getContentResolver().notifyChange(shareUri.buildUpon().appendPath("share").appendPath("ok").build(), null);
                                }
                            });
                        }

                        @Override
                        public void onError(Platform platform, int i, final Throwable throwable) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show("分享失败：" + throwable.getMessage());
                                    MGardenApplication.instance.getContentResolver().notifyChange(shareUri.buildUpon().appendPath("share").appendPath("fail").build(), null);
                                }
                            });
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show("取消分享！");
                                    MGardenApplication.instance.getContentResolver().notifyChange(shareUri.buildUpon().appendPath("share").appendPath("fail").build(), null);
                                }
                            });
                        }
                    });
                    platform.share(sp);
                }
            });
            // Closing the dialog by any means ends the activity, so the activity never stays open
            // without its dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.show();
        }
    }

    void recordShare(String uid, String orderId, HashMap<String, String> params) {
        // Submits only when a uid and an orderId are present.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(orderId)) {
            ContentSyncManager.getInstance(getApplicationContext()).addJobInBackground(new ShareRecordTask(uid, orderId, params));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity itself, outside the dialog, finishes it on the down
        // event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //activity 点空白取消
            finish();
        }
        return super.onTouchEvent(event);
    }
}
