/*
 * Times the reading of a news article and sends the page's events through PageViewTracker. start
 * stores a monotonic timestamp. trackExit sends the elapsed milliseconds with the id, the title
 * and the WebView's vertical scroll. trackFontSizeChange sends only the article's id. start has to
 * run before trackExit, because the duration is measured from the time it stored.
 */
package com.melritec.libnews.utils.newsdetail;

import android.os.SystemClock;
import android.webkit.WebView;

import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.common.utils.trackdata.PageViewTracker;

import java.util.HashMap;
import java.util.Map;

/** The news detail page's events: how long an article was read, and font size changes. */
public class NewsDetailTracker {
    private long startedAt;

    public void start(String id, Article article) {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so changing
        // the clock while reading doesn't skew the duration.
        startedAt = SystemClock.elapsedRealtime();
    }

    public void trackExit(WebView webView, String id, Article article) {
        Map<String, Object> props = new HashMap<>();
        props.put("id", id);
        props.put("title", article == null ? null : article.getTitle());
        props.put("duration", SystemClock.elapsedRealtime() - startedAt);
        props.put("scroll_y", webView == null ? 0 : webView.getScrollY());
        PageViewTracker.trackEvent("news_detail_exit", props);
    }

    public void trackFontSizeChange(Article article) {
        Map<String, Object> props = new HashMap<>();
        props.put("id", article == null ? null : article.getId());
        PageViewTracker.trackEvent("news_detail_font_size", props);
    }
}
