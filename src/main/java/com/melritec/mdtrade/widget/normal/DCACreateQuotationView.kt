/*
 * Shows a stock's last traded price with its change amount and percentage change, colored with the
 * account's rise, flat and fall colors. Prices come from two sources. One is the QuoteDataCenter
 * cache, looked up by counter id through refreshStock. The other is the current value of the deal
 * view model's quote-detail live data, read through refreshDataByStockDetail. Both feed
 * updateLastDone. The base-class hooks (initViews, onFetchBasicInfo, onDetailWS, onMarketTime,
 * switchCounterId) decide when each source is read. Cache loads also push the price to mWatcher
 * and to onLastDoneChanged so the surrounding order form can follow it.
 */
package com.melritec.mdtrade.widget.normal

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.global.entity.Stock
import com.melritec.common.kotlin.extends_.findViewLazy
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.AbConfigManager
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.LogUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.StringUtils
import com.melritec.core.uitls.TextViewUtils
import com.melritec.trade.R
import unnamed.setVisible

class DCACreateQuotationView(context: Context, attributeSet: AttributeSet?) :
    DealStockBaseView(context, attributeSet) {

    companion object {
        private const val TAG = "DCACreateQuotationView"
    }

    /**
     * The `as` cast throws if the router returns anything other than an AccountService, so
     * construction fails rather than yielding a null service.
     */
    val mAccountService = (ServiceRouter.instance.services().account().get()) as AccountService

    /**
     * The three colors are read once in init, so a later change of the account's color scheme only
     * shows on a newly created view.
     */
    val upColor: Int
    val normalColor: Int
    val downColor: Int
    /**
     * Called with every non-empty last-done price. A cache load invokes it twice with the same
     * value, once inside updateLastDone and once in loadStockByCounterId, so listeners must
     * tolerate repeats.
     */
    var onLastDoneChanged: ((String)->Unit)? = null
    var stockDetail: BaseQuoteDetail? = null

    private val tvChangeAmount by findViewLazy<TextView>(R.id.tv_change_amount)
    private val tvChangeRate by findViewLazy<TextView>(R.id.tv_change_rate)
    private val tvLastDone by findViewLazy<TextView>(R.id.tv_last_done)

    init {
        upColor = mAccountService.getRiseColor()
        normalColor = mAccountService.getFlatColor()
        downColor = mAccountService.getFallColor()

        LayoutInflater.from(context).inflate(R.layout.trade_dca_create_deal_quotation, this, true)
    }

    /**
     * A null or empty counter id, or a stock missing from the cache, leaves the views, the watcher
     * and the callback untouched.
     */
    private fun loadStockByCounterId(counterId: String?) {
        if (!StringUtils.isEmpty(counterId)) {
            val stock: Stock? = QuoteDataCenter.getInstance().getStock(counterId)
            if (stock != null) {
                updateLastDone(stock.last_done, stock.prev_close)
                mWatcher?.updatePrice(stock.last_done, stock.prev_close)
                onLastDoneChanged?.invoke(stock.last_done)
            }
        }
    }

    private fun refreshStock() {
        loadStockByCounterId(iDealStockInterface.counterId)
    }

    @SuppressLint("SetTextI18n")
    private fun updateLastDone(lastDone: String, prevClose: String) {
        // An empty price returns before any view changes, so the previous text and colors stay on
        // screen.
        if(StringUtils.isEmpty(lastDone)){
            return
        }
        tvLastDone.setText(lastDone)
        onLastDoneChanged?.invoke(lastDone)

        // Without a previous close, the new price is shown but the change fields and all three
        // colors keep their earlier values.
        if (StringUtils.isEmpty(prevClose)) {
            return
        }

        // For example, lastDone "10.50" and prevClose "10.00" give chg 0.5. The precision is taken
        // from lastDone's decimals. The rate is computed from "0.5" against "10.00", and all three
        // texts turn the rise color.
        val chg = NumberUtils.subtract(lastDone, prevClose)
        val precision = QuoteUtils.getDecimalCount(lastDone)
        TextViewUtils.setAmountText(tvChangeAmount, QuoteUtils.formatChange(chg, precision))
        tvChangeRate.setText(QuoteUtils.formatChangeRate(NumberUtils.changeRate(chg.toString(), prevClose)))

        // chg is compared exactly, so only an exact 0.0 is flat, and any nonzero difference picks
        // rise or fall.
        if (chg > 0) {
            tvChangeAmount.setTextColor(upColor)
            tvChangeRate.setTextColor(upColor)
            tvLastDone.setTextColor(upColor)
        } else if (chg == 0.0) {
            tvChangeAmount.setTextColor(normalColor)
            tvChangeRate.setTextColor(normalColor)
            tvLastDone.setTextColor(normalColor)
        } else {
            tvChangeAmount.setTextColor(downColor)
            tvChangeRate.setTextColor(downColor)
            tvLastDone.setTextColor(downColor)
        }
    }

    /**
     * A null detail keeps the previously stored stockDetail instead of clearing it.
     */
    private fun loadStockDetail(){
        val lastDetail: BaseQuoteDetail? = iDealStockInterface.quoteDetail
        if (lastDetail == null){
            return
        }
        stockDetail = lastDetail
    }

    private fun refreshDataByStockDetail(){
        LogUtils.debug(TAG,"refreshDataByStockDetail: ")
        // 行情数据加载，刷新盘前盘后行情
        val currentQuote = iDealStockInterface.dealViewModel?.getQuoteDetailLiveData()?.value
        if (currentQuote != null) {
            updateLastDone(currentQuote.last_done,currentQuote.prev_close)
            // Order matters here. updateLastDone first fills the change against prev_close.
            // updateColorsByTradeStatus may then overwrite the change amount and rate with figures
            // based on the market or extended price.
            updateColorsByTradeStatus()
            refreshOvernightPrice()
        }
    }

    private fun refreshOvernightPrice() {
        if (!QuoteUtils.isOptionCounter(iDealStockInterface.counterId)){
            val currentQuote = iDealStockInterface.dealViewModel?.getQuoteDetailLiveData()?.value
            val last_done = currentQuote?.overnight_price
        }
    }

    private fun updateColorsByTradeStatus() {
        val currentQuote = iDealStockInterface.dealViewModel?.getQuoteDetailLiveData()?.value ?: return
        val tradeStatus = currentQuote.trade_status
        // Acts only for statuses other than 202 and 121 that QuoteUtils reports as trading, halted
        // or pre-open. Any other status keeps what updateLastDone wrote.
        if (tradeStatus != 202 && tradeStatus != 121 && (QuoteUtils.isTradingStatus(tradeStatus) || QuoteUtils.isHalted(tradeStatus) || QuoteUtils.isPreOpenStatus(tradeStatus))) {
            // Option counters use the extended-session last done, and only when the AB switch is
            // on and the status is an option extended status. Otherwise they return and keep the
            // regular figures. Non-option counters use market_price.
            val last_done = if (QuoteUtils.isOptionCounter(iDealStockInterface.counterId)) {
                if (!AbConfigManager.isAbEnabled() || !DealCalcHelper.isOptionExtendTradeStatus(tradeStatus)) {
                    return
                }
                currentQuote.extendPrice?.last_done
            } else {
                currentQuote.market_price
            }
            if (!StringUtils.isEmpty(last_done)) {
                // The reference price is chosen by QuoteUtils from the trade status,
                // pretrade_close and the regular last_done, so the change can be measured against
                // the regular session close instead of prev_close.
                val prevClose = QuoteUtils.getPrevClose(
                    tradeStatus,
                    currentQuote.pretrade_close,
                    currentQuote.last_done
                )
                // Only the change amount and rate are rewritten here. The last-done text and its
                // color stay as updateLastDone set them.
                val chg: Double = NumberUtils.subtract(last_done, prevClose)
                val precision: Int = QuoteUtils.getDecimalCount(last_done)
                val changeValue = chg
                TextViewUtils.setAmountText(tvChangeAmount, QuoteUtils.formatChange(chg, precision))
                tvChangeRate.setText(QuoteUtils.formatChangeRate(NumberUtils.changeRate(chg.toString(), prevClose)))
                applyChangeAmount(changeValue)
            } else {
                onPriceUnavailable()
            }
        }
    }

    private fun applyChangeAmount(changeAmount: Double) {
    }

    private fun onPriceUnavailable() {
    }

    /**
     * Resets all three texts to the placeholder and the flat color, so a stale price does not
     * linger.
     */
    override fun clearData() {
        tvChangeAmount.setText(context.getString(R.string.common_text_placeholder))
        tvChangeRate.setText(context.getString(R.string.common_text_placeholder))
        tvLastDone.setText(R.string.common_text_placeholder)
        tvChangeAmount.setTextColor(normalColor)
        tvChangeRate.setTextColor(normalColor)
        tvLastDone.setTextColor(normalColor)
    }

    override fun initViews() {
        refreshStock()
        // Tapping the price fills it into the order entry. It prefers the quote detail's last_done
        // and otherwise falls back to the displayed text, which may be the placeholder.
        tvLastDone.setOnClickListener {
            val price = iDealStockInterface.quoteDetail?.last_done
            val lastDone = if (StringUtils.isEmpty(price)) {
                tvLastDone.text.toString()
            } else {
                price
            }
            mWatcher.fillPriceToEdit(lastDone, true)
        }
    }

    /**
     * 推送更新后刷新
     */
    override fun onDetailWS() {
        LogUtils.debug(TAG,"onDetailWS: ")
        refreshDataByStockDetail()
    }

    /**
     * The base class runs first. The cache is read next, then the live data, which can overwrite
     * the cache figures, and only then is stockDetail captured.
     */
    override fun onFetchBasicInfo(isRefresh: Boolean?) {
        super.onFetchBasicInfo(isRefresh)
        LogUtils.debug(TAG,"onFetchBasicInfo: ")
        refreshStock()
        refreshDataByStockDetail()
        loadStockDetail()
    }

    override fun onMarketTime() {
        refreshDataByStockDetail()
    }

    override fun switchCapitalAccount(account: CapitalAccountItem?) {
        LogUtils.debug(TAG,"switchCapitalAccount: ")
    }

    /**
     * refreshStock reads the counter id from iDealStockInterface, not from the parameter. The
     * whole view is hidden when DealCalcHelper rejects the new counter id.
     */
    override fun switchCounterId(counterId: String?, stockName: String?, direction: String?) {
        LogUtils.debug(TAG,"switchCounterId: ")
        refreshStock()
        setVisible(DealCalcHelper.isValidCounterId(counterId))
    }
}
