/*
 * A quantity input that can switch between entering a quantity and entering an amount. The current
 * mode lives in the deal view model's input-amount LiveData, not in this view. The switch is
 * offered only when the view model's qtyAmountCutSupported value and outSupportQtyAmountCut are
 * both true. When it is offered, tapping the title flips the mode and saves it as the default in
 * NightGuideManager. The view also builds the position popup, whose item fills the input in the
 * current mode. It shows the options tip after order stock info arrives, and disables the
 * operation button for the ODD deal type.
 */
package com.melritec.mdtrade.widget.normal

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.kotlin.extends_.toSafeBigDecimal
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.AbConfigManager
import com.melritec.common.utils.KeyboardUtils
import com.melritec.common.utils.PopupUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.mdtrade.utils.OddQtyChecker
import com.melritec.trade.R
import com.melritec.trade.databinding.MarketViewPopupWarehouse2Binding
import guide.NightGuideManager
import skin.support.content.res.SkinCompatResources
import unnamed.hide
import unnamed.show
import ui.ViewHelper
import java.math.BigDecimal

open class DealQuantityAmountInputBaseView(context: Context, attributeSet: AttributeSet?) : DealQuantityInputView(context, attributeSet) {
    /**
     * 是否弹出最大可买/可卖
     */
    var showMaxTip = true
    /**
     * Read only by refreshOptionTip. It must be true, together with the interface's own flags, for
     * the options tip to show.
     */
    var showOptionsQtyDisplayStr = true

    /**
     *  对外提供参数
     */
    var outSupportQtyAmountCut = false

    /**
     * The view is made focusable in touch mode so it can hold focus itself. Deal info is then
     * loaded and the operation button visibility is refreshed.
     */
    override fun initViews() {
        super.initViews()
        isFocusable = true
        isFocusableInTouchMode = true
        refreshInfoData(iDealStockInterface.getDealInfo())
        updateDealOperationVisible(true)
    }

    override fun initViewModelObserver(stockDealViewModel: StockDealViewModel?, lifecycleOwner: LifecycleOwner) {
        super.initViewModelObserver(stockDealViewModel, lifecycleOwner)
        stockDealViewModel?.run {
            // Each new value is ANDed with outSupportQtyAmountCut. If either is false, the switch
            // is removed and amount mode is turned off.
            qtyAmountCutSupported()?.observe(lifecycleOwner) {
                setQtyAmountCutSupport(it && outSupportQtyAmountCut)
            }
        }
    }

    /**
     * With support, the title gets a trailing icon and becomes the toggle. Without it, the icon
     * and listener are removed and amount mode is reset to quantity.
     */
    private fun setQtyAmountCutSupport(support: Boolean) {
        if (support) {
            tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, SkinCompatResources.getDrawable(context, R.mipmap.trade_change_account), null)
            tvTitle.setOnClickListener {
                KeyboardUtils.hideSoftInput(etInput)
                // The text is cleared both before and after the flip, so the new mode starts with
                // an empty field.
                etInput.setText("")
                val inputAmount = !isInputAmount()
                setIsInputAmountValue(inputAmount)
                NightGuideManager.setInputAmountDefault(inputAmount)
                etInput.setText("")
                // Only when the keyboard is showing: focus is requested and the focus listener is
                // called directly with the current focus state. Its handling then runs even if
                // focus did not change.
                if (iDealStockInterface.getKeyboard()?.isShowing() == true) {
                    etInput.requestFocus()
                    etInput.onFocusChangeListener.onFocusChange(etInput, etInput.isFocused)
                }
            }
        } else {
            tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            tvTitle.setOnClickListener(null)
            if (isInputAmount()) {
                setIsInputAmountValue(false)
            }
        }


    }

    override fun fillDefaultValue(data: DealFillOriginData?) {
        super.fillDefaultValue(data)
        val tradeViewModel = iDealStockInterface?.getDealViewModel()
        // Amount mode is the default only when the saved default is on, cut support is currently
        // true and outSupportQtyAmountCut is set. In every other case the LiveData is set to
        // false.
        tradeViewModel?.getInputAmountLiveData()?.value = (NightGuideManager.isInputAmountDefault() && tradeViewModel?.qtyAmountCutSupported()?.value == true) && outSupportQtyAmountCut
    }

    fun setIsInputAmountValue(isInputAmount: Boolean) {
        iDealStockInterface?.getDealViewModel()?.getInputAmountLiveData()?.value = isInputAmount
    }

    override fun showWarehouseSelectPopupWindow(dealInfoBean: DealInfoBean?) {
        // mWatcher is told before the popup appears. The popup is anchored to ivDealOperation with
        // an 8dp offset and kept so the popup items can dismiss it.
        mWatcher.beforeShowPopup()
        mWarehousePercentRelativePopupWindow = PopupUtils.showPopup(ivDealOperation, buildPopupView(), DensityUtils.dp2px(8f))
    }

    override fun refreshInputLayout(refreshAll: Boolean?) {
        super.refreshInputLayout(refreshAll)
        refreshInfoData(iDealStockInterface.getDealInfo())
    }

    @SuppressLint("SetTextI18n")
    private fun buildPopupView(): View {
        val binding = MarketViewPopupWarehouse2Binding.bind(LayoutInflater.from(context).inflate(R.layout.market_view_popup_warehouse2, null, false))
        ViewHelper.setMediumTypeface(binding.tvTitle)
        // Amount mode uses an amount item that calls fillQtyAmount. Quantity mode uses a number
        // item that calls fillQty. Both close the popup through the first callback.
        val item = if (isInputAmount()) {
            WareHousePopupAmountView(binding.root.context).apply {
                setData(iDealStockInterface, {
                    mWarehousePercentRelativePopupWindow?.dismiss()
                }, { fillQtyAmount(it) })
            }
        } else {
            WareHousePopupNumView(binding.root.context).apply {
                setData(iDealStockInterface, {
                    mWarehousePercentRelativePopupWindow?.dismiss()
                }, { fillQty(it) })
            }
        }
        // Amount mode always shows "label / unit". Quantity mode drops " / unit" when the unit is
        // empty.
        if (isInputAmount()) {
            binding.tvTitle.text = context.getString(R.string.market_to_buy_amount) + " / " + item.getUnit(iDealStockInterface)
        } else {
            val unit = item.getUnit(iDealStockInterface)
            if (!TextUtils.isEmpty(unit)) {
                binding.tvTitle.text = context.getString(R.string.comm_by_qty) + " / " + unit
            } else {
                binding.tvTitle.text = context.getString(R.string.comm_by_qty)
            }
        }
        binding.flContent.addView(item, ViewGroup.LayoutParams(-1, -1))
        // The popup is dismissed before navigating, so it does not stay open over the settings
        // page.
        binding.tvSetting.setOnClickListener {
            mWarehousePercentRelativePopupWindow?.dismiss()
            ServiceRouter.instance.titleRightPage().navigation(context)
        }
        val tradeViewModel = iDealStockInterface?.getDealViewModel()
        // When warehouse is disabled the switch row is hidden. Otherwise the saved state is
        // applied silently. Each toggle saves the choice, rebinds the item to LiveData and asks
        // the view model to recompute the quantity.
        if (!AbConfigManager.isWareHouseEnabled()) {
            binding.llSwitch.visibility = View.GONE
        } else {
            binding.llSwitch.visibility = View.VISIBLE
            binding.switchWarehouse.setCheckedSilent(NightGuideManager.isWarehouseSwitchChecked())
            binding.switchWarehouse.setOnCheckedChangeListener { _, isChecked ->
                NightGuideManager.setWarehouseSwitchChecked(isChecked)
                val tradeViewModel = iDealStockInterface?.getDealViewModel()
                item.bindLiveData(baseViewLifecycleOwner)
                tradeViewModel?.refreshQuantity()
            }
        }
        return binding.llPopupRoot
    }

    override fun onDealTypeChange(isChangeByManual: Boolean) {
        super.onDealTypeChange(isChangeByManual)
        // Automatic deal-type changes ask for a full layout refresh and manual ones do not. The
        // operation drawable is then re-evaluated for the new type.
        refreshInputLayout(!isChangeByManual)
        updateOperationDrawable()
    }

    override fun clearData() {
        // Only the text is cleared here. Unlike other overrides, this one does not call the parent
        // implementation.
        getInputEt().setText("")
    }

    override fun onFetchOrderStockInfo() {
        super.onFetchOrderStockInfo()
        refreshOptionTip()
    }

    private fun refreshOptionTip() {
        val showTip = iDealStockInterface.optionsQtyInfo().isShowDisplayStr()
        val tvOptionTip = findViewById<TextView>(R.id.tv_option_tip)

        // The tip shows only when the options info allows it, the interface has not hidden it and
        // showOptionsQtyDisplayStr is true. A null displayStr leaves the previous text in place.
        if (showTip && !iDealStockInterface.isOptionTipHidden() && showOptionsQtyDisplayStr) {
            tvOptionTip?.show()
            val tipStr = iDealStockInterface.optionsQtyInfo().displayStr()
            if (tipStr != null) {
                tvOptionTip?.text = tipStr
            }
        } else {
            tvOptionTip?.hide()
        }
    }

    override fun isNeedDisableInput(): Boolean = iDealStockInterface.isInputDisabled()

    /**
     * 当前是否允许在此View中进行零股交易
     */
    fun updateOperationDrawable() {
        // If there is no interface, the method does nothing. Case-insensitive "ODD" disables the
        // operation and every other deal type enables it.
        val dealInfoBean = iDealStockInterface ?: return
        if ("ODD".equals(dealInfoBean.getDealInfo().dealType, ignoreCase = true)) {
            enableOperation(false)
        } else {
            enableOperation(true)
        }
    }

    override fun updateDealOperationVisible(defaultShow: Boolean) {
        // The button is hidden for counters that cannot trade or deal. Otherwise the parent is
        // always called with true, whatever defaultShow was.
        if (iDealStockInterface != null && (QuoteUtils.isTradeUnsupported(iDealStockInterface!!.counterId) || !DealCalcHelper.isSupportDeal(iDealStockInterface!!.counterId))) {
            ivDealOperation.visibility = GONE
            return
        }
        super@DealQuantityAmountInputBaseView.updateDealOperationVisible(true)

    }

    /**
     * Besides the parent's handling, all buttons follow the same enabled state.
     */
    override fun setEnable(enable: Boolean) {
        super.setEnable(enable)
        enableAllBtn(enable)
    }

    override fun switchCounterId(counterId: String?, stockName: String?, direction: String?) {
        super.switchCounterId(counterId, stockName, direction)
        updateDealOperationVisible(true)
    }

    override fun applySkin() {
        super.applySkin()
        updateOperationDrawable()
    }


    protected open fun showMaxCanBuyTip() {
        // The tip is shown only when the flag is on, the view is visible and the input is not
        // empty. isMaxBuyTipNeeded then decides.
        if (showMaxTip && visibility == View.VISIBLE && !TextUtils.isEmpty(etInput.text.toString())) {
            if (isMaxBuyTipNeeded()) {
                showTip(OddQtyChecker.maxQtyTip())
            }
        }
    }

    private fun isMaxBuyTipNeeded(): Boolean {
        // Returns false without a view model or when the options info disables the max tip.
        val tradeViewModel = iDealStockInterface.getDealViewModel() ?: return false
        if (!iDealStockInterface.optionsQtyInfo().isMaxTipEnabled()) {
            return false
        }
        val price = tradeViewModel.getDealPrice().value.toSafeBigDecimal()
        // Text that does not parse as a number gives null, which sends the check to the price
        // comparison at the end.
        val qty = tradeViewModel.getInputQtyLiveData().value?.toBigDecimalOrNull()
        val tradeStatus = tradeViewModel.getQuoteDetailLiveData().value?.getTrade_status()
        val maxCanBuyQty = tradeViewModel.getCashBuyQty().value
        // Only trade status 1 can give true. A null or any other status returns false at 353.
        if (tradeStatus != null && tradeStatus == 1) {
            if (price <= BigDecimal.ZERO) {
                return false
            }
            // A missing or negative maximum means there is nothing to compare against. For example
            // a quantity of 300 against a maximum of 200 gives true at 348.
            if (maxCanBuyQty == null || maxCanBuyQty < BigDecimal.ZERO) {
                return false
            }
            if (qty != null && qty > BigDecimal.ZERO) return qty > maxCanBuyQty
            // A positive quantity is compared with maxCanBuyQty. Otherwise the tip applies when price
            // exceeds maxCanBuyQty, e.g. price 12 against max 10 gives true.
            return price > maxCanBuyQty
        }
        return false
    }


}
