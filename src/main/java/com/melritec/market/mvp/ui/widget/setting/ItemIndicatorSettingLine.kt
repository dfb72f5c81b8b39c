/*
 * One line row of an indicator's settings: a colour dot, a name, a checkbox for whether the line
 * is drawn, and an optional divider. The owner fills the row through the setters and reads the
 * checked state from status. It is told of checkbox changes through OnStatusValueChangeListener,
 * and taps on the dot go to the callback given to setColorPicker.
 */
package com.melritec.market.mvp.ui.widget.setting

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.market.R

/**
 * A line row of an indicator's setting page (layout item_indicator_line_setting): the line's colour (a tap
 * picks another), its name, and whether the chart draws it.
 */
class ItemIndicatorSettingLine @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    private val circle: View by bindView(R.id.iv_circle)
    private val tvName: TextView by bindView(R.id.tv_name)
    private val checkBox: CheckBox by bindView(R.id.cb_status)
    private val divider: View by bindView(R.id.divider)
    private var onStatusValueChangeListener: OnStatusValueChangeListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The listener is attached in onFinishInflate, so it exists only when the row is inflated
        // from XML. It fires on every checked change, including those made by setItemChecked.
        checkBox.setOnCheckedChangeListener { _, _ -> onStatusValueChangeListener?.onStatusChanged() }
    }

    /** Whether the line is drawn. */
    val status: Boolean
        get() = checkBox.isChecked

    fun setName(name: String) {
        tvName.text = name
    }

    fun setCircleColor(color: Int) {
        // Each call builds a new oval drawable, so the dot becomes a filled circle of exactly this
        // colour.
        circle.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
        }
    }

    fun setCheckboxVisible(visibility: Int) {
        checkBox.visibility = visibility
    }

    fun setItemChecked(checked: Boolean) {
        checkBox.isChecked = checked
    }

    fun setDividerShow(show: Boolean) {
        divider.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setColorPicker(pick: () -> Unit) {
        circle.setOnClickListener { pick() }
    }

    fun setOnStatusValueChangeListener(listener: OnStatusValueChangeListener?) {
        onStatusValueChangeListener = listener
    }

    interface OnStatusValueChangeListener {
        fun onStatusChanged()
    }
}
