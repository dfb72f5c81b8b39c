/*
 * Shows a web page's full-screen view by adding it to the activity's decor view at full size, and
 * hides the page content until hideCustomView removes it. customView and callback hold the showing
 * view; isCustomViewShowing is based on customView.
 */
package com.melritec.common.utils.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.melritec.common.base.FBaseActivity;

/**
 * Puts a page's full-screen view over the whole window and hides the page's own content
 * meanwhile.
 */
public class WebViewFullscreenHelper implements WebViewFullscreenHandler {
    private final FBaseActivity<?> activity;
    private final ViewGroup content;
    private View customView;
    private WebChromeClient.CustomViewCallback callback;

    public WebViewFullscreenHelper(FBaseActivity<?> activity, ViewGroup content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // While a view is showing, a second one is refused: its callback is told at once that it
        // is hidden, and the first view stays.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        this.callback = callback;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The content is hidden so it does not show through behind the full-screen view.
        content.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideCustomView() {
        // Hiding when nothing is showing does nothing.
        if (customView == null) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
        customView = null;
        content.setVisibility(View.VISIBLE);
        if (callback != null) {
            // The callback is told once and then cleared, so a later hide cannot notify it again.
            callback.onCustomViewHidden();
            callback = null;
        }
    }

    public boolean isCustomViewShowing() {
        return customView != null;
    }
}
