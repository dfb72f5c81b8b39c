/*
 * Exposes the portfolio view held by the singleton PortfolioDataSource through the
 * WealthDataProvider interface. Nearly every getter fetches the current view again and reads one
 * field from its overview, leverage, market_portfolio, risk_info, assets_distribution, mmf or
 * cash_balance section. Each getter turns a missing value into "--", "0.00", zero or null, and
 * which one differs from method to method. Lifecycle, flag and watcher calls are forwarded
 * unchanged to the data source. Between init and resetData, an internal listener records the
 * holdings' counter ids in PortfolioCounterCache each time the account id or channel changes.
 */
package com.melritec.wealth.service.wealthdata.engine

import com.melritec.common.dataCenter.base.DataCenterBase
import com.melritec.common.dataCenter.utils.AmountFormatter
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.global.entity.CashBalance
import com.melritec.common.global.entity.MMFSummary
import com.melritec.common.global.entity.PortfolioProperties
import com.melritec.common.global.entity.PortfolioView
import com.melritec.common.global.entity.StockHold
import com.melritec.common.global.entity.WUTHold
import com.melritec.common.global.entity.WealthSummary
import com.melritec.common.global.entity.wealth.StockHoldActionSummary
import com.melritec.common.kotlin.extends_.needsCostValue
import com.melritec.common.kotlin.extends_.needsReformat
import com.melritec.common.kotlin.extends_.toBigDecimalOrZero
import com.melritec.common.kotlin.extends_.toDoubleOrDefault
import com.melritec.common.manager.AppContext
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.MoneyFormatter
import com.melritec.core.uitls.FormatUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.wealth.PortfolioCounterCache
import com.melritec.wealth.mvp.model.entity.AccountFinanceInfo
import com.melritec.wealth.mvp.model.entity.ProfitPieItem
import com.melritec.wealth.mvp.model.entity.ProfitSummary
import com.melritec.wealth.mvp.model.entity.UTDataItem
import com.melritec.wealth.mvp.model.entity.UsedFinance
import com.melritec.wealth.service.ConfigFlags
import com.melritec.wealth.service.IPortfolioDetailInterface
import com.melritec.wealth.service.wealthdata.MMFData
import com.melritec.wealth.service.wealthdata.WealthDataManager
import com.melritec.wealth.service.wealthdata.WealthDataProvider
import com.melritec.wealth.util.ProfitStatusUtils
import java.math.BigDecimal

/**
 * [WealthDataProvider] implementation that reads the [PortfolioView] held by [PortfolioDataSource].
 */
open class PortfolioEngine : WealthDataProvider {

    /**
     * Last props seen by onPortfolioChanged. Only its aaid and account_channel are compared.
     * resetData does not clear it, so after init runs again for the same account,
     * subscribeCounters is not called until the account changes.
     */
    private var properties: PortfolioProperties? = null

    // Re-syncs the cached counter ids whenever the portfolio data changes
    private val watcher = DataCenterBase.DataUpdateListener { onPortfolioChanged() }

    /**
     * Runs only while the watcher is registered, which means after init and before resetData. It
     * does nothing when there is no view or no props.
     */
    private fun onPortfolioChanged() {
        getEngineData()?.props?.let { props ->
            val channel = props.account_channel
            val aaid = props.aaid
            // Both ids are needed to build the cache key. A null or blank value in either one
            // skips the update without touching properties.
            if (channel.isNullOrBlank() || aaid.isNullOrBlank()) return@let
            // Counters are rebuilt only when the account changes. For example, a second update
            // that carries the same aaid "A1" and channel "X" as the stored props is ignored, even
            // if the holdings inside it have changed.
            if (properties == null || properties?.aaid != aaid || properties?.account_channel != channel) {
                properties = props
                subscribeCounters(channel, aaid)
            }
        }
    }

    /**
     * With no item it asks for the current view. Every call asks the data source again, so a
     * method that calls this twice reads the view twice.
     */
    private fun getEngineData(item: CapitalAccountItem? = null): PortfolioView? {
        return PortfolioDataSource.getInstance().getPortfolioView(item)
    }

    /**
     * Collects the counter ids and underlying counter ids of the current holdings and stores
     * them in [PortfolioCounterCache] under the account's cache key.
     */
    private fun subscribeCounters(channel: String, aaid: String) {
        val wsManager = WealthDataManager.getInstance()
        val cacheKey = wsManager.getCacheKey(channel, aaid)
        // LinkedHashSet keeps the first-seen order of ids and drops duplicates. A counter held in
        // several lists is therefore stored only once.
        val optionCounters = LinkedHashSet<String>()
        val optionLegCounters = LinkedHashSet<String>()
        // stock_hold is a map of lists, and only its values are walked. Null lists, null holds and
        // blank ids are skipped.
        getEngineData()?.stock_hold?.values?.forEach { list ->
            list?.forEach { hold ->
                hold?.counter_id?.takeIf { it.isNotBlank() }?.let { optionCounters.add(it) }
                hold?.underlying_counter_id?.takeIf { it.isNotBlank() }?.let {
                    optionLegCounters.add(it)
                }
            }
        }
        // Both save calls run even when the sets are empty. This happens when there is no view or
        // no holdings.
        PortfolioCounterCache.saveCounterIds(cacheKey, optionCounters)
        PortfolioCounterCache.saveUnderlyingCounterIds(cacheKey, optionLegCounters)
    }

    /**
     * From here through getTotalCashValue, every getter except getTotalPl converts one overview
     * field with toBigDecimalOrZero. The field read is the one named in the call, whatever the
     * method name suggests.
     */
    override fun getAvailableCash(): BigDecimal {
        return toBigDecimalOrZero(getEngineData()?.overview?.total_option_pl)
    }

    override fun getCapitalMarketValue(): BigDecimal {
        return toBigDecimalOrZero(getEngineData()?.overview?.total_other_market_value)
    }

    override fun getToDayProfitAmount(): BigDecimal {
        return toBigDecimalOrZero(getEngineData()?.overview?.total_option_market_value)
    }

    override fun getAllHoldValue(item: WealthSummary?): BigDecimal {
        return toBigDecimalOrZero(getEngineData()?.overview?.total_market_value)
    }

    override fun getCapitalAmount(): BigDecimal {
        return toBigDecimalOrZero(getEngineData()?.overview?.total_va_market_value)
    }

    override fun getTotalEquity(): BigDecimal {
        // 总净资产
        return toBigDecimalOrZero(getEngineData()?.overview?.total_fortune)
    }

    override fun getNetAssets(): BigDecimal {
        return toBigDecimalOrZero(getEngineData()?.overview?.total_va_pl)
    }

    override fun getMarginUsed(): BigDecimal {
        // 总盈亏
        return toBigDecimalOrZero(getEngineData()?.overview?.total_hold_pl)
    }

    override fun getSettledAmount(): BigDecimal {
        // 总债券市值
        return toBigDecimalOrZero(getEngineData()?.overview?.total_bond_market_value)
    }

    override fun getUnsettledAmount(): BigDecimal {
        // 总现金
        return toBigDecimalOrZero(getEngineData()?.overview?.total_cash)
    }

    override fun getMarketValueTotal(): BigDecimal {
        // 总负债
        return toBigDecimalOrZero(getEngineData()?.overview?.total_debt)
    }

    override fun getTotalDebt(): BigDecimal {
        return toBigDecimalOrZero(getEngineData()?.overview?.total_stock_pl)
    }

    override fun getCapitalCost(): BigDecimal {
        // 总权证盈亏
        return toBigDecimalOrZero(getEngineData()?.overview?.total_warrant_pl)
    }

    override fun getPendingAmount(): BigDecimal {
        return toBigDecimalOrZero(getEngineData()?.overview?.total_today_pl)
    }

    override fun getPositionValue(): BigDecimal {
        // 总基金市值
        return toBigDecimalOrZero(getEngineData()?.overview?.total_fund_market_value)
    }

    /**
     * Returns the raw overview string with no parsing. It is "--" only when there is no view, no
     * overview or no field value.
     */
    override fun getTotalPl(): String {
        return getEngineData()?.overview?.total_wm_market_value ?: "--"
    }

    override fun getPurchasingPower(): BigDecimal {
        // 总认股证权证市值
        return toBigDecimalOrZero(getEngineData()?.overview?.total_warrant_market_value)
    }

    override fun getTotalAssets(): BigDecimal {
        // 总股票市值
        return toBigDecimalOrZero(getEngineData()?.overview?.total_stock_market_value)
    }

    override fun getTotalCashValue(): BigDecimal {
        return toBigDecimalOrZero(getEngineData()?.overview?.total_stock_option_warrant_market_value)
    }

    override fun getProviderName(): String {
        return PortfolioDataSource.getInstance().getProviderName()
    }

    /**
     * True exactly when the data source currently holds a view.
     */
    override fun isAvailable(): Boolean = !isDataEmpty()

    fun isDataEmpty(): Boolean {
        return PortfolioDataSource.getInstance().getPortfolioView() == null
    }

    override fun isHoldingSupported(item: StockHold): Boolean {
        return item.latency.toBoolean()
    }

    override fun getAccountTitle(): String {
        return getEngineData()?.leverage?.margin_call ?: "--"
    }

    /**
     * addWatcher and registerWatcher do the same thing. Both hand the listener to the data source.
     */
    override fun addWatcher(watcher: DataCenterBase.DataUpdateListener) {
        PortfolioDataSource.getInstance().addWatcher(watcher)
    }

    override fun getMaxPurchaseContent(
        market: String?,
        toCurrency: String?,
        detail: Boolean,
    ): String? {
        // A null market yields "--", while "ALL" reads the account-wide leverage section.
        if (market == null) return "--"
        return if ("ALL" == market) {
            // The return inside let exits the whole method. If leverage exists but has no
            // max_buy_limit, the result is null. If leverage itself is missing, the code falls
            // through and returns "--".
            getEngineData()?.leverage?.let { leverage ->
                if (leverage.max_buy_limit == null) {
                    return null
                }
            }
            var maxBuyLimit = getEngineData()?.leverage?.max_buy_limit
            // A value that already contains a comma is treated as formatted and returned
            // unchanged. Otherwise detail selects formatFull and its absence selects
            // formatAbbreviated.
            if (maxBuyLimit != null && !maxBuyLimit.contains(",")) {
                maxBuyLimit = if (detail) MoneyFormatter.formatFull(
                    maxBuyLimit
                ) else MoneyFormatter.formatAbbreviated(maxBuyLimit)
            }
            maxBuyLimit ?: "--"
        } else {
            // Per-market limits are always passed to MoneyFormatter, with no comma check. A market
            // missing from market_portfolio yields "--".
            getEngineData()?.market_portfolio?.get(market)?.max_buy_limit?.let { max ->
                return if (detail) MoneyFormatter.formatFull(
                    max
                ) else MoneyFormatter.formatAbbreviated(max)
            }
            "--"
        }
    }

    /**
     * A null market gives zero. "ALL" reads leverage.init_margin, and any other key reads that
     * market's init_margin. The currency argument is not used.
     */
    override fun getCurrencyTotal(market: String?, currency: String?): BigDecimal {
        if (market == null) {
            return BigDecimal.ZERO
        }
        return if ("ALL" == market) {
            toBigDecimalOrZero(getEngineData()?.leverage?.init_margin)
        } else {
            toBigDecimalOrZero(getEngineData()?.market_portfolio?.get(market)?.init_margin)
        }
    }

    override fun getCurrencySymbol(currencyKey: String?): String? {
        var curStr = currencyKey
        val con = ServiceRouter.accountService().preferredCurrency
        // A null or blank key falls back to the account's preferred currency. From there on, the
        // key is compared against that same currency.
        if (curStr == null || curStr.isBlank()) {
            curStr = con
        }
        // With the risk-info flag on, the value comes from the risk_info entry for the currency.
        // With it off, the value is derived from leverage.margin_call.
        return if (ConfigFlags.useRiskInfo()) {
            // ROUND_DOWN truncates toward zero to two places. For example, warning_val 12.349
            // gives "12.34" and -1.239 gives "-1.23". A currency with no entry gives "--".
            getEngineData()?.risk_info?.get(curStr)?.let { risk ->
                NumberUtils2.toBigDecimal(risk.warning_val).setScale(2, BigDecimal.ROUND_DOWN).toString()
            }
                ?: "--"
        } else {
            val marginCall = getEngineData()?.leverage?.margin_call
            if (!marginCall.isNullOrEmpty()) {
                // When the requested currency is the preferred one, margin_call is truncated to
                // two places. Otherwise the string comes from AmountFormatter.convertAmount,
                // receiving the requested currency, then the preferred one, then margin_call as a
                // double. An empty margin_call gives "--".
                if (con == curStr) NumberUtils2.toBigDecimal(marginCall).setScale(
                    2,
                    BigDecimal.ROUND_DOWN
                ).toString() else
                    AmountFormatter.convertAmount(
                        curStr,
                        con,
                        NumberUtils2.toDouble(marginCall)
                    )
            } else "--"
        }
    }

    override fun setSuspended(suspended: Boolean) {
        PortfolioDataSource.getInstance().setSuspended(suspended)
    }

    override fun enableCashInfo(enable: Boolean?) {
        PortfolioDataSource.getInstance().enableCashInfo(enable)
    }

    /**
     * Zero only when there is no view or no leverage section. Otherwise the result is
     * remain_credit_limit converted.
     */
    override fun getFinanceAmount(result: AccountFinanceInfo?): BigDecimal {
        getEngineData()?.leverage?.let { leverage ->
            return toBigDecimalOrZero(leverage.remain_credit_limit)
        }
        return BigDecimal.ZERO
    }

    override fun getAccountLabel(): String? {
        return getEngineData()?.overview?.available_cash
    }

    override fun getFinanceLimit(result: AccountFinanceInfo?): BigDecimal? {
        return toBigDecimalOrZero(getEngineData()?.leverage?.credit_limit)
    }

    override fun getHoldActionSummary(hold: StockHold): StockHoldActionSummary? {
        return hold.companyAction?.let { StockHoldActionSummary(it) }
    }

    override fun getMarketColor(market: String): String? {
        return getEngineData()?.market_portfolio?.get(market)?.debt_cash
    }

    override fun getHoldDisplay(stockHold: StockHold): String {
        val currentMoney = stockHold.costValueStr
        // A null or empty costValueStr gives "--".
        if (currentMoney == null || currentMoney.isEmpty()) {
            return "--"
        }
        // When needsCostValue flags the string, the numeric costValue is printed instead of it.
        return if (needsCostValue(currentMoney)) stockHold.costValue.toString() else currentMoney
    }

    /**
     * Never returns null. The list is empty when leverage or used_finance_list is missing, and
     * otherwise holds one UsedFinance per entry in source order.
     */
    override fun getUsedFinanceList(result: AccountFinanceInfo?): List<UsedFinance>? {
        return arrayListOf<UsedFinance>().apply {
            getEngineData()?.leverage?.used_finance_list?.forEach {
                this.add(UsedFinance(it.currency, it.used_finance))
            }
        }
    }

    override fun getCurrencyCode(): String? {
        return getEngineData()?.props?.currency
    }

    override fun getCurrencyLabel(): String? {
        return getEngineData()?.assets_distribution?.last_update_at
    }

    override fun getMarketPl(market: String?): BigDecimal {
        return toBigDecimalOrZero(getEngineData()?.market_portfolio?.get(market)?.net_asset)
    }

    override fun getHoldLabels(stockHold: StockHold): Array<String> {
        val incomeStr = stockHold.incomeStr
        // Income text: empty gives "--", and text that needsReformat accepts as it stands is
        // passed through. Only the rest is rebuilt from the numeric income by
        // MoneyFormatter.formatIncome.
        val pl = if (incomeStr.isNullOrEmpty()) {
            "--"
        } else if (!needsReformat(incomeStr)) incomeStr
        else MoneyFormatter.formatIncome(stockHold.income)
        val rateStr = stockHold.income_rate_str
        // The rate follows the same rule. A rebuilt rate is the formatted percent string with "%"
        // appended.
        val plPer = if (rateStr.isNullOrEmpty()) {
            "--"
        } else if (!needsReformat(rateStr)) rateStr
        else "${AmountFormatter.formatPercent(AmountFormatter.toPercentString(stockHold.income_rate))}%"
        // The !! needs formatIncome to return non-null whenever reformatting is chosen. A null
        // from it throws here.
        return arrayOf(pl!!, plPer)
    }

    override fun getStatusCode(): Int {
        return PortfolioDataSource.getInstance().getStatusCode()
    }

    override fun getDisplayMode(): Int {
        return PortfolioDataSource.getInstance().getDisplayMode()
    }

    /**
     * Same market rules as getCurrencyTotal, but reading maintenance_margin instead of
     * init_margin.
     */
    override fun getCurrencyValue(market: String?, currency: String?): BigDecimal {
        if (market == null) {
            return BigDecimal.ZERO
        }
        return if ("ALL" == market) {
            toBigDecimalOrZero(getEngineData()?.leverage?.maintenance_margin)
        } else {
            toBigDecimalOrZero(getEngineData()?.market_portfolio?.get(market)?.maintenance_margin)
        }
    }

    override fun getWutHolds(): List<WUTHold> {
        return PortfolioDataSource.getInstance().getWutHolds()
    }

    override fun getUtDataForOption(): UTDataItem? {
        // Returns null when there is no view or no overview.
        val item = PortfolioDataSource.getInstance().getPortfolioView()?.overview ?: return null
        return UTDataItem().apply {
            // Each field stays null when its source string is null, and is converted otherwise. So
            // a caller can tell a missing value from a zero.
            this.total = item.total_fund_market_value?.let { toBigDecimalOrZero(it) }
            this.holdIncome = item.total_fund_pl?.let { toBigDecimalOrZero(it) }
            this.newIncome = item.total_fund_today_pl?.let { toBigDecimalOrZero(it) }
            this.totalIncome = item.total_fund_income?.let { toBigDecimalOrZero(it) }
        }
    }

    override fun getWutHoldsList(): List<WUTHold> {
        return PortfolioDataSource.getInstance().getWutHoldsList()
    }

    override fun getCashBalanceAmount(item: CashBalance): Double {
        return NumberUtils2.toDouble(item.repayment_amount)
    }

    override fun getMarketStatus(market: String?): String? {
        return AmountFormatter.formatPercent(getEngineData()?.market_portfolio?.get(market)?.all_today_pl_percent)
    }

    override fun getRegionText(): String {
        return getEngineData()?.leverage?.dismiss ?: ""
    }

    override fun getProfitPieItemsByGroup(profitSummary: ProfitSummary?): List<ProfitPieItem>? {
        return arrayListOf<ProfitPieItem>().apply {
            getEngineData()?.let { data ->
                data.assets_distribution?.currency_chart?.forEach {
                    this.add(
                        ProfitPieItem(
                            it.name ?: "",
                            it.pre ?: "",
                            it.color
                        )
                    )
                }
            }
        }
    }

    /**
     * Same rules as getHoldLabels, applied to the today income values instead of the overall ones.
     */
    override fun getHoldTags(stockHold: StockHold): Array<String> {
        val incomeTodayStr = stockHold.incomeTodayStr
        val plToday = if (incomeTodayStr.isNullOrEmpty()) {
            "--"
        } else {
            if (!needsReformat(incomeTodayStr)) incomeTodayStr
            else MoneyFormatter.formatIncome(stockHold.incomeToday)
        }
        val incomeTodayRateStr = stockHold.incomeTodayRateStr
        val plPerToday = if (incomeTodayRateStr.isNullOrEmpty()) {
            "--"
        } else if (!needsReformat(incomeTodayRateStr)) incomeTodayRateStr
        else "${AmountFormatter.formatPercent(AmountFormatter.toPercentString(stockHold.incomeTodayRate))}%"
        return arrayOf(plToday!!, plPerToday)
    }

    override fun hasHoldings(): Boolean {
        return PortfolioDataSource.getInstance().hasHoldings()
    }

    /**
     * Linear scan of getWutHoldsList that returns the first hold whose counter_id matches. Returns
     * null when none match.
     */
    override fun getWutHoldById(counterId: String): WUTHold? {
        getWutHoldsList().forEach {
            if (counterId == it.counter_id) {
                return it
            }
        }
        return null
    }

    /**
     * A null market gives "0.00", while a market with no entry or no frozen_buy_cash gives "--".
     */
    override fun getCurrencyLabelText(market: String?, currency: String?): String {
        if (market == null) {
            return "0.00"
        }
        return getEngineData()?.market_portfolio?.get(market)?.frozen_buy_cash ?: "--"
    }

    override fun registerWatcher(watcher: DataCenterBase.DataUpdateListener) {
        PortfolioDataSource.getInstance().addWatcher(watcher)
    }

    override fun getWutHoldsOfOption(): List<WUTHold> {
        return PortfolioDataSource.getInstance().getWutHoldsOfOption()
    }

    override fun getRatioText(): String? {
        return getEngineData()?.props?.currency
    }

    /**
     * Same null-market and missing-value rules as getCurrencyLabelText, but reading
     * outstanding_cash.
     */
    override fun getCurrencyText(market: String?, currency: String?): String {
        if (market == null) {
            return "0.00"
        }
        return getEngineData()?.market_portfolio?.get(market)?.outstanding_cash
            ?: "--"
    }

    /**
     * Unlike the two methods above, a missing market or balance also yields "0.00" rather than
     * "--".
     */
    override fun getCurrencyDisplay(market: String?, currency: String?): String {
        if (market == null) {
            return "0.00"
        }
        return getEngineData()?.market_portfolio?.get(market)?.balance
            ?: "0.00"
    }

    override fun getStockHold(
        market: String?,
        includeOption: Boolean,
        includeLeg: Boolean,
    ): List<StockHold> {
        return PortfolioDataSource.getInstance().getStockHolds(market, includeOption, includeLeg)
    }

    override fun getMarketText(market: String?): String {
        return getEngineData()?.market_portfolio?.get(market)?.withdraw_cash_ex_mmf ?: "--"
    }

    override fun getMarketAssetValue(market: String?): BigDecimal {
        return toBigDecimalOrZero(getEngineData()?.market_portfolio?.get(market)?.debt_cash)
    }

    override fun getMarketSuffix(market: String): String? {
        return getEngineData()?.market_portfolio?.get(market)?.outstanding_cash
    }

    override fun isCashEnabled(): Boolean {
        return PortfolioDataSource.getInstance().isDataReady()
    }

    override fun getMarketNameText(market: String?): String? {
        return getEngineData()?.market_portfolio?.get(market)?.external_amount
    }

    override fun getDayPl(): String {
        // Thousands separators are stripped before the number check. For example, "1,234.50" is
        // returned as "1234.50", while a non-numeric string gives "--".
        val value = getEngineData()?.overview?.total_withdraw_cash?.replace(",", "")
        return if (value == null || value.isEmpty() || !NumberUtils2.isNumber(value)) {
            "--"
        } else {
            value
        }
    }

    override fun getMarketRiskLabel(market: String?): String? {
        return getEngineData()?.market_portfolio?.get(market)?.frozen_buy_cash
    }

    override fun getMarketName(market: String): String? {
        return getEngineData()?.market_portfolio?.get(market)?.margin_call ?: "--"
    }

    override fun getFinanceAmountByCurrency(currency: String): BigDecimal {
        val con = ServiceRouter.accountService().preferredCurrency
        // The flag picks the source as in getCurrencySymbol. Here a missing value always yields
        // zero rather than "--".
        return if (ConfigFlags.useRiskInfo()) {
            // The risk_info total_asset is truncated to two places with ROUND_DOWN.
            getEngineData()?.risk_info?.get(currency)?.let { risk ->
                NumberUtils2.toBigDecimal(risk.total_asset).setScale(
                    2,
                    BigDecimal.ROUND_DOWN
                )
            }
                ?: BigDecimal.ZERO
        } else {
            val s = getEngineData()?.leverage?.total_equity_balance
            if (!s.isNullOrEmpty()) {
                // In the preferred currency, total_equity_balance is truncated to two places. Any
                // other currency goes through AppContext.calcConvert from the preferred currency
                // to the requested one, and that result is not rescaled here.
                if (con == currency) NumberUtils2.toBigDecimal(s).setScale(
                    2,
                    BigDecimal.ROUND_DOWN
                ) else
                    AppContext.getInstance().calcConvert(
                        NumberUtils2.toBigDecimal(s),
                        con,
                        currency
                    )
            } else
                BigDecimal.ZERO
        }
    }

    override fun getMarketValue(market: String?): BigDecimal {
        return toBigDecimalOrZero(getEngineData()?.market_portfolio?.get(market)?.total_cash)
    }

    override fun getAccountId(): String {
        return PortfolioDataSource.getInstance().getAccountId()
    }

    override fun getCreditStatus(subtractAmount: BigDecimal?, creditLimit: BigDecimal?): Int {
        val usedRatio = getEngineData()?.leverage?.used_credit_limit_ratio?.let { toBigDecimalOrZero(it) }
        // Gives the unused share of credit as a whole percentage, with toInt dropping the
        // fraction. For example, a ratio of 0.256 gives (1 - 0.256) × 100 = 74.4, so 74. A missing
        // ratio gives 100, and a ratio above 1 goes negative. The two arguments are not read.
        return (BigDecimal.ONE - (usedRatio ?: BigDecimal.ZERO))
            .multiply(BigDecimal(100))
            .toInt()
    }

    override fun getMarketHoldText(
        market: String?,
        toCurrency: String?,
    ): String? {
        if (market == null) {
            return "--"
        }
        // For "ALL", the null-limit rule matches getMaxPurchaseContent. A null market gives "--".
        return if ("ALL" == market) {
            getEngineData()?.leverage?.let { leverage ->
                if (leverage.available_buy_limit == null) {
                    return null
                }
            }
            // The account-wide value is returned as it stands, without formatting.
            getEngineData()?.leverage?.available_buy_limit ?: "--"
        } else {
            // Per-market values are formatted with FormatUtils.formatNumber. A missing market
            // gives "--".
            getEngineData()?.market_portfolio?.get(market)?.available_buy_limit?.let { value ->
                return FormatUtils.formatNumber(value)
            }
            "--"
        }
    }

    override fun getDisplayCurrency(): String {
        return getEngineData()?.leverage?.trade_credit ?: "--"
    }

    override fun getAccountName(): String? {
        return getEngineData()?.leverage?.update_at
    }

    override fun getStockHoldById(counterId: String): StockHold? {
        return PortfolioDataSource.getInstance().getStockHoldById(counterId)
    }

    override fun loadData() {
        PortfolioDataSource.getInstance().loadData(false)
    }

    override fun getCashBalanceText(item: CashBalance): String {
        return item.total_amount
    }

    override fun getMmfSummary(): MMFSummary? {
        return getEngineData()?.mmf?.coverToMMFSummary()
    }

    override fun resetData() {
        // The internal watcher is removed before the source is stopped, so onPortfolioChanged no
        // longer fires. Watchers added by callers are not removed here.
        PortfolioDataSource.getInstance().removeWatcher(watcher)
        PortfolioDataSource.getInstance().stop()
    }

    /**
     * "ALL" reads the account-wide stock, option and warrant P/L. Any other key reads the market's
     * all_hold_pl.
     */
    override fun getStockHoldFloatIncome(market: String?): BigDecimal {
        return if ("ALL" == market) {
            toBigDecimalOrZero(getEngineData()?.overview?.total_stock_option_warrant_pl)
        } else {
            toBigDecimalOrZero(getEngineData()?.market_portfolio?.get(market)?.all_hold_pl)
        }
    }

    /**
     * The market choice matches getStockHoldFloatIncome. A percent that formatPercent returns as
     * null or empty gives "--".
     */
    override fun getMarketTitle(market: String?): String {
        val percent = if ("ALL" == market) {
            getEngineData()?.overview?.total_stock_option_warrant_pl_percent
        } else {
            getEngineData()?.market_portfolio?.get(market)?.all_hold_pl_percent
        }
        val value = AmountFormatter.formatPercent(percent)
        return if (value.isNullOrEmpty()) {
            "--"
        } else {
            value
        }
    }

    override fun getCashAmount(item: CashBalance): Double {
        return NumberUtils2.toDouble(item.interest_amount)
    }

    override fun getOptionList(includeLeg: Boolean): List<StockHold> {
        return PortfolioDataSource.getInstance().getMarkDownHolds(includeLeg)
    }

    override fun setEnabled(enable: Boolean) {
        PortfolioDataSource.getInstance().setEnabled(enable)
    }

    /**
     * The getCapitalItem methods pass the item to getEngineData, so they read the view for that
     * account item instead of the current one.
     */
    override fun getCapitalItemCost(item: CapitalAccountItem): BigDecimal {
        val data = getEngineData(item)
        return toBigDecimalOrZero(data?.overview?.total_market_value)
    }

    override fun getHoldProfit(hold: StockHold): BigDecimal? {
        return hold.lastPrice
    }

    override fun getFinanceStatus(result: AccountFinanceInfo?): Int {
        // toInt drops the fraction, so 1500.9 gives 1500.
        return NumberUtils2.toBigDecimal(getEngineData()?.leverage?.max_finance_amount).toInt()
    }

    override fun getHoldCurrencyText(hold: StockHold): String? {
        return hold.today_pl
    }

    override fun unregisterWatcher(watcher: DataCenterBase.DataUpdateListener) {
        PortfolioDataSource.getInstance().removeWatcher(watcher)
    }

    override fun isDataReady(): Boolean = PortfolioDataSource.getInstance().isDataReady()

    /**
     * When WealthDataManager reports itself disabled, nothing is refreshed. notifyDataChanged goes
     * through this same check.
     */
    override fun refresh() {
        if (!WealthDataManager.isEnabled()) {
            return
        }
        PortfolioDataSource.getInstance().refresh()
    }

    override fun getCapitalItemValue(item: CapitalAccountItem): BigDecimal {
        val data = getEngineData(item)
        return toBigDecimalOrZero(data?.overview?.total_cash)
    }

    override fun getCapitalItemIncome(item: CapitalAccountItem): BigDecimal? {
        val data = getEngineData(item)
        val totalFortune = data?.overview?.total_fortune
        // A blank or missing total_fortune gives null, not zero. This lets callers tell an absent
        // value from a real zero.
        return if (!totalFortune.isNullOrBlank()) toBigDecimalOrZero(totalFortune) else null
    }

    override fun isFinanceEnabled(result: AccountFinanceInfo?): Boolean? {
        return getEngineData()?.leverage?.is_wait_review
    }

    override fun isFinanceFrozen(result: AccountFinanceInfo?): Boolean? {
        return getEngineData()?.leverage?.allow_adjust
    }

    /**
     * Same null-versus-zero rule as getCapitalItemIncome, applied to total_today_pl.
     */
    override fun getCapitalItemRatio(it: CapitalAccountItem): BigDecimal? {
        val data = getEngineData(it)
        val totalTodayPl = data?.overview?.total_today_pl
        return if (!totalTodayPl.isNullOrBlank()) toBigDecimalOrZero(totalTodayPl) else null
    }

    override fun getCapitalItemAmount(item: CapitalAccountItem): BigDecimal {
        val data = getEngineData(item)
        return toBigDecimalOrZero(data?.overview?.total_hold_pl)
    }

    override fun getHoldCount(): Int {
        return PortfolioDataSource.getInstance().getHoldCount()
    }

    override fun getProfitPieItems(profitSummary: ProfitSummary?): List<ProfitPieItem>? {
        return arrayListOf<ProfitPieItem>().apply {
            getEngineData()?.let { data ->
                data.assets_distribution?.pie_chart?.forEach {
                    this.add(
                        ProfitPieItem(
                            it.name ?: "",
                            it.pre ?: "",
                            it.color
                        )
                    )
                }
            }
        }
    }

    override fun getHoldMarketValue(hold: StockHold): BigDecimal? {
        return hold.lastPrice
    }

    override fun getUtData(): UTDataItem? {
        val item = PortfolioDataSource.getInstance().getPortfolioView()?.overview ?: return null
        return UTDataItem().apply {
            this.total = item.total_other_market_value?.let { toBigDecimalOrZero(it) }
            this.holdIncome = item.total_other_pl?.let { toBigDecimalOrZero(it) }
            this.newIncome = item.total_other_today_pl?.let { toBigDecimalOrZero(it) }
            // total and the two income fields come from the "other" overview fields, while
            // totalIncome still comes from total_fund_income.
            this.totalIncome = item.total_fund_income?.let { toBigDecimalOrZero(it) }
        }
    }

    /**
     * Bond fields fill the first three values, and totalIncome again uses total_fund_income.
     */
    override fun getUtDataSummary(): UTDataItem? {
        val item = PortfolioDataSource.getInstance().getPortfolioView()?.overview ?: return null
        return UTDataItem().apply {
            this.total = item.total_bond_market_value?.let { toBigDecimalOrZero(it) }
            this.holdIncome = item.total_bond_pl?.let { toBigDecimalOrZero(it) }
            this.newIncome = item.total_bond_today_pl?.let { toBigDecimalOrZero(it) }
            this.totalIncome = item.total_fund_income?.let { toBigDecimalOrZero(it) }
        }
    }

    override fun getUtDataBasic(): UTDataItem? {
        val item = PortfolioDataSource.getInstance().getPortfolioView()?.overview ?: return null
        return UTDataItem().apply {
            // Unlike the three methods above, the fields are converted without a null check.
            // totalIncome is not set, so it keeps UTDataItem's own initial value.
            this.total = NumberUtils2.toBigDecimal(item.total_wm_market_value)
            this.holdIncome = NumberUtils2.toBigDecimal(item.total_wm_pl)
            this.newIncome = NumberUtils2.toBigDecimal(item.total_wm_today_pl)
        }
    }

    override fun getFinanceBalance(result: AccountFinanceInfo?): BigDecimal? {
        return toBigDecimalOrZero(getEngineData()?.leverage?.used_credit_limit)
    }

    override fun setPortfolioDetailInterface(iPortfolioDetailInterface: IPortfolioDetailInterface?) {
        // The callback reports whether a view is present as soon as refresh() returns. The check
        // still runs when refresh returned early because WealthDataManager is disabled.
        refresh()
        iPortfolioDetailInterface?.let {
            if (this.isDataEmpty()) {
                it.onFailed()
            } else {
                it.onSuccess()
            }
        }
    }

    override fun getMarketAmount(market: String?): BigDecimal {
        return toBigDecimalOrZero(getEngineData()?.market_portfolio?.get(market)?.all_market_value)
    }

    override fun getHoldStatusText(hold: StockHold): String? {
        return hold.prev_close
    }

    override fun getFinanceDisplayType(result: AccountFinanceInfo?): Int {
        // As in getFinanceStatus, toInt drops the fraction of min_finance_amount.
        return NumberUtils2.toBigDecimal(getEngineData()?.leverage?.min_finance_amount).toInt()
    }

    override fun clearData() {
        PortfolioDataSource.getInstance().clearData()
    }

    override fun getFrozenAmountByCurrency(currency: String): BigDecimal {
        return toBigDecimalOrZero(getEngineData()?.leverage?.total_equity_balance)
    }

    override fun getHoldPriceText(hold: StockHold): String? {
        return "${hold.sumInvest}"
    }

    override fun getMarketFormatted(market: String?): String? {
        return getEngineData()?.market_portfolio?.get(market)?.balance
    }

    override fun getCashAvailableAmount(item: CashBalance): Double {
        return toDoubleOrDefault(item.financing_amount)
    }

    override fun getCashBalance(): List<CashBalance>? {
        return getEngineData()?.cash_balance
    }

    override fun getWutHoldsByOption(): List<WUTHold> {
        return PortfolioDataSource.getInstance().getOtherWutHolds()
    }

    override fun getMarketCurrency(market: String): String {
        return getEngineData()?.market_portfolio?.get(market)?.withdraw_cash ?: "--"
    }

    override fun enableUpdate(enable: Boolean) {
        PortfolioDataSource.getInstance().enableUpdates(enable)
    }

    override fun setShowCash(enable: Boolean?) {
        PortfolioDataSource.getInstance().enableFinanceInfo(enable)
    }

    override fun removeWatcher(watcher: DataCenterBase.DataUpdateListener) {
        PortfolioDataSource.getInstance().removeWatcher(watcher)
    }

    override fun init() {
        // The watcher is registered before start, so updates produced once the source starts also
        // reach onPortfolioChanged.
        PortfolioDataSource.getInstance().addWatcher(watcher)
        PortfolioDataSource.getInstance().start()
    }

    override fun notifyDataChanged() {
        refresh()
    }

    /**
     * A missing risk_level is treated as "" and so maps to level 1. For example, "middle_high"
     * gives 3 before status, level and middleSplit are passed on.
     */
    override fun getRiskColor(status: Int, middleSplit: Boolean): Int {
        // "middle_low" and unknown levels map to level 1
        val level = when (getEngineData()?.overview?.risk_level ?: "") {
            "middle" -> 2
            "middle_high" -> 3
            else -> 1
        }
        return ProfitStatusUtils.getRiskStatus(status, level, middleSplit)
    }

    /**
     * "ALL" reads the overview total_today_pl. Any other key reads the market's all_today_pl.
     */
    override fun getMarketCashValue(market: String?): BigDecimal {
        return if ("ALL" == market) {
            toBigDecimalOrZero(getEngineData()?.overview?.total_today_pl)
        } else {
            toBigDecimalOrZero(getEngineData()?.market_portfolio?.get(market)?.all_today_pl)
        }
    }

    fun isLoading(): Boolean {
        return PortfolioDataSource.getInstance().isLoading()
    }

    override fun getMmfData(): MMFData {
        // With no view or no mmf section, MMFData is built with all five values null.
        val mmf = getEngineData()?.mmf
        return MMFData(
            mmf?.total_balance,
            mmf?.history_pl,
            mmf?.last_pl,
            mmf?.last_pl_dt,
            mmf?.total_pl
        )
    }
}
