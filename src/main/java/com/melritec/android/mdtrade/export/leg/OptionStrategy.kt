package com.melritec.android.mdtrade.export.leg

import com.melritec.android.mdmarket.export.entity.OptionStrategyTradeData
import com.melritec.android.mdmarket.export.entity.OptionStrategyTypeExport
import com.melritec.android.mdtrade.export.entity.OptionLeg
import com.melritec.android.mdtrade.export.entity.OptionProfitLoss
import com.melritec.android.mdtrade.export.entity.OptionStrategyLeg

/**
 * One kind of option strategy order: its legs and their sides, and what it may win or lose at
 * expiry. OptionLegFactory picks the one an order's strategy_type names.
 */
abstract class OptionStrategy(val type: OptionStrategyTypeExport) {

    /** Most profit and loss of [qty] strategies of [optionUnitNum] shares each, and the third figure the strategy shows. */
    abstract fun calculateProfitLoss(
        optionStrategyLeg: OptionStrategyLeg,
        qty: String?,
        useInputPrice: String?,
        optionUnitNum: String?
    ): OptionProfitLoss

    /** Which shape the strategy's profit/loss takes (sides and whether it takes in premium). */
    abstract fun getProfitLossStatus(optionStrategyLeg: OptionStrategyLeg?, optionProfitLoss: OptionProfitLoss?): Int

    abstract fun getStrategyIconRes(isCall: Boolean): Int

    /** The stock leg and the option legs of the strikes picked in [tradeData]. */
    abstract fun buildOptionLegs(optionStrategyLeg: OptionStrategyLeg?, tradeData: OptionStrategyTradeData?): MutableList<OptionLeg>?

    /** Sets each leg's side for the order's side [orderAction] (1 buy, 2 sell). */
    abstract fun updateLegActions(optionStrategyLeg: OptionStrategyLeg?, orderAction: Int?)

    /** The profit/loss chart's type of the order: its profit/loss status. */
    fun getStrategyType(optionStrategyLeg: OptionStrategyLeg?, optionProfitLoss: OptionProfitLoss?): Int =
        getProfitLossStatus(optionStrategyLeg, optionProfitLoss)

    /** The option leg of a strike picked, one to one with the stock; none without a contract. */
    protected fun createOptionLeg(strikeTrade: OptionStrategyTradeData.StrikeTrade?): OptionLeg? {
        val counterId = strikeTrade?.counter_id ?: return null
        return OptionLeg().apply {
            counter_id = counterId
            code = strikeTrade.code
            contract_direction = strikeTrade.contract_direction
            expire_date = strikeTrade.expire_date
            strike_price = strikeTrade.strike_price
            market_price = strikeTrade.market_price
            ratio = "1"
        }
    }
}
