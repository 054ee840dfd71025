package com.elrotro.mgarden.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Full-screen web page for the URL in the extra "url". With the extra "goBack" (the default) the
 * back key first walks back through the page history.
 */
public class CourseCenterActivity extends Activity {
    protected WebView webView;
    protected boolean goBack;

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
        goBack = getIntent().getBooleanExtra("goBack", true);

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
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
        webView.destroy();
        super.onDestroy();
    }
}
