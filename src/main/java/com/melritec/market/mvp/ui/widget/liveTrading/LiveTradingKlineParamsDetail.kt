/*
 * A rounded panel for the live-trading chart that shows one candle's open, high, low, close and
 * amount, plus the change amount and change rate against a reference close. setData does all the
 * work and does nothing when the candle is null. Every price goes through the caller's
 * DecimalFormat. The amount is instead formatted with counterId by StockDetailTextUtils. The
 * corner background is built in init and rebuilt in applySkin, and the change colours come from
 * the account service's up, flat and down colours.
 */
package com.melritec.market.mvp.ui.widget.liveTrading

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.uitls.NumberFormatUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.TextViewUtils
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils

import kline.KlineCandle

import java.text.DecimalFormat

import skin.support.constraint.SkinCompatConstraintLayout

/**
 * Describe: 直播间 K线参数详情布局
 */
class LiveTradingKlineParamsDetail(
    context: Context, attrs: AttributeSet?
) : SkinCompatConstraintLayout(context, attrs) {

    private val mAccountService =
        ServiceRouter.accountService()
    private val tvOpen: TextView by bindView(R.id.tv_open)
    private val tvHigh: TextView by bindView(R.id.tv_high)
    private val tvClose: TextView by bindView(R.id.tv_close)
    private val tvLow: TextView by bindView(R.id.tv_low)
    private val tvAmount: TextView by bindView(R.id.tv_amount)
    private val tvChangeAmount: TextView by bindView(R.id.tv_change_amount)
    private val tvChangeRate: TextView by bindView(R.id.tv_change_rate)

    init {
        // Attached to this layout, so the tv_* views bound above are its direct content.
        LayoutInflater.from(context).inflate(R.layout.market_view_param_detail_live_trading, this, true)
        background = DrawableUtils.createCornerDrawable(
            R.color.front_bg_color_1,
            8.dp, 8.dp, 8.dp, 8.dp, 8.dp, 8.dp, 8.dp, 8.dp
        )
    }

    /**
     * Rebuilt after the skin is applied, so the background picks up the current front_bg_color_1
     * instead of keeping the one made in init.
     */
    override fun applySkin() {
        super.applySkin()
        background = DrawableUtils.createCornerDrawable(
            R.color.front_bg_color_1,
            8.dp, 8.dp, 8.dp, 8.dp, 8.dp, 8.dp, 8.dp, 8.dp
        )
    }

    fun setData(
        data: KlineCandle?,
        preClose: KlineCandle?,
        quoteFormat: DecimalFormat,
        counterId: String
    ) {
        data?.run {
            val vHigh = this.highPrice().value
            val vLow = this.lowPrice().value
            val vOpen = this.openPrice().value
            val vClose = this.closePrice().value
            TextViewUtils.setText(tvOpen, NumberFormatUtils.format(vOpen.toString(), quoteFormat))
            TextViewUtils.setText(tvHigh, NumberFormatUtils.format(vHigh.toString(), quoteFormat))
            TextViewUtils.setText(tvClose, NumberFormatUtils.format(vClose.toString(), quoteFormat))
            TextViewUtils.setText(tvLow, NumberFormatUtils.format(vLow.toString(), quoteFormat))
            StockDetailTextUtils.setAmountText(
                this@LiveTradingKlineParamsDetail.tvAmount,
                this.amount().value.toString(),
                counterId,
                context
            )
            // The reference close is preClose's close when a previous candle is given, otherwise
            // this candle's own lastClosePrice. Example: a close of 10.5 against a reference of
            // 10.0 gives a change of 0.5 and a rate of 0.5 / 10.0 = 0.05, shown in the up colour.
            val endClose = preClose?.closePrice()?.value ?: this.lastClosePrice().value
            val changeAmount = NumberUtils.subtract(vClose.toString(), endClose.toString())
            TextViewUtils.setText(tvChangeAmount, QuoteUtils.formatChangeAmount(changeAmount, quoteFormat))
            val changeRate = NumberUtils.divide(changeAmount, endClose)
            TextViewUtils.setText(tvChangeRate, QuoteUtils.formatChangeRate(changeRate))
            // Both change fields share one colour. Above zero uses the up colour, exactly 0.0 uses
            // the flat colour, and anything below zero uses the down colour.
            if (changeAmount > 0) {
                tvChangeAmount.setTextColor(mAccountService.upColor)
                tvChangeRate.setTextColor(mAccountService.upColor)
            } else if (changeAmount == 0.0) {
                tvChangeAmount.setTextColor(mAccountService.flatColor)
                tvChangeRate.setTextColor(mAccountService.flatColor)
            } else {
                tvChangeAmount.setTextColor(mAccountService.downColor)
                tvChangeRate.setTextColor(mAccountService.downColor)
            }
        }
    }
}
