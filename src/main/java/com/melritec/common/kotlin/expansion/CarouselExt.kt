package com.melritec.common.kotlin.expansion

import com.airbnb.epoxy.Carousel

/** A plain carousel of the feed: no padding, items flush. */
fun setupCarousel(carousel: Carousel) {
    carousel.setPadding(0, 0, 0, 0)
    carousel.clipToPadding = false
}
