/*
 * A RelativeLayout that shows a segmented control of tagged items, or a plain text view with the
 * selected item's text when toggling is off or there are fewer than two items. setButtonTexts
 * fills the item list and picks the starting index. A user click on the control updates
 * selectedIndex and passes the clicked item's tag to the registered OnSelectListener.
 * setSelectedByIndex and setSelectedByTag move the selection from code without calling the
 * listener.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.trade.R
import global.longbridge.libpierui.segment.SegmentItem
import global.longbridge.libpierui.segment.SegmentedControlView
import unnamed.hide
import unnamed.show

class DealToggleView(
    context: Context,
    attributeSet: AttributeSet? = null
) : RelativeLayout(context, attributeSet) {
    private var selectListener: OnSelectListener? = null
    private var selectedIndex = 0
    private val buttonItems = arrayListOf<SegmentItem>()
    private val tvNotEnable by bindView<TextView>(R.id.tv_not_enable)
    private val segmentControlView by bindView<SegmentedControlView>(R.id.segment_control_view)
    private var toggleEnable: Boolean = true
    /**
     * The layout is inflated first because segmentControlView is found by id and only exists once
     * the layout is inflated into this view.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.item_deal_toggle_view, this, true)
        segmentControlView.setOnSegItemClickListener { item: SegmentItem?, index: Int ->
            dispatchSegmentClick(item, index)

        }
    }

    private fun dispatchSegmentClick(item: SegmentItem?, index: Int) {
        selectedIndex = index
        selectListener?.onSelect(item?.tag)
    }

    /**
     * Returns the position of the first item whose tag matches, or null for an empty or null tag
     * or no match, and callers then fall back to index 0 or do nothing.
     */
    private fun indexOfTag(tag: String?): Int? {
        if (TextUtils.isEmpty(tag)) return null
        for (i in buttonItems.indices) {
            if (buttonItems[i].tag == tag) return i
        }
        return null
    }

    private fun updateVisibility() {
        // Two or more items are needed; with a single item, the text view shows that item's text
        // in place of the control.
        if (toggleEnable && buttonItems.size >= 2) {
            segmentControlView.show()
            tvNotEnable.hide()
        } else {
            tvNotEnable.show()
            segmentControlView.hide()
        }
    }

    /**
     * The setter only stores the flag and does not refresh visibility, unlike setToggleEnable, so
     * the change shows on the next setButtonTexts or setToggleEnable call.
     */
    var toggle_enable:Boolean
        get() = toggleEnable
        set(value) {
            this.toggleEnable = value
        }

    /**
     * 标签
     */
    val selectTag: String?
        get() = buttonItems.safeGet(selectedIndex)?.tag

    /**
     * Items with empty text are dropped, so indices refer to the filtered list: for items A, "", B
     * with defaultTag matching B, index 1 is selected; a missing or unknown defaultTag selects 0.
     */
    fun setButtonTexts(strArray: List<SegmentItem>?, defaultTag: String? = null) {
        buttonItems.clear()
        strArray?.let {
            for (i in it) {
                if (!TextUtils.isEmpty(i.text)) {
                    this.buttonItems.add(i)
                }
            }
        }
        selectedIndex = indexOfTag(defaultTag) ?: 0
        segmentControlView.setItems(this.buttonItems, selectedIndex)
        tvNotEnable.text = buttonItems.safeGet(selectedIndex)?.text
        updateVisibility()
    }

    /**
     * This path does not notify selectListener, so programmatic selection never triggers onSelect.
     */
    fun setSelectedByIndex(index: Int) {
        selectedIndex = index
        segmentControlView.setSelectedItem(index)
        tvNotEnable.text = buttonItems.safeGet(selectedIndex)?.text
    }

    fun setSelectedByTag(tag: String?) {
        indexOfTag(tag)?.let {
            setSelectedByIndex(it)
        }
    }

    fun setSwitchSelectListener(listener: OnSelectListener?) {
        selectListener = listener
    }

    interface OnSelectListener {
        fun onSelect(tag: String?)
    }

    fun setToggleEnable(enable: Boolean) {
        this.toggleEnable = enable
        updateVisibility()
    }

}
