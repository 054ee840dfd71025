/*
 * Drives Huawei HMS payment for one BaseActivity through a HuaweiApiClient with the pay API.
 * connectAndRun stores a task and connects, and onConnected runs that task. A failed connection
 * either opens the HMS resolution screen with request 5001 or marks the failure and runs
 * onFailedTask. pay needs a live connection, and a status of 0 opens the HMS payment screen with
 * request 4001. The host activity must forward onActivityResult here: results for 4001 are checked
 * against an RSA signature before success is reported, and results for 5001 retry or abandon the
 * connection. release disconnects and drops the activity and both tasks.
 */
package com.elrotro.mgarden.net.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.elrotro.mgarden.MGardenApplication;
import com.elrotro.mgarden.classpage.DataObservable;
import com.elrotro.mgarden.ui.base.BaseActivity;
import com.elrotro.mgarden.ui.pay.PayAwareActivity;
import com.elrotro.mgarden.utils.PrefsUtils;
import com.elrotro.mgarden.utils.SignUtils;
import com.elrotro.mgarden.utils.ToastUtils;
import com.elrotro.mgarden.utils.AppUtil;
import com.elrotro.mgarden.utils.ad.ActionReporter;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class HuaweiPayManager implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {
    /**
     * Posts toasts and action reports to the main thread.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so each new manager overwrites it. It is read from the manifest meta-data key
     * HUA_WEI_PAY_RSA_KEY_PUBLIC, and the second getString argument is used only when that key is
     * absent.
     */
    static String rsaPublicKey;

    /**
     * Set when the resolution screen is launched and cleared when its result for request 5001
     * arrives.
     */
    boolean waitingResolution = false;

    HuaweiApiClient apiClient;
    /**
     * Runs on every onConnected and on every ensureConnected call made while connected, so it can
     * run more than once.
     */
    Runnable onConnectedTask;
    Runnable onFailedTask;
    BaseActivity activity;
    /**
     * Set only on a failure that cannot be resolved, and never reset in this class.
     */
    boolean connectionFailed;

    /**
     * Builds the client from the application context so the client does not hold the activity. The
     * activity is kept separately, to launch the resolution and payment screens.
     */
    public HuaweiPayManager(BaseActivity activity) {
        this.activity = activity;
        apiClient = new HuaweiApiClient.Builder(activity.getApplicationContext()).addApi(HuaweiPay.PAY_API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        try {
            rsaPublicKey = MGardenApplication.instance.getPackageManager().getApplicationInfo(MGardenApplication.instance.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("HUA_WEI_PAY_RSA_KEY_PUBLIC",
                    "YOUR_HUAWEI_PAY_RSA_PUBLIC_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Connected: runs the stored task now, on the caller's thread. Connecting: does nothing, since
     * onConnected will run it. Otherwise: starts a connection whose outcome arrives in onConnected
     * or onConnectionFailed.
     */
    public void ensureConnected() {
        if (apiClient.isConnected()) {
            if (onConnectedTask != null)
                onConnectedTask.run();
        } else if (!apiClient.isConnecting()) {
            apiClient.connect();
        }
    }

    /**
     * Meant for when the host activity goes away. Clearing the references means this manager no
     * longer keeps the activity or the tasks alive.
     */
    public void release() {
        if (apiClient.isConnected() || apiClient.isConnecting()) {
            apiClient.disconnect();
        }

        activity = null;

        onConnectedTask = null;
        onFailedTask = null;
    }

    /**
     * The result callback is delivered on the main looper. With no connection the payment is
     * dropped, not queued: a connection is started, a toast is shown, and pay must be called
     * again.
     */
    public void pay(PayReq payReq) {
        if (apiClient.isConnected()) {
            HuaweiPay.HuaweiPayApi.pay(apiClient, payReq)
                    .setResultCallback(Looper.getMainLooper(), new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            onPayResult((PayResult) result);
                        }

                        public void onPayResult(PayResult payResult) {

                            com.huawei.hms.support.api.client.Status status = payResult.getStatus();
                            int statusCode = status.getStatusCode();
                            // Status 0 means the payment needs the HMS screen. Request code 4001
                            // is the one onActivityResult matches.
                            if (0 == statusCode) {
                                //有解，弹出界面让用户处理
                                try {
                                    // 待用户处理完成后，onActivityResult中处理支付结果
                                    status.startResolutionForResult(activity, 4001);
                                } catch (IntentSender.SendIntentException exp) {
                                    exp.printStackTrace();
                                }
                            } else if (-1 == statusCode) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ActionReporter.reportAction(ActionReporter.ACTION_TYPE_7 + "");
                                        ToastUtils.show("支付失败");
                                    }
                                });
                            } else if (30005 == statusCode) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ActionReporter.reportAction(ActionReporter.ACTION_TYPE_7 + "");
                                        ToastUtils.show("网络错误");
                                    }
                                });
                            } else if (30000 == statusCode) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ActionReporter.reportAction(ActionReporter.ACTION_TYPE_6 + "");
                                        ToastUtils.show("支付取消");
                                    }
                                });
                            } else if (30002 == statusCode) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ActionReporter.reportAction(ActionReporter.ACTION_TYPE_7 + "");
                                        ToastUtils.show("支付超时");
                                    }
                                });
                            } else if (30099 == statusCode) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ActionReporter.reportAction(ActionReporter.ACTION_TYPE_7 + "");
                                        ToastUtils.show("支付错误");
                                    }
                                });
                            } else if (30001 == statusCode) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ActionReporter.reportAction(ActionReporter.ACTION_TYPE_7 + "");
                                        ToastUtils.show("支付参数错误");
                                    }
                                });
                            } else if (30006 == statusCode) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ActionReporter.reportAction(ActionReporter.ACTION_TYPE_7 + "");
                                        ToastUtils.show("支付失败，未知错误");
                                    }
                                });
                            } else {
                                //其他错误
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ActionReporter.reportAction(ActionReporter.ACTION_TYPE_7 + "");
                                        ToastUtils.show(statusCode + "");
                                    }
                                });
                            }
                        }
                    });

        } else {
            // Once connected, this runs onConnectedTask if one is set, not this payment.
            ensureConnected();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show("华为服务还未连接成功");
                }
            });
        }
    }


    /**
     * Handles only request codes 4001 (payment screen) and 5001 (connection resolution screen);
     * any other code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays as the toast when the result is OK but the intent carries no PayResultInfo.
        String toastMsg = "Payment failed";
        // Filled only to build the signed content. Adding or removing a key changes that content,
        // so verification would no longer match the signature.
        Map<String, Object> values = new HashMap<String, Object>();
        if (4001 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                PayResultInfo result = HuaweiPay.HuaweiPayApi.getPayResultInfoFromIntent(data);
                if (result != null) {
                    values.put("returnCode", result.getReturnCode());
                    if (result.getReturnCode() == 0) {
                        values.put("returnCode", result.getReturnCode());
                        values.put("userName", result.getUserName());
                        values.put("orderID", result.getOrderID());
                        values.put("amount", result.getAmount());
                        values.put("errMsg", result.getErrMsg());
                        values.put("time", result.getTime());
                        values.put("requestId", result.getRequestId());

                        // Success is reported only when the signature verifies against
                        // rsaPublicKey. In that case an action is reported, DataObservable
                        // observers are notified and an analytics event is logged.
                        String content = SignUtils.buildSignContent(values);
                        if (SignUtils.verify(content, result.getSign(), rsaPublicKey)) {
                            ActionReporter.reportAction(ActionReporter.ACTION_TYPE_3 + "");
                            DataObservable.getInstance().notifyObservers();
                            Map<String, String> eventInfo = new HashMap<String, String>();
                            eventInfo.put("goodsID", PrefsUtils.getString(MGardenApplication.instance,
                                    "SP_CURRENT_PAY_GOODS_ID", ""));
                            eventInfo.put("type", "huaweiPay");
                            // The hour in 24-hour form; for example a payment at 21:15 logs "21".
                            eventInfo.put("timeInterval", Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "");
                            eventInfo.put("channel", AppUtil.getChannel(MGardenApplication.instance));
                            MobclickAgent.onEvent(activity, "kernel_pay_event", eventInfo);
                            // Only a PayAwareActivity host is told of the success; both branches
                            // show the same toast.
                            if (activity instanceof PayAwareActivity) {
                                ((PayAwareActivity) activity).onPaySuccess();
                                toastMsg = "支付成功";
                            } else {
                                toastMsg = "支付成功";
                            }
                        } else {
                            // A failed signature check shows a toast only, with no report,
                            // observer notification or event.
                            toastMsg = "支付成功, 但是验签失败, 客户端服务器核实该请求";
                        }
                    } else {
                        // Apart from 30000 (cancel), the code is shown with a text prefix only in
                        // debug builds. For example, code 30001 shows "支付失败，错误码：30001" in a debug
                        // build and "30001" otherwise.
                        if (30000 == result.getReturnCode()) {
                            toastMsg = "取消支付";
                        } else {
                            if (AppUtil.isDebug(MGardenApplication.instance)) {
                                toastMsg = "支付失败，错误码：" + result.getReturnCode();
                            } else {
                                toastMsg = result.getReturnCode() + "";
                            }
                        }
                    }
                }
            } else {
                // The payment screen returned a result other than OK.
                toastMsg = "支付失败";
            }
            ToastUtils.show(toastMsg);
        } else if (requestCode == 5001) {
            waitingResolution = false;
            if (resultCode == Activity.RESULT_OK) {
                // Defaults to 0 when the extra is missing. 0 retries the connection, while 13 and
                // 8 run onFailedTask. Other codes, and any result other than OK, leave the
                // connection state unchanged.
                int errorCode = data.getIntExtra("intent.extra.RESULT", 0);
                if (errorCode == 0) {
                    ensureConnected();
                } else if (13 == errorCode) {
                    ToastUtils.show("取消操作");
                    if (onFailedTask != null)
                        onFailedTask.run();
                } else if (8 == errorCode) {
                    ToastUtils.show("内部错误，请检查网络状态后重新操作！");
                    if (onFailedTask != null)
                        onFailedTask.run();
                }
            }
        }
    }

    @Override
    public void onConnected() {
        if (onConnectedTask != null)
            onConnectedTask.run();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        switch (cause) {
            case 1:
                ensureConnected();
                break;
            case 2:
                ensureConnected();
                break;
            case 3:
                ensureConnected();
                break;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        HuaweiApiAvailability availability = HuaweiApiAvailability.getInstance();
        if (availability.isUserResolvableError(result.getErrorCode())) {
            waitingResolution = true;
            availability.resolveError(activity, result.getErrorCode(), 5001);
        } else {
            connectionFailed = true;
            if (onFailedTask != null)
                onFailedTask.run();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show("连接华为服务失败！！ ");
                }
            });
        }
    }

    /**
     * Replaces any earlier task. If the client is already connected, the task runs before this
     * call returns.
     */
    public void connectAndRun(Runnable runnable) {
        this.onConnectedTask = runnable;
        ensureConnected();
    }

    /**
     * Replays an earlier unresolvable failure, so the task runs whether it is registered before or
     * after the failure.
     */
    public void setOnFailedTask(Runnable runnable) {
        this.onFailedTask = runnable;
        if (connectionFailed && onFailedTask != null)
            onFailedTask.run();
    }
}
