/*
 * Wraps Huawei ID sign-in for one activity and routes each result to the callback stored by the
 * last signIn. signIn and silentSignIn both end in deliver, which caches a non-null id and reports
 * success or failure. A failed status passed to handleSignInFailure opens its resolution screen
 * when it can; that screen's result must reach handleActivityResult, which retries with the same
 * callback or reports a cancel.
 */
package com.elrotro.mgarden.net;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.elrotro.mgarden.utils.ToastUtils;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.hwid.HuaweiIdSignIn;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

/**
 * Huawei ID sign-in for one activity; the result goes to the callback of the last signIn.
 */
public class HuaweiSignInHelper {
    /**
     * Request code used to start the resolution screen; handleActivityResult ignores every other
     * code.
     */
    static final int REQUEST_SIGN_IN_RESOLUTION = 8001;

    Activity activity;
    SignInCallback callback;
    /**
     * Last id that signed in; a later null result does not clear it.
     */
    SignInHuaweiId signInHuaweiId;

    public interface SignInCallback {
        void onCancel();

        void onFailure();

        void onSuccess(SignInHuaweiId signInHuaweiId);
    }

    public HuaweiSignInHelper(Activity activity) {
        this.activity = activity;
    }

    public void signIn(SignInCallback callback) {
        this.callback = callback;
        deliver(HuaweiIdSignIn.signIn(activity));
    }

    /**
     * Signs in again without asking the user; a result goes to the pending callback, if any.
     */
    public void silentSignIn() {
        SignInHuaweiId id = HuaweiIdSignIn.signIn(activity);
        if (id != null) {
            deliver(id);
        }
    }

    /**
     * The callback is not cleared after delivery, so it stays pending and a later silentSignIn
     * reports to it again.
     */
    private void deliver(SignInHuaweiId id) {
        SignInCallback cb = callback;
        if (id != null) {
            signInHuaweiId = id;
        }
        if (cb == null) {
            return;
        }
        if (id == null) {
            cb.onFailure();
        } else {
            cb.onSuccess(id);
        }
    }

    public void cancelSignIn() {
        callback = null;
    }

    /**
     * A status that the user can resolve opens its screen (the result returns through
     * handleActivityResult); otherwise the sign-in ends with a toast.
     */
    public void handleSignInFailure(Status status) {
        if (status != null && activity != null) {
            try {
                status.startResolutionForResult(activity, REQUEST_SIGN_IN_RESOLUTION);
                return;
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
        // The callback is dropped without onFailure or onCancel, so the caller hears nothing more
        // from this attempt.
        callback = null;
        ToastUtils.show("华为帐号登录失败");
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SIGN_IN_RESOLUTION || callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            signIn(callback);
        } else {
            callback.onCancel();
        }
    }

    public void destroy() {
        callback = null;
        // With the activity gone, a later handleSignInFailure skips the resolution screen and only
        // shows the toast.
        activity = null;
    }
}
