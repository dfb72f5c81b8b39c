/*
 * Shows a horizontally scrolling Epoxy carousel with left and right padding from
 * DensityUtils.dp2px(20f), settable item spacing, top and bottom margins, and an optional fixed
 * width forced onto each child as it attaches. The fixed width is read only in
 * onChildAttachedToWindow, so it affects items attached after it changes; items already attached
 * keep their width. With no positive fixed width, the inherited attach handling runs unchanged.
 */
package com.melritec.common.uiLib.epoxy

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView.LayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.core.uitls.DensityUtils

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT, saveViewState = true)
open class CarouselHorizontalItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CommonCarousel(context, attrs, defStyleAttr) {
    /**
     * Starts at 10, unlike the paging carousels' 0; getDefaultSpacingBetweenItemsDp reports this
     * value.
     */
    private var spacingBetweenItemsDp = DEFAULT_SPACING_BETWEEN_ITEM
    /**
     * Zero or a negative value means no fixed width.
     */
    private var fixedItemWidth = DEFAULT_FIX_WIDTH

    /**
     * Returns null, and unlike the paging carousels this class attaches no PagerSnapHelper.
     */
    override fun getSnapHelperFactory(): Carousel.SnapHelperFactory? {
        return null
    }

    override fun getPaddingTop(): Int {
        return 0
    }
    /**
     * Recomputed from DensityUtils.dp2px(20f) on every call; top and bottom padding stay 0.
     */
    override fun getPaddingRight(): Int = DensityUtils.dp2px(20f)

    override fun getPaddingLeft(): Int = DensityUtils.dp2px(20f)

    override fun getPaddingBottom(): Int {
        return 0
    }

    override fun createLayoutManager(): LayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun getDefaultSpacingBetweenItemsDp(): Int {
        return spacingBetweenItemsDp
    }

    @ModelProp(defaultValue = "DEFAULT_SPACING_BETWEEN_ITEM")
    fun setSpacingBetweenItemsDp(spacingBetweenItemsDp: Int) {
        this.spacingBetweenItemsDp = spacingBetweenItemsDp
        setItemSpacingDp(spacingBetweenItemsDp)

    }

    override fun onChildAttachedToWindow(child: View) {
        // 设置了固定宽度时，直接使用该宽度，不走父类逻辑
        if (fixedItemWidth > 0) {
            val lp = child.layoutParams
            if (lp != null) {
                lp.width = fixedItemWidth
                child.layoutParams = lp
            }
            return
        }
        super.onChildAttachedToWindow(child)
    }

    @ModelProp(defaultValue = "DEFAULT_MARGIN_TOP")
    fun setMarginTop(marginTop: Int) {
        val params = layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.topMargin = marginTop
        }
        layoutParams = params
    }

    /**
     * Also defaults through DEFAULT_MARGIN_TOP, which is 0, so the bottom margin starts at 0.
     */
    @ModelProp(defaultValue = "DEFAULT_MARGIN_TOP")
    fun setMarginBottom(marginBottom: Int) {
        val params = layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.bottomMargin = marginBottom
        }
        layoutParams = params
    }

    //固定宽度去绑定
    @ModelProp(defaultValue = "DEFAULT_FIX_WIDTH")
    fun setFixedItemWidth(width: Int) {
        // Only stores the value; nothing is measured again until children attach again.
        fixedItemWidth = width
    }
    companion object {
        const val DEFAULT_SPACING_BETWEEN_ITEM = 10
        const val DEFAULT_MARGIN_TOP = 0
        const val DEFAULT_FIX_WIDTH = 0
    }
}
