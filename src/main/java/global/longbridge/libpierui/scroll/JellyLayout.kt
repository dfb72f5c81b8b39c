package global.longbridge.libpierui.scroll

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * An elastic horizontal container. Its first child (the content, e.g. a horizontal list) scrolls
 * as usual; dragging on past the content's end pulls the content aside and reveals the side view
 * (setLeftView / setRightView) at half the finger's speed. On release the reset listener is told
 * (returning true keeps the pull) and the content springs back.
 */
class JellyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    companion object {
        const val REGION_NONE = 0
        const val REGION_LEFT = 3
        const val REGION_RIGHT = 4
    }

    private var leftView: View? = null
    private var rightView: View? = null
    private var downX = 0f
    private var offset = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var scrollChangedListener: ((JellyLayout) -> Unit)? = null
    private var resetListener: ((JellyLayout) -> Boolean)? = null

    /** How far the side view being pulled in is shown: its shown width over its width. */
    var currProcess = 0f
        private set

    /** Which side view is being pulled in: REGION_LEFT, REGION_RIGHT or REGION_NONE. */
    var currRegion = REGION_NONE
        private set

    fun setLeftView(view: View) {
        leftView?.let { removeView(it) }
        leftView = view
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setRightView(view: View) {
        rightView?.let { removeView(it) }
        rightView = view
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnScrollChangedListener(listener: (JellyLayout) -> Unit) {
        scrollChangedListener = listener
    }

    fun setOnResetListener(listener: (JellyLayout) -> Boolean) {
        resetListener = listener
    }

    private val content: View?
        get() = (0 until childCount).map { getChildAt(it) }.firstOrNull { it !== leftView && it !== rightView }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The side views wait just outside the edges.
        leftView?.let { it.layout(-it.measuredWidth, 0, 0, bottom - top) }
        rightView?.let { it.layout(right - left, 0, right - left + it.measuredWidth, bottom - top) }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = ev.x
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                if (abs(dx) > touchSlop) {
                    // Pulling left past the content's end brings in the right view, and the reverse.
                    if (dx < 0 && rightView != null && content?.canScrollHorizontally(1) != true) return true
                    if (dx > 0 && leftView != null && content?.canScrollHorizontally(-1) != true) return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downX = ev.x
            MotionEvent.ACTION_MOVE -> pull((ev.x - downX) / 2)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (resetListener?.invoke(this) != true) {
                    springBack()
                }
            }
        }
        return true
    }

    private fun pull(distance: Float) {
        val side = if (distance < 0) rightView else leftView
        offset = if (side == null) 0f else distance
        currRegion = when {
            offset < 0 -> REGION_RIGHT
            offset > 0 -> REGION_LEFT
            else -> REGION_NONE
        }
        val width = side?.width ?: 0
        currProcess = if (width > 0) abs(offset) / width else 0f
        content?.translationX = offset
        leftView?.translationX = offset
        rightView?.translationX = offset
        scrollChangedListener?.invoke(this)
    }

    private fun springBack() {
        ValueAnimator.ofFloat(offset, 0f).apply {
            duration = 250
            addUpdateListener { pull(it.animatedValue as Float) }
        }.start()
    }
}
