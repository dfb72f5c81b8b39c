/*
 * Sets out the contract for a wealth data source: lifecycle and listener calls, plus many
 * read-only queries that return totals as BigDecimal, display text as String, and holdings as
 * StockHold or WUTHold lists. Most members are abstract. Members given bodies here do nothing or
 * return fixed values (false, 0, an empty list or an empty string), so an implementation overrides
 * them only when it supports the feature. Default parameter values declared here apply to every
 * call made through this interface, and Kotlin does not let overrides redeclare them.
 */
package com.melritec.wealth.service.wealthdata

import com.melritec.common.dataCenter.base.DataCenterBase
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.global.entity.CashBalance
import com.melritec.common.global.entity.MMFSummary
import com.melritec.common.global.entity.StockHold
import com.melritec.common.global.entity.WUTHold
import com.melritec.common.global.entity.WealthSummary
import com.melritec.common.global.entity.wealth.StockHoldActionSummary
import com.melritec.wealth.mvp.model.entity.AccountFinanceInfo
import com.melritec.wealth.mvp.model.entity.ProfitPieItem
import com.melritec.wealth.mvp.model.entity.ProfitSummary
import com.melritec.wealth.mvp.model.entity.UTDataItem
import com.melritec.wealth.mvp.model.entity.UsedFinance
import com.melritec.wealth.service.IPortfolioDetailInterface
import com.melritec.wealth.service.PortfolioWatcher
import com.melritec.wealth.service.wealthdata.engine.WealthDataEngine
import java.math.BigDecimal

/**
 * Wealth 数据源抽象
 */
interface WealthDataProvider {
    fun init()
    fun setEnabled(enable: Boolean)
    fun loadData()
    fun refresh()
    fun clearData()
    fun resetData()
    fun addWatcher(watcher: DataCenterBase.DataUpdateListener)
    fun removeWatcher(watcher: DataCenterBase.DataUpdateListener)
    fun registerWatcher(watcher: DataCenterBase.DataUpdateListener)
    fun unregisterWatcher(watcher: DataCenterBase.DataUpdateListener)
    fun notifyDataChanged()
    fun isAvailable(): Boolean
    fun getProviderName(): String
    /**
     * Suspension is optional: by default this call does nothing and isSuspended keeps returning
     * false. Both must be overridden together for suspension to be observable.
     */
    fun setSuspended(suspended: Boolean){

    }

    fun isSuspended(): Boolean = false

    /**
     * Both update hooks default to doing nothing, so callers can invoke them on any implementation
     * without first checking for support.
     */
    fun enableUpdate(enable: Boolean) {
    }

    fun flushData() {
    }

    /**
     * The BigDecimal totals below are non-null, so an implementation must return a value even
     * before any data is loaded.
     */
    fun getMarketValueTotal():BigDecimal

    fun getToDayProfitAmount():BigDecimal

    fun getCapitalAmount():BigDecimal

    fun getCapitalCost(): BigDecimal

    fun getCapitalMarketValue(): BigDecimal

    /**
     * Profit figures here are returned as String, unlike the BigDecimal totals above, so callers
     * must parse them before doing any arithmetic.
     */
    fun getTotalPl():String

    fun getDayPl():String

    fun getFinanceAmountByCurrency(currency: String):BigDecimal

    fun getFrozenAmountByCurrency(currency: String):BigDecimal

    //未清算金额
    fun getUnsettledAmount(): BigDecimal

    fun getSettledAmount():BigDecimal

    fun getNetAssets():BigDecimal

    fun getTotalDebt():BigDecimal

    fun getPurchasingPower(): BigDecimal

    fun getMarginUsed():BigDecimal

    /**
     * Both amounts may be null; the interface leaves to each implementation how a null is handled
     * and what the returned code means.
     */
    fun getCreditStatus(subtractAmount: BigDecimal?, creditLimit: BigDecimal?): Int

    fun getStatusCode(): Int

    fun getMarketPl(market: String?): BigDecimal

    fun getMarketValue(market: String?): BigDecimal

    fun getMarketAmount(market: String?): BigDecimal

    fun getPendingAmount():BigDecimal

    /**
     * The portfolio watcher pair has empty default bodies. Registering with an implementation that
     * does not override them has no effect, and that watcher is never called.
     */
    fun addPortfolioWatcher(watcher: PortfolioWatcher) {
    }

    fun removePortfolioWatcher(watcher: PortfolioWatcher) {
    }

    fun getUsedFinanceList(result: AccountFinanceInfo?):List<UsedFinance>?

    fun isShowOption():Boolean = false

    fun getProfitPieItems(profitSummary: ProfitSummary?): List<ProfitPieItem>?

    fun getProfitPieItemsByGroup(profitSummary: ProfitSummary?): List<ProfitPieItem>?

    fun getHoldCurrencyText(hold: StockHold): String?

    fun getHoldStatusText(hold: StockHold): String?

    fun getHoldPriceText(hold: StockHold): String?

    fun getHoldMarketValue(hold: StockHold): BigDecimal?

    fun getHoldDisplay(stockHold: StockHold): String

    fun getHoldTags(stockHold: StockHold): Array<String>

    fun getHoldLabels(stockHold: StockHold): Array<String>

    fun getHoldActionSummary(hold: StockHold): StockHoldActionSummary?

    fun getCurrencySymbol(currency: String?): String?

    fun getCurrencyLabel(): String?

    fun getHoldProfit(hold: StockHold): BigDecimal?

    fun getRatioText(): String?

    fun isHoldingSupported(item: StockHold):Boolean

    fun getAvailableCash() : BigDecimal

    fun getUtData(): UTDataItem?

    fun getUtDataForOption(): UTDataItem?

    fun getUtDataBasic(): UTDataItem?

    fun getUtDataSummary(): UTDataItem?

    fun getTotalEquity(): BigDecimal

    fun getHoldCount(): Int

    /**
     * The parameter is a nullable Boolean that defaults to false, so callers may pass null; the
     * default body ignores the value, as setShowCash below does too.
     */
    fun enableCashInfo(enable:Boolean? = false) {
    }

    fun getMmfData() : MMFData

    fun setPortfolioDetailInterface(iPortfolioDetailInterface: IPortfolioDetailInterface?)

    fun setShowCash(enable:Boolean?){

    }

    /**
     * detail defaults to false for every call through this interface, and an override cannot
     * change that default.
     */
    fun getMaxPurchaseContent(market: String?, toCurrency: String?, detail: Boolean = false) : String?

    fun getAccountTitle():String

    fun getAccountName(): String?

    fun getRegionText(): String = ""

    /**
     * Returns false unless overridden, which matches the empty default bodies of enableCashInfo
     * and setShowCash.
     */
    fun isCashEnabled(): Boolean = false

    //本金
    fun getTotalCashValue(): BigDecimal
    //持仓总值
    fun getPositionValue(): BigDecimal

    /**
     * item defaults to null, so calling getAllHoldValue() with no argument hands null to the
     * implementation, which has to accept it.
     */
    fun getAllHoldValue(item: WealthSummary? = null): BigDecimal

    /**
     * By default returns a new empty list on each call, whereas every implementation must supply
     * getWutHoldsList below.
     */
    fun getWutHolds() : List<WUTHold> = arrayListOf()

    fun getWutHoldsList() : List<WUTHold>

    /**
     * 判断资金明细中的项目是否展示
     */
    fun isFinanceEnabled(result: AccountFinanceInfo?): Boolean?

    /**
     * 判断资金明细中的项目是否冻结
     */
    fun isFinanceFrozen(result: AccountFinanceInfo?): Boolean?

    /**
     * 资金明细中的金额
     */
    fun getFinanceAmount(result: AccountFinanceInfo?): BigDecimal

    /**
     * 资金明细中的余额
     */
    fun getFinanceBalance(result: AccountFinanceInfo?): BigDecimal?

    /**
     * 判断资金明细中的项目显示的类型
     */
    fun getFinanceDisplayType(result: AccountFinanceInfo?): Int

    /**
     * 判断资金明细中的项目所用的信用额度
     */
    fun getFinanceLimit(result: AccountFinanceInfo?): BigDecimal?

    fun getFinanceStatus(result: AccountFinanceInfo?): Int

    fun getCurrencyCode():String?

    fun getDisplayCurrency() : String

    fun getAccountLabel():  String?
    /**
     *账户id */
    fun getAccountId() : String

    /**
     * 持仓列表
     * includeOption 是否要期权
     * includeLeg 是否要可交易的期权组合腿
     */
    fun getStockHold(
        market: String? = null,
        includeOption: Boolean = true,
        includeLeg: Boolean = true
    ): List<StockHold>

    /**
     * Defaults to the string "ALL" rather than null, so a call with no argument and a call with an
     * explicit null reach the implementation with different values.
     */
    fun getStockHoldFloatIncome(market: String? = "ALL"): BigDecimal

    fun getMarketColor(market: String): String?

    fun getOptionList(includeLeg: Boolean = true): List<StockHold> {
        // An implementation without options inherits this, and it gets a new empty list on every
        // call.
        return arrayListOf()
    }

    fun getCurrencyValue(market: String?, currency: String?): BigDecimal

    fun getMarketSuffix(market: String): String?

    fun getMarketName(market: String): String?

    fun getMarketText(market: String?): String

    fun getMarketFormatted(market: String?): String?

    /**
     * 市场标题
     */
    fun getMarketNameText(market: String?): String?

    fun getMarketTitle(market: String?): String?

    fun getMarketStatus(market: String?): String?

    /**
     * 通过counterId获得持股
     */
    fun getStockHoldById(counterId :String): StockHold? = null

    /**
     * 通过counterId获得RSU持股信息
     */
    fun getWutHoldById(counterId :String): WUTHold?

    /**
     *当前用户总资产
     */
    fun getTotalAssets():BigDecimal

    /**
     *当前用户持仓市值
     */
    fun getMarketAssetValue(market:String?):BigDecimal

    /**
     * Callers get display mode 0 from any implementation that does not override this.
     */
    fun getDisplayMode () : Int = 0

    fun getCashAmount(item : CashBalance):Double

    fun getCashBalanceAmount(item : CashBalance):Double

    fun getCashAvailableAmount(item : CashBalance):Double

    fun getCapitalItemAmount(item:CapitalAccountItem) : BigDecimal

    fun getCapitalItemCost(item:CapitalAccountItem) : BigDecimal

    fun getCapitalItemValue(item:CapitalAccountItem) : BigDecimal

    fun getCapitalItemRatio(it : CapitalAccountItem) : BigDecimal?

    fun getCapitalItemIncome(item : CapitalAccountItem) : BigDecimal?

    fun getCashBalance() : List<CashBalance>?

    fun getCashBalanceText(item : CashBalance) : String

    fun getWutHoldsByOption():List<WUTHold>

    fun getWutHoldsOfOption():List<WUTHold>

    /**
     * 市场总值
     */
    fun getMarketHoldText(market: String?, toCurrency: String?):String?

    fun getMarketCashValue(market: String?): BigDecimal

    fun getMarketCurrency(market: String): String

    /**
     * Returns false unless overridden, whatever getHoldCount or getStockHold report.
     */
    fun hasHoldings():Boolean = false

    /**
     * Unlike the other defaults, this reads the shared WealthDataEngine instance, so every
     * implementation that does not override it reports the same readiness.
     */
    fun isDataReady(): Boolean = WealthDataEngine.getInstance().isDataReady()

    fun getCurrencyDisplay(market:String?,currency:String?) : String

    fun getCurrencyText(market: String?,currency: String?) : String

    fun getCurrencyLabelText(market: String?,currency: String?) : String

    fun getCurrencyTotal(market:String?, currency: String?): BigDecimal

    /**
     * middleSplit defaults to false for calls made through this interface.
     */
    fun getRiskColor(status: Int, middleSplit : Boolean = false):Int

    fun getMarketRiskLabel(market: String?): String?

    fun getMmfSummary():MMFSummary?
}
