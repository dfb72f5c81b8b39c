/*
 * Shows how much the user can trade in the order form: the cash and financing amounts when buying,
 * the sellable and short-sellable amounts when selling, and a buy-back line. Observers on the
 * StockDealViewModel live data and the base-class switch callbacks all lead to refreshAllViewImpl,
 * mostly through debounce. refreshAllViewImpl sets row visibility and titles from SessionUtils by
 * order action, then runs each row refresher, and each refresher returns early unless the action
 * matches. A value shows either as a quantity with a unit label or, in amount input mode, as price
 * times quantity with the currency. bindFillClick colours the value and, for positive values, lets
 * a tap fill the order input through mWatcher.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.melritec.android.mdtrade.export.manger.DealQuoteManager
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.utils.AbConfigManager.DeviceTypeHelper
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.FormatUtils
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.trade.R
import java.math.BigDecimal
import java.math.RoundingMode
import skin.support.content.res.SkinCompatResources
import unnamed.hide
import unnamed.setVisible
import unnamed.show

/**
 * 交易 可买卖信息
 */
open class DealQuantityEnableView(context: Context, attrs: AttributeSet?) :
    DealStockBaseView(context, attrs) {


    /**
     * This row is shared by both directions: it shows the cash-buyable quantity on buy orders and
     * the sellable quantity on other orders.
     */
    val ll_currency_buy: LinearLayout by bindView(R.id.ll_currency_buy)//现金可买

    private val llMaxFinancingBuy: View by bindView(R.id.ll_max_financing_buy)//融资可买

    private val tvCurrencyBuy: TextView by bindView(R.id.tv_currency_buy)//现金可买数

    private val tvCurrencyBuyTitle: TextView by bindView(R.id.tv_currency_buy_title)//现金可买标题
    /**
     * This view is shared by both directions: it shows the financing-buyable value on buy orders
     * and the short-sell value on other orders.
     */
    private val tvMaxFinancingBuy: TextView by bindView(R.id.tv_max_financing_buy)//融资可买数
    private val tvMaxFinancingBuyTitle: TextView by bindView(R.id.tv_max_financing_buy_title)//融资可买标题

    private val tvBuyBack: TextView by bindView(R.id.tv_buy_back)//回购可买数
    private val llBuyBack: View by bindView(R.id.ll_buy_back)//回购可买数父布局

    val ll_quantity_refresh: LinearLayout by bindView(R.id.ll_quantity_refresh)//可买可卖刷新按钮父布局
    private val tvQuantityRefresh: TextView by bindView(R.id.tv_quantity_refresh)//可买可卖刷新按钮

    private val accountService: AccountService =
        ServiceRouter.accountService()


    /**
     * Key passed to debounce for a full refresh. It differs from REFRESH_SELL_EMPTY_WHAT, so the
     * two kinds of refresh are queued under separate keys.
     */
    val REFRESH_ALL_WHAT = 0x01
    val REFRESH_SELL_EMPTY_WHAT = 0x02


    init {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
    }

    open fun getLayoutId(): Int {
        return R.layout.market_deal_quantity_enable
    }

    fun getShowCurrency(): String {
        // A null currency becomes an empty string, so callers never append the text "null".
        return if (iDealStockInterface.getDealInfo().currency == null) "" else iDealStockInterface.getDealInfo().currency!!
    }

    /**
     * 计价方式稍微转换下
     */
    private fun toQuantityAmount(num: BigDecimal): Double {
        // Turns a quantity into a money amount as quantity × transaction price, multiplied again
        // by optionUnitNum for option counters. The result is truncated to two decimals. For
        // example, 100 × 12.345 gives 1234.5, and a truncated 1234.567 becomes 1234.56.
        val price: String = iDealStockInterface.getDealViewModel()?.getTransactionPrice().toString()
        var qty = NumberUtils.multiply(num.toString(), price)
        if (QuoteUtils.isOptionCounter(dealInfoBean?.counterId)) {
            qty = NumberUtils.multiply(qty, dealInfoBean?.optionUnitNum.toString())
        }
        return qty.toBigDecimal().setScale(2, RoundingMode.DOWN).toDouble()
    }

    /**
     * 带货币
     */
    private fun formatAmountWithCurrency(num: BigDecimal): String {
        var value = toQuantityAmount(num)
        // The result is the formatted amount, a space, then the currency. With a null currency it
        // ends in just a trailing space.
        return FormatUtils.formatAmount(value.toString()) + " " + getShowCurrency()
    }

    override fun initViewModelObserver(
        stockDealViewModel: StockDealViewModel?,
        lifecycleOwner: LifecycleOwner
    ) {
        super.initViewModelObserver(stockDealViewModel, lifecycleOwner)
        // Most quantity and state changes trigger a full debounced refresh. A short-sell quantity
        // change refreshes only the short-sell value.
        stockDealViewModel?.getCashBuyQty()?.observe(lifecycleOwner) {
            // 现金可买
            refreshAllViewDebounced()
        }
        stockDealViewModel?.getHoldingQty()?.observe(lifecycleOwner) {
            refreshAllViewDebounced()
        }
        // 融资可买
        stockDealViewModel?.getFinancingBuyQty()?.observe(lifecycleOwner) {
            refreshAllViewDebounced()
        }
        stockDealViewModel?.getShortSellQty()?.observe(lifecycleOwner) {
            refreshSellEmptyDebounced()
        }
        stockDealViewModel?.getBuyBackQty()?.observe(lifecycleOwner) {
            refreshAllViewDebounced()
        }
        stockDealViewModel?.getOpenCloseType()?.observe(lifecycleOwner) {
            refreshAllViewDebounced()
        }
        stockDealViewModel?.getDealTypeLiveData()?.observe(lifecycleOwner) {
            refreshAllViewDebounced()
        }
        stockDealViewModel?.getQuantityRefreshState()?.observe(lifecycleOwner) {
            // An error makes the manual refresh button visible and a success hides it. Any other
            // state leaves the button as it is.
            it.getError()?.run {
                ll_quantity_refresh.setVisible(true)
            }
            if (it.isSuccess()) {
                ll_quantity_refresh.setVisible(false)
            }
        }
        stockDealViewModel?.getInputAmount()?.observe(lifecycleOwner) {
            // Input-amount changes matter only in amount mode, because only there does the
            // displayed text depend on the price.
            if (!isInputAmount) return@observe
            refreshAllViewDebounced()
        }
    }

    override fun initViews() {
        // Wires the refresh button and the two title taps, then schedules the first fill of every
        // row.
        tvQuantityRefresh.setOnClickListener { onRefreshQuantityClick() }
        tvCurrencyBuyTitle.setOnClickListener { onCurrencyBuyTitleClick() }
        tvMaxFinancingBuyTitle.setOnClickListener { onMaxFinancingBuyTitleClick() }
        refreshAllViewDebounced()
    }

    /**
     * 是不是可以用入参计价模式
     */
    fun isCanUseInputAmount(): Boolean {
        // Both conditions are needed. Amount mode without an input amount value still falls back
        // to unit-labelled quantities.
        return isInputAmount && iDealStockInterface.getDealViewModel()?.getInputAmount()?.value != null
    }

    override fun onInputQtyAmountChange() {
        refreshAllViewDebounced()
    }

    private fun refreshAllViewDebounced() {
        debounce(REFRESH_ALL_WHAT) { refreshAllViewImpl() }
    }

    protected fun refreshAllViewImpl() {
        // An orderAction of 1 takes the buy branch. Every other value, including null, takes the
        // sell branch.
        if (1 == iDealStockInterface.getDealInfo().orderAction) {
            // 买入
            val cOpen: Pair<Boolean, Boolean> = SessionUtils.getBuyVisibility(iDealStockInterface)
            val cPrice: Pair<String, String> = SessionUtils.getBuyTitles(iDealStockInterface)
            if (cOpen.first) {
                ll_currency_buy.show()
            } else {
                ll_currency_buy.hide()
            }
            // The titles are enabled only on buy orders, so the tip-dialog taps respond only while
            // buying.
            tvCurrencyBuyTitle.isEnabled = true
            tvCurrencyBuyTitle.text = cPrice.first

            // 最大融资
            if (cOpen.second) {
                llMaxFinancingBuy.show()
            } else {
                llMaxFinancingBuy.hide()
            }
            tvMaxFinancingBuyTitle.isEnabled = true
            tvMaxFinancingBuyTitle.text = cPrice.second
        } else {
            // 卖出
            val cOpen = SessionUtils.getSellVisibility(iDealStockInterface)
            val cPrice = SessionUtils.getSellTitles(iDealStockInterface)
            if (cOpen.first) {
                ll_currency_buy.show()
            } else {
                ll_currency_buy.hide()
            }
            tvCurrencyBuyTitle.isEnabled = false
            tvCurrencyBuyTitle.text = cPrice.first

            // 最大融券
            if (cOpen.second) {
                llMaxFinancingBuy.show()
                // On non-buy orders the short-sell value is refreshed here directly, not through
                // its debounce key, so it is up to date in the same pass.
                refreshMaxFinancingSellView()
            } else {
                llMaxFinancingBuy.hide()
            }
            tvMaxFinancingBuyTitle.isEnabled = false
            tvMaxFinancingBuyTitle.text = cPrice.second
        }

        // These four refreshers run on every pass. Each one checks the view model's orderAction on
        // its own and returns if that value does not match its direction.
        refreshCurrencyBuyView()
        refreshMaxFinancingBuyView()
        refreshSellCurrencyView()
        refreshBuyBackView()
    }


    /**
     * 是否买回
     */
    private fun isBuyBlocked(): Boolean {
        val orderTypeItem = iDealStockInterface.getDealInfo()
        val qm = iDealStockInterface.getUnitTextProvider()
        // A missing buy-back value becomes -1, which fails both the zero test and the positive
        // test.
        val buyBack = iDealStockInterface.getDealViewModel()?.getBuyBackQty()?.value ?: BigDecimal(-1)

        // This applies only to buy orders that support buy-back. It blocks when buy-back is
        // positive, or when it equals zero and the price difference is negative. The zero check
        // uses compareTo, so a zero with another scale, such as 0.00, also counts as zero here.
        return 1 == orderTypeItem.orderAction && qm.isBuyBackSupported() &&
                (buyBack.compareTo(BigDecimal.ZERO) == 0 && DealQuoteManager.priceDiffOf(orderTypeItem.counterId) < 0 || buyBack > BigDecimal.ZERO)
    }

    /**
     * 刷新买回可买
     */
    private fun refreshBuyBackView() {
        // The buy-back row appears only in the blocked state. That same state blanks the cash and
        // financing rows in their own refreshers.
        if (isBuyBlocked()) {
            llBuyBack.show()
            val qm = iDealStockInterface.getUnitTextProvider()
            val buyBack = iDealStockInterface.getDealViewModel()?.getBuyBackQty()?.value ?: BigDecimal(-1)
            tvBuyBack.text = if (isCanUseInputAmount())
                formatAmountWithCurrency(buyBack)
            else context.getString(
                qm.getUnitTextRes(),
                FormatUtils.formatQuantity(buyBack.toString())
            )
            // When the value was defaulted to -1, bindFillClick greys it out and removes the tap.
            tvBuyBack.bindFillClick(buyBack)
        } else {
            llBuyBack.hide()
        }
    }

    /**
     * 刷新现金可买
     */
    private fun refreshCurrencyBuyView() {
        if (1 != iDealStockInterface.getDealViewModel()?.getDealInfoBean()?.orderAction) return

        // When blocked, the row shows a placeholder in the supplement colour with no tap, and
        // returns before bindFillClick.
        if (isBuyBlocked()) {
            tvCurrencyBuy.text = context.getString(R.string.common_text_placeholder)
            tvCurrencyBuy.setTextColor(
                SkinCompatResources.getColor(
                    context,
                    R.color.text_color_1_supplement
                )
            )
            tvCurrencyBuy.setOnClickListener(null)
            return
        }

        // A missing cash quantity defaults to -1, so it shows the placeholder. Zero still shows as
        // a quantity, in grey, with no tap.
        var qty = iDealStockInterface.getDealViewModel()?.getCashBuyQty()?.value ?: BigDecimal(-1)

        if (qty >= BigDecimal.ZERO) {
            tvCurrencyBuy.text = if (isCanUseInputAmount()) formatAmountWithCurrency(qty) else
                context.getString(
                    iDealStockInterface.getUnitTextProvider().getUnitTextRes(),
                    FormatUtils.formatQuantity(qty.toString())
                )
        } else {
            tvCurrencyBuy.text = context.getString(R.string.common_text_placeholder)
        }

        tvCurrencyBuy.bindFillClick(qty)
    }

    /**
     * 刷新卖的现金可卖
     */
    private fun refreshSellCurrencyView() {
        if (2 != iDealStockInterface.getDealViewModel()?.getDealInfoBean()?.orderAction) return

        // Negative sellable values are clamped to zero, so -5 shows as 0. A null result, when
        // there is no view model, leaves the previous text in place. This row uses
        // formatDecimalQuantity, while the other rows use formatQuantity.
        val maxBuyAmount = iDealStockInterface.getDealViewModel()?.getSellableQty()?.max(BigDecimal.ZERO)
        if (maxBuyAmount != null) {
            tvCurrencyBuy.text = if (isCanUseInputAmount()) formatAmountWithCurrency(maxBuyAmount) else
                context.getString(
                    iDealStockInterface.getUnitTextProvider().getUnitTextRes(),
                    FormatUtils.formatDecimalQuantity(maxBuyAmount.toString())
                )
            tvCurrencyBuy.bindFillClick(maxBuyAmount)
        }
    }

    /**
     * 刷新买入可买
     */
    private fun refreshMaxFinancingBuyView() {
        if (1 != iDealStockInterface.getDealViewModel()?.getDealInfoBean()?.orderAction) return

        // Same blocked handling as the cash row: a placeholder, the supplement colour and no click
        // listener.
        if (isBuyBlocked()) {
            tvMaxFinancingBuy.text = context.getString(R.string.common_text_placeholder)
            tvMaxFinancingBuy.setTextColor(
                SkinCompatResources.getColor(
                    context,
                    R.color.text_color_1_supplement
                )
            )
            tvMaxFinancingBuy.setOnClickListener(null)
            return
        }

        // A missing financing quantity defaults to -1 and ends up as the placeholder, grey, with
        // no tap.
        val qty = iDealStockInterface.getDealViewModel()?.getFinancingBuyQty()?.value ?: BigDecimal(-1)

        if (qty >= BigDecimal.ZERO) {
            tvMaxFinancingBuy.text = if (isCanUseInputAmount()) formatAmountWithCurrency(qty) else
                context.getString(
                    iDealStockInterface.getUnitTextProvider().getUnitTextRes(),
                    FormatUtils.formatQuantity(qty.toString())
                )
        } else {
            tvMaxFinancingBuy.text = context.getString(R.string.common_text_placeholder)
        }
        tvMaxFinancingBuy.bindFillClick(qty)
    }

    private fun refreshSellEmptyDebounced() {
        debounce(REFRESH_SELL_EMPTY_WHAT) { refreshMaxFinancingSellView() }
    }

    private fun refreshMaxFinancingSellView() {
        if (2 != iDealStockInterface.getDealViewModel()?.getDealInfoBean()?.orderAction) return

        val maxSellEmpty = iDealStockInterface.getDealViewModel()?.getHoldingQty()?.value
        if (maxSellEmpty != null) {
            // Any holding above zero replaces the short-sell value with a grey placeholder and no
            // tap. A null holding skips this check.
            if (iDealStockInterface.getDealViewModel()!!.getHoldingQty().value!! > BigDecimal.ZERO) {
                tvMaxFinancingBuy.text = context.getString(R.string.common_text_placeholder)
                tvMaxFinancingBuy.setTextColor(
                    SkinCompatResources.getColor(
                        context,
                        R.color.text_color_1_supplement
                    )
                )
                tvMaxFinancingBuy.setOnClickListener(null)
                return
            }
        }

        // Unlike the other rows, a missing short-sell value defaults to ZERO. It therefore shows
        // as zero with the unit label, not as the placeholder.
        val doubleValue = iDealStockInterface.getDealViewModel()?.getShortSellQty()?.value ?: BigDecimal.ZERO
        if (doubleValue >= BigDecimal.ZERO) {
            tvMaxFinancingBuy.text = if (isCanUseInputAmount()) {
                formatAmountWithCurrency(doubleValue)
            } else {
                context.getString(
                    iDealStockInterface.getUnitTextProvider().getUnitTextRes(),
                    FormatUtils.formatQuantity(doubleValue.toString())
                )
            }
        } else {
            tvMaxFinancingBuy.text = context.getString(R.string.common_text_placeholder)
        }
        tvMaxFinancingBuy.bindFillClick(doubleValue)
    }

    private fun TextView.bindFillClick(value: BigDecimal) {
        setTextColor(getValueTextColor(value))
        // Only positive values get a tap, and isInputDisabled is checked at tap time, not at bind
        // time. In amount mode the tap fills the converted amount; otherwise it fills the raw
        // quantity as a Double.
        if (value > BigDecimal.ZERO) {
            setOnClickListener {
                if (!iDealStockInterface.isInputDisabled()) {
                    if (isInputAmount) {
                        mWatcher.fillQtyAmount(toQuantityAmount(value))
                    } else {
                        mWatcher?.fillQty(value.toDouble())
                    }
                }
            }
        } else {
            setOnClickListener(null)
        }
    }

    fun getValueTextColor(value: BigDecimal): Int {
        val orderTypeItem = iDealStockInterface?.getDealViewModel()?.getDealInfoBean()
        // Positive values follow the order colours and everything else is grey. In open-close
        // mode, "CLOSE" uses the fall colour and any other type uses the rise colour. Otherwise a
        // buy (orderAction 1) uses the rise colour and any other action uses the fall colour.
        return if (value > BigDecimal.ZERO && orderTypeItem != null) {
            if (iDealStockInterface.isOpenCloseMode()) {
                if (iDealStockInterface?.getDealViewModel()?.getOpenCloseType()?.value == "CLOSE") accountService.getFallColor() else accountService.getRiseColor()
            } else {
                if (1 == orderTypeItem.orderAction) {
                    accountService.getRiseColor()
                } else {
                    accountService.getFallColor()
                }
            }
        } else {
            SkinCompatResources.getColor(context, R.color.text_color_1_supplement)
        }
    }

    /**
     * 刷新可买信息
     */
    override fun switchDealDirection(changeByOrderType: Boolean) {
        // The changeByOrderType flag is ignored, and both kinds of direction change refresh the
        // same way.
        refreshAllViewDebounced()
    }

    /**
     * 刷新可买信息
     */
    override fun switchCounterId(
        counterId: String?,
        stockName: String?,
        direction: String?
    ) {
        // A counter switch refreshes immediately instead of going through debounce.
        refreshAllViewImpl()
    }

    /**
     * 切换账户
     */
    override fun switchCapitalAccount(account: CapitalAccountItem?) {
        refreshAllViewDebounced()
    }

    /**
     * 刷新可买信息
     */
    private fun onRefreshQuantityClick() {
        // This only asks mWatcher to reload the quantities. The button hides itself once
        // getQuantityRefreshState reports success.
        mWatcher?.refreshQuantity(true)
    }

    private fun onCurrencyBuyTitleClick() {
        dealInfoBean ?: return

        // The tip is shown unless the account is in compact mode and the device is also a tablet.
        if (!accountService.isCompactMode() || !DeviceTypeHelper.isTablet()) {
            showCurrencyBuyTip()
        }
    }

    private fun onMaxFinancingBuyTitleClick() {
        dealInfoBean ?: return
        // Option counter ids get no dialog. When QuoteUtils.isOptionCounter is true, the
        // condition-order wording is used.
        if (!QuoteUtils.isOptionCounter(dealInfoBean!!.counterId)) {
            if (QuoteUtils.isOptionCounter(dealInfoBean!!.counterId)) {
                showConditionMaxFinancingBuyDialog(iDealStockInterface.getChildManager())
            } else {
                showMaxFinancingBuyDialog(iDealStockInterface.getChildManager())
            }
        }
    }

    private fun showCurrencyBuyTip() {
        // The tap is tracked before the counter check, so it is recorded even when no dialog
        // follows.
        mWatcher?.trackEvent("现金可买intro")
        if (!QuoteUtils.isOptionCounter(dealInfoBean!!.counterId)) {
            if (QuoteUtils.isOptionCounter(dealInfoBean!!.counterId)) {
                showConditionCurrencyBuyDialog(
                    iDealStockInterface.getChildManager()
                )
            } else {
                showCurrencyBuyDialog(
                    iDealStockInterface.getChildManager()
                )
            }
        }
    }

    /**
     * 条件单可买提示
     */
    fun showConditionCurrencyBuyDialog(fragmentManager: FragmentManager?) {
        // All four tip dialogs follow the same pattern: a confirm dialog with a title and message
        // resource, a right button labelled with common_i_know, shown on the given fragment
        // manager.
        CommonDialog.newConfirmInstance(R.string.market_currecy_can_buy, R.string.market_condition_currecy_can_buy_tip, false).run {
            setDismissRightBtn(R.string.common_i_know)
            show(fragmentManager)
        }
    }

    /**
     * 条件单可买提示
     */
    fun showConditionMaxFinancingBuyDialog(fragmentManager: FragmentManager?) {
        CommonDialog.newConfirmInstance(R.string.market_can_buy_with_financing, R.string.market_condition_can_buy_with_financing_tip, false).run {
            setDismissRightBtn(R.string.common_i_know)
            show(fragmentManager)
        }
    }
    /**
     * 现金可买提示
     */
    fun showCurrencyBuyDialog(fragmentManager: FragmentManager?) {
        CommonDialog.newConfirmInstance(R.string.market_currecy_can_buy, R.string.market_currecy_can_buy_tip, false).run {
            setDismissRightBtn(R.string.common_i_know)
            show(fragmentManager)
        }
    }

    /**
     * 融资可买提示
     */
    fun showMaxFinancingBuyDialog(fragmentManager: FragmentManager?) {
        CommonDialog.newConfirmInstance(R.string.market_can_buy_with_financing, R.string.market_can_buy_with_financing_tip, false).run {
            setDismissRightBtn(R.string.common_i_know)
            show(fragmentManager)
        }
    }
}
