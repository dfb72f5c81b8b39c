package com.melritec.libnews.uiLib;

import android.content.Context;

import com.airbnb.epoxy.Carousel;

/**
 * Horizontal list of a news detail page, built in code by NewsDetailContainerModel, which sets its
 * padding, item count on screen, prefetch count and models as on Epoxy's Carousel.
 */
public class NewsDetailContainerView extends Carousel {

    public NewsDetailContainerView(Context context) {
        super(context);
    }
}
