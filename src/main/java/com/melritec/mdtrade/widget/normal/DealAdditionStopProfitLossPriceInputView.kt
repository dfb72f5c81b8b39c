/*
 * Provides a price input for a take-profit/stop-loss add-on order, where tapping the title
 * switches between entering an absolute price and entering a trailing percentage of the latest
 * price. Whichever value is in the input, updateInputTexts derives the other one from the view
 * model's default price. It caches the price, percent and trailing-amount strings in fields, so
 * refreshInputView can restore the matching text when the mode flips. Each value change runs
 * showValidationTip, which recomputes the caches, asks the injected ParamsValidator about the
 * price and shows either its error or the derived price or signed percent. The additional order
 * type (1 or 2) and the deal's orderAction choose the direction of the offset and the percent cap,
 * and the step buttons, decimal count and getMyValue also follow the current mode.
 */
package com.melritec.mdtrade.widget.normal

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.kotlin.extends_.toSafeDouble
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.utils.PopupUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.mdtrade.data.entity.AdditionOrderType
import com.melritec.mdtrade.data.entity.PricePercentItem
import com.melritec.mdtrade.proxy.ParamsValidator
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.trade.R
import com.melritec.trade.databinding.ItemPricePercentBinding
import com.melritec.trade.databinding.MarketViewPriceTraceTypeSimpleBinding
import global.longbridge.libpierui.adapter.BaseBindingAdapter
import global.longbridge.libpierui.popup.RelativePopupWindow
import skin.support.content.res.SkinCompatResources
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 止盈止损附加单的价格输入框，可在 价格 与 价格跟踪（百分比） 两种输入模式间切换。
 */
@SuppressLint("ViewConstructor")
open class DealAdditionStopProfitLossPriceInputView(context: Context, attrs: AttributeSet?) : DealStopLossPriceInputView(context, attrs) {

    /**
     * Popup showing preset prices; it is kept so that picking an item can dismiss it.
     */
    private var pricePopupWindow: RelativePopupWindow? = null
    /**
     * Supplied by setAdditionalParamsMethod; while it is null, showValidationTip shows no tip at
     * all.
     */
    private var paramsValidator: ParamsValidator? = null

    private var dealViewModel: StockDealViewModel? = null
    /**
     * When false, etInput holds a price; when true, it holds a trailing percent. Tapping the title
     * flips it.
     */
    private var isPriceTraceMode: Boolean = false
    /**
     * Reentrancy guard, set while refreshInputView rewrites etInput so the resulting change
     * callbacks neither recompute the caches nor show a tip.
     */
    private var isUpdatingInput = false
    /**
     * Per-mode caches: priceText is the absolute price, amountText is the trailing percent shown
     * in trace mode, and percentText is the signed percent change of the price against the latest
     * price.
     */
    private var priceText = ""
    private var amountText = ""
    private var percentText = ""

    // 附加单类型：1 或 2
    private var additionalOrderType: Int = 1

    /**
     * Prices use the large default bound. In percent mode the cap is 99.99 for type 1 when
     * orderAction is not 1, and for type 2 when it is 1, exactly the cases where updateInputTexts
     * subtracts the offset from the latest price, so the derived price stays above zero.
     */
    private fun computeMaxValue(isPercent: Boolean): Double {

        //默认
        var maxValue: Double = 9999999.9999

        if (isPercent) {
            val isSell = iDealStockInterface.getDealInfo().orderAction == 1
            if (additionalOrderType == 1 && !isSell) {
                maxValue = 99.99
            } else if (additionalOrderType == 2 && isSell) {
                maxValue = 99.99
            }
        }
        return maxValue
    }

    override fun inflate(context: Context?): View {
        return LayoutInflater.from(context).inflate(R.layout.market_view_deal_input4_2, this, true)
    }

    override fun initViews() {
        super.initViews()

        // The title gets a trailing switch icon; tapping it flips the mode and reloads the input
        // from the new mode's cached text.
        tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, SkinCompatResources.getDrawable(context, R.mipmap.trade_change_account), null)
        tvTitle.setOnClickListener {
            isPriceTraceMode = !isPriceTraceMode
            refreshInputView()
        }
        isFocusable = true
        isFocusableInTouchMode = true
        refreshInfoData(iDealStockInterface.getDealInfo())


        // Cached here; updateInputTexts and showValidationTip do nothing until this is non-null.
        dealViewModel = iDealStockInterface.getDealViewModel()

        // Every value change revalidates and lets the watcher refresh the place-order button.
        setOnValueChangeListener {
            showValidationTip()
            mWatcher?.refreshPlaceOrderBtn()
        }
        refreshInputLayout(true)
        // The popup reference is stored so a selection in createPriceTraceTypeContentView can
        // close it.
        ivDealOperation.setOnClickListener {
            mWatcher.onPricePopupShow()
            pricePopupWindow = PopupUtils.showPopup(
                    ivDealOperation, createPriceTraceTypeContentView())
        }
    }

    /**
     * Derives the other mode's text from etInput, using the view model's default price as the
     * latest price. It is skipped while refreshInputView rewrites the input or when no view model
     * is set, and an empty input clears all three caches.
     */
    private fun updateInputTexts() {
        if (isUpdatingInput) {
            return
        }

        val viewModel = dealViewModel ?: return
        if (TextUtils.isEmpty(etInput.text.toString())) {
            priceText = ""
            amountText = ""
            percentText = ""
            return
        }

        val lastPrice = viewModel.getDefaultPrice().toString()
        val isSell = viewModel.getDealInfoBean().orderAction == 1
        if (!isPriceTraceMode) {
            priceText = etInput.text.toString()

            // Distance from the latest price, signed by orderAction: price minus latest when it is
            // 1, latest minus price otherwise. For example, with latest 10, input 9 and
            // orderAction not 1, the amount is 1, the ratio is 0.1 and the percent is 10.00.
            val amount = if (isSell) com.melritec.core.uitls.NumberUtils.sub(priceText,
                    lastPrice).toString() else com.melritec.core.uitls.NumberUtils.sub(lastPrice, priceText).toString()
            val percent = com.melritec.core.uitls.NumberUtils.divide(
                            amount, lastPrice).toString()
            val percentBigDec = BigDecimal(com.melritec.core.uitls.NumberUtils.mul(percent, "100").toString())
                    .setScale(2, RoundingMode.HALF_UP)
            percentText = percentBigDec.toPlainString()
            // The trailing amount becomes "0" when the percent has the wrong sign for the type
            // (negative for type 1, positive for type 2). Otherwise it is the absolute value,
            // capped at the percent max. In the example above, type 1 gives 10.00 and type 2 gives
            // 0.
            amountText = if (additionalOrderType == 1 && percentBigDec < BigDecimal.ZERO
                    || additionalOrderType == 2 && percentBigDec > BigDecimal.ZERO)
                "0"
            else if (percentBigDec.abs().toDouble() > computeMaxValue(true)) {
                BigDecimal(computeMaxValue(true).toString()).toPlainString()
            } else {
                percentBigDec.abs().toPlainString()
            }
        } else {
            amountText = etInput.text.toString()

            // The offset in price units is amount × latest / 100. For example, input 5 with latest
            // 20 gives 1, so type 1 targets 19 when orderAction is not 1 and 21 when it is, before
            // tick adjustment.
            val ratio = com.melritec.core.uitls.NumberUtils.divide(
                            com.melritec.core.uitls.NumberUtils.mul(amountText, lastPrice), "100")

            val ask1 = when (additionalOrderType) {
                1 -> {
                    if (isSell) "${com.melritec.core.uitls.NumberUtils.add(lastPrice, ratio.toString())}"
                    else "${com.melritec.core.uitls.NumberUtils.sub(lastPrice, ratio.toString())}"

                }
                else -> {
                    if (isSell) "${com.melritec.core.uitls.NumberUtils.sub(lastPrice, ratio.toString())}"
                    else "${com.melritec.core.uitls.NumberUtils.add(lastPrice, ratio.toString())}"
                }
            }
            val bid1Size = iDealStockInterface.getDealInfo().bid_sizes
            val counterId = iDealStockInterface.getDealInfo().counterId

            // Snaps the raw target to a valid price for the counter and bid sizes, then formats
            // it; a null format result leaves the previous priceText unchanged.
            val validPrice = SessionUtils.adjustToValidPrice(bid1Size, counterId, ask1.toSafeDouble())
            val stringPrice = DealCalcHelper.formatPrice(validPrice, iDealStockInterface.getDealInfo().counterId, iDealStockInterface.getDealInfo().bid_sizes)
                ?: return
            priceText = stringPrice
        }
    }

    /**
     * Shows the current mode's cached text and updates the title, hint, suffix and max value.
     * isUpdatingInput brackets the setText calls so the change listener cannot overwrite the
     * caches being restored.
     */
    private fun refreshInputView() {
        isUpdatingInput = true
        etInput.setText("")
        if (isPriceTraceMode) {
            tvTitle.text = mTitleChangeStr
            setHintString(mHintChangeStr)
            tvSuffix.visibility = VISIBLE
            etInput.setText(amountText)
        } else {
            tvTitle.text = mTitleStr
            setHintString(mHintStr)
            tvSuffix.visibility = GONE
            etInput.setText(priceText)
        }
        // The cap must follow the mode, because the percent cap differs from the price cap.
        mMaxValue = computeMaxValue(isPriceTraceMode)
        etInput.setSelection(etInput.length())
        updateDealOperationVisible(false)
        isUpdatingInput = false
    }

    /**
     * In trace mode the operation icon is always hidden, since the popup's items set a price
     * value.
     */
    override fun updateDealOperationVisible(defaultShow: Boolean) {
        if (isPriceTraceMode) {
            ivDealOperation.visibility = View.GONE
        } else {
            super.updateDealOperationVisible(defaultShow)
        }
    }

    /**
     * Stores the validator supplied by the add-on type for use in showValidationTip.
     */
    fun setAdditionalParamsMethod(additionItem: AdditionOrderType) {
        paramsValidator = additionItem.paramsMethod
    }

    /**
     * Only rebinds the operation icon to the price popup; the parent implementation is not called.
     */
    override fun onDealTypeChange(isChangeByManual: Boolean) {
        ivDealOperation.setOnClickListener {
            mWatcher.onPricePopupShow()
            pricePopupWindow = PopupUtils.showPopup(
                    ivDealOperation, createPriceTraceTypeContentView())
        }
    }

    /**
     * 校验输入参数，不通过时提示原因，通过时提示价格或涨跌幅
     */
    private fun showValidationTip() {
        // Hidden or unbound views never show a tip.
        if (dealViewModel == null || visibility != VISIBLE) {
            return
        }
        // The caches are refreshed first, so the validator sees the price derived from the current
        // input in either mode.
        updateInputTexts()
        // A non-positive input shows no tip.
        if (NumberUtils2.parseDouble(inputEt.text.toString()) <= 0.0) {
            return
        }

        // Validate this time submit order params.
        paramsValidator?.run {
            // 价格
            val price = priceText
            //卖价
            val askPrice = dealViewModel!!.getSellOnePriceLiveData().value
            //最新价
            val lastPrice = dealViewModel!!.getDefaultPrice().toString()
            //当前 触发价
            val submitAuxPrice = dealViewModel!!.getDealInfoBean().triggerPrice

            // A validator error takes precedence. Otherwise, trace mode shows the derived price,
            // and price mode shows the percent with a leading + when it is positive and nothing
            // when it is zero.
            val errorTip = with(priceText) {
                when {
                    !this@run.isValid(price, askPrice, lastPrice, submitAuxPrice) -> {
                        this@run.getErrorTip()
                    }

                    !isUpdatingInput -> {
                        when {
                            isPriceTraceMode -> priceText
                            NumberUtils2.parseDouble(percentText) != 0.0 -> {
                                if (NumberUtils2.parseDouble(percentText) > 0) "+$percentText%"
                                else "$percentText%"
                            }

                            else -> ""
                        }
                    }

                    else -> ""
                }
            }
            // An empty string means there is nothing to show.
            if (!TextUtils.isEmpty(errorTip))
                showTip(errorTip)
        }
    }

    override fun initViewModelObserver(stockDealViewModel: StockDealViewModel?, lifecycleOwner: LifecycleOwner) {
        super.initViewModelObserver(stockDealViewModel, lifecycleOwner)
        // Re-derives the caches whenever the deal price changes, so they follow the latest price.
        stockDealViewModel?.getDealPrice()?.observe(lifecycleOwner) { updateInputTexts() }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun createPriceTraceTypeContentView(): View {
        val deal = iDealStockInterface.getDealInfo()
        val accountService = ServiceRouter.instance.accountService() as AccountService
        mWatcher.trackEvent("价格跟踪")
        val dataBind = MarketViewPriceTraceTypeSimpleBinding.bind(
                LayoutInflater.from(context).inflate(R.layout.market_view_price_trace_type_simple, null, false))
        dataBind.rvPriceList.layoutManager = LinearLayoutManager(context)
        // Each row shows a preset price and its percent change.
        val adapter = object : BaseBindingAdapter<ItemPricePercentBinding, PricePercentItem>(arrayListOf()) {
            override fun getLayoutResId(viewType: Int): Int {
                return R.layout.item_price_percent
            }

            override fun onBindItem(binding: ItemPricePercentBinding?, item: PricePercentItem?, position: Int, holder: BaseViewHolder?) {
                if (binding == null) {
                    return
                }
                val hostContext = this@DealAdditionStopProfitLossPriceInputView.context
                binding.tvPrice.text = item?.price
                binding.tvPercent.text = QuoteUtils.formatRate(item?.percent?.toDouble() ?: 0.0)
                // Percents within ±0.001 count as zero and show the common_mo string in the
                // supplement color; lower values use the fall color and higher values the rise
                // color.
                if ((item?.percent ?: 0f) < -0.001f) {
                    binding.tvPercent.setTextColor(accountService.getFallColor())
                } else if ((item?.percent ?: 0f) > 0.001f) {
                    binding.tvPercent.setTextColor(accountService.getRiseColor())
                } else {
                    binding.tvPercent.text = hostContext.getString(R.string.common_mo)
                    binding.tvPercent.setTextColor(SkinCompatResources.getColor(hostContext, R.color.text_color_1_supplement))
                }
            }
        }
        // Picking a row writes its price into the input, animates it, closes the popup and records
        // the event.
        adapter.setOnItemClickListener { item, _, _ ->
            setValue((item as PricePercentItem).price)

            playInputViewActionAnim()
            pricePopupWindow?.dismiss()
            mWatcher.trackEvent("可买范围")
        }
        // Items arrive through a callback, and the list is filled only when they are delivered.
        SessionUtils.loadPricePercentItems(mContext, deal) { prices ->
            adapter.setNewData(prices.toMutableList())
            adapter.notifyDataSetChanged()
        }
        dataBind.rvPriceList.adapter = adapter
        return dataBind.llContainerSimple
    }

    /**
     * Trace mode steps by one whole percentage point; price mode uses the parent's step.
     */
    override fun addStep(dealInfoBean: DealInfoBean?) {
        if (isPriceTraceMode) {
            setValue(com.melritec.core.uitls.NumberUtils.add(etInput.text.toString(), "1"))
        } else super.addStep(dealInfoBean)
    }

    override fun subStep(dealInfoBean: DealInfoBean?) {
        if (isPriceTraceMode) {
            // Decrementing below zero is clamped to "0".
            var value = com.melritec.core.uitls.NumberUtils.sub(etInput.text.toString(), "1")
            if (value.toDouble() < 0) {
                value = "0"
                setValue(value)
            } else {
                setValue(value)
            }
        } else super.subStep(dealInfoBean)
    }

    /**
     * Returns the value to submit: in trace mode the price derived from the percent, otherwise the
     * parent's valueStr, which must be non-null here.
     */
    fun getMyValue(): String {
        return if (isPriceTraceMode) {
            priceText
        } else {
            valueStr!!
        }
    }

    /**
     * Two decimals in trace mode, matching the scale used for percentText.
     */
    override fun getDecimalCount(): Int {
        return if (isPriceTraceMode) {
            2
        } else super.getDecimalCount()
    }

    /**
     * Only 1 and 2 affect computeMaxValue and the amount clamping, while the price derivation in
     * updateInputTexts treats any value other than 1 like 2.
     */
    fun setAdditionalOrderTypes(type: Int) {
        additionalOrderType = type
    }
}
