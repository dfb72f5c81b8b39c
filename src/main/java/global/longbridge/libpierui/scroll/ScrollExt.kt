package global.longbridge.libpierui.scroll

import android.widget.HorizontalScrollView

/** Stops a running fling: a fling of zero velocity takes the place of the current one. */
fun HorizontalScrollView.stopScroll() {
    fling(0)
}
