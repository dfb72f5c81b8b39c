/*
 * A titled row around a DealToggleView segmented control. The title comes from the t_title_text
 * XML attribute, and the selection, text and enable calls are all passed straight to the inner
 * toggle.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.trade.R
import global.longbridge.libpierui.segment.SegmentItem

class DealConditionToggleView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    /**
     * Nullable, so a layout without a title view simply leaves the title unset.
     */
    private val tvTitle: TextView? by bindView(R.id.tv_title)
    private val siToggle: DealToggleView by bindView(R.id.si_toggle)

    init {
        LayoutInflater.from(context).inflate(R.layout.item_deal_condition_toggle_view, this, true)
        val a = context.obtainStyledAttributes(attrs, R.styleable.DealConditionToggleView)
        val titleStr = a.getString(R.styleable.DealConditionToggleView_t_title_text)
        // Recycled right after reading the only attribute used.
        a.recycle()
        tvTitle?.text = titleStr
    }

    /**
     * Exposes the inner toggle for callers that need more than the forwarding methods.
     */
    fun getSi_toggle(): DealToggleView {
        return this.siToggle
    }


    fun setButtonTexts(strArray: MutableList<SegmentItem>?) {
        this.siToggle.setButtonTexts(strArray)
    }

    fun setSelectedByIndex(index: Int) {
        this.siToggle.setSelectedByIndex(index)
    }

    fun setSelectedByTag(tag: String?) {
        this.siToggle.setSelectedByTag(tag)
    }

    fun setToggleEnable(enable: Boolean) {
        this.siToggle.setToggleEnable(enable)
    }
}
