/*
 * Extends the title row with an optional compound drawable to the right of the title text. The
 * three props are only stored. updateUi runs after Epoxy has set all props: it first lets the base
 * class apply text and style, then builds the drawable, or clears it when no id is set.
 */
package com.melritec.common.uiLib.epoxy

import android.content.Context
import android.util.AttributeSet
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.common.kotlin.extends_.applyTint
import skin.support.content.res.SkinCompatResources

@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class CommonTitleDrawableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : CommonTitleTextView(context, attrs, defStyleAttr) {

    private var rightDrawableId: Int? = null

    fun getRightDrawableId(): Int? = rightDrawableId

    @ModelProp
    fun setRightDrawableId(id: Int?) {
        rightDrawableId = id
    }

    fun getDrawableSize(): Int? = drawableSize

    @ModelProp
    fun setDrawableSize(size: Int?) {
        drawableSize = size
    }

    fun getTintColorRes(): Int? = tintColorRes

    @ModelProp
    fun setTintColorRes(colorRes: Int?) {
        tintColorRes = colorRes
    }

    @AfterPropsSet
    override fun updateUi() {
        // Runs first so the base text, colors and typeface are in place before the drawable is
        // changed.
        super.updateUi()
        // With no id, the title's right compound drawable is cleared.
        if (rightDrawableId == null) {
            val d = mBinding.tvTitle.compoundDrawables
            mBinding.tvTitle.setCompoundDrawables(d[0], d[1], null, d[3])
        }
        rightDrawableId?.let { id ->
            SkinCompatResources.getDrawable(context, id)?.let {
                // setCompoundDrawables draws nothing without bounds, so they are set first: a size
                // of 48 gives a 48×48 square, and null uses the drawable's intrinsic size.
                drawableSize?.let { it1 -> it.setBounds(0, 0, it1, it1) }
                    ?: it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                tintColorRes?.let { it1 -> it.applyTint(it1) }
                mBinding.tvTitle.compoundDrawablePadding = DimenUtils.dp2px(4)
                // Also clears any left, top or bottom drawable on the title.
                mBinding.tvTitle.setCompoundDrawables(null, null, it, null)
            }
        }
    }

    private var drawableSize: Int? = null

    private var tintColorRes: Int? = null
}
