/*
 * Drives the estimated total row of a deal form: it inflates its layout, binds its text views
 * lazily, and fills in the title, the average cost and the income tag from the current deal info.
 * Changes to counter, direction, fetched stock info and input quantity each call the superclass
 * first and then request a debounced refresh. That refresh re-runs the title, average cost and tag
 * setters in turn. A separate LiveData observer redraws only the average cost when the view model
 * publishes a new value.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.melritec.android.mdtrade.export.util.IncomeTagUtils
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.kotlin.extends_.lazyFindView
import com.melritec.common.manager.ConfigManager
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.trade.R
import unnamed.setVisible

open class DealTotalAmountVIew(context: Context, attrs: AttributeSet?) :
    DealBaseTotalAmountView(context, attrs) {

    /**
     * Delay in milliseconds passed to debounce together with debounceWhat; both are constants, so
     * every refresh request from this view shares one key.
     */
    private val debounceDelay = 16L
    private val debounceWhat = 1001

    override fun getDiscardAmountTv(): TextView? = tvDiscardAmount

    init {
        LayoutInflater.from(context).inflate(getResourcesLayout(), this, true)
    }

    open fun getResourcesLayout(): Int {
        return R.layout.market_deal_total_amount
    }

    /**
     * These views are found by id on first access, so nothing may read them before the init block
     * inflates the layout. A layout returned by an override of getResourcesLayout must contain all
     * five ids.
     */
    val tvDiscardAmount: TextView by lazyFindView(R.id.tv_discard_amount)
    val tvAvgCost: TextView by lazyFindView(R.id.tv_avg_cost)
    val tvTotalPrice: TextView by lazyFindView(R.id.tv_total_price)
    val tvMarketAmount: TextView by lazyFindView(R.id.tv_market_amount)
    val tradeIvTagIncome: TextView by lazyFindView(R.id.trade_iv_tag_income)
    override fun getTotalPriceTextView(): TextView? = tvTotalPrice

    /**
     * Paints the row once right away. Tapping the discard amount hands off to the watcher's money
     * detail.
     */
    override fun initViews() {
        refreshViews()
        tvDiscardAmount.setOnClickListener {
            mWatcher.showMoneyDetail()
        }
    }

    override fun initViewModelObserver(
        stockDealViewModel: StockDealViewModel?,
        lifecycleOwner: LifecycleOwner
    ) {
        super.initViewModelObserver(stockDealViewModel, lifecycleOwner)
        // Only the average cost is redrawn here; the title and the tag keep whatever the last
        // refresh set.
        stockDealViewModel?.getAvgCostLiveData()?.observe(lifecycleOwner) {
            setAvgCostText()
        }
    }

    /**
     * Tries the cases in order. An option strategy gets the income string only when its leg exists
     * and is incomeable, and the pay string otherwise. A non-option uses quantity or amount
     * wording. A single option picks income when orderAction is 2.
     */
    open fun setTotalTitle() {
        val iDealStockInterface = iDealStockInterface ?: return
        tvMarketAmount.visibility = View.VISIBLE
        val dealInfoBean = iDealStockInterface.getDealInfo()
        if (iDealStockInterface.isOptionStrategy()) {
            tvMarketAmount.setText(
                if (dealInfoBean != null && dealInfoBean.optionStrategyLeg!=null && dealInfoBean.optionStrategyLeg.incomeable) {
                    R.string.estimate_option_total_amount_income
                } else {
                    R.string.estimate_option_total_amount_pay
                }
            )
            return
        }
        if (!QuoteUtils.isOption(iDealStockInterface.getCounterId())) {
            // With isInputAmount true the title uses trade_try_num, otherwise trade_try_amount.
            if (isInputAmount) {
                tvMarketAmount.setText(R.string.trade_try_num)
            } else {
                tvMarketAmount.setText(R.string.trade_try_amount)
            }
        } else {
            tvMarketAmount.setText(
                if (dealInfoBean.orderAction == 2) {
                    R.string.estimate_option_total_amount_income
                } else {
                    R.string.estimate_option_total_amount_pay
                }
            )
        }
    }

    // Debounces refreshes triggered by rapid input or state changes
    private fun scheduleRefresh() {
        debounce(debounceWhat, debounceDelay) {
            refreshViews()
        }
    }

    /**
     * Each setter below returns early when iDealStockInterface is null, so a refresh before
     * binding changes nothing.
     */
    private fun refreshViews() {
        setTotalTitle()
        setAvgCostText()
        setTagView()
    }

    override fun switchCounterId(counterId: String?, stockName: String?, direction: String?) {
        super.switchCounterId(counterId, stockName, direction)
        scheduleRefresh()
    }

    /**
     * 买入卖出变更时
     */
    override fun switchDealDirection(changeByOrderType: Boolean) {
        super.switchDealDirection(changeByOrderType)
        scheduleRefresh()
    }

    override fun onFetchOrderStockInfo() {
        super.onFetchOrderStockInfo()
        scheduleRefresh()
    }

    override fun onInputQtyAmountChange() {
        super.onInputQtyAmountChange()
        scheduleRefresh()
    }

    /**
     * Strategy orders always hide the cost. Otherwise visibility follows the trade_estimate_cost
     * switch, and the text is rewritten only when the LiveData holds a value, so a null value
     * leaves the previous text in place.
     */
    open fun setAvgCostText() {
        val dealStockInterface = iDealStockInterface ?: return
        val stockViewModel = dealStockInterface.getDealViewModel()
        val dealInfo = dealStockInterface.getDealInfo()
        if (dealStockInterface.isOptionStrategy()) {
            tvAvgCost.setVisible(false)
        } else {
            tvAvgCost.setVisible(ConfigManager.getInstance().isSwitchOn("trade_estimate_cost"))
            stockViewModel?.getAvgCostLiveData()?.value?.let {
                IncomeTagUtils.setAvgCost(tvAvgCost, dealInfo.counterId, it, dealInfo.tradeCurrency)
            }
        }
    }

    /**
     * The tag exists only for strategies and single options. Its income flag is derived exactly as
     * in setTotalTitle, and orderAction is also passed so the helper can decide whether to hide
     * it.
     */
    open fun setTagView(){
        val dealInfoBean = iDealStockInterface ?: return
        val dealInfo = dealInfoBean.getDealInfo()
        if (dealInfoBean.isOptionStrategy()||QuoteUtils.isOption(dealInfoBean.getCounterId())){
            tradeIvTagIncome.visibility=View.VISIBLE
            val showIncomeTag = if (dealInfoBean.isOptionStrategy()) {
                //有合约腿信息且为收益腿
                dealInfo != null && dealInfo.optionStrategyLeg != null && dealInfo.optionStrategyLeg.incomeable
            } else {
                dealInfo.orderAction == 2
            }
            IncomeTagUtils.setTagAndHideByHigherLevel(tradeIvTagIncome,showIncomeTag,dealInfo.orderAction)
        }else{
            tradeIvTagIncome.visibility=View.GONE
        }
    }
}
