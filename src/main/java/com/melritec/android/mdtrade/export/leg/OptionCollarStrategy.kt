/*
 * Computes and lays out a collar, made of a stock leg plus two option legs. buildOptionLegs puts
 * the stock first, then up to two legs from strikeTradeList. updateLegActions writes actions onto
 * option_legs by position and sets incomeable, which both calculateProfitLoss and
 * getProfitLossStatus branch on, so it must run before they read that flag. calculateProfitLoss
 * uses the legs found by the "C" and "P" keys and returns profit, loss and a third price value,
 * each cut toward zero to two decimals.
 */
package com.melritec.android.mdtrade.export.leg

import com.melritec.android.mdmarket.export.entity.OptionStrategyTradeData
import com.melritec.android.mdmarket.export.entity.OptionStrategyTypeExport
import com.melritec.android.mdtrade.export.entity.OptionLeg
import com.melritec.android.mdtrade.export.entity.OptionProfitLoss
import com.melritec.android.mdtrade.export.entity.OptionStrategyLeg
import com.melritec.android.mdtrade.export.util.StockTextUtils
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.core.uitls.NumberUtils
import icon.OptionStrategyIcon
import java.math.BigDecimal

class OptionCollarStrategy : OptionStrategy(OptionStrategyTypeExport.OPTION_COLLAR) {
    override fun calculateProfitLoss(
        optionStrategyLeg: OptionStrategyLeg,
        qty: String?,
        useInputPrice: String?,
        optionUnitNum: String?
    ): OptionProfitLoss {
        val stockPrice = optionStrategyLeg.option_stock?.market_price
        val legC = StockTextUtils.findOptionLeg(optionStrategyLeg, "C")
        val legP = StockTextUtils.findOptionLeg(optionStrategyLeg, "P")
        val noIncomeProfit: String
        val incomeLoss: String
        val infiniteLoss: String?
        if (optionStrategyLeg.incomeable == true) {
            noIncomeProfit = NumberUtils.sub(optionStrategyLeg.market_prcice, legP?.strike_price).toString()
            incomeLoss = NumberUtils.sub(optionStrategyLeg.market_prcice, legC?.strike_price).toString()
            infiniteLoss = NumberUtils.sub(
                BigDecimal(NumberUtils.add(stockPrice, legP?.market_price).toString()).setScale(
                    2,
                    BigDecimal.ROUND_DOWN
                ).toPlainString(), legC?.market_price
            ).let {
                BigDecimal(it.toString()).setScale(
                    2,
                    BigDecimal.ROUND_DOWN
                ).toPlainString()
            }
        } else {
            // The signs flip here: profit is call strike minus market_prcice and loss is put
            // strike minus it. infiniteLoss truncates stock minus call price before adding the put
            // price, then truncates the sum.
            noIncomeProfit = NumberUtils.sub(legC?.strike_price, optionStrategyLeg.market_prcice).toString()
            incomeLoss = NumberUtils.sub(legP?.strike_price, optionStrategyLeg.market_prcice).toString()
            infiniteLoss = NumberUtils.sub(stockPrice, legC?.market_price).let {
                NumberUtils.add(
                    BigDecimal(it.toString()).setScale(
                        2,
                        BigDecimal.ROUND_DOWN
                    ).toPlainString(), legP?.market_price
                )
            }.let {
                BigDecimal(it.toString()).setScale(
                    2,
                    BigDecimal.ROUND_DOWN
                ).toPlainString()
            }
        }
        // The per-unit value is multiplied by qty and optionUnitNum, then cut toward zero to two
        // places: noIncomeProfit 5, qty 2 and unit 100 give "1000.00".
        val profitRes = BigDecimal(
            NumberUtils.mul(NumberUtils.mul(noIncomeProfit, qty).toString(), optionUnitNum.toString()).toString()
        ).setScale(2, BigDecimal.ROUND_DOWN).toPlainString()
        val lossRes =
            BigDecimal(
                NumberUtils.mul(NumberUtils.mul(incomeLoss, qty).toString(), optionUnitNum.toString())
                    .toString()
            ).setScale(2, BigDecimal.ROUND_DOWN).toPlainString()
        return OptionProfitLoss(0, profitRes, lossRes, infiniteLoss ?: "--")
    }

    /**
     * An unusual result takes precedence over incomeable; inUnusualMax picks between the two
     * unusual codes.
     */
    override fun getProfitLossStatus(optionStrategyLeg: OptionStrategyLeg?, optionProfitLoss: OptionProfitLoss?): Int {
        return if (optionProfitLoss?.isUnusual == true) {
            if (optionProfitLoss.inUnusualMax()) {
                14
            } else {
                13
            }
        } else if (optionStrategyLeg?.incomeable == true) {
            6
        } else {
            5
        }
    }

    /**
     * isCall is not used; a collar has one icon.
     */
    override fun getStrategyIconRes(isCall: Boolean): Int {
        return OptionStrategyIcon.Res.collar()
    }

    override fun buildOptionLegs(
        optionStrategyLeg: OptionStrategyLeg?,
        tradeData: OptionStrategyTradeData?
    ): MutableList<OptionLeg>? {
        val legs = mutableListOf<OptionLeg>()
        // Null input yields an empty list, never null.
        if (optionStrategyLeg == null || tradeData == null) return legs
        val stockLeg = OptionLeg()
        stockLeg.counter_id = optionStrategyLeg.option_stock?.counter_id
        legs.add(stockLeg)
        // A null from createOptionLeg adds nothing, so the list may hold fewer than three legs.
        createOptionLeg(tradeData.strikeTradeList?.safeGet(0))?.let { legs.add(it) }
        createOptionLeg(tradeData.strikeTradeList?.safeGet(1))?.let { legs.add(it) }
        return legs

    }

    override fun updateLegActions(optionStrategyLeg: OptionStrategyLeg?, orderAction: Int?) {
        val legStock = optionStrategyLeg ?: return
        val legData = legStock.option_legs
        // Positions are read as stock, call and put; any missing entry is skipped by the safe
        // calls.
        val stockLeg = legData?.safeGet(0)
        val callLeg = legData?.safeGet(1)
        val putLeg = legData?.safeGet(2)
        // Any value other than 1, null included, sells stock and put and buys the call.
        if (orderAction != 1) {
            stockLeg?.action = 2
            callLeg?.action = 1
            putLeg?.action = 2
        } else {
            stockLeg?.action = 1
            callLeg?.action = 2
            putLeg?.action = 1
        }
        // Only orderAction 2 sets incomeable; a null or other non-1 value gets the sell-stock
        // actions above but leaves incomeable false.
        legStock.incomeable = orderAction == 2

    }
}
