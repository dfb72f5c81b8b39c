/*
 * Declares the chained setters a Kotlin or Java caller uses to configure an Epoxy model for
 * TopicItemContentPostView before adding it to a controller. Each method returns the builder
 * itself, so calls can be chained in any order. The setters cover display values (padding, skin
 * background, the Article data, the in-feeds flag), click, bind and visibility callbacks, and
 * Epoxy identity and layout. @EpoxyBuildScope marks the interface as a DSL scope, so lambdas
 * nested inside a build block cannot silently call an outer builder.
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

import org.jetbrains.annotations.Nullable;

/**
 * A builder interface to set properties on TopicItemContentPostViewModel_ when building it.
 */
@EpoxyBuildScope
public interface TopicItemContentPostViewModelBuilder {

    /**
     * Padding values are boxed Integers, so null can be passed to leave a side without a value.
     */
    TopicItemContentPostViewModelBuilder paddingBottom(@Nullable Integer paddingBottom);

    TopicItemContentPostViewModelBuilder paddingEnd(@Nullable Integer paddingEnd);

    /**
     * Takes a model-aware click callback that receives the model and view, as an alternative to
     * the plain View.OnClickListener accepted by viewClickListener.
     */
    TopicItemContentPostViewModelBuilder modelClickListener(
            @Nullable
                    OnModelClickListener<TopicItemContentPostViewModel_, TopicItemContentPostView> listener
    );

    TopicItemContentPostViewModelBuilder viewClickListener(
            @Nullable
                    View.OnClickListener listener
    );

    TopicItemContentPostViewModelBuilder skinBackground(@Nullable Integer skinBackground);

    /**
     * Article is the content this item displays and may be null.
     */
    TopicItemContentPostViewModelBuilder data(@Nullable Article data);

    /**
     * setNumbers, setSequence, setSequences, setSequenceWithId, setId and setIds are the identity
     * setters; they mirror the argument shapes of Epoxy's id overloads.
     */
    TopicItemContentPostViewModelBuilder setNumbers(@androidx.annotation.Nullable Number... value);

    TopicItemContentPostViewModelBuilder setBoundListener(
            OnModelBoundListener<TopicItemContentPostViewModel_, TopicItemContentPostView> listener
    );

    TopicItemContentPostViewModelBuilder setSequence(@androidx.annotation.Nullable CharSequence value);

    TopicItemContentPostViewModelBuilder setSequences(@androidx.annotation.Nullable CharSequence value,
                                                @androidx.annotation.Nullable CharSequence... values);

    TopicItemContentPostViewModelBuilder setSequenceWithId(@androidx.annotation.Nullable CharSequence value,
                                                     long id);

    TopicItemContentPostViewModelBuilder setVisibilityStateListener(
            OnModelVisibilityStateChangedListener<TopicItemContentPostViewModel_, TopicItemContentPostView> listener
    );

    TopicItemContentPostViewModelBuilder setUnboundListener(
            OnModelVisibilityChangedListener<TopicItemContentPostViewModel_, TopicItemContentPostView> listener
    );

    TopicItemContentPostViewModelBuilder setVisibilityChangedListener(
            OnModelUnboundListener<TopicItemContentPostViewModel_, TopicItemContentPostView> listener
    );

    TopicItemContentPostViewModelBuilder setId(long id);

    TopicItemContentPostViewModelBuilder setInFeeds(boolean inFeeds);

    TopicItemContentPostViewModelBuilder setIds(long id, long secondaryId);

    /**
     * The span-size callback lets a grid layout give this item a width other than the model's
     * default.
     */
    TopicItemContentPostViewModelBuilder setTypeMetadata(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback typeMetadata);

    /**
     * Accepts a layout resource id that replaces the model's default layout.
     */
    TopicItemContentPostViewModelBuilder setLayoutRes(@LayoutRes int layoutRes);

    TopicItemContentPostViewModelBuilder paddingStart(@Nullable Integer paddingStart);

    TopicItemContentPostViewModelBuilder paddingTop(@Nullable Integer paddingTop);
}
