/*
 * Shows a price change rate as colored, formatted text. Callers either bind a stock by counterId,
 * which reads its quote from QuoteDataCenter and derives the rate against a day, month or year
 * reference close, or pass the rate directly as two values, a string or a double. The rate paths
 * end in the Double overload, which picks the color and formatting. Missing data shows placeholder
 * text instead, and an abnormal trade status, when requested, shows status text in a muted color.
 */
package com.melritec.common.uiLib

import android.content.Context
import android.util.AttributeSet
import appcontext.AppContextHolder
import com.melritec.common.R
import com.melritec.common.base.BaseCallbacks
import com.melritec.android.mdmarket.export.router.MarketConfigureService
import com.melritec.common.global.entity.Stock
import com.melritec.common.kotlin.extends_.toSafeDouble
import com.melritec.common.kotlin.extends_.toSafeInt
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatTextView

class CommonChgTextView(context: Context?, attrs: AttributeSet?) : SkinCompatTextView(context, attrs) {

    private var counterId: String? = null
    private var needPlus: Boolean = false
    private var rateType: RateType = RateType.RATE_TYPE_DAY
    private val accountService: AccountService = ServiceRouter.instance.accountService()
    private var placeholderText: String? = null
    private var needSupUnTrade: Boolean = false
    /**
     * Neutral color used for a zero rate and for a missing stock, and returned when formatting
     * throws; init loads it from the skin's text_color_2.
     */
    var mCustomNormalColor: Int = 0
        set(value) {
            field = value
        }

    init {
        placeholderText = context?.getString(R.string.common_text_placeholder)
        mCustomNormalColor = SkinCompatResources.getColor(AppContextHolder.getAppContext(), R.color.text_color_2)
    }

    enum class RateType {
        RATE_TYPE_DAY,
        RATE_TYPE_MONTH,
        RATE_TYPE_YEAR,
    }


    /**
     * Stores the options and binds at once. The callback receives the stock, the computed rate and
     * the color that was applied.
     */
    @JvmOverloads
    fun initStockData(counterId: String?, rateType: RateType = RateType.RATE_TYPE_DAY, needPlus: Boolean = true, needSupUnTrade: Boolean = false, callbackRate: BaseCallbacks.ResultCallback<Stock?, Double?, Int?>? = null) {
        this.counterId = counterId
        this.needPlus = needPlus
        this.rateType = rateType
        this.needSupUnTrade = needSupUnTrade
        bindData(callbackRate)
    }

    @JvmOverloads
    fun initCustomData(oldData: String?, newData: String?, needPlus: Boolean = true) {
        // If either value is missing, the placeholder is shown and the text color is left
        // unchanged.
        if (oldData.isNullOrEmpty() || newData.isNullOrEmpty()) {
            this.text = placeholderText
        } else {
            // calcChangeRate yields a Double here, so this calls the Double overload directly and
            // discards the color it returns.
            initCustomData(QuoteUtils.calcChangeRate(oldData, newData, 6), needPlus)
        }
    }

    @JvmOverloads
    fun initCustomData(rate: String?, needPlus: Boolean = true) {
        if (rate.isNullOrEmpty()) {
            this.text = context?.getString(R.string.common_text_placeholder)
        } else {
            initCustomData(rate.toSafeDouble(), needPlus)
        }
    }

    @JvmOverloads
    fun initCustomData(rate: Double, needPlus: Boolean = true): Int {
        return try {

            // Example: 0.0 uses mCustomNormalColor, 0.023 the account's rise color, and -0.01 the
            // fall color.
            val color = when {
                rate == 0.0 -> mCustomNormalColor
                rate > 0.0 -> {
                    accountService.getRiseColor()
                }
                else -> {
                    accountService.getFallColor()
                }
            }
            this.setTextColor(color)
            this.text = when (needPlus) {
                true -> {
                    QuoteUtils.formatChangeRate(rate)
                }

                false -> {
                    QuoteUtils.formatRate(rate)
                }
            }
            // The applied color is returned so that bindData can pass it to its callback.
            color
        } catch (e: Exception) {
            // On any exception the neutral color is returned, even if a rise or fall color was
            // already set.
            mCustomNormalColor
        }
    }

    /**
     * 按当前股票数据刷新涨跌幅文字和颜色，并通过 callbackRate 回传结果
     */
    private fun bindData(callbackRate: BaseCallbacks.ResultCallback<Stock?, Double?, Int?>? = null) {
        val stock: Stock? = QuoteDataCenter.getInstance().getStock(counterId)
        // For an unknown counterId, the view shows the placeholder and the callback receives no
        // stock, no rate and the neutral color.
        if (stock == null) {
            text = context?.getString(R.string.common_text_placeholder)
            callbackRate?.onResult(null, null, mCustomNormalColor)
            return
        }
        // Checked only when needSupUnTrade was requested. The rate is then skipped, and the
        // callback gets the stock with a null rate.
        if (needSupUnTrade && QuoteUtils.isAbnormalStatus(stock.trade_status.toSafeInt())) {
            val color = SkinCompatResources.getColor(AppContextHolder.getAppContext(), R.color.text_color_3)
            setTextColor(color)
            text = ServiceRouter.service(MarketConfigureService::class.java).getTradeStatusText(AppContextHolder.getAppContext(), stock.trade_status.toSafeInt(), 0)
            callbackRate?.onResult(stock, null, color)
            return
        }
        // Each type compares last_done with its own reference close: the previous close, the close
        // one month ago, or the previous year's close.
        val chg = when (rateType) {
            RateType.RATE_TYPE_DAY -> {
                QuoteUtils.calcChangeRate(stock.prev_close, stock.last_done, 6)
            }

            RateType.RATE_TYPE_MONTH -> {
                QuoteUtils.calcChangeRate(stock.one_month_preclose, stock.last_done, 6)
            }

            RateType.RATE_TYPE_YEAR -> {
                QuoteUtils.calcChangeRate(stock.prev_year_close, stock.last_done, 6)
            }

        }
        val index: Int = initCustomData(rate = chg, needPlus = needPlus)
        callbackRate?.onResult(stock, chg, index)

    }

}
