/*
 * Binds candidate stocks for a chart overlay list: name and code are marked where they contain the
 * search key, the market tag comes from the item or from its counter id, and the add button is
 * disabled for stocks the chart already shows. The host sets the key, the chart's counter id and
 * the two compare ids before refreshing, since convert reads them on every bind. A tap on an
 * enabled button passes the stock to the listener.
 */
package com.melritec.market.mvp.ui.adapter.overlay

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.market.R
import skin.support.content.res.SkinCompatResources

/**
 * Rows of stocks one may overlay: name (the search key in the link colour), code, market and an add button. The
 * chart's own stock and the stocks already overlaid show "Added" and can't be added.
 */
class OverlayStockAdapter(private val ctx: Context) :
    BaseQuickAdapter<BaseStock, BaseViewHolder>(R.layout.quote_overlay_stock_item) {

    private var searchKey: String? = null
    /**
     * A null slot matches no stock here, because a stock without an id is already treated as
     * added.
     */
    private var firstCompareCounterId: String? = null
    private var secondCompareCounterId: String? = null
    private var counterId: String? = null
    private var onOverlayAddClickListener: OnOverlayAddClickListener? = null

    fun setSearchKey(key: String?) {
        searchKey = key
    }

    fun setFirstCompareCounterId(counterId: String?) {
        firstCompareCounterId = counterId
    }

    fun setSecondCompareCounterId(counterId: String?) {
        secondCompareCounterId = counterId
    }

    fun setCounterId(counterId: String?) {
        this.counterId = counterId
    }

    fun setOnOverlayAddClickListener(listener: OnOverlayAddClickListener?) {
        onOverlayAddClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: BaseStock) {
        holder.setText(R.id.tv_name, highlight(item.name))
        // Without its own code, the code is taken from the counter id.
        holder.setText(R.id.tv_code, highlight(item.code ?: QuoteUtils.getCode(item.counter_id)))
        QuoteUtils.setMarketTag(holder.getView(R.id.tv_market), item.market ?: QuoteUtils.getMarket(item.counter_id))
        // A stock with a null or empty counter id also counts as added, so its button is disabled.
        val added = item.counter_id.isNullOrEmpty() ||
                item.counter_id == counterId || item.counter_id == firstCompareCounterId || item.counter_id == secondCompareCounterId
        val add = holder.getView<TextView>(R.id.tv_add)
        add.setText(if (added) R.string.market_overlay_added else R.string.market_overlay_add)
        add.isEnabled = !added
        add.setOnClickListener { onOverlayAddClickListener?.onOverlayAddClick(item) }
    }

    /** [text] with the first match of the search key, ignoring case, in the link colour. */
    private fun highlight(text: String?): CharSequence {
        val key = searchKey
        val value = text.orEmpty()
        // Example: key "ap" in "Apple" gives start 0 and a span from 0 to 2; no key or no match
        // returns the plain text.
        val start = if (key.isNullOrEmpty()) -1 else value.indexOf(key, ignoreCase = true)
        if (start < 0) return value
        return SpannableString(value).apply {
            setSpan(ForegroundColorSpan(SkinCompatResources.getColor(ctx, R.color.link_text_color)),
                start, start + key!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    interface OnOverlayAddClickListener {
        fun onOverlayAddClick(stock: BaseStock)
    }
}
