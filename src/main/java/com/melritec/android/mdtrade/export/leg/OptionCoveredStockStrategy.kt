/*
 * Computes and lays out a covered position, made of a stock leg plus one option leg. callable
 * chooses the covered-call or covered-put icon and, together with incomeable, one of three
 * profit/loss formulas. The unbounded side is reported as the trade_infinite_str resource text
 * instead of a number. updateLegActions sets leg actions by position and sets incomeable from the
 * order action, so it must run before calculateProfitLoss or getProfitLossStatus read that flag.
 * Amounts are scaled by qty and optionUnitNum and cut toward zero to two decimals.
 */
package com.melritec.android.mdtrade.export.leg

import appcontext.AppContextHolder
import com.melritec.android.mdmarket.export.entity.OptionStrategyTradeData
import com.melritec.android.mdmarket.export.entity.OptionStrategyTypeExport
import com.melritec.android.mdtrade.export.R
import com.melritec.android.mdtrade.export.entity.OptionLeg
import com.melritec.android.mdtrade.export.entity.OptionProfitLoss
import com.melritec.android.mdtrade.export.entity.OptionStrategyLeg
import com.melritec.android.mdtrade.export.util.StockTextUtils
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.core.uitls.NumberUtils
import icon.OptionStrategyIcon
import java.math.BigDecimal

class OptionCoveredStockStrategy : OptionStrategy(OptionStrategyTypeExport.OPTION_COVERED_STOCK) {
    override fun calculateProfitLoss(
        optionStrategyLeg: OptionStrategyLeg,
        qty: String?,
        useInputPrice: String?,
        optionUnitNum: String?
    ): OptionProfitLoss {
        // legC is whatever getOptionLeg returns; its strike feeds every branch below.
        val legC = StockTextUtils.getOptionLeg(optionStrategyLeg)
        val strikePrice = legC?.strike_price
        val profitRes: String?
        val lossRes: String?
        if (optionStrategyLeg.callable == true) {
            val infiniteProfit: String?
            val incomeLoss: String
            // Example with market_prcice 98 and strike 100: when incomeable, the per-unit profit
            // is 98 and the loss is -2; otherwise the profit is 2 and the loss is -98.
            if (optionStrategyLeg.incomeable == true) {
                infiniteProfit = optionStrategyLeg.market_prcice
                incomeLoss = NumberUtils.sub(optionStrategyLeg.market_prcice, strikePrice).toString()
            } else {
                infiniteProfit = NumberUtils.sub(strikePrice, optionStrategyLeg.market_prcice).toString()
                incomeLoss = NumberUtils.mul("-1", optionStrategyLeg.market_prcice).toString()
            }
            profitRes = BigDecimal(
                NumberUtils.mul(NumberUtils.mul(infiniteProfit, qty).toString(), optionUnitNum.toString()).toString()
            ).setScale(2, BigDecimal.ROUND_DOWN).toPlainString()
            lossRes =
                BigDecimal(
                    NumberUtils.mul(NumberUtils.mul(incomeLoss, qty).toString(), optionUnitNum.toString()).toString()
                ).setScale(2, BigDecimal.ROUND_DOWN).toPlainString()
        } else if (optionStrategyLeg.incomeable == true) {
            val noIncomeProfit = NumberUtils.sub(optionStrategyLeg.market_prcice, strikePrice).toString()
            profitRes = BigDecimal(
                NumberUtils.mul(
                    NumberUtils.mul(noIncomeProfit, qty).toString(),
                    optionUnitNum.toString()
                ).toString()
            ).setScale(2, BigDecimal.ROUND_DOWN).toPlainString()
            lossRes = AppContextHolder.getContext().getString(R.string.trade_infinite_str)
        } else {
            profitRes = AppContextHolder.getContext().getString(R.string.trade_infinite_str)
            val incomeLoss = NumberUtils.sub(strikePrice, optionStrategyLeg.market_prcice).toString()
            lossRes = BigDecimal(NumberUtils.mul(NumberUtils.mul(incomeLoss, qty).toString(), optionUnitNum.toString()).toString()).setScale(
                2,
                BigDecimal.ROUND_DOWN
            ).toPlainString()
        }
        val marketPrice = optionStrategyLeg.market_prcice
        // The first field is always 0 here, and the fourth carries market_prcice, or "--" when it
        // is null.
        return OptionProfitLoss(
            0,
            profitRes ?: "--",
            lossRes ?: "--",
            marketPrice ?: "--"
        )
    }

    /**
     * Checks run in order: unusual result first, then callable with incomeable, then incomeable
     * alone; inUnusualMax picks between the two unusual codes.
     */
    override fun getProfitLossStatus(optionStrategyLeg: OptionStrategyLeg?, optionProfitLoss: OptionProfitLoss?): Int {
        return if (optionProfitLoss?.isUnusual == true) {
            if (optionProfitLoss.inUnusualMax()) {
                12
            } else {
                11
            }
        } else if (optionStrategyLeg?.callable == true) {
            if (optionStrategyLeg.incomeable == true) {
                4
            } else {
                3
            }
        } else if (optionStrategyLeg?.incomeable == true) {
            1
        } else {
            2
        }

    }

    override fun getStrategyIconRes(isCall: Boolean): Int {
        return if (isCall) {
            OptionStrategyIcon.Res.coveredCall()
        } else {
            OptionStrategyIcon.Res.coveredPut()
        }
    }

    override fun buildOptionLegs(
        optionStrategyLeg: OptionStrategyLeg?,
        tradeData: OptionStrategyTradeData?
    ): MutableList<OptionLeg>? {
        val legs = mutableListOf<OptionLeg>()
        // Null input yields an empty list; otherwise the list holds the stock leg plus at most one
        // option leg.
        if (optionStrategyLeg == null || tradeData == null) return legs
        val stockLeg = OptionLeg()
        stockLeg.counter_id = optionStrategyLeg.option_stock?.counter_id
        legs.add(stockLeg)
        createOptionLeg(tradeData.strikeTradeList?.safeGet(0))?.let { legs.add(it) }
        return legs
    }

    override fun updateLegActions(optionStrategyLeg: OptionStrategyLeg?, orderAction: Int?) {
        val legStock = optionStrategyLeg ?: return
        val legData = legStock.option_legs
        // Index 0 is the stock leg and index 1 the option leg, matching the order buildOptionLegs
        // uses.
        val stockLeg = legData?.safeGet(0)
        val optionLeg = legData?.safeGet(1)
        // For a call the two legs take opposite actions; unlike the collar, any non-1 orderAction,
        // null included, sets incomeable true.
        if (optionStrategyLeg.callable == true) {
            if (orderAction != 1) {
                stockLeg?.action = 2
                optionLeg?.action = 1
                optionStrategyLeg.incomeable = true
                return
            } else {
                stockLeg?.action = 1
                optionLeg?.action = 2
                optionStrategyLeg.incomeable = false
                return
            }
        }
        // For a put both legs take the same action: 2 for any non-1 orderAction, 1 otherwise.
        if (orderAction != 1) {
            stockLeg?.action = 2
            optionLeg?.action = 2
            optionStrategyLeg.incomeable = true
            return
        } else {
            stockLeg?.action = 1
            optionLeg?.action = 1
            optionStrategyLeg.incomeable = false
            return
        }
    }

}
