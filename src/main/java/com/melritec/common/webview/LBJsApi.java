package com.melritec.common.webview;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

/**
 * The app's standard set of native methods for its web pages (ServiceRouter.webPage(url,
 * LBJsApi.class) opens a page with it).
 */
public class LBJsApi extends JsApiBase {

    public LBJsApi(LBWebView webView, Activity activity, Lifecycle lifecycle) {
        super(webView, activity, lifecycle);
    }

    public LBJsApi(LBWebView webView, Activity activity) {
        super(webView, activity);
    }

    public LBJsApi(Activity activity) {
        super(null, activity);
    }

    public LBJsApi() {
        super(null, null);
    }
}
