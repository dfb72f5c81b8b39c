package com.melritec.common.kotlin.extends_

import android.view.View
import android.widget.PopupWindow

/** Where showAt places a popup: RELATE_ANCHOR, at the offsets from the anchor's top left corner. */
enum class PopLocation { RELATE_ANCHOR }

/** Shows this popup at [location], [x] and [y] pixels from [anchor]'s top left corner. */
fun PopupWindow.showAt(anchor: View, location: PopLocation, x: Float, y: Float) {
    when (location) {
        PopLocation.RELATE_ANCHOR -> {
            val at = IntArray(2)
            anchor.getLocationInWindow(at)
            showAtLocation(anchor, android.view.Gravity.TOP or android.view.Gravity.START, at[0] + x.toInt(), at[1] + y.toInt())
        }
    }
}
