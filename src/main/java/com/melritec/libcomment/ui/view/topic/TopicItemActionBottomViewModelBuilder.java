/*
 * Declares the chainable setters for an Epoxy model of the topic action-bottom view. The setters
 * cover an Article, a share Stock, recommended stocks, page and source names, flags, paddings and
 * skin background, click and lifecycle listeners, span-size metadata, and several ways to set the
 * model's id. Each method returns the builder, so calls can be chained.
 */
package com.melritec.libcomment.ui.view.topic;

import android.view.View;

import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.android.mdcomment.export.entity.Article;
import com.melritec.common.global.entity.Stock;
import com.melritec.libcomment.entity.TopicActivityFeaturedRecommendStock;
import com.melritec.libcomment.util.CommentDialogHelper;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * EpoxyBuildScope is Epoxy's DSL-scope marker, which limits which builder's methods are reachable
 * inside nested Kotlin build blocks.
 */
@EpoxyBuildScope
public interface TopicItemActionBottomViewModelBuilder {
    TopicItemActionBottomViewModelBuilder paddingBottom(@Nullable Integer paddingBottom);

    TopicItemActionBottomViewModelBuilder setShareStock(@Nullable Stock shareStock);

    TopicItemActionBottomViewModelBuilder paddingEnd(@Nullable Integer paddingEnd);

    /**
     * modelClickListener and viewClickListener both describe a click on the view. The first
     * receives the model and view; the second is a plain View.OnClickListener.
     */
    TopicItemActionBottomViewModelBuilder modelClickListener(@Nullable OnModelClickListener<TopicItemActionBottomViewModel, TopicItemActionBottomView> listener);

    TopicItemActionBottomViewModelBuilder viewClickListener(@Nullable View.OnClickListener viewClickListener);

    TopicItemActionBottomViewModelBuilder skinBackground(@Nullable Integer skinBackground);

    TopicItemActionBottomViewModelBuilder data(@Nullable Article data);

    TopicItemActionBottomViewModelBuilder setPageName(@Nullable String pageName);

    TopicItemActionBottomViewModelBuilder setShowAddToCollection(boolean showAddToCollection);

    /**
     * setNumbers, setSequence, setSequences, setSequenceWithId, setId and setIds are the builder's
     * forms of the model id, taking numbers, char sequences, a sequence with a long, or one or two
     * longs.
     */
    TopicItemActionBottomViewModelBuilder setNumbers(@androidx.annotation.Nullable Number... numbers);

    TopicItemActionBottomViewModelBuilder setBoundListener(OnModelBoundListener<TopicItemActionBottomViewModel, TopicItemActionBottomView> listener);

    TopicItemActionBottomViewModelBuilder setSequence(@androidx.annotation.Nullable CharSequence sequence);

    TopicItemActionBottomViewModelBuilder setSequences(@androidx.annotation.Nullable CharSequence sequence, @androidx.annotation.Nullable CharSequence... restOfSequences);

    TopicItemActionBottomViewModelBuilder setSequenceWithId(@androidx.annotation.Nullable CharSequence sequence, long id);

    /**
     * The callback receives the Article and a list of TopicActivityFeaturedRecommendStock and
     * returns Unit, so a Kotlin lambda of two arguments fits it directly.
     */
    TopicItemActionBottomViewModelBuilder setActionCallback(@Nullable Function2<? super Article, ? super List<TopicActivityFeaturedRecommendStock>, Unit> actionCallback);

    TopicItemActionBottomViewModelBuilder setVisibilityStateListener(OnModelVisibilityStateChangedListener<TopicItemActionBottomViewModel, TopicItemActionBottomView> listener);

    /**
     * setUnboundListener takes an OnModelVisibilityChangedListener and
     * setVisibilityChangedListener takes an OnModelUnboundListener, so pass each the listener type
     * its signature names.
     */
    TopicItemActionBottomViewModelBuilder setUnboundListener(OnModelVisibilityChangedListener<TopicItemActionBottomViewModel, TopicItemActionBottomView> listener);

    TopicItemActionBottomViewModelBuilder setVisibilityChangedListener(OnModelUnboundListener<TopicItemActionBottomViewModel, TopicItemActionBottomView> listener);

    TopicItemActionBottomViewModelBuilder setId(long id);

    TopicItemActionBottomViewModelBuilder setInFeeds(boolean inFeeds);

    TopicItemActionBottomViewModelBuilder setIds(long id1, long id2);

    TopicItemActionBottomViewModelBuilder setSourceName(@NotNull String sourceName);

    TopicItemActionBottomViewModelBuilder setTypeMetadata(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    TopicItemActionBottomViewModelBuilder setOnUninterestedListener(@Nullable CommentDialogHelper.OnUninterestedListener onUninterestedListener);

    TopicItemActionBottomViewModelBuilder setLayoutRes(@LayoutRes int layoutRes);

    TopicItemActionBottomViewModelBuilder setInDetailType(int inDetailType);

    TopicItemActionBottomViewModelBuilder setItemClickListener(@Nullable View.OnClickListener itemClickListener);

    TopicItemActionBottomViewModelBuilder setOnMoreClickListener(@Nullable OnModelClickListener<TopicItemActionBottomViewModel, TopicItemActionBottomView> onMoreClickListener);

    TopicItemActionBottomViewModelBuilder setRecommendStocks(@Nullable List<TopicActivityFeaturedRecommendStock> recommendStocks);

    TopicItemActionBottomViewModelBuilder paddingStart(@Nullable Integer paddingStart);

    TopicItemActionBottomViewModelBuilder paddingTop(@Nullable Integer paddingTop);
}
