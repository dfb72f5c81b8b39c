/*
 * bind shows the name and the code derived from counter_id. It then reads the column heads from
 * NumberUtils2.getInstance().getConfigHeads(), dropping nulls, and fills one cell per head. Each
 * head's key picks the field value and its formatter. scrollView() hands the row's scroll view to
 * the owner, which keeps it in step with the header.
 */
package com.melritec.market.mvp.ui.widget.warrant

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melritec.android.libui.scroll.SyncHorizontalScrollView
import com.melritec.common.global.entity.WarrantListItem
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.NumberUtils2 as Numbers
import com.melritec.market.R

/**
 * A warrant row: name and code, then one cell per column of the list (in the header's order) in a
 * scroll view that moves with the header's. A tap opens the warrant's page.
 */
class WarrantListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val tvName: TextView = itemView.findViewById(R.id.tv_name)!!
    private val tvCode: TextView = itemView.findViewById(R.id.tv_code)!!
    private val scrollView: SyncHorizontalScrollView = itemView.findViewById(R.id.scroll_view)!!
    private val llValues: LinearLayout = itemView.findViewById(R.id.ll_values)!!

    fun bind(item: WarrantListItem) {
        tvName.text = item.name
        tvCode.text = QuoteUtils.getCode(item.counter_id)
        val heads = NumberUtils2.getInstance().getConfigHeads().orEmpty().filterNotNull()
        val width = itemView.resources.getDimension(R.dimen.warrant_item_width).toInt()
        // Cells are reused across binds and only missing ones are made: with 3 cells and 5 heads,
        // 2 are added, each of the fixed item width and right-aligned.
        while (llValues.childCount < heads.size) {
            llValues.addView(TextView(itemView.context).apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL },
                LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        // Cell i shows head i: change_rate and amount are formatted, and any other key shows the
        // raw field, or "--" when fields or the key is missing.
        heads.forEachIndexed { i, head ->
            val value = item.fields?.get(head.key)
            (llValues.getChildAt(i) as TextView).text = when (head.key) {
                "change_rate" -> QuoteUtils.formatChangeRate(value)
                "amount" -> Numbers.formatAmount(value)
                else -> value ?: "--"
            }
        }
        // The listener is replaced on each bind, so a recycled row opens the item it shows now.
        itemView.setOnClickListener { v -> ServiceRouter.stockDetail(0, listOf(item.counter_id)).navigation(v.context) }
    }

    fun scrollView(): SyncHorizontalScrollView = scrollView
}
