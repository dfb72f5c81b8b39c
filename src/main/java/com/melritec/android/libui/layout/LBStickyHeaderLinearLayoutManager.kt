package com.melritec.android.libui.layout

import com.airbnb.epoxy.stickyheader.StickyHeaderLinearLayoutManager

/**
 * A vertical list whose Epoxy models that are sticky headers stay at the top while their section
 * scrolls under them: Epoxy's layout manager (a final class) under the name the app uses.
 */
typealias LBStickyHeaderLinearLayoutManager = StickyHeaderLinearLayoutManager
