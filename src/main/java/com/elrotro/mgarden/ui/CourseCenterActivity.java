/*
 * Hosts a page in a WebView that fills the window and lets the page start a Huawei payment. The
 * page's script calls pay, which moves to the UI thread, stores the goods id in preferences, then
 * connects the HuaweiPayManager and pays with the parsed request. The manager needs
 * onActivityResult forwarded to it and is released in onDestroy; a verified payment calls
 * onPaySuccess, which closes the page.
 */
package com.elrotro.mgarden.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.elrotro.mgarden.net.pay.HuaweiPayManager;
import com.elrotro.mgarden.ui.pay.PayAwareActivity;
import com.elrotro.mgarden.utils.PrefsUtils;
import com.huawei.hms.support.api.entity.pay.PayReq;

/**
 * Full-screen web page for the URL in the extra "url". With the extra "goBack" (the default) the
 * back key first walks back through the page history. The page pays through the JavaScript
 * interface "mgarden" (see pay); a verified payment returns to the game.
 */
public class CourseCenterActivity extends PayAwareActivity {
    protected WebView webView;
    protected boolean goBack;
    HuaweiPayManager payManager;

    /**
     * cls is the activity class started, such as MessageCenterActivity or ShareDialogActivity; the
     * back key walks the page history first.
     */
    public static void open(Activity activity, String url, Class<? extends Activity> cls) {
        openWithOption(activity, url, cls, true);
    }

    public static void openWithOption(Activity activity, String url, Class<? extends Activity> cls, boolean goBack) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("url", url);
        intent.putExtra("goBack", goBack);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payManager = new HuaweiPayManager(this);
        goBack = getIntent().getBooleanExtra("goBack", true);

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(this, "mgarden");
        setContentView(webView);

        String url = getIntent().getStringExtra("url");
        // Without a url the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /** The page's pay call: goodsId names what is bought, payReq holds the PayReq's fields as JSON. */
    @JavascriptInterface
    public void pay(final String goodsId, final String payReq) {
        // JavaScript interface calls arrive off the UI thread, so the preference write and the pay
        // call are posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The goods id is saved before connecting, so it is already in preferences when
                // the payment result comes back.
                PrefsUtils.putString(CourseCenterActivity.this, "SP_CURRENT_PAY_GOODS_ID", goodsId);
                payManager.connectAndRun(new Runnable() {
                    @Override
                    public void run() {
                        payManager.pay(JSON.parseObject(payReq, PayReq.class));
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the pay manager sees the results of the screens it starts.
        payManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPaySuccess() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (goBack && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The pay manager is released before the WebView and the activity are torn down.
        payManager.release();
        webView.destroy();
        super.onDestroy();
    }
}
