package com.melritec.libnews.utils.newsdetail;

import android.app.Activity;
import android.webkit.WebView;

import androidx.core.util.Consumer;
import androidx.lifecycle.LifecycleOwner;

import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.android.mdcomment.export.entity.TopicDetail;
import com.melritec.common.webview.WebViewUtils;
import com.melritec.core.uitls.JsonUtils;

import api.NewsStockApi;
import callback.RequestCallback;

/**
 * The article page of the news detail screen: the web host's news page the article is rendered
 * into (renderNews), and a translation of the article.
 */
public class NewsDetailContentLoader {
    private final Activity activity;

    public NewsDetailContentLoader(Activity activity) {
        this.activity = activity;
    }

    /** The news page for [article]; [paid] asks for the paid (full) content. */
    public String buildUrl(boolean paid, Article article) {
        String url = WebViewUtils.getBaseUrl() + "/news/" + (article == null ? "" : article.getId());
        return paid ? url + "?paid=1" : url;
    }

    /** No page is kept offline: the page is loaded from the web host through [loadUrl]. */
    public void load(WebView webView, String url, Runnable loadUrl) {
        if (!activity.isFinishing()) {
            loadUrl.run();
        }
    }

    /** The article [id] in [lang], handed on as JSON. */
    public void fetchTranslation(LifecycleOwner owner, String id, String lang, Consumer<String> onJson) {
        NewsStockApi.instance.getTopicDetail(id, lang).bindLifecycle(owner).enqueue(new RequestCallback<TopicDetail>() {
            @Override
            public void onReqSuccess(TopicDetail result) {
                if (result != null && result.getTopic() != null) {
                    onJson.accept(JsonUtils.toJson(result.getTopic()));
                }
            }
        });
    }
}
