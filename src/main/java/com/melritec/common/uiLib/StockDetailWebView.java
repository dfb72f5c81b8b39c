package com.melritec.common.uiLib;

import android.content.Context;
import android.util.AttributeSet;

import com.melritec.common.webview.LBWebView;

/**
 * The web view of a stock detail module: the app's web view, sized by the page's reported height.
 */
public class StockDetailWebView extends LBWebView {

    public StockDetailWebView(Context context) {
        super(context);
    }

    public StockDetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
