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

    private static String cdnUrl;
    private static String staticUrl;
    private static String webDomain;

    /** The region switch (IpCheckUtil.applyRegionSettings) sets the hosts of the app's pages. */
    public static void setWebHost(String host) {
        ApiConstant.WEB_HOST = host;
    }

    public static void setH5Url(String url, boolean isCN) {
        ApiConstant.H5_URL = url;
    }

    public static void setCdnUrl(String url) {
        cdnUrl = url;
    }

    public static void setStaticUrl(String url) {
        staticUrl = url;
    }

    public static void setShareUrl(String url) {
        ApiConstant.SHARE_URL = url;
    }

    public static void setWebDomain(String domain, boolean isCN) {
        webDomain = domain;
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
        return url != null && url.startsWith(getBaseUrl()) && isOwnUrl(url);
    }

    /** The answer for a resource of another host: none of its own, so the view loads it. */
    public static android.webkit.WebResourceResponse interceptResource(String url) {
        return null;
    }

    public static void initWebView(WebView webView) {
        initSettings(webView);
    }

    /** As initWebView(webView); [acceptCookies]: the page may keep cookies (the session of the app's pages). */
    public static void initWebView(WebView webView, boolean acceptCookies) {
        initSettings(webView);
        android.webkit.CookieManager.getInstance().setAcceptCookie(acceptCookies);
    }

    /** The app's own pages: those of its web host (they get the session and the common parameters). */
    public static boolean isOwnUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = android.net.Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(android.net.Uri.parse(getBaseUrl()).getHost());
    }

    /** The address without surrounding blanks. */
    public static String formatUrl(String url) {
        return url == null ? null : url.trim();
    }

    /** A "lightning" page (one the app could keep offline): none is kept here, so its web address. */
    public static String convertLightningUrl(String url) {
        return url;
    }

    /** Adds the app's language and platform to an own page's address (what is there stays). */
    public static String appendCommonParams(String url) {
        url = appendParam(url, "lang", com.melritec.core.multilingual.LanguageUtils.getLanguage());
        return appendParam(url, "platform", "android");
    }

    /** Adds the theme the page is to show (dark or light, as the app). */
    public static String appendThemeParams(String url) {
        com.melritec.common.router.service.AccountService account = com.melritec.common.router.ServiceRouter.INSTANCE.accountService();
        return appendParam(url, "theme", account != null && account.isNightMode() ? "dark" : "light");
    }

    private static String appendParam(String url, String name, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(value)) {
            return url;
        }
        android.net.Uri uri = android.net.Uri.parse(url);
        if (uri.isOpaque() || uri.getQueryParameter(name) != null) {
            return url;
        }
        return uri.buildUpon().appendQueryParameter(name, value).build().toString();
    }

    /** The page's background after a skin change. */
    public static void updateSkin(WebView webView) {
        applySkin(webView);
    }

    /** Own pages are reported under their address without the query, so their views group under one name. */
    public static boolean shouldTrimPageName(String url) {
        return isOwnUrl(url);
    }

    /**
     * Scripts, DOM storage, zoom to fit and mixed content, as the app's pages need; the user agent
     * names the app's theme ("lbtheme/light" or "lbtheme/dark"), which pages that switch theme rewrite.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        String agent = settings.getUserAgentString();
        if (agent == null || !agent.contains("lbtheme/")) {
            com.melritec.common.router.service.AccountService account = com.melritec.common.router.ServiceRouter.INSTANCE.accountService();
            settings.setUserAgentString((agent == null ? "" : agent + " ") + "lbtheme/" + (account != null && account.isNightMode() ? "dark" : "light"));
        }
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
     * (LBWebView, Activity) or (Activity)) on an LBWebView, and the identity checks' bridges of the
     * account services (passport reader "tradelink", document scan "drabelio").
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
        LBWebView view = (LBWebView) webView;
        view.addJavascriptObject(jsApi, null);
        // The services' bridges, which pages call by namespace (e.g. "tradelink.lbTradelinkVerify").
        com.melritec.common.router.service.AccountService account = com.melritec.common.router.ServiceRouter.INSTANCE.accountService();
        if (account != null && activity != null) {
            view.addJavascriptObject(account.createTradelinkJsApi(view, activity), "tradelink");
        }
        com.melritec.common.router.service.IDrabelioService nfc = com.melritec.common.router.ServiceRouter.INSTANCE.service(com.melritec.common.router.service.IDrabelioService.class);
        if (nfc != null && activity instanceof androidx.lifecycle.LifecycleOwner) {
            view.addJavascriptObject(nfc.createDrabelioNFCJsApi(view, activity, ((androidx.lifecycle.LifecycleOwner) activity).getLifecycle()), "drabelio");
        }
    }

    /** Told of a page's readable content (ContentFetcher). */
    public interface ContentLoadCallback {
        void onTimeRecorded(long time);

        void onError(Exception e);

        /** html: the page to show; originalHtml: the page as fetched. */
        void onContentLoaded(String html, String originalHtml);
    }
}
