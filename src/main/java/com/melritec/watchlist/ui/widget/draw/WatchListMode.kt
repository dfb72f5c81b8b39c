/*
 * Links each stored list-interaction string (modeName) to the layer class that draws it; unmatched
 * settings resolve to MODE_CLICK, and column mode reuses the scroller layer class.
 */
package com.melritec.watchlist.ui.widget.draw

import com.melritec.watchlist.ui.widget.draw.layer.ClickModeLayer
import com.melritec.watchlist.ui.widget.draw.layer.ModeLayer
import com.melritec.watchlist.ui.widget.draw.layer.ScrollerModeLayer
import com.melritec.watchlist.ui.widget.draw.layer.ZoomModeLayer

enum class WatchListMode(
    val cnName: String,
    val modeName: String,
    val modeLayer: Class<out ModeLayer>
) {
    MODE_SCROLLER_MORE("滑动模式", "more|YES", ScrollerModeLayer::class.java),
    MODE_CLICK("点击模式", "optional|YES", ClickModeLayer::class.java),
    MODE_ZOOM_MORE("放大模式", "zoom|YES", ZoomModeLayer::class.java),
    MODE_COLUMN_MORE("多列模式", "columns|YES", ScrollerModeLayer::class.java)
}
