/*
 * Binds each QuoteChange to one row showing its time, stock name and alert text, coloured by the
 * move's direction.
 */
package com.melritec.market.mvp.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.QuoteChange
import skin.support.content.res.SkinCompatResources
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Rows of unusual moves: alert time (HH:mm), stock, the move with its values (red for a rise, green for a fall). */
class MarketQuoteChangeAdapter(data: MutableList<QuoteChange>) :
    BaseQuickAdapter<QuoteChange, BaseViewHolder>(R.layout.market_item_quote_change, data) {

    override fun convert(holder: BaseViewHolder, item: QuoteChange) {
        // alert_time is in seconds and is scaled to milliseconds; a null time formats the epoch.
        val time = SimpleDateFormat("HH:mm", Locale.US).format(Date((item.alert_time ?: 0L) * 1000))
        // For example, name "Rapid rise" with values ["+3.2%"] gives "Rapid rise +3.2%".
        val alert = listOfNotNull(item.alert_name).plus(item.change_values.orEmpty()).joinToString(" ")
        // Only emotion 1 is red; any other value, null included, is green.
        val color = if (item.emotion == 1) R.color.stock_red_color_vahk else R.color.stock_green_color_vahk
        holder.setText(R.id.tv_time, time)
            .setText(R.id.tv_name, item.name)
            .setText(R.id.tv_alert, alert)
            .setTextColor(R.id.tv_alert, SkinCompatResources.getColor(context, color))
    }
}
