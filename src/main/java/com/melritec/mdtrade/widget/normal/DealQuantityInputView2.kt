/*
 * Quantity input for the trade screen that works as a share count or as an amount, depending on
 * isInputAmount(). Values come in from fillDefaultValue, fillQty and fillQtyAmount, and from
 * StockDealViewModel LiveData observers. They go out through onTextValueChanged, which calls
 * validateQty or validateAmount on the view model, shows max, odd-lot or minimum-amount tips, and
 * asks mWatcher to refresh the place-order button. Grid orders ("GT") take the grid buy or sell
 * quantity picked by dealDirection, so setDealDirection has to be called before fillDefaultValue
 * for that choice to apply. Hint, title and decimal count are refreshed when the basic info, the
 * deal type or the qty/amount mode changes.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.kotlin.extends_.toSafeBigDecimal
import com.melritec.common.kotlin.extends_.toSafeDouble
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.core.uitls.NumberFormatUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.mdtrade.utils.OddQtyChecker
import com.melritec.trade.R
import java.math.BigDecimal
import deal.DealWatcher

/**
 * des:股数输入框
 */

open class DealQuantityInputView2(context: Context, attributeSet: AttributeSet?) : DealQuantityAmountInputBaseView(context, attributeSet), DealWatcher {
    /**
     * True until the delayed max tip has been shown once; after that, edits show the tip at once
     * even while limits are loading.
     */
    private var canShowMaxTip = true
    /**
     * 1 picks the grid buy quantity and 2 the grid sell quantity; null picks neither. It is also
     * passed to validateQty.
     */
    private var dealDirection: Int? = null

    override fun inflate(context: Context?): View {
        return LayoutInflater.from(context).inflate(R.layout.market_view_deal_input_qty2, this, true)
    }

    override fun onFetchBasicInfo(isRefresh: Boolean?) {
        // super<DealWatcher> names the interface's implementation explicitly, because both
        // supertypes declare this method.
        super<DealWatcher>.onFetchBasicInfo(isRefresh)
        // 刷新hint
        refreshHintStr()
    }

    fun setDealDirection(dealDirection: Int?) {
        this.dealDirection = dealDirection
    }

    override fun fillDefaultValue(commonInputData: DealFillOriginData?) {
        super<DealQuantityAmountInputBaseView>.fillDefaultValue(commonInputData)
        // Grid orders return here even if neither grid field applies, so the amount and qty
        // branches below are skipped.
        if ("GT" == commonInputData?.dealType) {
            if (null != dealDirection && dealDirection == 1 && !TextUtils.isEmpty(commonInputData?.mGridInputBuyQty)) {
                commonInputData?.mGridInputBuyQty?.let { setValueStripTrailingZeros(it.toSafeDouble()); }
            }
            if (null != dealDirection && dealDirection == 2 && !TextUtils.isEmpty(commonInputData?.mGridInputSellQty)) {
                commonInputData?.mGridInputSellQty?.let { setValueStripTrailingZeros(it.toSafeDouble()); }
            }
            return
        }
        if (isInputAmount()) {
            if (!TextUtils.isEmpty(commonInputData?.submitPrice)) {
                // In amount mode the field gets the submitPrice text as it is, not the quantity.
                getInputEt().setText(commonInputData?.submitPrice)
            }
            return
        }
        if (!TextUtils.isEmpty(commonInputData?.qty)) {
            commonInputData?.qty?.let { setValueStripTrailingZeros(it.toSafeDouble()); }
        }
    }

    override fun fillQty(qty: Double?) {
        // A null quantity returns at once, leaving the field unchanged and skipping the animation.
        setValueStripTrailingZeros(qty ?: return)
        playInputViewActionAnim()
    }

    override fun fillQtyAmount(qtyAmount: Double?) {
        // The amount goes through setValue and keeps its trailing zeros, while quantities strip
        // them.
        setValue(qtyAmount ?: return)
        playInputViewActionAnim()
    }

    /**
     *  监听输入框关联的VM 数据变化，同步更新输入框ui
     */
    override fun initViewModelObserver(stockDealViewModel: StockDealViewModel?, lifecycleOwner: LifecycleOwner) {
        super.initViewModelObserver(stockDealViewModel, lifecycleOwner)

        // Each observer skips setText when the text already matches, which keeps the cursor where
        // the user left it. The second observer below runs the same check, finds the text already
        // equal after this one, and so does nothing.
        stockDealViewModel?.getInputQtyLiveData()?.observe(lifecycleOwner, { s ->
            if (getInputEt().text.toString() != s && !isInputAmount() && "GT" != iDealStockInterface.getDealViewModel()?.getDealInfoBean()?.dealType) getInputEt().setText(s)
        })
        // 交易数量
        stockDealViewModel?.getInputQtyLiveData()?.observe(lifecycleOwner, { s ->
            val dealType: String? = iDealStockInterface.getDealViewModel()?.getDealInfoBean()?.dealType
            if ("GT" != dealType) {
                if (getInputEt().text.toString() != s && !isInputAmount()) getInputEt().setText(s)
            }
        })
        // The amount LiveData only reaches the field in amount mode.
        stockDealViewModel?.getInputAmount()?.observe(lifecycleOwner, { s ->
            if (getInputEt().text.toString() != s && isInputAmount()) getInputEt().setText(s)
        })
        // 提交价格改变
        stockDealViewModel?.getDealPrice()?.observe(lifecycleOwner, { s ->
            if (isInputAmount()) {
                // The observed value s is not used; updateAmount gets submitted_price from the
                // deal info instead.
                iDealStockInterface.getDealViewModel()?.updateAmount(iDealStockInterface.getDealInfo().submitted_price, true)
            }
        })
    }

    override fun addStep(dealInfoBean: DealInfoBean?) {
        if (isInputAmount()) {
            // Amount mode steps by 1 using string arithmetic, for example 12.5 to 13.5. subStep
            // floors at zero, so 0.4 goes to 0.0 instead of -0.6.
            mValue = NumberUtils.add(mValue.toString(), "1")
        } else {
            super.addStep(dealInfoBean)
        }
    }

    override fun subStep(dealInfoBean: DealInfoBean?) {
        if (isInputAmount()) {
            mValue = NumberUtils.subtract(mValue.toString(), "1")
            mValue = if (mValue < 0) 0.0 else mValue
        } else {
            super.subStep(dealInfoBean)
        }
    }

    override fun getDecimalCount(): Int {
        if (isInputAmount()) {
            // Amounts always use two decimals, whatever the stock's own precision.
            return 2
        }
        return super.getDecimalCount()
    }

    override fun onInputQtyAmountChange() {
        super<DealWatcher>.onInputQtyAmountChange()
        //修改提示文案
        refreshHintStr()
        getTitleTv().setText(if (isInputAmount()) R.string.market_amount else R.string.market_deal_amount)
        refreshDecimalCount()
    }

    override fun getValueStr(): String? {
        if (isInputAmount()) {
            // Adds 0.000000001 before formatting, so a double held just under its decimal value,
            // such as 2.675 held as 2.67499..., is lifted past it before the pattern rounds.
            return NumberFormatUtils.format(mValue + 0.000000001, NumberFormatUtils.getPattern(getDecimalCount()))
        }
        return super.getValueStr()
    }

    fun refreshHintStr() {
        if (isInputAmount()) {
            // 金额输入法
            setHintString(context.getString(R.string.market_please_input_amount))
            return
        }
        // The !! needs iDealStockInterface to be set; a null qty hint leaves the previous hint in
        // place.
        iDealStockInterface!!.getHintHelper().getQtyHint()?.let {
            setHintString(it)
        }
    }

    override fun onDealTypeChange(isChangeByManual: Boolean) {
        super<DealQuantityAmountInputBaseView>.onDealTypeChange(isChangeByManual)
        refreshHintStr()
        // 切换订单类型，刷新一下值
        if (isInputAmount()) {
            // After a deal type change, the current text is sent back to updateAmount so the
            // amount is recalculated.
            iDealStockInterface?.getDealViewModel()?.updateAmount(getInputEt().text.toString(), true)
        }
    }

    override fun onTextValueChanged(value: String?) {
        if (isInputAmount()) {
            onInputAmountTextValueChanged(value)
        } else {
            onInputQtyTextValueChanged(value)
        }
    }

    fun onInputAmountTextValueChanged(value: String?) {
        // Text that equals the view model's current amount is not validated again; only the button
        // is refreshed.
        if (value == iDealStockInterface?.getDealViewModel()?.getAmountValue()) {
            mWatcher?.refreshPlaceOrderBtn()
            return
        }
        //这里直接走校验
        value?.let { iDealStockInterface?.getDealViewModel()?.validateAmount(it) }
        showMinAmountTip(value)
        mWatcher?.refreshPlaceOrderBtn()
    }


    /**
     * Same short-cut as the amount path: text equal to the view model's quantity skips tracking,
     * validation and tips.
     */
    fun onInputQtyTextValueChanged(value: String?) {
        if (value == iDealStockInterface?.getDealViewModel()?.getQtyValue()) {
            mWatcher?.refreshPlaceOrderBtn()
            return
        }
        val dealInfoBean = iDealStockInterface.getDealInfo()
        trackQuantity(value)
        //这里直接走校验
        value?.let { iDealStockInterface?.getDealViewModel()?.validateQty(it, false, dealDirection) }
        // The first time this runs while max-can-buy or max-can-sell is still loading, the tip
        // waits 500 ms; showMaxCanBuyTipDelayed then clears canShowMaxTip.
        if ((iDealStockInterface?.isMaxCanBuyLoading() == true || iDealStockInterface?.isMaxCanSellLoading() == true) && canShowMaxTip) {
            this.postDelayed({ showMaxCanBuyTipDelayed() }, 500)
        } else {
            showMaxCanBuyTip()
        }

        // The odd-lot tip is shown in addition to the max tip when OddQtyChecker flags the value
        // against the order type's quantity step.
        if (OddQtyChecker.isOddQty(value, dealInfoBean.dealType, dealInfoBean.getQtyStepByOrderType())) {
            showTip(context.getString(R.string.market_need_show_odd_qty))
        }
        mWatcher?.refreshPlaceOrderBtn()
    }

    private fun showMaxCanBuyTipDelayed() {
        showMaxCanBuyTip()
        canShowMaxTip = false
    }

    protected fun trackQuantity(value: String?) {

        // Runs for every quantity text that differs from the view model's value.
        LbTrackerManager.trackEvent("70000", 7, value)
        mWatcher?.trackEvent("输入数量")
    }

    private fun showMinAmountTip(value: String?) {
        // Returns early when the view is hidden, the text is empty, or there is no view model or
        // stock info.
        if (visibility != View.VISIBLE || TextUtils.isEmpty(value)) return
        val dealViewModel = iDealStockInterface?.getDealViewModel() ?: return
        val orderStockInfo = dealViewModel?.getOrderStockInfoLiveData()?.value ?: return
        var showTip = ""
        val fractionalMinAmount = orderStockInfo.channel_infos?.fractional_min_amount
        // The min-amount tip needs all four conditions. With min 5, input 3, fractional shares on
        // and quantity 0.3, it shows the minimum-amount tip. With quantity 0 the fourth condition
        // fails and the else branch shows the too-low tip.
        if (!TextUtils.isEmpty(fractionalMinAmount)
                && value.toSafeBigDecimal().compareTo(fractionalMinAmount.toSafeBigDecimal()) < 0
                && orderStockInfo.fractional_shares
                && dealViewModel.getInputQtyLiveData().value.toSafeBigDecimal().compareTo(BigDecimal.ZERO) > 0) {
            showTip = String.format(context.getString(R.string.trade_min_amount_s), fractionalMinAmount)
        } else {
            if (dealViewModel.getInputQtyLiveData().value.toSafeBigDecimal().compareTo(BigDecimal.ZERO) <= 0) {
                showTip = context.getString(R.string.trade_input_amount_too_low)
            }
        }
        // With no amount tip, the max-can-buy tip is shown instead.
        if (TextUtils.isEmpty(showTip))
            showMaxCanBuyTip()
        else {
            showTip(showTip)
        }

    }
}
