package com.melritec.common.webview.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * A pull-to-refresh layout around a web page: the page's LBWebView turns its pull off while the
 * page is scrolled down (LBWebView.setFixRefreshLayoutTouchConflict).
 */
public class WebViewSmartRefreshLayout extends SmartRefreshLayout {

    public WebViewSmartRefreshLayout(Context context) {
        super(context);
    }

    public WebViewSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
