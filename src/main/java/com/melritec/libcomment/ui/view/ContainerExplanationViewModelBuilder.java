/*
 * Declares the chained builder calls for an explanation row that carries an optional photo and
 * explanation text. Each call returns the builder, so id, listeners and span size can be set in
 * one expression. The listener type parameters pin every callback to ContainerExplanationViewModel
 * and ContainerExplanationView.
 */
package com.melritec.libcomment.ui.view;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.common.global.entity.CommonPhoto;

@EpoxyBuildScope
public interface ContainerExplanationViewModelBuilder {

    /**
     * Ids can be given as numbers, one text, a text with further texts, a text with a long, or one
     * or two longs.
     */
    ContainerExplanationViewModelBuilder idFromNumbers(@Nullable Number... ids);

    /**
     * Both the photo and the explanation accept null, so either one can be left out.
     */
    ContainerExplanationViewModelBuilder setPhoto(@org.jetbrains.annotations.Nullable CommonPhoto photo);

    ContainerExplanationViewModelBuilder onBind(OnModelBoundListener<ContainerExplanationViewModel, ContainerExplanationView> onModelBoundListener);

    ContainerExplanationViewModelBuilder idFromText(@Nullable CharSequence id);

    ContainerExplanationViewModelBuilder idFromTextAndTexts(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

    ContainerExplanationViewModelBuilder idFromTextAndLong(@Nullable CharSequence key, long value);

    /**
     * onUnbind takes an OnModelVisibilityStateChangedListener here, not an OnModelUnboundListener;
     * the OnModelUnboundListener is registered through onDetached.
     */
    ContainerExplanationViewModelBuilder onUnbind(OnModelVisibilityStateChangedListener<ContainerExplanationViewModel, ContainerExplanationView> onModelVisibilityStateChangedListener);

    ContainerExplanationViewModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<ContainerExplanationViewModel, ContainerExplanationView> onModelVisibilityChangedListener);

    ContainerExplanationViewModelBuilder onDetached(OnModelUnboundListener<ContainerExplanationViewModel, ContainerExplanationView> onModelDetachedListener);

    ContainerExplanationViewModelBuilder idFromLong(long id);

    ContainerExplanationViewModelBuilder idFromLongs(long id1, long id2);

    ContainerExplanationViewModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    ContainerExplanationViewModelBuilder setExplanation(@org.jetbrains.annotations.Nullable String explanation);
}
