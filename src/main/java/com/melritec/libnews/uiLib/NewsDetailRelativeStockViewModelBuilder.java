/*
 * Declares chainable setters for NewsDetailRelativeStockViewModel, the model for a
 * NewsDetailRelativeStockView, each returning the builder so calls can be chained. Unlike the
 * per-item builder, it takes a whole list of RelatedStock plus a hasMore flag, alongside the lives
 * list, the content id, and the Epoxy id, span and lifecycle setters. @EpoxyBuildScope marks it as
 * a scope for Epoxy's Kotlin building blocks.
 */
package com.melritec.libnews.uiLib;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.android.mdnews.export.entity.LiveEntity;
import com.melritec.libnews.entity.RelatedStock;

import java.util.List;

import org.jetbrains.annotations.Nullable;

@EpoxyBuildScope
public interface NewsDetailRelativeStockViewModelBuilder {
    /**
     * Takes the full list of related stocks, where the item builder takes a single RelatedStock.
     */
    NewsDetailRelativeStockViewModelBuilder stocks(@Nullable List<RelatedStock> stocks);

    NewsDetailRelativeStockViewModelBuilder lives(@Nullable List<LiveEntity> lives);

    /**
     * The id overloads all set the base id that Epoxy uses to match this model between list
     * updates.
     */
    NewsDetailRelativeStockViewModelBuilder id(@androidx.annotation.Nullable Number... ids);

    NewsDetailRelativeStockViewModelBuilder onBind(
            OnModelBoundListener<NewsDetailRelativeStockViewModel, NewsDetailRelativeStockView> listener);

    NewsDetailRelativeStockViewModelBuilder id(@androidx.annotation.Nullable CharSequence key);

    NewsDetailRelativeStockViewModelBuilder id(@androidx.annotation.Nullable CharSequence key,
            @androidx.annotation.Nullable CharSequence... otherKeys);

    NewsDetailRelativeStockViewModelBuilder id(@androidx.annotation.Nullable CharSequence key, long id);

    NewsDetailRelativeStockViewModelBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<NewsDetailRelativeStockViewModel, NewsDetailRelativeStockView> listener);

    NewsDetailRelativeStockViewModelBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<NewsDetailRelativeStockViewModel, NewsDetailRelativeStockView> listener);

    /**
     * A plain boolean flag with no nullable form.
     */
    NewsDetailRelativeStockViewModelBuilder hasMore(boolean hasMore);

    NewsDetailRelativeStockViewModelBuilder onUnbind(
            OnModelUnboundListener<NewsDetailRelativeStockViewModel, NewsDetailRelativeStockView> listener);

    NewsDetailRelativeStockViewModelBuilder id(long id);

    NewsDetailRelativeStockViewModelBuilder newsContentId(@Nullable String newsContentId);

    NewsDetailRelativeStockViewModelBuilder id(long id1, long id2);

    /**
     * A callback set here supplies the span size for this model in Epoxy's span lookup.
     */
    NewsDetailRelativeStockViewModelBuilder spanSizeOverride(
            @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
