/*
 * Declares chained setters for configuring the Epoxy model of a TopicItemOrderViewNew row. Each
 * method returns the builder so calls can be chained, and @EpoxyBuildScope keeps nested DSL
 * lambdas from reaching an outer builder. The setters cover the order's OrderPointPayLoad, bind
 * and visibility callbacks, Epoxy identity and grid span.
 */
package com.melritec.libcomment.ui.view.topic;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.libcomment.entity.OrderPointPayLoad;

/**
 * A builder interface to set properties on TopicItemOrderViewNewModel_ when building it.
 */
@EpoxyBuildScope
public interface TopicItemOrderViewModelBuilder {

    /**
     * setNumbers, setSequence, setSequences, setSequenceWithId, setId and setIds follow the
     * argument shapes of Epoxy's id overloads.
     */
    TopicItemOrderViewModelBuilder setNumbers(@Nullable Number... value);

    TopicItemOrderViewModelBuilder setBoundListener(
            OnModelBoundListener<TopicItemOrderViewNewModel_, TopicItemOrderViewNew> listener
    );

    TopicItemOrderViewModelBuilder setSequence(@Nullable CharSequence value);

    TopicItemOrderViewModelBuilder setSequences(@Nullable CharSequence value,
                                                @Nullable CharSequence... values);

    TopicItemOrderViewModelBuilder setSequenceWithId(@Nullable CharSequence value,
                                                     long id);

    /**
     * The order payload may be null.
     */
    TopicItemOrderViewModelBuilder setPointPayload(@org.jetbrains.annotations.Nullable OrderPointPayLoad pointPayload);

    TopicItemOrderViewModelBuilder setVisibilityStateListener(
            OnModelVisibilityStateChangedListener<TopicItemOrderViewNewModel_, TopicItemOrderViewNew> listener
    );

    TopicItemOrderViewModelBuilder setUnboundListener(
            OnModelVisibilityChangedListener<TopicItemOrderViewNewModel_, TopicItemOrderViewNew> listener
    );

    TopicItemOrderViewModelBuilder setVisibilityChangedListener(
            OnModelUnboundListener<TopicItemOrderViewNewModel_, TopicItemOrderViewNew> listener
    );

    TopicItemOrderViewModelBuilder setId(long id);

    TopicItemOrderViewModelBuilder setIds(long id, long secondaryId);

    /**
     * Supplies a callback that decides how many grid spans this row occupies.
     */
    TopicItemOrderViewModelBuilder setTypeMetadata(@Nullable EpoxyModel.SpanSizeOverrideCallback typeMetadata);
}
