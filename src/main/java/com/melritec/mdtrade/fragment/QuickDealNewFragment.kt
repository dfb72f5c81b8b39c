package com.melritec.mdtrade.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.melritec.android.libui.drawer.teriary.TertiaryDrawerLayout
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.uiLib.keyboard.KeyboardActionListener
import com.melritec.mdtrade.widget.normal.DealInputHelper
import com.melritec.mdtrade.widget.normal.DealQuickPriceInputView
import com.melritec.mdtrade.widget.normal.DealQuickQtyInputView
import com.melritec.mdtrade.widget.quick.DealQuickPlaceOrderView
import com.melritec.mdtrade.widget.quick.DealQuickTotalAmountView
import com.melritec.mdtrade.widget.quick.DealQuickTypeSwitchView
import com.melritec.trade.R

/**
 * The stock page's quick order form (QuickDealView's fl_container_trade): order type, price,
 * quantity, total and the place-order button for the counter the page shows, on the activity's
 * StockDealViewModel, which the full order form beside it (the panel's mirror) shares. It fills
 * its inputs only once the panel opens (QuickDealView turns skipDataObserve off, then calls
 * observeViewModel and fillOriginData). Mode 0 places plain orders, mode 1 is the intraday mode
 * QuickDealView's switcher picks (its settings sit in the intraday fragment beside the form).
 */
class QuickDealNewFragment : BaseDealFragment<ViewDataBinding>() {

    companion object {
        @JvmStatic
        fun newInstance(counterId: String?, direction: String?): QuickDealNewFragment =
            QuickDealNewFragment().apply {
                arguments = Bundle().apply {
                    putString(counterIdKey, counterId)
                    putString(directionKey, direction)
                    putBoolean(showTitleKey, false)
                }
            }
    }

    private var skipDataObserve = false
    private var keyboardListener: ((Boolean) -> Unit)? = null
    private var mode = 0
    private var drawerLayout: TertiaryDrawerLayout? = null

    /** The member put the order in the overnight session (the panel's overnight toggle). */
    private var overNightOpen = false

    private val typeSwitchView by lazy { rootView?.findViewById<DealQuickTypeSwitchView>(R.id.deal_switch_type) }
    private val priceInputView by lazy { rootView?.findViewById<DealQuickPriceInputView>(R.id.div_price) }
    private val quantityInputView by lazy { rootView?.findViewById<DealQuickQtyInputView>(R.id.div_quantity) }
    private val totalAmountView by lazy { rootView?.findViewById<DealQuickTotalAmountView>(R.id.deal_total_amount) }
    private val placeOrderView by lazy { rootView?.findViewById<DealQuickPlaceOrderView>(R.id.deal_place_order) }

    override fun getLayoutId(): Int = 0

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.trade_fragment_quick_deal, container, false)

    override fun initParams() {
        super.initParams()
        viewModel.setPageType(StockDealViewModel.PageType.DEAL)
    }

    fun setSkipDataObserve(skip: Boolean) {
        skipDataObserve = skip
    }

    fun isSkipDataObserve(): Boolean = skipDataObserve

    override fun observeViewModel() {
        if (skipDataObserve) {
            return
        }
        super.observeViewModel()
    }

    /** [listener] hears the number keyboard show (true) and hide (false). */
    fun setKeyboardListener(listener: (Boolean) -> Unit) {
        keyboardListener = listener
    }

    /** The form's inputs (focused while the member types). */
    fun getInputView(): View? = getLinearTopContainer()

    override fun setWatchers() {
        listOf(typeSwitchView, priceInputView, quantityInputView, totalAmountView, placeOrderView).forEach {
            it?.setWatcher(this)
            it?.setDealStockInterface(this)
        }
    }

    override fun bindInputViews() {
        if (!isKeyboardInitialized()) {
            return
        }
        DealInputHelper.bindInputs(this, keyboardUtil, getLinearTopContainer(), viewModel, fillListener, priceInputView, quantityInputView)
        keyboardUtil.setKeyboardActionListener(object : KeyboardActionListener {
            override fun onHide(text: String) {
                keyboardListener?.invoke(false)
            }

            override fun onShow() {
                keyboardListener?.invoke(true)
            }
        })
    }

    override fun onBindDeal() {
        loadDealData(false)
    }

    /**
     * Fills the form as the panel opens: [data]'s side, price, quantity and type over the
     * defaults (the quote's price); a price the member typed stays (DealQuickPriceInputView).
     * [onDefaultValueSetted] runs once the values are in.
     */
    fun fillOriginData(data: DealFillOriginData?, onDefaultValueSetted: (() -> Unit)? = null) {
        data?.direction?.toIntOrNull()?.let {
            dealInfoBean.orderAction = it
            viewModel.setOrderAction(it)
            switchDealDirection(false)
        }
        viewModel.getFillOriginDataLiveData().value = data ?: DealFillOriginData()
        onDefaultValueSetted?.invoke()
    }

    /** The panel opens afresh: the next open fills the price again. */
    fun setUserEditFalse() {
        priceInputView?.userEdited = false
    }

    fun dismissTip() {
        dismissKeyboard()
    }

    /** No first-use guide goes with the quick form: the panel's chain goes on (false). */
    fun showGuideIfNeeded(extra: View.OnClickListener): Boolean? = false

    fun isIntraday(): Boolean = mode == 1

    /** Mode 0 plain orders, 1 intraday; [drawer] is the panel's drawer. */
    fun switchMode(mode: Int, drawer: TertiaryDrawerLayout?) {
        this.mode = mode
        drawerLayout = drawer
        dismissKeyboard()
    }

    override fun getTertiaryDrawerLayout(): TertiaryDrawerLayout? = drawerLayout

    /** The order goes in the overnight session (the member's toggle). */
    fun isForceOnlyRth(): Boolean = overNightOpen

    fun setOverNightOpen(open: Boolean) {
        if (overNightOpen == open) {
            return
        }
        overNightOpen = open
        dealInfoBean.force_only_rth = if (open) CommonConst.RTH_OVERNIGHT else CommonConst.DEFAULT_FORCE_ONLY_RTH
        onForceOnlyRthChange(dealInfoBean.force_only_rth)
    }

    override fun getForceOnlyRth(): String? = if (view != null) dealInfoBean.force_only_rth else null

    override fun isCompactMode(): Boolean = true
}
