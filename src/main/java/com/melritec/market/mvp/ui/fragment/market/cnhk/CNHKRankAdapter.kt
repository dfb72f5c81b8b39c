/*
 * Binds the rows of a Stock Connect ranking. Each row's value strip is rebuilt on every bind from
 * the sub-category that [secTag] returns at that moment, so switching sub-category needs only a
 * rebind. Each row's horizontal scroller is registered with the shared ScrollSynchronizer once,
 * when its binding is created.
 */
package com.melritec.market.mvp.ui.fragment.market.cnhk

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.resColor
import com.melritec.common.router.ServiceRouter
import com.melritec.common.kotlin.extends_.toSafeFloat
import com.melritec.market.R
import com.melritec.market.databinding.ItemCnHkRankBinding
import com.melritec.market.mvp.ui.fragment.market.entity.CNHKRankItemData
import com.melritec.market.mvp.ui.fragment.market.entity.MarketRankSecTag
import com.melritec.market.mvp.ui.utils.ValueFormatter
import com.melritec.market.util.ValueColorUtils
import global.longbridge.libpierui.adapter.BaseBindingAdapter

/**
 * The rows of a Stock Connect ranking: name and code, then a value per indicator of the shown
 * sub-category ([secTag], read on each bind), formatted and coloured as the indicator says; the
 * value columns scroll with the header's. A row opens the stock's page.
 */
class CNHKRankAdapter(
    items: MutableList<CNHKRankItemData>,
    private val scrollSynchronizer: ScrollSynchronizer,
    private val valueFormatter: ValueFormatter,
    private val secTag: () -> MarketRankSecTag
) : BaseBindingAdapter<ItemCnHkRankBinding, CNHKRankItemData>(R.layout.item_cn_hk_rank, items) {

    init {
        // A null item is ignored. Otherwise the stock's detail page opens for its counter_id.
        setOnItemClickListener { item, _, _ -> item?.let { ServiceRouter.toStockDetail(it.counter_id).navigate() } }
    }

    override fun onCreateBindItem(binding: ItemCnHkRankBinding) {
        // Registering happens here and not in onBindItem, so a recycled row joins the synchroniser
        // once and not again on every rebind.
        scrollSynchronizer.register(binding.indicatorScroll)
    }

    override fun onBindItem(binding: ItemCnHkRankBinding, item: CNHKRankItemData, position: Int, holder: BaseViewHolder) {
        binding.tvName.text = item.name
        binding.tvCode.text = item.code
        // A recycled row still holds the columns of its last bind, so they are cleared before the
        // new ones are added.
        binding.llValues.removeAllViews()
        // When the sub-category has no indicators, the row shows only its name and code.
        secTag().indicators?.forEach { indicator ->
            val value = item.values[indicator.key]
            val text = TextView(binding.root.context)
            text.gravity = Gravity.CENTER_VERTICAL or Gravity.END
            text.textSize = 14f
            // A key that is missing from the item's values passes null to the formatter. A null
            // format is passed as "".
            text.text = ValueFormatter.format(value, indicator.format ?: "")
            text.setTextColor(R.color.text_color_1.resColor())
            // Only "volatile" columns are coloured by the value's sign. Every other column keeps
            // text_color_1, because a new TextView is made on each bind.
            if (indicator.color == "volatile") ValueColorUtils.setValueColor(text, value.toSafeFloat())
            // Each column is 96dp wide, so five indicators make a strip 480dp wide.
            binding.llValues.addView(text, LinearLayout.LayoutParams(dp(96), LinearLayout.LayoutParams.MATCH_PARENT))
        }
    }
}
