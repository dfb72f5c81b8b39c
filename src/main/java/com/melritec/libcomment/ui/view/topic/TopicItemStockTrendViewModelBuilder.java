/*
 * Declares the chainable setters for an Epoxy model of the topic stock trend view. The setters
 * cover a Stock, a Long startAt, article id, target id, target type and user name strings,
 * lifecycle listeners, span-size metadata and several ways to set the model's id. Each method
 * returns the builder for chaining, and each data parameter is marked nullable.
 */
package com.melritec.libcomment.ui.view.topic;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.common.global.entity.Stock;

import org.jetbrains.annotations.Nullable;

@EpoxyBuildScope
public interface TopicItemStockTrendViewModelBuilder {
    /**
     * A boxed Long, so callers may pass null instead of a number.
     */
    TopicItemStockTrendViewModelBuilder setStartAt(@Nullable Long startAt);

    TopicItemStockTrendViewModelBuilder setTypeMetadata(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    TopicItemStockTrendViewModelBuilder setStock(@Nullable Stock stock);

    TopicItemStockTrendViewModelBuilder setSequence(@androidx.annotation.Nullable CharSequence sequence);

    TopicItemStockTrendViewModelBuilder setSequences(@androidx.annotation.Nullable CharSequence sequence, @androidx.annotation.Nullable CharSequence... restOfSequences);

    TopicItemStockTrendViewModelBuilder setSequenceWithId(@androidx.annotation.Nullable CharSequence sequence, long id);

    TopicItemStockTrendViewModelBuilder setVisibilityStateListener(OnModelVisibilityStateChangedListener<TopicItemStockTrendViewModel, TopicItemStockTrendView> listener);

    TopicItemStockTrendViewModelBuilder setTargetId(@Nullable String targetId);

    /**
     * setUnboundListener takes an OnModelVisibilityChangedListener while
     * setVisibilityChangedListener takes an OnModelUnboundListener, so pass each the type its
     * signature names.
     */
    TopicItemStockTrendViewModelBuilder setUnboundListener(OnModelVisibilityChangedListener<TopicItemStockTrendViewModel, TopicItemStockTrendView> listener);

    TopicItemStockTrendViewModelBuilder setId(long id);

    TopicItemStockTrendViewModelBuilder setArticleId(@Nullable String articleId);

    TopicItemStockTrendViewModelBuilder setNumbers(@androidx.annotation.Nullable Number... numbers);

    TopicItemStockTrendViewModelBuilder setVisibilityChangedListener(OnModelUnboundListener<TopicItemStockTrendViewModel, TopicItemStockTrendView> listener);

    TopicItemStockTrendViewModelBuilder setIds(long id1, long id2);

    TopicItemStockTrendViewModelBuilder setUserName(@Nullable String userName);

    TopicItemStockTrendViewModelBuilder setBoundListener(OnModelBoundListener<TopicItemStockTrendViewModel, TopicItemStockTrendView> listener);

    TopicItemStockTrendViewModelBuilder setTargetType(@Nullable String targetType);
}
