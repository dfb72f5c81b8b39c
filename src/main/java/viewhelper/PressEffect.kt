package viewhelper

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Dims this view while a finger is down on it; the touch goes on to its click listener. */
@SuppressLint("ClickableViewAccessibility")
fun View.setPressEffect() {
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.alpha = 0.5f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        false
    }
}
