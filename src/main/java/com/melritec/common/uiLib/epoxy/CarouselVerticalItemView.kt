/*
 * A vertical Epoxy carousel whose side padding, margins, background and item spacing are set
 * through model props rather than XML. The padding getters always report fixed values, so padding
 * set elsewhere is not what Carousel sees. Spacing is kept in _itemSpacingDp so that Carousel's
 * default-spacing hook returns the last value a model supplied. The margin setters change the
 * current layout params in place.
 */
package com.melritec.common.uiLib.epoxy

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.common.kotlin.extends_.DimenUtils
import kotlin.jvm.JvmOverloads

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT, saveViewState = true)
class CarouselVerticalItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Carousel(context, attrs, defStyleAttr) {

    companion object {
        const val DEFAULT_SPACING_BETWEEN_ITEM = 12

        const val DEFAULT_MARGIN_BOTTOM = 0

        const val DEFAULT_MARGIN_TOP = 0
    }

    /**
     * Holds the item spacing in dp that setSpacingBetweenItemsDp last received.
     * getDefaultSpacingBetweenItemsDp hands it back to Carousel.
     */
    private var _itemSpacingDp = DEFAULT_SPACING_BETWEEN_ITEM

    override fun getPaddingTop(): Int {
        return 0
    }

    override fun getPaddingBottom(): Int {
        return 0
    }

    /**
     * Horizontal padding is always 20 dp on each side, converted by DimenUtils.dpToPx. Vertical
     * padding is always 0, whatever padding was set on the view.
     */
    override fun getPaddingRight(): Int {
        return DimenUtils.dpToPx(20)
    }

    override fun getPaddingLeft(): Int {
        return DimenUtils.dpToPx(20)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    /**
     * Returning null gives the vertical list no snap helper, so it scrolls freely.
     */
    override fun getSnapHelperFactory(): Carousel.SnapHelperFactory? {
        return null
    }

    override fun getDefaultSpacingBetweenItemsDp(): Int {
        return _itemSpacingDp
    }

    @ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    @JvmOverloads
    fun setCustomBackground(res: Drawable? = null) {
        background = res
    }

    /**
     * Only MarginLayoutParams can carry a margin. For any other params type the value is dropped,
     * and the existing params are assigned back unchanged.
     */
    @ModelProp(defaultValue = "DEFAULT_MARGIN_BOTTOM")
    fun setMarginBottom(marginBottom: Int) {
        val marginParams = layoutParams as? ViewGroup.MarginLayoutParams
        var params: ViewGroup.LayoutParams? = marginParams
        if (marginParams != null) {
            marginParams.bottomMargin = marginBottom
        } else {
            params = layoutParams
        }
        // Assigning layoutParams again, even the same object, makes the view request a new layout,
        // so the new margin takes effect.
        layoutParams = params!!
    }

    @ModelProp(defaultValue = "DEFAULT_MARGIN_TOP")
    fun setMarginTop(marginTop: Int) {
        val marginParams = layoutParams as? ViewGroup.MarginLayoutParams
        var params: ViewGroup.LayoutParams? = marginParams
        if (marginParams != null) {
            marginParams.topMargin = marginTop
        } else {
            params = layoutParams
        }
        layoutParams = params!!
    }

    @ModelProp(defaultValue = "DEFAULT_SPACING_BETWEEN_ITEM")
    fun setSpacingBetweenItemsDp(spacingBetweenItemsDp: Int) {
        // The value is stored for the default-spacing hook and also applied at once through
        // setItemSpacingDp.
        _itemSpacingDp = spacingBetweenItemsDp
        setItemSpacingDp(spacingBetweenItemsDp)
    }
}
