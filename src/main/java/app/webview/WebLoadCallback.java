/*
 * Load events of a web view; only start and error must be implemented, the others default to doing
 * nothing.
 */
package app.webview;

/**
 * WebView load callback.
 */

public interface WebLoadCallback {
    void onLoadStarted();

    void onErrorReceived(int type);

    default void onResourceForbidden(String reqUrl) {};

    default void onReceivedHttpError(String url, int type){};

    default void onLoadFinished(String url) {};
}
