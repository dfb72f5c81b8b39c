/*
 * Builds a horizontal strip of 14dp-high outlined tags for an order row: at most one deductions
 * tag, then at most one Pre-IPO tag. setTagData is the only public entry point. It clears the
 * strip, asks createTagView and createIpoPreView for optional TextViews, adds them with 2dp gaps
 * between neighbours, and hides the whole strip when nothing was added. Both tags use the same
 * 10sp text, tip colour and 0.5dp square stroke, so they read as one set.
 */
package com.melritec.mdtrade.widget.order

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.kotlin.extends_.colorCompat
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.dpF
import com.melritec.common.utils.DrawableUtils
import com.melritec.trade.R
import skin.support.content.res.SkinCompatResources

/**
 * 功能: 免佣/抵扣/Pre-IPO 标签
 */
class OrderTagListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Sets the strip up as a horizontal row with vertically centred children and a default height
     * of 14dp, the same height given to each child tag.
     */
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            14.dp.toInt()
        )
    }

    /**
     * An active status in any of the three arguments yields the same deductions tag, so freeStatus
     * 2 or 3 shows the deductions text too; with none active, e.g. (1, 0, 1), it returns null.
     */
    private fun createTagView(freeStatus: Int, deductionsStatus: Int, platformDeductionsStatus: Int, ): TextView? {
        if (isFreeActive(freeStatus) || isDeductionActive(deductionsStatus) || isDeductionActive(
                platformDeductionsStatus
            )
        ) {
            return getDeductionsTagView()
        }
        return null
    }


    /**
     * A status counts as active only at 2 or 3; every other value, including 0 and negatives, is
     * inactive.
     */
    private fun isFreeActive(freeStatus: Int) = 2 == freeStatus || 3 == freeStatus
    private fun isDeductionActive(freeStatus: Int) = 2 == freeStatus || 3 == freeStatus


    /**
     * Returns null when ipoPre is false, so the caller adds no view for it.
     */
    private fun createIpoPreView(ipoPre: Boolean): TextView? {

        if (ipoPre) {
            return TextView(context).apply {
                val text = context.getString(R.string.common_pre_ipo)
                textSize = 10f
                setPadding(2.dp.toInt(), 0.dp.toInt(), 2.dp.toInt(), 0.dp.toInt())
                setText(text)
                includeFontPadding = false
                gravity = Gravity.CENTER_VERTICAL
                setTextColor(SkinCompatResources.getColor(context, R.color.color_tip_40))
                setBackground(
                    DrawableUtils.createRoundStrokeDrawable(
                        radius = 0.dp,
                        strokeColor = colorCompat(R.color.color_tip_35),
                        strokeWidth = 0.5f.dpF
                    )
                )
            }
        }
        return null
    }


    /**
     * Creates a new TextView on every call, so no tag view is reused across refreshes.
     */
    private fun getDeductionsTagView(): TextView {
        return TextView(context).apply {
            includeFontPadding = false
            setTextColor(SkinCompatResources.getColor(context, R.color.color_tip_40))
            setBackground(
                DrawableUtils.createRoundStrokeDrawable(
                    radius = 0.dp,
                    strokeColor = colorCompat(R.color.color_tip_35),
                    strokeWidth = 0.5f.dpF
                )
            )
            setPadding(2.dp.toInt(), 0.dp.toInt(), 2.dp.toInt(), 0.dp.toInt())
            textSize = 10f
            gravity = Gravity.CENTER_VERTICAL
            text = context.getString(R.string.wealth_deductions)
        }
    }


    /**
     * Rebuilds the strip from scratch on each call; removeAllViews comes first so repeated calls
     * do not stack duplicate tags.
     */
    fun setTagData(free_status : Int, deductions_status : Int, platform_deductions_status : Int, isIpoPre: Boolean) {
        removeAllViews()
        visibility = View.VISIBLE
        val viewList = mutableListOf<View>()
        val view = createTagView(free_status, deductions_status, platform_deductions_status)
        view?.let {
            viewList.add(it)
        }

        if (viewList.size > 0) {
            visibility = View.VISIBLE
            // The first tag gets no start margin and later ones get 2dp, so gaps appear only
            // between tags; with a single candidate the loop adds one view at index 0.
            for ((index, item) in viewList.withIndex()) {
                val leftMarginHorz = if (index == 0) { // 第一个子view
                    0
                } else {
                    2.dp.toInt()
                }

                val lp = LayoutParams(
                    LayoutParams.WRAP_CONTENT, 14.dp.toInt()
                ).apply {
                    marginStart = leftMarginHorz
                }
                addView(item, lp)
            }
        }

        // When a deductions tag is present, the Pre-IPO tag gets 2dp on both sides to separate it;
        // alone, it sits flush with no margins.
        createIpoPreView(isIpoPre)?.let {
            val ipoLayoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, 14.dp.toInt()
            )

            if (viewList.size > 0) {
                ipoLayoutParams.marginStart = 2.dp.toInt()
                ipoLayoutParams.marginEnd = 2.dp.toInt()
                addView(it, ipoLayoutParams)
            } else {
                addView(it, ipoLayoutParams)
            }
        }

        // Final visibility follows the child count: no active status and isIpoPre false gives zero
        // children and GONE, so the row takes no space.
        if (childCount > 0) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }

}
