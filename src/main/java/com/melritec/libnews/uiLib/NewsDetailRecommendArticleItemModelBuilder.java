/*
 * Declares the chainable setters of the Epoxy model for a recommended article row on the detail
 * page. They cover ids, grid span, lifecycle and visibility listeners, and the three values the
 * row shows: the article, its position and the page name. NewsDetailRecommendArticleItemViewModel
 * implements it, and each method returns the builder so calls chain.
 */
package com.melritec.libnews.uiLib;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.android.mdcomment.export.entity.Article;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 资讯详情 推荐文章 itemmodel
 */
@EpoxyBuildScope
public interface NewsDetailRecommendArticleItemModelBuilder {

    /**
     * The id overloads set the stable id Epoxy uses to match this row across rebuilds. The id can
     * come from numbers, text keys, a key plus a long, or longs.
     */
    NewsDetailRecommendArticleItemModelBuilder id(@androidx.annotation.Nullable Number... ids);

    NewsDetailRecommendArticleItemModelBuilder id(@androidx.annotation.Nullable CharSequence idText);

    NewsDetailRecommendArticleItemModelBuilder id(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence... otherKeys);

    NewsDetailRecommendArticleItemModelBuilder id(@androidx.annotation.Nullable CharSequence key, long secondaryKey);

    NewsDetailRecommendArticleItemModelBuilder id(long id);

    NewsDetailRecommendArticleItemModelBuilder id(long id1, long id2);

    NewsDetailRecommendArticleItemModelBuilder spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    NewsDetailRecommendArticleItemModelBuilder onBind(OnModelBoundListener<NewsDetailRecommendArticleItemViewModel, NewsDetailRecommendArticleItemView> onBind);

    NewsDetailRecommendArticleItemModelBuilder onUnbind(OnModelUnboundListener<NewsDetailRecommendArticleItemViewModel, NewsDetailRecommendArticleItemView> onUnbind);

    NewsDetailRecommendArticleItemModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<NewsDetailRecommendArticleItemViewModel, NewsDetailRecommendArticleItemView> onVisibilityStateChanged);

    NewsDetailRecommendArticleItemModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<NewsDetailRecommendArticleItemViewModel, NewsDetailRecommendArticleItemView> onVisibilityChanged);

    /**
     * The article may be null; the model passes it to the view as it is.
     */
    NewsDetailRecommendArticleItemModelBuilder setArticle(@Nullable Article itemData);

    /**
     * In the model, the position stays 0 unless this is called.
     */
    NewsDetailRecommendArticleItemModelBuilder setPosition(int position);

    /**
     * Required: the model's addTo throws IllegalStateException if this was never called, and the
     * value is marked not null.
     */
    NewsDetailRecommendArticleItemModelBuilder setPageName(@NotNull String pageName);
}
