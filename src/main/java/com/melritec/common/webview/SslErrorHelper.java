package com.melritec.common.webview;

import android.net.http.SslError;
import android.view.View;
import android.webkit.WebView;

import com.melritec.common.R;
import com.melritec.common.uiLib.DataErrorView;

/**
 * A page whose certificate is not trusted: the page is hidden and the error view says why.
 */
public final class SslErrorHelper {

    private SslErrorHelper() {
    }

    public static void showError(WebView webView, DataErrorView errorView, SslError error, Object extra) {
        if (webView != null) {
            webView.setVisibility(View.INVISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setContentTxt(errorView.getContext().getString(R.string.common_ssl_error));
        }
    }
}
