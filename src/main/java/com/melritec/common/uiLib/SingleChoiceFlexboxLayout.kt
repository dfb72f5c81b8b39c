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
            }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, pad / 2, pad, pad / 2)
            })
        }
    }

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
