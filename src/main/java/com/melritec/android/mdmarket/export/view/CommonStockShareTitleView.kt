/*
 * A LinearLayout that renders a share header for a stock: a title of name plus code and market, a
 * price line, and a trade-status time line. The StockDetail and WarrantDetail overloads unpack
 * their fields into the string-based setTitle, which builds all three texts. The price line shows
 * last price, change and change rate, colored by the direction of the change. priceText keeps the
 * latest price line so showOrHidePrice can hide it and later restore it. Hiding also moves the
 * time text to start alignment with a larger top margin. The account and market-configuration
 * services are looked up once when the view is built.
 */
package com.melritec.android.mdmarket.export.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.melritec.android.mdmarket.export.R
import com.melritec.android.mdmarket.export.databinding.CommonStockDetailShareTitleViewBinding
import com.melritec.android.mdmarket.export.router.MarketConfigureService
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.quoteCenter.entity.WarrantDetail
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.NumberUtils
import services.ServiceHolder
import services.navigation
import skin.support.widget.SkinCompatLinearLayout
import java.util.Locale

class CommonStockShareTitleView(context: Context, attrs: AttributeSet?) :
    SkinCompatLinearLayout(context, attrs) {
    /**
     * Inflated with attachToRoot false. Its container is then added explicitly in init.
     */
    private val binding: CommonStockDetailShareTitleViewBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.common_stock_detail_share_title_view, this, false
    )
    /**
     * Supplies the rise, flat and fall colors for the price line.
     */
    private val accountService: AccountService =
        ServiceRouter.instance.accountService().navigation().get() as AccountService
    /**
     * Passed to TradeStatusTextHelper when building the time text.
     */
    private val marketConfigureService: MarketConfigureService =
        ServiceHolder.instance.marketConfigureService().navigation().get() as MarketConfigureService
    /**
     * Kept so showOrHidePrice(true) can restore text that hiding cleared. Both price branches of
     * setTitle update it.
     */
    private var priceText: String? = null

    init {
        addView(binding.container)
    }

    /**
     * Only MarginLayoutParams can carry a top margin; any other params leave the margin untouched.
     */
    private fun setTvTimeMarginTop(marginTopPX: Int) {
        val layoutParams = this.binding.tvTime.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.topMargin = marginTopPX
            this.binding.tvTime.layoutParams = layoutParams
        }
    }

    fun setCustomPadding(left: Int, top: Int, right: Int, bottom: Int) {
        binding.container.setPadding(left, top, right, bottom)
    }

    /**
     * A null detail is ignored, so the previous texts stay on screen.
     */
    fun setTitle(stockDetail: StockDetail?) {
        if (stockDetail != null) {
            setTitle(
                stockDetail.stock_name,
                stockDetail.counter_id,
                stockDetail.last_done,
                stockDetail.prev_close,
                stockDetail.trade_status,
                stockDetail.sub_status,
                stockDetail.timestamp
            )
        }
    }

    /**
     * showOrHidePrice 控制是否在标题展示当前价格、涨跌与涨跌幅 默认展示
     */
    fun showOrHidePrice(show: Boolean = true) {
        // Showing restores priceText, which is null before any setTitle call, so the price shows
        // empty then. Shown: 3dp time margin, end gravity. Hidden: 26dp margin, start gravity.
        if (show) {
            binding.tvPrice.visibility = VISIBLE
            binding.tvPrice.text = priceText
            this.binding.tvTime.gravity = Gravity.END
            setTvTimeMarginTop(DensityUtils.dpToPx(3f))
        } else {
            binding.tvPrice.visibility = GONE
            this.binding.tvTime.gravity = Gravity.START
            binding.tvPrice.text = ""
            setTvTimeMarginTop(DensityUtils.dpToPx(26f))
        }
    }

    /**
     * The warrant's timestamp is converted to a string to match the string-based overload.
     */
    fun setTitle(warrantDetail: WarrantDetail?) {
        if (warrantDetail != null) {
            setTitle(
                warrantDetail.stock_name,
                warrantDetail.counter_id,
                warrantDetail.last_done,
                warrantDetail.prev_close,
                warrantDetail.trade_status,
                warrantDetail.sub_status,
                warrantDetail.timestamp.toString()
            )
        }
    }

    /**
     * The title is the name, or a placeholder when it is empty, followed by " (code.MARKET) " with
     * the market uppercased. For example, code 700 and market hk give "Name (700.HK) ". Counters
     * accepted by isNameOnlyDisplay show the name alone.
     */
    fun setTitle(
        stock_name: String?,
        counter_id: String?,
        last_done: String?,
        prev_close: String?,
        trade_status: String?,
        sub_status: String?,
        timestamp: String?,
    ) {
        val stringBuilder =
            StringBuffer(
                if (stock_name.isNullOrEmpty()) context.getString(R.string.common_text_placeholder) else stock_name
            )
        val code = QuoteUtils.getStockCode(counter_id)
        val market = QuoteUtils.getMarketFromCounterId(counter_id).uppercase(Locale.getDefault())
        stringBuilder.append(" ($code.$market) ")
        binding.tvTitle.text =
            if (QuoteUtils.isNameOnlyDisplay(counter_id)) {
                if (stock_name.isNullOrEmpty()) context.getString(R.string.common_text_placeholder) else stock_name
            } else stringBuilder.toString()

        // The decimal places of last_done set how many places the change is formatted with.
        val scale = QuoteUtils.getDecimalCount(last_done)
        if (!(TextUtils.isEmpty(last_done) || TextUtils.isEmpty(prev_close))) {
            // Change is last_done minus prev_close. The rate divides the change as rounded to
            // scale by prev_close. For example, 10.50 against 10.00 gives a change of 0.50 and a
            // rate of 0.05, which formatPercent renders.
            val change = NumberUtils.subtract(last_done, prev_close)
            val changeRate = NumberUtils.divide(QuoteUtils.formatDecimal(change, scale), prev_close)
            priceText = String.format(
                "%s  %s  (%s)",
                last_done, QuoteUtils.formatDecimal(change, scale), QuoteUtils.formatPercent(changeRate)
            )
            binding.tvPrice.text = priceText
            // Color follows the sign of the change: positive uses the rise color, exactly zero the
            // flat color, and negative the fall color.
            if (change > 0) {
                this.binding.tvPrice.setTextColor(accountService.getRiseColor())
            } else if (change == 0.0) {
                this.binding.tvPrice.setTextColor(accountService.getFlatColor())
            } else {
                this.binding.tvPrice.setTextColor(accountService.getFallColor())
            }
        } else {
            // Used when either price is empty. It shows last_done (or the placeholder), a zero
            // change at the same scale, and a literal 0.00% in the flat color, so priceText is
            // still set for showOrHidePrice.
            val placeholderText = String.format(
                "%s  %s  (%s)",
                if (last_done.isNullOrEmpty()) context.getString(R.string.common_text_placeholder)
                else last_done,
                QuoteUtils.formatDecimal(0.0, scale),
                "0.00%"
            )
            priceText = placeholderText
            binding.tvPrice.text = priceText
            this.binding.tvPrice.setTextColor(accountService.getFlatColor())
        }

        // The time line comes from the trade status, sub-status and timestamp, interpreted with
        // the market configuration.
        this.binding.tvTime.text =
            com.melritec.android.mdmarket.export.util.TradeStatusTextHelper.instance.getTradeStatusText(
                counter_id,
                trade_status,
                sub_status,
                timestamp,
                marketConfigureService
            )
    }
}
