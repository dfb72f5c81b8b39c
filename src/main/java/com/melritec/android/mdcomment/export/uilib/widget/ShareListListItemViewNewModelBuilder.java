/*
 * Declares the chainable calls that configure one ShareListListItemViewNewModel: the StockListInfo
 * data, bind, unbind and visibility callbacks, several forms of id, and a span callback. Each call
 * returns this builder type, and ShareListListItemViewNewModel implements every method by
 * returning itself.
 */
package com.melritec.android.mdcomment.export.uilib.widget;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melritec.common.global.entity.StockListInfo;

import org.jetbrains.annotations.Nullable;

@EpoxyBuildScope
public interface ShareListListItemViewNewModelBuilder
{
    /**
     * Null is accepted; the model stores the reference and later hands it to the view.
     */
    ShareListListItemViewNewModelBuilder sharelistData( @Nullable StockListInfo sharelistData);

    /**
     * The id overloads accept numbers, char sequences or longs, in various combinations. The model
     * forwards each one to a superclass-backed method.
     */
    ShareListListItemViewNewModelBuilder id( @androidx.annotation.Nullable Number... ids);

    ShareListListItemViewNewModelBuilder onBind( OnModelBoundListener<ShareListListItemViewNewModel, ShareListListItemViewNew> onModelBoundListener);

    ShareListListItemViewNewModelBuilder id( @androidx.annotation.Nullable CharSequence key);

    ShareListListItemViewNewModelBuilder id( @androidx.annotation.Nullable CharSequence key,  @androidx.annotation.Nullable CharSequence... keys);

    ShareListListItemViewNewModelBuilder id( @androidx.annotation.Nullable CharSequence key1,  long key2);

    ShareListListItemViewNewModelBuilder onVisibilityStateChanged( OnModelVisibilityStateChangedListener<ShareListListItemViewNewModel, ShareListListItemViewNew> onVisibilityStateChangedListener);

    ShareListListItemViewNewModelBuilder onVisibilityChanged( OnModelVisibilityChangedListener<ShareListListItemViewNewModel, ShareListListItemViewNew> onVisibilityChangedListener);

    ShareListListItemViewNewModelBuilder onUnbind( OnModelUnboundListener<ShareListListItemViewNewModel, ShareListListItemViewNew> onModelUnboundListener);

    ShareListListItemViewNewModelBuilder id( long id);

    ShareListListItemViewNewModelBuilder id( long id1,  long id2);

    /**
     * The model routes this call through eb to the superclass.
     */
    ShareListListItemViewNewModelBuilder spanSizeOverride( @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
