package com.melritec.common.uiLib

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.melritec.common.R

/**
 * A wrapping row of choices (e.g. the intraday presets' price and quantity tags); one may be picked.
 * A tap asks the pre-check first, then selects the tag and calls the click callback with its index.
 */
class SingleChoiceFlexboxLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FlexboxLayout(context, attrs) {

    private var clickCallBack: ((Int) -> Unit)? = null
    private var preCheck: (() -> Boolean)? = null
    private var columns = 0
    private var gapRatio = 0f
    private var textSizeSp = 0f
    private var tagHeight = 0

    init {
        flexWrap = FlexWrap.WRAP
    }

    fun setItems(items: List<String>?, selectedIndex: Int?) {
        removeAllViews()
        val pad = (8 * resources.displayMetrics.density).toInt()
        items?.forEachIndexed { index, text ->
            addView(TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                setPadding(pad * 2, pad, pad * 2, pad)
                setBackgroundResource(R.drawable.trade_intraday_tag_bg)
                isSelected = index == selectedIndex
                setOnClickListener {
                    if (preCheck?.invoke() == false) return@setOnClickListener
                    select(index)
                    clickCallBack?.invoke(index)
                }
                if (textSizeSp > 0) textSize = textSizeSp
            }, LayoutParams(LayoutParams.WRAP_CONTENT, if (tagHeight > 0) tagHeight else LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, pad / 2, pad, pad / 2)
                // With columns set, each tag takes its share of the row less its share of the gaps.
                if (columns > 0) flexBasisPercent = (1f - gapRatio) / columns
            })
        }
    }

    /** [columns] tags a row; [gapRatio] of the row's width is left for the gaps between them. */
    fun setParameter(columns: Int, gapRatio: Float) {
        this.columns = columns
        this.gapRatio = gapRatio
    }

    /** The tags' text size (sp), for the next setItems. */
    fun setTextSize(sp: Float) {
        textSizeSp = sp
    }

    /** The tags' height (px), for the next setItems. */
    fun setHeight(px: Int) {
        tagHeight = px
    }

    /** Selects the tag at [index] without calling back; -1 (or any index out of range) selects none. */
    fun setSelect(index: Int) = select(index)

    /** The selected tag's index, -1 when none is selected. */
    fun getNowSelectPos(): Int = (0 until childCount).firstOrNull { getChildAt(it).isSelected } ?: -1

    val nowSelectPos: Int
        @JvmName("nowSelectPos") get() = getNowSelectPos()

    /** The text of the tag at [index], null when there is none. */
    fun getItem(index: Int?): String? = (index?.let { getChildAt(it) } as? TextView)?.text?.toString()

    private fun select(index: Int) {
        for (i in 0 until childCount) getChildAt(i).isSelected = i == index
    }

    fun setClickCallBack(callBack: (Int) -> Unit) {
        clickCallBack = callBack
    }

    fun setClickPreCheckCall(check: () -> Boolean) {
        preCheck = check
    }
}
