/*
 * A fluent builder for configuring an OptionalLiveHeaderViewModel. Each method returns the builder
 * so calls can be chained, and OptionalLiveHeaderViewModel implements every method by storing the
 * value and returning itself.
 */
package com.melritec.libnews.ui.widget;

import android.view.View;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.android.mdnews.export.entity.LiveEntity;

import java.util.List;

import listeners.VisibilityChangeListener;

import org.jetbrains.annotations.Nullable;

/**
 * Marks the interface as an Epoxy build scope for Kotlin model-building blocks.
 */
@EpoxyBuildScope
public interface OptionalLiveHeaderViewModelBuilder {
    /**
     * The id overloads give Epoxy a stable identity for diffing. A model needs an id before it is
     * added to a controller.
     */
    OptionalLiveHeaderViewModelBuilder id(long id);

    OptionalLiveHeaderViewModelBuilder id(long id1, long id2);

    OptionalLiveHeaderViewModelBuilder id(@androidx.annotation.Nullable CharSequence key);

    OptionalLiveHeaderViewModelBuilder id(@androidx.annotation.Nullable CharSequence key, long id);

    OptionalLiveHeaderViewModelBuilder id(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence... otherKeys);

    OptionalLiveHeaderViewModelBuilder id(@androidx.annotation.Nullable Number... otherIds);

    OptionalLiveHeaderViewModelBuilder pageName(@Nullable String pageName);

    OptionalLiveHeaderViewModelBuilder lives(@Nullable List<LiveEntity> lives);

    /**
     * There are two click overloads: a plain View.OnClickListener, or an OnModelClickListener that
     * the model wraps so the callback also receives the model and the view.
     */
    OptionalLiveHeaderViewModelBuilder moreClickListener(@Nullable View.OnClickListener moreClickListener);

    OptionalLiveHeaderViewModelBuilder moreClickListener(
            @Nullable OnModelClickListener<OptionalLiveHeaderViewModel, OptionalLiveHeaderView> moreClickListener);

    /**
     * Listener for LiveEntity visibility changes, handed to the view on bind and cleared from it
     * on unbind.
     */
    OptionalLiveHeaderViewModelBuilder visibleListener(@Nullable VisibilityChangeListener<LiveEntity> visibleListener);

    /**
     * Lets the caller decide the span size in a grid instead of relying on the model's own
     * getSpanSize.
     */
    OptionalLiveHeaderViewModelBuilder spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    /**
     * The model compares these lifecycle hooks only by whether they are set, so replacing one
     * non-null hook with another does not change equality.
     */
    OptionalLiveHeaderViewModelBuilder onBind(
            OnModelBoundListener<OptionalLiveHeaderViewModel, OptionalLiveHeaderView> onModelBoundListener);

    OptionalLiveHeaderViewModelBuilder onUnbind(
            OnModelUnboundListener<OptionalLiveHeaderViewModel, OptionalLiveHeaderView> onModelUnboundListener);

    OptionalLiveHeaderViewModelBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<OptionalLiveHeaderViewModel, OptionalLiveHeaderView> onModelVisibilityStateChangedListener);

    OptionalLiveHeaderViewModelBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<OptionalLiveHeaderViewModel, OptionalLiveHeaderView> onModelVisibilityChangedListener);
}
