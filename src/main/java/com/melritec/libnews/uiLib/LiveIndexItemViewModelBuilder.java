/*
 * Declares the chainable setters of LiveIndexItemViewModel, and each one returns the builder so
 * calls chain inside Epoxy's build scope. The lifecycle hooks take Epoxy listeners typed to the
 * model and LiveIndexItemView. The three props match the card's liveEntity, itemClickListener and
 * visibleListener.
 */
package com.melritec.libnews.uiLib;

import android.view.View;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.android.mdnews.export.entity.LiveEntity;

import org.jetbrains.annotations.Nullable;

import listeners.VisibilityChangeListener;

/**
 * The props of LiveIndexItemViewModel (the live index's grid card), as the model implements them.
 */
@EpoxyBuildScope
public interface LiveIndexItemViewModelBuilder {

    LiveIndexItemViewModelBuilder onBind(OnModelBoundListener<LiveIndexItemViewModel, LiveIndexItemView> listener);

    LiveIndexItemViewModelBuilder onUnbind(OnModelUnboundListener<LiveIndexItemViewModel, LiveIndexItemView> listener);

    LiveIndexItemViewModelBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<LiveIndexItemViewModel, LiveIndexItemView> listener);

    LiveIndexItemViewModelBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<LiveIndexItemViewModel, LiveIndexItemView> listener);

    LiveIndexItemViewModelBuilder liveEntity(@Nullable LiveEntity liveEntity);

    LiveIndexItemViewModelBuilder itemClickListener(@Nullable View.OnClickListener itemClickListener);

    /**
     * This overload takes Epoxy's model click listener, which is handed the model and view,
     * instead of a plain View listener.
     */
    LiveIndexItemViewModelBuilder itemClickListener(
            @Nullable OnModelClickListener<LiveIndexItemViewModel, LiveIndexItemView> itemClickListener);

    LiveIndexItemViewModelBuilder visibleListener(@Nullable VisibilityChangeListener<LiveEntity> visibleListener);
}
