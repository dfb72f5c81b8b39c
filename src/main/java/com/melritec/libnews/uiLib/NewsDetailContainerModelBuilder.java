/*
 * Declares the chainable setters of NewsDetailContainerModel: carousel sizing and padding, its
 * child models, lifecycle listeners, and id overloads. Every setter returns the builder, so the
 * calls chain inside Epoxy's build scope.
 */
package com.melritec.libnews.uiLib;

import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import java.util.List;

/**
 * Chainable builder for NewsDetailContainerModel, with the setters that model implements.
 */
@EpoxyBuildScope
public interface NewsDetailContainerModelBuilder {
    NewsDetailContainerModelBuilder setHasFixedSize(boolean hasFixedSize);

    NewsDetailContainerModelBuilder setNumViewsToShowOnScreen(float numViewsToShowOnScreen);

    NewsDetailContainerModelBuilder setInitialPrefetchItemCount(int initialPrefetchItemCount);

    /**
     * The padding can be given in three ways: a dimension resource, a value in dp, or a
     * Carousel.Padding object.
     */
    NewsDetailContainerModelBuilder setPaddingRes(@DimenRes int paddingRes);

    /**
     * Unit 0 is the DP unit of the Dimension annotation, so the value is read as dp.
     */
    NewsDetailContainerModelBuilder setPaddingDp(@Dimension(unit = 0) int paddingDp);

    NewsDetailContainerModelBuilder setPadding(@Nullable Carousel.Padding padding);

    /**
     * The models become the carousel's children.
     */
    NewsDetailContainerModelBuilder setModels(@NonNull List<? extends EpoxyModel<?>> models);

    /**
     * setOnBindListener and setOnDetachListener take Epoxy's bound and unbound listeners.
     */
    NewsDetailContainerModelBuilder setOnBindListener(OnModelBoundListener<NewsDetailContainerModel, NewsDetailContainerView> listener);

    NewsDetailContainerModelBuilder setOnDetachListener(OnModelUnboundListener<NewsDetailContainerModel, NewsDetailContainerView> listener);

    /**
     * setOnVisibilityChangedListener takes Epoxy's visibility-state listener, while
     * setOnScrollChangedListener below takes the visibility-changed one that reports sizes.
     */
    NewsDetailContainerModelBuilder setOnVisibilityChangedListener(OnModelVisibilityStateChangedListener<NewsDetailContainerModel, NewsDetailContainerView> listener);

    NewsDetailContainerModelBuilder setOnScrollChangedListener(OnModelVisibilityChangedListener<NewsDetailContainerModel, NewsDetailContainerView> listener);

    /**
     * The id overloads build the model's Epoxy id from numbers, text, text with a long, or one or
     * two longs. Epoxy diffs models by these ids.
     */
    NewsDetailContainerModelBuilder setIdNumbers(@Nullable Number[] keys);

    NewsDetailContainerModelBuilder idText(@Nullable CharSequence key);

    NewsDetailContainerModelBuilder idTexts(@Nullable CharSequence key, @Nullable CharSequence[] otherKeys);

    NewsDetailContainerModelBuilder idTextAndLong(@Nullable CharSequence key, long otherKey);

    NewsDetailContainerModelBuilder idLong(long key);

    NewsDetailContainerModelBuilder idLongs(long key, long secondaryKey);

    /**
     * Decides, through Epoxy's span size callback, how many grid spans the container takes.
     */
    NewsDetailContainerModelBuilder setSpanSizeOverrideAlias(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
