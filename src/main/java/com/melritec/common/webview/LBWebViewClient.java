/*
 * Forwards page-load events to up to two WebLoadCallbacks: the one set on this client and the one
 * held by the LBWebView it serves. The errorReceived flag ties the events together: the first
 * main-frame error of a load is reported and sets it, later errors are not, and while it is set
 * the finished event is suppressed. onPageStarted does not clear the flag, so reset() must be
 * called before loading again or later finished events stay muted. Certificate errors always
 * cancel the load before the listener hears of them.
 */
package com.melritec.common.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.webview.WebLoadCallback;

/**
 * The web client of the app's pages: tells its WebLoadCallback, and the LBWebView's, when a page
 * starts, fails (once per load) and finishes.
 */
public class LBWebViewClient extends WebViewClient {

    protected Activity activity;
    private WebLoadCallback callback;
    private boolean errorReceived;
    private OnSslErrorListener sslErrorListener;

    /** Told of a page whose certificate is not trusted (the load is cancelled). */
    public interface OnSslErrorListener {
        void onSslError(WebView view, SslErrorHandler handler, SslError error);
    }

    public void setOnSslErrorListener(OnSslErrorListener listener) {
        sslErrorListener = listener;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The listener is told only after the load has already been cancelled here, so it can
        // report the error but is not the one deciding it.
        handler.cancel();
        if (sslErrorListener != null) {
            sslErrorListener.onSslError(view, handler, error);
        }
    }

    public LBWebViewClient() {
    }

    public LBWebViewClient(Activity activity) {
        this.activity = activity;
    }

    public void setOnPageCallback(WebLoadCallback callback) {
        this.callback = callback;
    }

    /**
     * This and setLoadListener are other names for setOnPageCallback; all three replace the one
     * callback, so the last one set wins.
     */
    public void setWebLoadCallback(WebLoadCallback callback) {
        setOnPageCallback(callback);
    }

    public void setLoadListener(WebLoadCallback callback) {
        setOnPageCallback(callback);
    }

    private boolean showCloseBtn;

    /** Whether the screen shows a close button beside back (pages of other sites do). */
    public void setShowCloseBtn(boolean showCloseBtn) {
        this.showCloseBtn = showCloseBtn;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Forgets an earlier failure before the page is loaded again. */
    public void reset() {
        errorReceived = false;
    }

    /** Whether [url] is handled here instead of loading in the view: no, by default. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /**
     * Every request-based check goes through the string overload, so a subclass that overrides
     * only that one covers both entry points.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    /**
     * The client's callback is told first, then the view's; either may be absent, and a view that
     * is not an LBWebView only reaches the client's.
     */
    private void tell(WebView view, java.util.function.Consumer<WebLoadCallback> event) {
        if (callback != null) {
            event.accept(callback);
        }
        if (view instanceof LBWebView && ((LBWebView) view).getOnPageCallback() != null) {
            event.accept(((LBWebView) view).getOnPageCallback());
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        tell(view, WebLoadCallback::onLoadStarted);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Skipped once the load has failed, so a callback does not see both an error and a finish
        // for one load: a failing load gives onLoadStarted then onErrorReceived only.
        if (!errorReceived) {
            tell(view, c -> c.onLoadFinished(url));
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Failures of subresources such as images or scripts are ignored; only the first failure
        // of the main document is reported.
        if (request.isForMainFrame() && !errorReceived) {
            errorReceived = true;
            tell(view, c -> c.onErrorReceived(error.getErrorCode()));
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        // Not guarded by errorReceived, so every main-frame HTTP error is reported, even after an
        // earlier failure of the same load.
        if (request.isForMainFrame()) {
            tell(view, c -> c.onReceivedHttpError(request.getUrl().toString(), errorResponse.getStatusCode()));
        }
    }
}
