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

    /** The page background of the current skin. */
    public static void applySkin(WebView webView) {
        if (webView != null) {
            webView.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(webView.getContext(), com.melritec.common.R.color.front_bg_color_1));
        }
    }

    /**
     * Installs the page's JavaScript bridge: an instance of [api] (a JsApiBase, made with
     * (LBWebView, Activity) or (Activity)) on an LBWebView.
     */
    public static void registerJsApi(android.app.Activity activity, WebView webView, Class<?> api) {
        if (!(webView instanceof LBWebView) || api == null) {
            return;
        }
        Object jsApi;
        try {
            jsApi = api.getConstructor(LBWebView.class, android.app.Activity.class).newInstance(webView, activity);
        } catch (ReflectiveOperationException e) {
            try {
                jsApi = api.getConstructor(android.app.Activity.class).newInstance(activity);
            } catch (ReflectiveOperationException e2) {
                throw new IllegalArgumentException("No JS bridge constructor in " + api, e2);
            }
        }
        ((LBWebView) webView).addJavascriptObject(jsApi, null);
    }

    /** Told of a page's readable content (ContentFetcher). */
    public interface ContentLoadCallback {
        void onTimeRecorded(long time);

        void onError(Exception e);

        /** html: the page to show; originalHtml: the page as fetched. */
        void onContentLoaded(String html, String originalHtml);
    }
}
