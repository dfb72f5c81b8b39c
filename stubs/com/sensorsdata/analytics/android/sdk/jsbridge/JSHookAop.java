// Stand-in for the SensorsData analytics SDK (not served by a registry): hands each call on to the WebView, adds no hook.
package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.webkit.WebView;

import java.util.Map;

public class JSHookAop {

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public static void loadUrl(WebView webView, String url, Map<String, String> headers) {
        webView.loadUrl(url, headers);
    }

    public static void loadDataWithBaseURL(WebView webView, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
