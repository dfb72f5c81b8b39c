/*
 * A base carousel that can size its children so that numViewsToShowOnScreen of them fill the free
 * space along the scroll axis. It also keeps an outside layout-change listener registered only
 * while the view is attached. Free space is the view's width or height minus padding. When the
 * view has not been laid out or measured yet, the display size is used instead. Subclasses choose
 * the layout manager, and so choose which axis gets divided.
 */
package com.melritec.common.uiLib.epoxy

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.Px
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.ModelView
import com.airbnb.viewmodeladapter.R
import com.melritec.common.uiLib.epoxy.skin.SkinCompatCarousel
import kotlin.jvm.JvmOverloads

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT, saveViewState = true)
open class CommonCarousel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinCompatCarousel(context, attrs, defStyleAttr) {

    init {
        // Carousel.setDefaultItemSpacingDp is static. Every construction resets the shared default
        // spacing to 0 for all carousels created afterwards.
        Carousel.setDefaultItemSpacingDp(0)
    }

    private var layoutChangeListener: View.OnLayoutChangeListener? = null

    /**
     * Uses width when the carousel scrolls horizontally and height otherwise, with the padding on
     * that axis removed.
     */
    private fun getAvailableSpace(horizontal: Boolean): Int {
        return if (horizontal) {
            getViewWidth(this) - paddingLeft - paddingRight
        } else {
            getViewHeight(this) - paddingTop - paddingBottom
        }
    }

    @Px
    private fun getViewHeight(view: View): Int {
        // Prefers the laid-out size, then the measured size. If both are 0 it falls back to the
        // screen height in pixels, so a child attached before the first layout still gets a size.
        return when {
            view.height > 0 -> {
                view.height
            }
            view.measuredHeight > 0 -> {
                view.measuredHeight
            }
            else -> {
                view.context.resources.displayMetrics.heightPixels
            }
        }
    }

    @Px
    private fun getViewWidth(view: View): Int {
        return when {
            view.width > 0 -> {
                view.width
            }
            view.measuredWidth > 0 -> {
                view.measuredWidth
            }
            else -> {
                view.context.resources.displayMetrics.widthPixels
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing before adding keeps the listener from being registered twice if the view is
        // attached again.
        layoutChangeListener?.let {
            removeOnLayoutChangeListener(it)
            addOnLayoutChangeListener(it)
        }
    }

    override fun onChildAttachedToWindow(child: View) {
        // Sizing runs only when a positive count is set. Otherwise the child keeps the size it
        // already has.
        if (numViewsToShowOnScreen > 0) {
            val layoutParams = child.layoutParams
            val initialWidth = layoutParams.width
            // Records the child's original width under Epoxy's initial-size tag before the size is
            // changed.
            child.setTag(R.id.epoxy_recycler_view_child_initial_size_id, initialWidth)

            // We need to take into account the total width of the spacing in between items.
            val spacing = spacingDecorator.pxBetweenItems
            // The gaps between the visible items come off the free space first. For example, 1000
            // px free, 20 px spacing and 2.5 views: 20 × 1.5 = 30, then (1000 − 30) / 2.5 = 388 px
            // for each item.
            val totalSpacing = if (spacing > 0) (spacing * (numViewsToShowOnScreen - 1)).toInt() else 0
            val canScrollHorizontally = layoutManager!!.canScrollHorizontally()
            val availableSpace = getAvailableSpace(canScrollHorizontally)
            val itemSize = ((availableSpace - totalSpacing) / numViewsToShowOnScreen).toInt()
            // Only the dimension along the scroll axis is changed; the other one stays as the
            // child set it.
            if (canScrollHorizontally) {
                layoutParams.width = itemSize
            } else {
                layoutParams.height = itemSize
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering on detach pairs with re-registering in onAttachedToWindow.
        layoutChangeListener?.let { removeOnLayoutChangeListener(it) }
    }

    @CallbackProp
    fun setOnLayoutChangeListener(outerListener: View.OnLayoutChangeListener?) {
        // The listener is stored here and registered now if attached, else on the next attach.
        layoutChangeListener?.let { removeOnLayoutChangeListener(it) }
        layoutChangeListener = outerListener
        if (isAttachedToWindow) outerListener?.let { addOnLayoutChangeListener(it) }
    }
}
