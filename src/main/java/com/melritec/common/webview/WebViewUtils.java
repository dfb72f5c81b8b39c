package com.melritec.common.webview;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.melritec.common.global.constant.ApiConstant;

/**
 * Settings and addresses of the app's web pages.
 */
public final class WebViewUtils {

    private WebViewUtils() {
    }

    /** The host of the app's own web pages. */
    public static String getBaseUrl() {
        return ApiConstant.WEB_HOST;
    }

    /** An http(s) address a web view can load. */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return (lower.startsWith("http://") || lower.startsWith("https://")) && lower.indexOf("://") + 3 < lower.length();
    }

    /** The app's own pages: those of its web host. */
    public static boolean isWhiteListUrl(String url) {
        return url != null && url.startsWith(getBaseUrl());
    }

    /** The answer for a resource of another host: none of its own, so the view loads it. */
    public static android.webkit.WebResourceResponse interceptResource(String url) {
        return null;
    }

    public static void initWebView(WebView webView) {
        initSettings(webView);
    }

    /** Scripts, DOM storage, zoom to fit and mixed content, as the app's pages need. */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /** Reports a page that failed to load (to the app's log reporting). */
    public static void reportError(String url, int code, String message) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("url", url);
        params.put("code", code);
        params.put("message", message);
        com.melritec.common.tracker.LbTrackerManager.trackEvent("web_error", 0, null, params);
    }
}
