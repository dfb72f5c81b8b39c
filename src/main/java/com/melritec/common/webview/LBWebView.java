package com.melritec.common.webview;

import android.content.Context;
import android.util.AttributeSet;

import wendu.dsbridge.DWebView;

/**
 * The app's web view: pages of the app and their JavaScript bridge objects (JsApiBase) run in it.
 */
public class LBWebView extends DWebView {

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
}
