/*
 * Declares the chainable setters that NewsDetailRelativeStockItemViewModel implements, each
 * returning the builder so calls can be strung together while the row model is built. The
 * @EpoxyBuildScope annotation marks it as a scope for Epoxy's Kotlin building blocks. The values
 * set here are the ones the model later copies to its view in bind.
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

import listeners.VisibilityChangeListener;

@EpoxyBuildScope
public interface NewsDetailRelativeStockItemViewModelBuilder {
    /**
     * Only whether a listener is set affects model equality; the listener itself reaches the view
     * on bind.
     */
    NewsDetailRelativeStockItemViewModelBuilder visibleListener(
            @Nullable VisibilityChangeListener<LiveEntity> visibleListener);

    NewsDetailRelativeStockItemViewModelBuilder stock(@Nullable RelatedStock stock);

    /**
     * Compared element by element with List.equals when the model decides whether to rebind.
     */
    NewsDetailRelativeStockItemViewModelBuilder lives(@Nullable List<LiveEntity> lives);

    /**
     * The id overloads set the base id that Epoxy uses to match this row across list updates.
     */
    NewsDetailRelativeStockItemViewModelBuilder id(@androidx.annotation.Nullable Number... ids);

    NewsDetailRelativeStockItemViewModelBuilder onBind(
            OnModelBoundListener<NewsDetailRelativeStockItemViewModel, NewsDetailRelativeStockItemView> listener);

    NewsDetailRelativeStockItemViewModelBuilder id(@androidx.annotation.Nullable CharSequence key);

    NewsDetailRelativeStockItemViewModelBuilder id(@androidx.annotation.Nullable CharSequence key,
            @androidx.annotation.Nullable CharSequence... otherKeys);

    NewsDetailRelativeStockItemViewModelBuilder id(@androidx.annotation.Nullable CharSequence key, long id);

    NewsDetailRelativeStockItemViewModelBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<NewsDetailRelativeStockItemViewModel, NewsDetailRelativeStockItemView> listener);

    NewsDetailRelativeStockItemViewModelBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<NewsDetailRelativeStockItemViewModel, NewsDetailRelativeStockItemView> listener);

    NewsDetailRelativeStockItemViewModelBuilder onUnbind(
            OnModelUnboundListener<NewsDetailRelativeStockItemViewModel, NewsDetailRelativeStockItemView> listener);

    NewsDetailRelativeStockItemViewModelBuilder id(long id);

    NewsDetailRelativeStockItemViewModelBuilder newsContentId(@Nullable String newsContentId);

    NewsDetailRelativeStockItemViewModelBuilder id(long id1, long id2);

    NewsDetailRelativeStockItemViewModelBuilder spanSizeOverride(
            @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    /**
     * A number handed to the view's setPosition, not the adapter position.
     */
    NewsDetailRelativeStockItemViewModelBuilder position(int position);
}
