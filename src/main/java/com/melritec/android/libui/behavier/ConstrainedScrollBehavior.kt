package com.melritec.android.libui.behavier

import com.google.android.material.appbar.AppBarLayout

/**
 * The content under a collapsing header: laid out below the app bar, its height kept within the
 * room the bar leaves, and scrolling the bar away first.
 */
class ConstrainedScrollBehavior : AppBarLayout.ScrollingViewBehavior()
