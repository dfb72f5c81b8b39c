/*
 * Horizontally scrolling header row of sortable columns that scrolls in sync with the list rows
 * through SyncHorizontalScrollView. Headers are built from NumberUtils2's config heads only after
 * setInitData supplies the callback. Each header click updates two shared fields: currentSort, the
 * selected column, and sortState, its direction. It then redraws the sort icons and reports both
 * values to the callback.
 */
package com.melritec.market.mvp.ui.widget.warrant

import listener.WarrantListCallback
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.melritec.android.libui.scroll.SyncHorizontalScrollView
import com.melritec.common.global.entity.WarrantConfigHead
import com.melritec.common.kotlin.extends_.dp
import com.melritec.market.R
import com.melritec.market.databinding.MarketViewWarrantListHeaderScrollBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import skin.support.content.res.SkinCompatResources
class WarrantListHeaderScrollView(context: Context, attrs: AttributeSet?) : SyncHorizontalScrollView(context, attrs) {
    /**
     * The binding attaches itself to this view, so the header container is a child of the scroll
     * view.
     */
    private val binding = MarketViewWarrantListHeaderScrollBinding.inflate(LayoutInflater.from(context), this, true)
    private var callback: WarrantListCallback? = null
    /**
     * 0 shows the neutral icon, 1 the falling icon and 2 the rising icon, as mapped in
     * applySortIcon.
     */
    private var sortState = 0
    /**
     * -1 means no column is selected. Any other value is also used as a child index into
     * headerContainer.
     */
    private var currentSort = -1
    private val clickListener = OnClickListener {
        onHeaderClick(it)
    }

    init {
        initView()
    }

    fun initView() {
    }

    /**
     * Headers appear only after this call; the constructor builds none.
     */
    fun setInitData(callback: WarrantListCallback?) {
        this.callback = callback
        addHeaders()
    }

    private fun addHeaders() {
        val sortItems = NumberUtils2.getInstance().getConfigHeads()
        // With no config, any existing headers are left in place.
        if (sortItems.isNullOrEmpty()) {
            return
        }

        binding.headerContainer.removeAllViews()
        // Null entries are skipped. onHeaderClick uses a head's sort value as a child index, so
        // that index only works while sort matches the header's position among the added views.
        sortItems.forEach { it?.let { sort -> binding.headerContainer.addView(createHeaderView(sort)) } }
    }

    private fun createHeaderView(head: WarrantConfigHead): AppCompatTextView {
        val item = AppCompatTextView(context)
        item.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // Fixed width and height from dimens replace the WRAP_CONTENT placeholders above.
            width = resources.getDimension(R.dimen.warrant_item_width).toInt()
            height = resources.getDimension(R.dimen.warrant_list_header_height).toInt()
        }
        item.ellipsize = TextUtils.TruncateAt.END
        item.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        item.setLines(1)
        item.text = head.name
        item.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
        item.textSize = 12f
        item.compoundDrawablePadding = 4.dp.toInt()
        item.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.market_follow_sort_normal, 0)

        // 默认成交额降序
        if (head.key == "amount") {
            item.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.market_follow_sort_fall, 0)
            // The selected column comes from the configured default index, not from this head's
            // sort value.
            sortState = 1
            currentSort = Integer.parseInt(NumberUtils2.getInstance().defaultSortIndex)
        }

        // The click handler reads the sort value back from this tag.
        item.tag = head
        item.setOnClickListener(clickListener)
        return item
    }

    @SensorsDataInstrumented
    private fun onHeaderClick(view: View) {
        val configHead = view.tag as WarrantConfigHead
        val sort = configHead.sort

        // A different column resets the old header to neutral and starts at 1. Re-clicking the
        // same column cycles the state: for example, 1 becomes (1+1)%3 = 2 (rise), then 0
        // (neutral), then 1 again.
        if (currentSort != sort) {
            val oldHeaderView = binding.headerContainer.getChildAt(currentSort)

            // Skipped when nothing was selected, since getChildAt(-1) gives no view to reset.
            if (currentSort != -1) {
                applySortIcon(oldHeaderView as AppCompatTextView, 0)
            }

            currentSort = sort
            sortState = 1
        } else {
            sortState = (sortState + 1) % 3
        }

        applySortIcon(view as AppCompatTextView, sortState)
        // Reported after the icon changes; with no callback set, only the icons update.
        callback?.onSortChanged(currentSort, sortState)

        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * getTargetResId resolves the skin-specific icon. Values other than 0 to 2 leave the icon
     * unchanged.
     */
    private fun applySortIcon(view: AppCompatTextView, sortType: Int) {
        when (sortType) {
            0 -> view.setCompoundDrawablesWithIntrinsicBounds(0, 0, SkinCompatResources.getTargetResId(context, R.mipmap.market_follow_sort_normal), 0)
            1 -> view.setCompoundDrawablesWithIntrinsicBounds(0, 0, SkinCompatResources.getTargetResId(context, R.mipmap.market_follow_sort_fall), 0)
            2 -> view.setCompoundDrawablesWithIntrinsicBounds(0, 0, SkinCompatResources.getTargetResId(context, R.mipmap.market_follow_sort_rise), 0)
        }
    }
}
