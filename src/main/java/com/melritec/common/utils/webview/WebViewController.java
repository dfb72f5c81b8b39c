package com.melritec.common.utils.webview;

/**
 * A page's full-screen view, and whether one is showing.
 */
public interface WebViewController extends WebViewFullscreenHandler {
    boolean isCustomViewShowing();
}
