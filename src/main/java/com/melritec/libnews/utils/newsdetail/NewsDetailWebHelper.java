package com.melritec.libnews.utils.newsdetail;

import android.text.TextUtils;
import android.webkit.WebView;

/** Tells the article page which news is playing as audio (its play buttons follow it). */
public class NewsDetailWebHelper {
    private WebView webView;

    /** [autoPlay]: the page may start the audio itself; the page starts none here. */
    public void bind(WebView webView, boolean autoPlay) {
        this.webView = webView;
    }

    public void updatePlayingState(WebView webView, String playingId, boolean playing) {
        if (webView == null || webView != this.webView) {
            return;
        }
        String id = TextUtils.isEmpty(playingId) ? "" : playingId;
        webView.evaluateJavascript(String.format("javascript:updatePlayState(\"%s\",%b)", id, playing), null);
    }

    public void release() {
        webView = null;
    }
}
