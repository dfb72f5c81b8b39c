/*
 * Extends the skinnable horizontal scroll view so that every change of scroll position is
 * forwarded, after the base class has handled it, to one optional listener set in code.
 */
package global.longbridge.libpierui.widget

import android.content.Context
import android.util.AttributeSet
import skin.support.widget.SkinHorizontalScrollView

/** The library's skinnable HorizontalScrollView, base of its scrolling rows; tells a listener where it scrolled. */
open class LBHorizontalScrollView(context: Context, attrs: AttributeSet?) :
    SkinHorizontalScrollView(context, attrs) {

    fun interface OnMyScrollChangeListener {
        fun onScrollChange(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int)
    }

    /**
     * Only one listener is held; setting another replaces it, and null stops the forwarding.
     */
    private var myScrollChangeListener: OnMyScrollChangeListener? = null

    fun setOnMyScrollChangeListener(listener: OnMyScrollChangeListener?) {
        myScrollChangeListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        myScrollChangeListener?.onScrollChange(l, t, oldl, oldt)
    }
}
