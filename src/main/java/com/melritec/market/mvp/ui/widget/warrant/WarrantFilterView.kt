/*
 * Builds a vertical panel of check boxes from the config returned by NumberUtils2.getInstance():
 * one titled group per filter, then an untitled group for the selects, then a Reset/Confirm row.
 * The config is read once, in init, so boxes start from each option's selected flag at that
 * moment. Every box is kept in boxes with its option. Reset only changes boxes, while confirm
 * writes boxes back to options, calls notifyFilterChange and then closes.
 */
package com.melritec.market.mvp.ui.widget.warrant

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.global.entity.WarrantConfigBean
import com.melritec.common.kotlin.extends_.dp
import com.melritec.market.R

/**
 * The warrant list's filters: each filter group's values and the switches, as check boxes ticked as
 * chosen; Reset clears them, Confirm keeps them (the lists load again) and closes.
 */
class WarrantFilterView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    interface CloseCallback {
        fun close()
    }

    private var closeCallback: CloseCallback? = null
    /**
     * Filters come first and selects last; a box missing here would be neither cleared nor saved.
     */
    private val boxes = mutableListOf<Pair<WarrantConfigBean.Option, CheckBox>>()

    init {
        orientation = VERTICAL
        val padding = 16.dp()
        setPadding(padding, padding, padding, padding)
        val config = NumberUtils2.getInstance().config
        // A null config or null options make empty groups, which addGroup skips, so only the
        // buttons remain.
        config?.filters.orEmpty().forEach { addGroup(it.name, it.options.orEmpty()) }
        addGroup(null, config?.selects.orEmpty())
        val buttons = LinearLayout(context)
        buttons.addView(Button(context).apply {
            setText(R.string.market_warrant_filter_reset)
            // Options keep their old selected values until Confirm, so closing without it leaves
            // the filters as they were.
            setOnClickListener { boxes.forEach { it.second.isChecked = false } }
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(Button(context).apply {
            setText(R.string.market_warrant_filter_confirm)
            setOnClickListener { confirm() }
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(buttons)
    }

    private fun addGroup(title: String?, options: List<WarrantConfigBean.Option>) {
        // An empty group adds nothing, not even its title; a null title adds boxes with no
        // heading.
        if (options.isEmpty()) return
        title?.let { addView(TextView(context).apply { text = it }) }
        options.forEach { option ->
            val box = CheckBox(context).apply {
                text = option.name
                isChecked = option.selected
            }
            boxes.add(option to box)
            addView(box)
        }
    }

    private fun confirm() {
        // Options are written before notifyFilterChange, so the notification follows the new
        // selections.
        boxes.forEach { (option, box) -> option.selected = box.isChecked }
        NumberUtils2.getInstance().notifyFilterChange()
        closeCallback?.close()
    }

    /**
     * With null, confirm still saves and notifies but closes nothing.
     */
    fun setDismissCallback(callback: CloseCallback?) {
        closeCallback = callback
    }
}
