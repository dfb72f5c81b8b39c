package com.melritec.common.webview;

import android.app.Activity;

import android.webkit.JavascriptInterface;

import androidx.lifecycle.Lifecycle;

import wendu.dsbridge.CompletionHandler;

/**
 * The app's standard set of native methods for its web pages (ServiceRouter.webPage(url,
 * LBJsApi.class) opens a page with it).
 */
public class LBJsApi extends JsApiBase {

    /** Told when the page asks to be closed. */
    public interface OnCloseListener {
        void onClose();
    }

    private OnCloseListener onCloseListener;

    public void setOnCloseListener(OnCloseListener listener) {
        this.onCloseListener = listener;
    }

    /** The page asks to be closed: the listener closes what shows it, else the screen finishes. */
    @JavascriptInterface
    public void lbClose(Object msg, CompletionHandler<Object> handler) {
        com.melritec.core.concurrent.ThreadUtils.runOnUiThread(() -> {
            if (onCloseListener != null) {
                onCloseListener.onClose();
            } else if (activity != null) {
                activity.finish();
            }
        });
        handlerObjectSuccess(handler, null);
    }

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
