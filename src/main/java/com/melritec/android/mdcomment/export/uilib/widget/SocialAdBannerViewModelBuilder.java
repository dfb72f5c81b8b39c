/*
 * Declares the chainable calls that configure one SocialAdBannerViewModel: target type, popup
 * list, close callback, bind, unbind and visibility callbacks, several forms of id, and a span
 * callback. Each call returns this builder type, and SocialAdBannerViewModel implements every
 * method by returning itself.
 */
package com.melritec.android.mdcomment.export.uilib.widget;

import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.melritec.common.global.entity.SocialAdPopup;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

@EpoxyBuildScope
public interface SocialAdBannerViewModelBuilder
{
    /**
     * The function receives the popup. The model hands it to the view, and its unbind step later
     * sets the view's listener back to null.
     */
    SocialAdBannerViewModelBuilder closeClickListener( @Nullable Function1<? super SocialAdPopup, Unit> closeClickListener);

    /**
     * The model forwards each id overload to a superclass-backed method and returns itself.
     */
    SocialAdBannerViewModelBuilder id( @androidx.annotation.Nullable Number... ids);

    /**
     * Null is accepted and is passed to the view unchanged.
     */
    SocialAdBannerViewModelBuilder targetType( @Nullable String targetType);

    SocialAdBannerViewModelBuilder onBind( OnModelBoundListener<SocialAdBannerViewModel, SocialAdBannerView> onModelBoundListener);

    SocialAdBannerViewModelBuilder id( @androidx.annotation.Nullable CharSequence key);

    SocialAdBannerViewModelBuilder id( @androidx.annotation.Nullable CharSequence key,  @androidx.annotation.Nullable CharSequence... keys);

    SocialAdBannerViewModelBuilder id( @androidx.annotation.Nullable CharSequence key1,  long key2);

    SocialAdBannerViewModelBuilder onVisibilityStateChanged( OnModelVisibilityStateChangedListener<SocialAdBannerViewModel, SocialAdBannerView> onVisibilityStateChangedListener);

    SocialAdBannerViewModelBuilder onVisibilityChanged( OnModelVisibilityChangedListener<SocialAdBannerViewModel, SocialAdBannerView> onVisibilityChangedListener);

    SocialAdBannerViewModelBuilder onUnbind( OnModelUnboundListener<SocialAdBannerViewModel, SocialAdBannerView> onModelUnboundListener);

    SocialAdBannerViewModelBuilder id( long id);

    SocialAdBannerViewModelBuilder id( long id1,  long id2);

    SocialAdBannerViewModelBuilder spanSizeOverride( @androidx.annotation.Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    /**
     * The list is stored without a copy and is compared by List.equals when deciding whether to
     * set it on the view again.
     */
    SocialAdBannerViewModelBuilder popups( @Nullable List<SocialAdPopup> popups);
}
