/*
 * Horizontal scroll view that slows flings by a divisor read from the fling_hori_level attribute.
 * It also lets its parent take over touches when it is scrolled to the left or right end.
 */
package global.longbridge.libpierui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import global.longbridge.libpierui.R

class FlingHorizontalScrollView(context: Context, attrSet: AttributeSet?) :
    LBHorizontalScrollView(context, attrSet) {
    private val flingLevel: Int

    init {
        val obtainAttributes =
            context.obtainStyledAttributes(attrSet, R.styleable.FlingHorizontalScrollView)
        // Defaults to 1, which leaves fling velocity unchanged.
        flingLevel = obtainAttributes.getInt(R.styleable.FlingHorizontalScrollView_fling_hori_level,1)
        obtainAttributes.recycle()
    }
    private fun isAtLeftEdge(): Boolean {
        val scrollX = scrollX
        return scrollX == 0
    }

    private fun isAtRightEdge(): Boolean {
        var atEdge = false
        val scrollX = scrollX
        // The right edge is reached when the last child's right bound equals scrollX plus the view
        // width, for example 800 == 500 + 300.
        val lastChild = getChildAt(childCount - 1)
        val rightBound = lastChild.right
        val childWidth = width
        if (rightBound == scrollX + childWidth) {
            atEdge = true
        }
        return atEdge
    }

    // Let the parent intercept touches only when scrolled to either edge.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // This is set again on every event, moves included, so the parent's permission follows the
        // scroll position as it changes during a gesture.
        parent.requestDisallowInterceptTouchEvent(!isAtRightEdge() && !isAtLeftEdge())
        return super.dispatchTouchEvent(ev)
    }

    // Slows the fling down by the configured level.
    override fun fling(velocityX: Int) {
        // A level of 3 turns velocity 900 into 300; a level of zero or below skips the division.
        if(flingLevel>0){
            super.fling(velocityX/ flingLevel)
        }else{
            super.fling(velocityX)
        }
    }

}
