package com.melritec.mdtrade.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.melritec.android.libui.drawer.teriary.ContentHeightProxy
import com.melritec.android.libui.drawer.teriary.DrawerState
import com.melritec.android.libui.drawer.teriary.DrawerStatusListener
import com.melritec.android.libui.drawer.teriary.TertiaryDrawerLayout
import com.melritec.android.mdtrade.export.entity.DealFillOriginData
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.android.mdtrade.export.entity.OptionStrategyLeg
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.uiLib.keyboard.KeyboardActionListener
import com.melritec.mdtrade.widget.normal.DealInputHelper
import com.melritec.mdtrade.widget.normal.DealOptionProfitLossView
import com.melritec.mdtrade.widget.normal.DealQuickPriceInputView
import com.melritec.mdtrade.widget.normal.DealQuickQtyInputView
import com.melritec.mdtrade.widget.normal.QuickDealOptionInfoView
import com.melritec.mdtrade.widget.quick.DealQuickPlaceOrderView
import com.melritec.mdtrade.widget.quick.DealQuickTotalAmountView
import com.melritec.mdtrade.widget.quick.DealQuickTypeSwitchView
import com.melritec.trade.R

/**
 * The option order form of an option page's trade panel (OptionDetailDealView's fl_container_trade): the
 * option's (or strategy's) title, the quick order rows and the profit/loss row, in a drawer of its own. The drawer
 * hovers with the rows down to the order button shown (HOVER), the profit/loss row too (HOVER_2), or fills the
 * page. It trades one option (newSingleDealInstance) or a strategy (newStrategyLegInstance: its first leg is the
 * counter quoted), on the activity's StockDealViewModel; from the option list (CommonConst.PageSource) the page
 * type is OPTION_LIST, where the panel may move to another contract.
 */
class OptionDealFragment : BaseDealFragment<ViewDataBinding>() {

    companion object {
        fun newSingleDealInstance(counterId: String?, direction: Int?, fillData: DealFillOriginData?, page: String): OptionDealFragment =
            newInstance(dealInfo(null, counterId, direction), fillData, page)

        fun newStrategyLegInstance(leg: OptionStrategyLeg?, direction: Int?, fillData: DealFillOriginData?, page: String): OptionDealFragment =
            newInstance(dealInfo(leg, null, direction), fillData, page)

        private fun newInstance(info: DealInfoBean, fillData: DealFillOriginData?, page: String) = OptionDealFragment().apply {
            arguments = Bundle().apply {
                putParcelable(dealInfoKey, info)
                putBoolean(showTitleKey, false)
                putString(pageKey, page)
            }
            this.fillData = fillData
        }

        /** A strategy trades as its first leg's counter, named by the strategy; a side other than 1 or 2 is a buy. */
        private fun dealInfo(leg: OptionStrategyLeg?, counterId: String?, direction: Int?): DealInfoBean {
            val side = direction?.takeIf { it == 1 || it == 2 } ?: 1
            if (leg == null) {
                return DealInfoBean(counterId, null, side)
            }
            return DealInfoBean(leg.option_legs?.firstOrNull()?.counter_id, leg.combine_name, side).apply {
                optionStrategyLeg = leg
            }
        }
    }

    var drawerLayout: TertiaryDrawerLayout? = null
        private set

    /** What the form fills in when it opens (a repeat order's side, price, quantity). */
    private var fillData: DealFillOriginData? = null
    private var drawerCloseListener: (() -> Unit)? = null
    private var hoverGuideShowing = false

    private val optionInfoView by lazy { rootView?.findViewById<QuickDealOptionInfoView>(R.id.deal_option_info) }
    private val typeSwitchView by lazy { rootView?.findViewById<DealQuickTypeSwitchView>(R.id.deal_switch_type) }
    private val priceInputView by lazy { rootView?.findViewById<DealQuickPriceInputView>(R.id.div_price) }
    private val quantityInputView by lazy { rootView?.findViewById<DealQuickQtyInputView>(R.id.div_quantity) }
    private val totalAmountView by lazy { rootView?.findViewById<DealQuickTotalAmountView>(R.id.deal_total_amount) }
    private val placeOrderView by lazy { rootView?.findViewById<DealQuickPlaceOrderView>(R.id.deal_place_order) }
    private val profitLossView by lazy { rootView?.findViewById<DealOptionProfitLossView>(R.id.view_option_profit_loss) }

    override fun getLayoutId(): Int = 0

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.trade_fragment_option_deal, container, false)
        drawerLayout = view as TertiaryDrawerLayout
        initDrawer(view)
        return view
    }

    override fun initParams() {
        super.initParams()
        viewModel.setPageType(pageType(arguments?.getString(pageKey)))
        syncDealInfo()
    }

    private fun pageType(page: String?) =
        if (page == CommonConst.PageSource.PAGE_OPTION_LIST) StockDealViewModel.PageType.OPTION_LIST else StockDealViewModel.PageType.DEAL

    /** HOVER shows the rows down to the order button, HOVER_2 the profit/loss row as well. */
    private fun initDrawer(drawer: TertiaryDrawerLayout) {
        drawer.setContentHeightProxy(object : ContentHeightProxy {
            override val isHover2Enabled: Boolean
                get() = profitLossView?.visibility == View.VISIBLE

            override fun hoverTop(): Int = placeOrderView?.bottom ?: 0

            override fun hover2Top(): Int = profitLossView?.bottom?.takeIf { isHover2Enabled } ?: hoverTop()

            override fun topThreshold(): Int = closeBoundary()

            override fun hoverBoundary(): Int = hoverTop() / 2

            override fun closeBoundary(): Int = 20.dp()
        })
        drawer.addOnStatusChangeListener(object : DrawerStatusListener {
            override fun onStateChanged(viewState: DrawerState?) {
                if (viewState?.isClose() == true) {
                    dismissKeyboard()
                    drawerCloseListener?.invoke()
                }
            }

            override fun onOffsetChanged(offset: Int, dragState: Int) {
            }
        })
    }

    override fun setWatchers() {
        listOf(optionInfoView, typeSwitchView, priceInputView, quantityInputView, totalAmountView, placeOrderView, profitLossView).forEach {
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
                drawerLayout?.isEnableDrag = true
            }

            override fun onShow() {
                // The guide moves the drawer: the keyboard stays down meanwhile.
                if (hoverGuideShowing) {
                    dismissKeyboard()
                    return
                }
                // The panel can't be dragged while the member types.
                drawerLayout?.isEnableDrag = false
            }
        })
    }

    override fun initDealObserver() {
        // The quote's pushes follow the counter traded.
        viewModel.getQuoteDetailLiveData().observe(this) {
            if (isAdded && !it?.counter_id.isNullOrEmpty()) {
                updateDealDetail(dealInfoBean.counterId, it)
            }
        }
    }

    override fun onBindDeal() {
        loadDealData(false)
        applyFillData(fillData)
    }

    /** Fills the form: [data]'s side, price, quantity and type over the defaults (the option's quote). */
    fun applyFillData(data: DealFillOriginData?) {
        fillData = data
        if (!isPageReady()) {
            return
        }
        data?.direction?.toIntOrNull()?.takeIf { it == 1 || it == 2 }?.let {
            viewModel.setOrderAction(it)
            switchDealDirection(false)
        }
        viewModel.getFillOriginDataLiveData().value = data ?: DealFillOriginData()
    }

    /** The panel opens on another contract or strategy (the fragment was kept under its tag). */
    fun updateDealData(leg: OptionStrategyLeg?, counterId: String?, direction: Int?, data: DealFillOriginData?, page: String) {
        val info = dealInfo(leg, counterId, direction)
        arguments?.putString(pageKey, page)
        arguments?.putParcelable(dealInfoKey, info)
        fillData = data
        if (!isViewModelReady()) {
            return
        }
        mDealInfoBean = info
        viewModel.setDealInfoBean(info)
        viewModel.setOrderAction(info.orderAction)
        viewModel.setPageType(pageType(page))
        switchCounterId(info.counterId, info.stockName, info.orderAction.toString())
        if (isPageReady()) {
            loadDealData(false)
        }
    }

    fun isDrawerClosed(): Boolean = drawerLayout?.isClose() ?: true

    fun changeDrawerState(state: DrawerState) {
        val drawer = drawerLayout ?: return
        // The drawer moves its first child: nothing to move before the view is made.
        if (view != null) {
            drawer.changeDrawerState(state)
        }
    }

    fun setOnDrawerCloseListener(listener: () -> Unit) {
        drawerCloseListener = listener
    }

    /** The form may have changed its rows (one option or a strategy): the drawer is laid out again at its state. */
    fun refreshDrawer() {
        drawerLayout?.apply {
            isEnableDrag = true
            requestLayout()
        }
    }

    /** The panel's first-open guide moves the drawer (hover, a higher hover, back). */
    fun setHoverGuideShowing(showing: Boolean) {
        hoverGuideShowing = showing
        if (showing && isKeyboardInitialized()) {
            dismissKeyboard()
        }
    }

    override fun getTertiaryDrawerLayout(): TertiaryDrawerLayout? = drawerLayout

    override fun isCompactMode(): Boolean = true
}
