/*
 * A chainable builder for one live-list item. Every method returns the builder, so a caller can
 * set live data, an id, listeners and a span-size callback in one expression.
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

@EpoxyBuildScope
public interface LiveListItemViewBuilder {

    /**
     * The plural name is misleading: it takes one visibility listener over LiveEntity, not a list.
     * Null is allowed.
     */
    LiveListItemViewBuilder setLives(@Nullable VisibilityChangeListener<LiveEntity> live);

    LiveListItemViewBuilder addLive(@Nullable LiveEntity live);

    /**
     * The id overloads offer different keys: numbers, one or more char sequences, a char sequence
     * with a long, or one or two longs.
     */
    LiveListItemViewBuilder id(@androidx.annotation.Nullable Number... value);

    /**
     * The listener parameters are typed on LiveItemModel and LiveListItemView, not on this
     * builder.
     */
    LiveListItemViewBuilder setOnModelBoundListener(OnModelBoundListener<LiveItemModel, LiveListItemView> canSwipe);

    LiveListItemViewBuilder id(@androidx.annotation.Nullable CharSequence value);

    LiveListItemViewBuilder id(@androidx.annotation.Nullable CharSequence p0, @androidx.annotation.Nullable CharSequence... p1);

    LiveListItemViewBuilder id(@androidx.annotation.Nullable CharSequence p0, long p1);

    LiveListItemViewBuilder setOnModelVisibilityStateChangedListener(OnModelVisibilityStateChangedListener<LiveItemModel, LiveListItemView> listener);

    LiveListItemViewBuilder setOnVisibilityChangedListener(OnModelVisibilityChangedListener<LiveItemModel, LiveListItemView> listener);

    LiveListItemViewBuilder setOnModelUnboundListener(OnModelUnboundListener<LiveItemModel, LiveListItemView> listener);

    LiveListItemViewBuilder id(long p0);

    LiveListItemViewBuilder id(long p0, long p1);

    LiveListItemViewBuilder spanSizeOverride(@androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    LiveListItemViewBuilder setOnClickListener(@Nullable View.OnClickListener listener);

    /**
     * Despite the post-bind name, the parameter is typed as a model click listener.
     */
    LiveListItemViewBuilder setOnPostBindListener(@Nullable OnModelClickListener<LiveItemModel, LiveListItemView> listener);

}
