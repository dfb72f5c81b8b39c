/*
 * Declares the chainable setters offered by the Epoxy model for a live index item. They cover its
 * stable id, grid span, lifecycle and visibility listeners, the live entry to show, click handling
 * and a VisibilityChangeListener typed on LiveEntity. Each method returns the builder, so a whole
 * item can be configured in one chained expression.
 */
package com.melritec.libnews.uiLib;

import android.view.View;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.melritec.android.mdnews.export.entity.LiveEntity;

import org.jetbrains.annotations.Nullable;

import listeners.VisibilityChangeListener;

/**
 * 直播索引 itemmodel
 */
@EpoxyBuildScope
public interface LiveIndexItemModelBuilder {

    /**
     * The id overloads give the model its stable id from numbers, a text key, several text keys, a
     * text key plus a long, or one or two longs. Epoxy uses this id to match models across
     * rebuilds.
     */
    LiveIndexItemModelBuilder id(@androidx.annotation.Nullable Number... ids);

    LiveIndexItemModelBuilder id(@androidx.annotation.Nullable CharSequence idText);

    LiveIndexItemModelBuilder id(@androidx.annotation.Nullable CharSequence key, @androidx.annotation.Nullable CharSequence... otherKeys);

    LiveIndexItemModelBuilder id(@androidx.annotation.Nullable CharSequence key, long secondaryKey);

    LiveIndexItemModelBuilder id(long id);

    LiveIndexItemModelBuilder id(long id1, long id2);

    /**
     * When set, the span size callback decides how many grid columns the item takes.
     */
    LiveIndexItemModelBuilder spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    LiveIndexItemModelBuilder onBind(OnModelBoundListener<LiveIndexItemViewModel, LiveIndexItemView> onBind);

    LiveIndexItemModelBuilder onUnbind(OnModelUnboundListener<LiveIndexItemViewModel, LiveIndexItemView> onUnbind);

    LiveIndexItemModelBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<LiveIndexItemViewModel, LiveIndexItemView> onVisibilityStateChanged);

    LiveIndexItemModelBuilder onVisibilityChanged(OnModelVisibilityChangedListener<LiveIndexItemViewModel, LiveIndexItemView> onVisibilityChanged);

    LiveIndexItemModelBuilder setLiveEntity(@Nullable LiveEntity liveEntity);

    /**
     * There are two click setters: a plain view listener, and one typed on LiveIndexItemViewModel
     * and LiveIndexItemView that also receives the model.
     */
    LiveIndexItemModelBuilder setOnClickListener(@Nullable View.OnClickListener clickListener);

    LiveIndexItemModelBuilder setOnModelClickListener(@Nullable OnModelClickListener<LiveIndexItemViewModel, LiveIndexItemView> modelClickListener);

    LiveIndexItemModelBuilder setLiveEntityProvider(@Nullable VisibilityChangeListener<LiveEntity> liveEntityProvider);
}
