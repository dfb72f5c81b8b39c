/*
 * A price editor for quick order changes: minus and plus buttons step the price, an EditText holds
 * it, and a debounced call sends the new price through SessionUtils. setQuickModifyData is the
 * entry point: it stores the order, decides whether the buttons show and are enabled, binds the
 * keyboard helper and writes a formatted price. The working price lives in dataCallBack:
 * changeCurrentPrice writes it there and reads it back through targetPrice to fill the field. When
 * the keyboard helper is bound to the current order, the buttons only change the text and
 * onKeyBoardDone submits. Otherwise each tap submits at once. During a submit the buttons stay
 * disabled until success, error code -1, or a failed order refresh turns them back on.
 */
package com.melritec.mdtrade.widget.quick

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.melritec.common.utils.track.TrackUtils as MarketTrackUtils
import com.melritec.android.mdtrade.export.entity.BidSize
import com.melritec.android.mdtrade.export.entity.OrderCompose
import com.melritec.android.mdtrade.export.service.OrderService
import com.melritec.android.mdtrade.export.util.DealCalcHelper
import com.melritec.android.mdtrade.export.util.IncomeTagUtils
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.kotlin.extends_.debounce
import com.melritec.common.kotlin.extends_.toSafeBigDecimal
import com.melritec.common.kotlin.extends_.toSafeDouble
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.EditTextUtils
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.mdtrade.keyboard.QuickPriceKeyBoardUtils
import com.melritec.mdtrade.manager.OrderManager
import com.melritec.mdtrade.utils.DealVisibilityUtils
import com.melritec.mdtrade.utils.SessionUtils
import com.melritec.trade.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout

open class OrderQuickPriceMinusPlusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {
    /**
     * Set only by setQuickModifyData; while it is null, the buttons and onKeyBoardDone do nothing.
     */
    private var currentOrder: OrderCompose? = null
    var dataCallBack: QuickPriceDataCallBack? = null
    /**
     * Recomputed from the order on every setQuickModifyData call.
     */
    private var canModify = false

    var keyboardUtil: QuickPriceKeyBoardUtils? = null

    private val ivPriceMinus by bindView<ImageView>(R.id.iv_price_minus)
    val tvPrice by bindView<EditText>(R.id.tv_price)
    private val ivPricePlus by bindView<ImageView>(R.id.iv_price_plus)

    /**
     * Upper bound that the text watcher enforces. A larger value is replaced by this number cut to
     * the allowed price digits.
     */
    protected val MAX_VALUE_PRICE = 9999999.9999

    /**
     * Called on each setQuickModifyData with whether quick modification can be shown for that
     * order.
     */
    var showQuickModifyCallBack: (Boolean) -> Unit = {}

    /**
     * An overriding layout must still contain iv_price_minus, tv_price and iv_price_plus, because
     * the bindView properties above look them up.
     */
    protected open fun getLayoutId() = R.layout.trade_layout_order_quick_price_minus_plus

    init {
        // The layout is attached to this view, so the bindView lookups find the children here.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        orientation = HORIZONTAL
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
        ivPriceMinus.setOnClickListener {
            // While the keyboard is bound, the step starts from the typed text and nothing is
            // submitted until onKeyBoardDone.
            if (isKeyboardBoundToOrder()) {
                currentOrder?.let { changeCurrentPrice(it, DealCalcHelper.subtractPriceStep(tvPrice.text.toString().toSafeDouble(), counterId, bidSizeList, true, false)) }
            } else {
                // When the keyboard is not bound, the step starts from the callback's target
                // price, and the new price is submitted at once.
                currentOrder?.let { order ->
                    changeCurrentPrice(order, DealCalcHelper.subtractPriceStep(targetPrice, counterId, bidSizeList, true, false))
                    submitPrice(order)
                    MarketTrackUtils.trackEvent("快捷改单", "降低价格", order.counterId, order.currentOrder?.stock_name)
                    keyboardUtil?.hideKeyboard()
                }
            }

        }

        ivPricePlus.setOnClickListener {
            if (isKeyboardBoundToOrder()) {
                currentOrder?.let { changeCurrentPrice(it, DealCalcHelper.addPriceStep(tvPrice.text.toString().toSafeDouble(), counterId, bidSizeList, true, false)) }
            } else {
                currentOrder?.let { order ->
                    changeCurrentPrice(order, DealCalcHelper.addPriceStep(targetPrice, counterId, bidSizeList, true, false))
                    submitPrice(order)
                    MarketTrackUtils.trackEvent("快捷改单", "增加价格", order.counterId, order.currentOrder?.stock_name)
                    keyboardUtil?.hideKeyboard()
                }
            }
        }

        // The watcher is installed before any price is set, so every later setPrice text passes
        // through its checks.
        addPriceTextWatcher()
        lostEditFocusable()
    }

    /**
     * Swaps both enabled state and artwork; the disabled drawables show while a submit is pending
     * or when the order cannot be modified.
     */
    private fun updateButtonsState(canModify: Boolean) {
        ivPricePlus.isEnabled = canModify
        ivPriceMinus.isEnabled = canModify
        if (canModify) {
            ivPriceMinus.setImageResource(R.mipmap.market_icon_deal_minus3)
            ivPricePlus.setImageResource(R.mipmap.market_icon_deal_plus3)
            ivPriceMinus.setBackgroundResource(R.drawable.common_sp_tag_color_r12)
            ivPricePlus.setBackgroundResource(R.drawable.common_sp_tag_color_r12)
        } else {
            ivPriceMinus.setImageResource(R.mipmap.market_icon_deal_minus_disable3)
            ivPricePlus.setImageResource(R.mipmap.market_icon_deal_plus_disable3)
            ivPriceMinus.setBackgroundResource(R.drawable.common_sp_line_color_r12)
            ivPricePlus.setBackgroundResource(R.drawable.common_sp_line_color_r12)
        }
    }

    private fun addPriceTextWatcher() {
        tvPrice.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // setText inside this method fires the watcher again, so each rewrite gets a fresh
            // pass. For example, "05" parses to 5, which is at least 1 and has a leading zero, so
            // it becomes "5". "00" parses to 0 with no dot, so it becomes "0". "0.5" is kept, and
            // ".5" is cleared.
            override fun afterTextChanged(editable: Editable?) {
                var price = NumberUtils2.parseDouble(editable.toString())
                if (editable.toString().startsWith(".")) {
                    tvPrice.setText("")
                    return
                }
                if (price >= 1L && editable.toString().startsWith("0")) {
                    val priceStr = editable.toString().substring(1)
                    tvPrice.setText(priceStr)
                    tvPrice.setSelection(tvPrice.length())
                }
                if (price == 0.0 && editable.toString().startsWith("0") && editable.toString().length > 1 && !editable.toString().contains(".")) {
                    val priceStr = editable.toString().substring(1)
                    tvPrice.setText(priceStr)
                    tvPrice.setSelection(tvPrice.length())
                }
                // The number of allowed decimals depends on the counter, the parsed price and the
                // order's bid size list.
                val priceDigit = DealCalcHelper.getPriceDecimalCount(
                    counterId,
                    price,
                    bidSizeList
                )
                // With priceDigit 2, the text "1.2345" has 6 - 1 - 1 = 4 digits after the dot,
                // which is more than 2. It is passed to limitDecimalStr and rewritten only if the
                // result differs.
                if (editable.toString().contains(".") && editable.toString().length - editable.toString().indexOf(".") - 1 > priceDigit) {
                    val inputPrice = QuoteUtils.limitDecimalStr(editable.toString(), priceDigit)
                    if (inputPrice != editable.toString()) {
                        tvPrice.setText(inputPrice)
                        tvPrice.setSelection(tvPrice.length())
                    }
                }

                // Clamping to zero affects only the local comparison below; the text is not
                // changed here.
                price = if (price < 0) {
                    0.0
                } else {
                    price
                }
                if (price > MAX_VALUE_PRICE) {
                    tvPrice.setText(QuoteUtils.limitDecimalStr(MAX_VALUE_PRICE.toString(), priceDigit))
                    tvPrice.setSelection(tvPrice.length())
                }
            }
        })
    }

    /**
     * False when no keyboard helper is set.
     */
    private fun isKeyboardBoundToOrder(): Boolean {
        return keyboardUtil?.isBound(currentOrder) == true
    }

    private fun submitPrice(item: OrderCompose) {
        val price = tvPrice.getText().toString()
        // Empty text skips the submit, and loading is not switched on.
        if (TextUtils.isEmpty(price)) {
            return
        }
        dataCallBack?.setLoading(true)
        quickSubmitAction(OrderPriceData(item, price))
    }

    // Debounced submission of the modified order price
    private val quickSubmitAction = debounce<OrderPriceData>(300L, CoroutineScope(Dispatchers.Main)) { orderPriceData ->
        val item = orderPriceData.order
        val price = orderPriceData.price
        // The buttons stay disabled until the response below re-enables them.
        updateButtonsState(false)
        // The quantity is sent unchanged. The context cast requires the view to be hosted in a
        // FragmentActivity, or a ClassCastException is thrown.
        SessionUtils.modifyOrderPrice(
            item,
            price,
            item.quantity.toString(),
            context as FragmentActivity
        ) { success, _, _, errorCode ->
            ThreadUtils.runOnUiThread {
                // The response handling is moved onto the UI thread because it touches views.
                dataCallBack?.setLoading(false)
                if (success) {
                    updateButtonsState(true)
                } else {
                    // Error code -1 re-enables the buttons at once and resets the field to the
                    // order's own price. Other errors first trigger a full order refresh, and only
                    // a failed refresh is handled here.
                    if (errorCode == -1) {
                        updateButtonsState(true)
                        refreshQuickModifyData()
                    } else {
                        OrderManager.getInstance().refreshData(
                            false,
                            null,
                            object : OrderService.RefreshDataResult {
                                override fun onRefreshFail(code: Int?, msg: String?) {
                                    super.onRefreshFail(code, msg)
                                    updateButtonsState(true)
                                    refreshQuickModifyData()
                                }
                            })
                    }
                }
            }
        }
    }

    /**
     * Keeps the order together with the text read at submit time, so the debounced action does not
     * read the field again.
     */
    inner class OrderPriceData(var order: OrderCompose, var price: String)


    /**
     * Gives 0.0 when there is no callback or the callback holds no value.
     */
    private val targetPrice: Double
        get() {
            return dataCallBack?.targetPrice ?: 0.0
        }

    /**
     * Drops any edited price by resetting the target to the order's price, then re-applies the
     * order's display state.
     */
    internal fun refreshQuickModifyData() {
        currentOrder?.let {
            dataCallBack?.setTargetPrice(it.price.toSafeDouble())
            setQuickModifyData(currentOrder!!)
        }
    }

    private fun setButtonsVisible(visible: Boolean) {
        ivPriceMinus.visibility = if (visible) View.VISIBLE else View.GONE
        ivPricePlus.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Null when there is no order or the inner order has no bid sizes; the formatting and stepping
     * helpers receive it as is.
     */
    val bidSizeList: List<BidSize>?
        get() = currentOrder?.currentOrder?.bid_size_list

    /**
     * Prefers the callback's counter id and falls back to the order's when that one is empty.
     */
    val counterId: String?
        get() {
            var counterId = dataCallBack?.counterId
            if (TextUtils.isEmpty(counterId)) {
                counterId = currentOrder?.counterId
            }
            return counterId
        }

    fun changeCurrentPrice(
        order: OrderCompose?,
        targetPrice: Double
    ) {
        // The field is formatted from the value read back through targetPrice, not from the
        // argument, so with no callback it shows 0.0 formatted.
        dataCallBack?.setTargetPrice(targetPrice)
        dataCallBack?.setLoading(true)
        val price = DealCalcHelper.formatPrice(
            this.targetPrice,
            counterId,
            bidSizeList
        )
        setPrice(price)
    }

    /**
     * The container stays focusable while the EditText gives up focus; touch mode cannot focus the
     * container.
     */
    fun lostEditFocusable() {
        isFocusable = true
        isFocusableInTouchMode = false
        tvPrice.clearFocus()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the binding that setQuickModifyData made.
        keyboardUtil?.unbind(this)
    }

    fun onKeyBoardDone() {
        // Non-empty text becomes the new target price and is submitted. Empty text restores the
        // order's display through update.
        currentOrder?.run {
            if (!TextUtils.isEmpty(tvPrice.getText().toString())) {
                changeCurrentPrice(this, NumberUtils2.parseDouble(tvPrice.getText().toString()))
                //直接走提交流程
                submitPrice(this)
            } else {
                update()
            }
        }
    }

    /**
     * 真正设置输入框的价格
     */
    fun setPrice(price: String?) {
        // Leg orders have their price written through IncomeTagUtils instead of plain setText.
        if (currentOrder?.isLeg == true) {
            IncomeTagUtils.setLegPrice(price, tvPrice)
        } else {
            EditTextUtils.setText(tvPrice, price)
        }
    }

    fun setQuickModifyData(item: OrderCompose) {
        currentOrder = item
        // Showing and modifying are checked separately; the field is editable only when both hold.
        val canShowInKeyboard = DealVisibilityUtils.OrderConditionCalculator.canShowQuickModify(item)
        setButtonsVisible(canShowInKeyboard)
        canModify = DealVisibilityUtils.OrderConditionCalculator.canModifyOrder(item)
        updateButtonsState(canModify)
        tvPrice.isEnabled = canShowInKeyboard && canModify
        showQuickModifyCallBack(canShowInKeyboard)
        if (canShowInKeyboard) {
            keyboardUtil?.bind(item, this)
            // The target price is reset to the order price only when it is zero or the callback
            // reports no custom price, so a chosen price survives refreshes.
            if (targetPrice == 0.0 || dataCallBack?.hasCustomPrice() != true) {
                dataCallBack?.setTargetPrice(item.price.toSafeDouble())
            }
            // Without bid sizes, the order price is shown with trailing zeros stripped, for
            // example "12.500" becomes "12.5".
            val price = if (CollectionUtils.isEmpty(bidSizeList)) {
                item.price.toSafeBigDecimal().stripTrailingZeros().toPlainString()
            } else DealCalcHelper.formatPrice(
                targetPrice,
                counterId,
                bidSizeList
            )
            setPrice(price)
            // The field takes focus only when the keyboard helper is bound to this same order.
            if (keyboardUtil?.isBound(item) == true) {
                tvPrice.requestFocus()
            } else {
                lostEditFocusable()
            }
        } else {
            // The order cannot be shown for quick modification: the keyboard is closed if it
            // belonged to this order, the binding is released, and a descriptive price text
            // replaces the number.
            if (keyboardUtil?.isBound(item) == true) {
                keyboardUtil?.hideKeyboard()
                lostEditFocusable()
            }
            keyboardUtil?.unbind(this)
            setPrice(DealVisibilityUtils.OrderConditionCalculator.getPriceText(context, item))
        }
        // Active orders use the primary text colour, and all others the dimmed one.
        if (DealVisibilityUtils.OrderConditionCalculator.isActiveStatus(item.status)) {
            tvPrice.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        } else {
            tvPrice.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_3))
        }
    }

    /**
     * Re-applies the stored order; does nothing before the first setQuickModifyData.
     */
    fun update() {
        currentOrder?.let { setQuickModifyData(it) }
    }
}
