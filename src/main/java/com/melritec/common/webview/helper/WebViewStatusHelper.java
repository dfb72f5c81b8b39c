package com.melritec.common.webview.helper;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.melritec.common.webview.WebViewUtils;

import java.util.function.Supplier;

/**
 * Watches a web screen's loading: a page that is still not loaded when the user leaves the screen
 * is reported (a blank page) with the app's page errors.
 */
public class WebViewStatusHelper implements DefaultLifecycleObserver {

    private final WebView webView;
    private final Supplier<Boolean> pageLoaded;

    public WebViewStatusHelper(LifecycleOwner owner, Window window, View rootView, WebView webView,
                               ViewGroup webViewLayout, Supplier<Boolean> pageLoaded) {
        this.webView = webView;
        this.pageLoaded = pageLoaded;
        owner.getLifecycle().addObserver(this);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        if (!Boolean.TRUE.equals(pageLoaded.get())) {
            WebViewUtils.reportError(webView.getUrl(), -1, "page not loaded when left");
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
    }
}
