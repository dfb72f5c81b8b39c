/*
 * Declares the chained setters used to configure a CarouselGride2ItemViewModel; every method
 * returns the builder so calls can be strung together. Some setters form exclusive groups, and in
 * each group the model keeps only the last one called.
 */
package com.melritec.market.mvp.ui.widget.industry;

import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.EpoxyBuildScope;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;

import java.util.List;

/**
 * Builder for {@link CarouselGride2ItemViewModel} models.
 */
@EpoxyBuildScope
public interface CarouselGride2ItemModelBuilder {

    CarouselGride2ItemModelBuilder onBind(
            OnModelBoundListener<CarouselGride2ItemViewModel, CarouselGride2ItemView> listener);

    CarouselGride2ItemModelBuilder onUnbind(
            OnModelUnboundListener<CarouselGride2ItemViewModel, CarouselGride2ItemView> listener);

    /**
     * Forwards to the model's id(Number...) form.
     */
    CarouselGride2ItemModelBuilder setIds(@Nullable Number... ids);

    /**
     * The id overloads all set the model's stable id from numbers, text or a mix of both.
     */
    CarouselGride2ItemModelBuilder id(long id);

    CarouselGride2ItemModelBuilder id(long id, long id2);

    CarouselGride2ItemModelBuilder id(@Nullable CharSequence phoneId);

    CarouselGride2ItemModelBuilder id(@Nullable CharSequence phoneId, @Nullable CharSequence... otherPhoneIds);

    CarouselGride2ItemModelBuilder id(@Nullable CharSequence phoneId, long phoneIdAd);

    CarouselGride2ItemModelBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<CarouselGride2ItemViewModel, CarouselGride2ItemView> listener);

    CarouselGride2ItemModelBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<CarouselGride2ItemViewModel, CarouselGride2ItemView> listener);

    CarouselGride2ItemModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    /**
     * Supplies the child models the carousel displays.
     */
    CarouselGride2ItemModelBuilder models(@NonNull List<? extends EpoxyModel<?>> value);

    /**
     * Exclusive with initialPrefetchItemCount: setting one resets the other.
     */
    CarouselGride2ItemModelBuilder numViewsToShowOnScreen(float numViewsToShowOnScreen);

    CarouselGride2ItemModelBuilder initialPrefetchItemCount(int initialPrefetchItemCount);

    CarouselGride2ItemModelBuilder hasFixedSize(boolean hasFixedSize);

    /**
     * paddingDp, padding and paddingRes are exclusive; the last one called is the one applied on
     * bind.
     */
    CarouselGride2ItemModelBuilder paddingDp(@Dimension(unit = Dimension.DP) int paddingDp);

    CarouselGride2ItemModelBuilder padding(@Nullable Carousel.Padding padding);

    CarouselGride2ItemModelBuilder paddingRes(@DimenRes int paddingRes);
}
