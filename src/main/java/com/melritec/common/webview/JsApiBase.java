package com.melritec.common.webview;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

/**
 * A set of native methods a page calls through the JavaScript bridge: it knows the web view it
 * serves, the screen that shows it and that screen's lifecycle.
 */
public class JsApiBase {

    protected final LBWebView webView;
    protected final Activity activity;
    protected final Lifecycle lifecycle;

    public JsApiBase(LBWebView webView, Activity activity, Lifecycle lifecycle) {
        this.webView = webView;
        this.activity = activity;
        this.lifecycle = lifecycle;
    }

    public JsApiBase(LBWebView webView, Activity activity) {
        this(webView, activity, null);
    }

    public LBWebView getWebView() {
        return webView;
    }

    public Activity getActivity() {
        return activity;
    }
}
