/*
 * Shows Premium pairs in market_item_ah_premium rows. Each price is looked up first in
 * QuoteDataCenter's cache by counter id. If that gives nothing, the stock carried on the pair is
 * used, then "--". setNewData replaces the list and redraws all rows. A tap routes "/stock/detail"
 * with the H share's counter id as "id".
 */
package com.melritec.market.mvvm.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.common.global.entity.Stock
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.Premium

/**
 * Rows of the A/H comparison: name, H and A share prices (the latest quote when one came in) and
 * the premium. A row opens the H share's detail page.
 */
class PremiumGlobalAdapter(
    private val context: Context?,
    private var stocks: List<Premium>,
    private val scrollHelper: ScrollSynchronizer
) : RecyclerView.Adapter<PremiumGlobalAdapter.Holder>() {
    private var marketAgent = false

    @SuppressLint("NotifyDataSetChanged")
    fun setNewData(list: List<Premium>) {
        stocks = list
        notifyDataSetChanged()
    }

    /** Rows are shown on the market tab, whose clicks are tracked as such. */
    fun enableMarketAgent() {
        marketAgent = true
    }

    override fun getItemCount() = stocks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.market_item_ah_premium, parent, false))

    /**
     * A quote that arrives later shows only once the row is bound again.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val pair = stocks[position]
        holder.name.text = pair.name
        // With a null hk_counter_id the cache is skipped and hkStock's last_done is shown, or "--"
        // when hkStock is null too.
        holder.hkPrice.text = lastDone(pair.hk_counter_id, pair.hkStock)
        holder.cnPrice.text = lastDone(pair.cn_counter_id, pair.cnStock)
        holder.premium.text = QuoteUtils.formatRate(pair.ah_premium_rate)
        // The listener is replaced on each bind, so a recycled row opens its current pair.
        holder.itemView.setOnClickListener {
            ServiceRouter.build("/stock/detail").withString("id", pair.hk_counter_id).navigation(context)
        }
    }

    /**
     * Each step falls through on null: an id that is not cached, or a cached quote without
     * last_done, falls back to listed, then to "--".
     */
    private fun lastDone(counterId: String?, listed: Stock?): String =
        counterId?.let { QuoteDataCenter.getInstance().getStock(it)?.last_done } ?: listed?.last_done ?: "--"

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)!!
        val hkPrice: TextView = view.findViewById(R.id.tv_hk_price)!!
        val cnPrice: TextView = view.findViewById(R.id.tv_cn_price)!!
        val premium: TextView = view.findViewById(R.id.tv_premium)!!
    }
}
