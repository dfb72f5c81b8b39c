/*
 * Shares a news Article through a Builder. The constructor fills one ShareData from the article
 * and the optional stock at build time. show then hands that data, without a poster, to
 * TopicShareHelper's panel.
 */
package com.melritec.libcomment.util;

import android.app.Activity;
import android.text.TextUtils;

import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.common.global.entity.Stock;

import share.ShareData;

/** Shares a news post (and the stock it was read under, where there is one) through the post's share panel. */
public class NewsShareHelper {

    private final Activity activity;
    private final Article article;
    private final ShareData shareData = new ShareData();

    /**
     * The article must be non-null, because its fields are read here at once.
     */
    private NewsShareHelper(Builder builder) {
        activity = builder.activity;
        article = builder.article;
        shareData.shareTitle = article.getTitle();
        shareData.shareType = "News";
        shareData.shareId = article.getId();
        // The detail link is preferred; the source link is used only when the detail link is
        // empty.
        shareData.targetUrl = TextUtils.isEmpty(article.getDetail_url()) ? article.getSource_url() : article.getDetail_url();
        // Without a stock, counter_id and stockName stay unset.
        if (builder.stock != null) {
            shareData.counter_id = builder.stock.getCounter_id();
            shareData.stockName = builder.stock.getName();
        }
    }

    public void show() {
        // With neither link there is nothing to share, so no panel opens.
        if (TextUtils.isEmpty(shareData.targetUrl)) {
            return;
        }
        // Passing shareData makes TopicShareHelper use this link instead of the post's own.
        TopicShareHelper.showShareDialog(activity, article, false, shareData, null, null, null, false);
    }

    public static class Builder {
        private final Activity activity;
        private final Article article;
        private final Stock stock;

        public Builder(Activity activity, Article article, Stock stock) {
            this.activity = activity;
            this.article = article;
            this.stock = stock;
        }

        public NewsShareHelper build() {
            return new NewsShareHelper(this);
        }
    }
}
