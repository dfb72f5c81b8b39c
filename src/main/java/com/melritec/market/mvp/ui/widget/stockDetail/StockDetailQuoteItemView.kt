/*
 * Binds one quote-change alert into a row of three text views: the value with a rise or fall
 * arrow, the alert name, and the alert time. `setData` picks the arrow and the text colour from
 * the account service's rise and fall colours, based on `item.emotion`, and formats the time for
 * the item's market.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melritec.android.mdmarket.export.util.DateTimeUtils
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.QuoteChange
import services.ensureServiceInit
import skin.support.widget.SkinCompatRelativeLayout

class StockDetailQuoteItemView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : SkinCompatRelativeLayout(context, attrs, defStyleAttr) {

    /**
     * A public, mutable property, so callers can replace the service that supplies the rise and
     * fall colours.
     */
    var accountService: AccountService = ServiceRouter.accountService().ensureServiceInit().target()

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context?, attrs: AttributeSet) : this(context, attrs, 0)

    init {
        LayoutInflater.from(context).inflate(R.layout.market_item_stock_detail_quote_change_item, this, true)
    }

    /**
     * `bindView` resolves lazily, so the views are looked up on first access, after `init` has
     * inflated the layout.
     */
    private val tvQuoteLazy = bindView<TextView>(R.id.tv_quote)
    private val tv_quote: TextView by tvQuoteLazy
    private val tvQuoteTypeLazy = bindView<TextView>(R.id.tv_quote_type)
    private val tv_quote_type: TextView by tvQuoteTypeLazy
    private val tvTimeLazy = bindView<TextView>(R.id.tv_time)
    private val tv_time: TextView by tvTimeLazy


    fun setData(item: QuoteChange) {


        // Both drawables are loaded and tinted on every call, even though only one is used.
        val d = ContextCompat.getDrawable(context, R.mipmap.market_board_down)
        d?.setTint(accountService.getFallColor())

        val dUp = ContextCompat.getDrawable(context, R.mipmap.market_board_rise)
        dUp?.setTint(accountService.getRiseColor())

        // An `emotion` of 1 selects the rise arrow; any other value selects the fall arrow.
        val drawable = if (item.emotion ==1) dUp else d

        tv_quote.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)


        tv_quote_type.text = item.alert_name

        item.alert_time?.let {
            // `alert_time` holds seconds and is multiplied into milliseconds, e.g. "90" becomes
            // 90000, then formatted as HH:mm:ss in the market's time zone; a null time leaves the
            // previous text.
            tv_time.text = DateTimeUtils.getTimeZoneFormatTime(it.toLong() * 1000, QuoteUtils.getMarket(item.counter_id), "HH:mm:ss", true)
        }

      item.change_values?.let {
          // Only the first value is shown; an empty list gives "" and a null list leaves the old
          // text.
          tv_quote.text = if (it.size == 0) "" else it[0]
      }

        // The text colour follows the same `emotion` test as the arrow.
        tv_quote.setTextColor(if (item.emotion == 1) accountService.getRiseColor() else accountService.getFallColor())

    }


}
