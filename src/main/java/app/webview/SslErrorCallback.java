/*
 * Single callback that receives a WebView's SSL error together with its handler.
 */
package app.webview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public interface SslErrorCallback {
    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

}
