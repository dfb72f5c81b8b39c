/*
 * Holds one eagerly created, process-wide instance of each of the three mode layer types in a
 * singleton object.
 */
package com.melritec.watchlist.ui.widget.draw

import com.melritec.watchlist.ui.widget.draw.layer.ClickModeLayer
import com.melritec.watchlist.ui.widget.draw.layer.ScrollerModeLayer
import com.melritec.watchlist.ui.widget.draw.layer.ZoomModeLayer

object DrawLayerHolder {
    val scrollerModeLayer = ScrollerModeLayer()
    val zoomModeLayer = ZoomModeLayer()
    val clickModeLayer = ClickModeLayer()
}
