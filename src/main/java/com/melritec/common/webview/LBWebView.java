package com.melritec.common.webview;

import android.content.Context;
import android.util.AttributeSet;

import app.webview.WebLoadCallback;
import wendu.dsbridge.DWebView;

/**
 * The app's web view: pages of the app and their JavaScript bridge objects (JsApiBase) run in it.
 */
public class LBWebView extends DWebView {

    private WebLoadCallback onPageCallback;

    public LBWebView(Context context) {
        super(context);
    }

    public LBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("deprecation")
    public LBWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    /** Told of this view's page loads (by LBWebViewClient). */
    public void setOnPageCallback(WebLoadCallback callback) {
        onPageCallback = callback;
    }

    public WebLoadCallback getOnPageCallback() {
        return onPageCallback;
    }
}
