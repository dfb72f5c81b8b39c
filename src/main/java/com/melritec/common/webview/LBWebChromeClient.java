package com.melritec.common.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Chrome client of the app's pages: a page's file input opens the system's file picker.
 */
public class LBWebChromeClient extends WebChromeClient {

    private final android.widget.ProgressBar progressBar;
    private final boolean needHideWebView;
    private com.melritec.common.utils.webview.WebViewController controller;

    public LBWebChromeClient() {
        this(null, false);
    }

    /**
     * [progressBar] shows the page's progress and goes when it is done; with [needHideWebView]
     * the web view stays hidden until then.
     */
    public LBWebChromeClient(android.widget.ProgressBar progressBar, boolean needHideWebView) {
        this.progressBar = progressBar;
        this.needHideWebView = needHideWebView;
    }

    /** Shows the page's full-screen views (a video). */
    public void setReadModeController(com.melritec.common.utils.webview.WebViewController controller) {
        this.controller = controller;
    }

    public boolean isCustomViewShowing() {
        return controller != null && controller.isCustomViewShowing();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        boolean done = newProgress >= 100;
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(done ? android.view.View.GONE : android.view.View.VISIBLE);
        }
        if (needHideWebView) {
            view.setVisibility(done ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
        }
    }

    @Override
    public void onShowCustomView(android.view.View view, CustomViewCallback callback) {
        if (controller != null) {
            controller.showCustomView(view, callback);
        } else {
            callback.onCustomViewHidden();
        }
    }

    @Override
    public void onHideCustomView() {
        if (controller != null) {
            controller.hideCustomView();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        openFileChooser(webView, filePathCallback);
        return true;
    }

    /**
     * Picks files for a page's file input; the page gets the chosen files, or null when the user
     * backs out or the view is not on a screen that can ask.
     */
    public static void openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback) {
        if (filePathCallback == null) {
            return;
        }
        if (!(webView != null && webView.getContext() instanceof ComponentActivity)) {
            filePathCallback.onReceiveValue(null);
            return;
        }
        ComponentActivity activity = (ComponentActivity) webView.getContext();
        AtomicReference<ActivityResultLauncher<String>> launcher = new AtomicReference<>();
        launcher.set(activity.getActivityResultRegistry().register("web_file_chooser",
                new ActivityResultContracts.GetMultipleContents(), (List<Uri> uris) -> {
                    filePathCallback.onReceiveValue(uris == null || uris.isEmpty() ? null : uris.toArray(new Uri[0]));
                    launcher.get().unregister();
                }));
        launcher.get().launch("*/*");
    }
}
