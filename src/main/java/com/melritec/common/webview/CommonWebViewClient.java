package com.melritec.common.webview;

import android.webkit.WebViewClient;

/**
 * The plain web client of simple web screens; they override what they handle.
 */
public class CommonWebViewClient extends WebViewClient {
}
