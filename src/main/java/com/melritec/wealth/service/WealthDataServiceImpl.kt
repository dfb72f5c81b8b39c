package com.melritec.wealth.service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.dataCenter.utils.AmountFormatter
import com.melritec.common.global.entity.StockHold
import com.melritec.common.manager.AppContext
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.WealthDataService
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A holding's figures as the pages show them (/wealth/data/service): today's and the unrealized P/L
 * with their rates, its market value, price and cost, worked out from the holding (quantity, last
 * price, previous close, cost) that the wealth service loads.
 */
@Route(path = "/wealth/data/service")
class WealthDataServiceImpl : WealthDataService {

    override fun init(context: Context?) {}

    /** Today's P/L and its rate: quantity x (last price - previous close), over the value at the previous close. */
    override fun getStockTags(stock: StockHold): Array<String> = change(stock, number(stock.prev_close))

    /** The unrealized P/L and its rate: quantity x (last price - cost), over the cost. */
    override fun getStockLabels(stock: StockHold): Array<String> = change(stock, number(stock.cost))

    override fun getStockMarketValue(stock: StockHold): BigDecimal = number(stock.quantity).multiply(stock.lastPrice ?: BigDecimal.ZERO)

    override fun getStockCurrency(stock: StockHold): String = stock.currency ?: ""

    override fun getStockProfit(stock: StockHold): BigDecimal =
        number(stock.quantity).multiply((stock.lastPrice ?: BigDecimal.ZERO).subtract(number(stock.cost)))

    override fun getStockPriceText(stock: StockHold): String = AmountFormatter.format(stock.lastPrice)

    /** The market value of all holdings, in the member's preferred currency. */
    override fun getTotalAssets(): BigDecimal {
        val to = ServiceRouter.accountService().preferredCurrency
        return ServiceRouter.wealthService().getHoldStocks(false).fold(BigDecimal.ZERO) { sum, hold ->
            sum.add(AppContext.getInstance().calcConvert(getStockMarketValue(hold), hold.currency, to))
        }
    }

    /** Holdings show unless the member hides them. */
    override fun isHoldingVisible(): Boolean = !ServiceRouter.accountService().isHoldingHidden

    override fun getStockCostText(stock: StockHold): String = AmountFormatter.format(stock.cost)

    /** The signed P/L against [base] (a price per share) and its signed rate; "--" without a base. */
    private fun change(stock: StockHold, base: BigDecimal): Array<String> {
        val last = stock.lastPrice
        if (last == null || base.signum() == 0) return arrayOf("--", "--")
        val quantity = number(stock.quantity)
        val pl = quantity.multiply(last.subtract(base))
        val rate = last.subtract(base).divide(base, 6, RoundingMode.HALF_UP)
        return arrayOf(QuoteUtils.formatChange(pl.toDouble(), 2), QuoteUtils.formatChangeRate(rate.toDouble()))
    }

    private fun number(value: String?): BigDecimal = value?.replace(",", "")?.toBigDecimalOrNull() ?: BigDecimal.ZERO
}
