package com.melritec.common.utils.webview;

import android.view.View;
import android.webkit.WebChromeClient;

/**
 * Shows a page's full-screen view (a video) and takes it down again.
 */
public interface WebViewFullscreenHandler {
    void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void hideCustomView();
}
