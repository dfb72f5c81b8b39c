package com.melritec.common.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.webview.WebLoadCallback;
import wendu.dsbridge.DWebView;

/**
 * The app's web view: pages of the app and their JavaScript bridge objects (JsApiBase) run in it.
 */
public class LBWebView extends DWebView {

    private WebLoadCallback onPageCallback;
    private ViewGroup touchHolder;
    private com.melritec.common.webview.widget.WebViewSmartRefreshLayout refreshLayout;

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

    /**
     * In a pager: while a finger is on the page, [container] (the pager's content) does not take
     * the drag away, so the page can scroll sideways.
     */
    public void setFixInViewpagerTouchConflict(boolean fix, View container) {
        touchHolder = fix && container instanceof ViewGroup ? (ViewGroup) container : null;
    }

    /**
     * In a pull-to-refresh layout: the layout may pull to refresh only while the page is scrolled
     * to its top, so a drag down inside a scrolled page scrolls the page.
     */
    public void setFixRefreshLayoutTouchConflict(boolean fix, com.melritec.common.webview.widget.WebViewSmartRefreshLayout layout) {
        refreshLayout = fix ? layout : null;
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(getScrollY() == 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (refreshLayout != null) {
            refreshLayout.setEnableRefresh(t == 0);
        }
    }

    /**
     * As hasJavascriptMethod(method, handler), but when the page has not answered within
     * [timeoutMillis] [onTimeout] runs instead (and a late answer is dropped).
     */
    public void hasJavascriptMethod(String method, wendu.dsbridge.OnReturnValue<Boolean> handler, long timeoutMillis, Runnable onTimeout) {
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        hasJavascriptMethod(method, value -> {
            if (done.compareAndSet(false, true) && handler != null) {
                handler.onValue(value);
            }
        });
        postDelayed(() -> {
            if (done.compareAndSet(false, true) && onTimeout != null) {
                onTimeout.run();
            }
        }, timeoutMillis);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchHolder != null) {
            int action = event.getActionMasked();
            touchHolder.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }
}
