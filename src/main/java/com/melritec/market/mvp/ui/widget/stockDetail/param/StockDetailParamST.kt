/*
 * Shows a parameter panel of high, low, open, previous close, traded balance, market value,
 * turnover ratio and EPS, read from the StockDetail held by iStockDetailInterface. Each base-class
 * callback shown here ends in updateViews, which redraws the texts and rebinds the handlers that
 * open the market-value and turnover dialogs. Tapping the panel toggles a RelativePopupWindow
 * around one lazily built StockParamPopupWindowST, anchored at tvLow. popupVisible mirrors whether
 * that window is open, and while it shows, updateViews also pushes fresh data into it.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.param

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.uiLib.listener.OnClickCallback
import com.melritec.core.uitls.NumberFormatUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketViewParamDetailStBinding
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView
import com.melritec.market.mvp.ui.widget.stockDetail.utils.StockDetailTextUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import global.longbridge.libpierui.popup.RelativePopupWindow
import lb.push.quote.gateway.OSLQuoteDetail
import lb.quote.gateway.MarketClearOuterClass
import java.util.Locale

class StockDetailParamST : BaseStockDetailView {

    /**
     * Set on the whole panel in the constructor, so a tap that no child consumes opens or closes
     * the popup.
     */
    private var clickListener: View.OnClickListener = View.OnClickListener { v -> togglePopup(v) }
    private val binding: MarketViewParamDetailStBinding
    /**
     * 弹窗是否可见
     */
    private var popupVisible = false
    private var popupWindow: RelativePopupWindow? = null
    /**
     * Built on the first popup opening and reused by every later window, so the content keeps a
     * single instance for the life of this view.
     */
    val popupWindowContent: Lazy<StockParamPopupWindowST> = lazy { StockParamPopupWindowST(context) }

    companion object {
        /**
         * Only this counter ID gets the adaptive text sizing in adjustTextSizes.
         */
        const val US_BRK_A = "ST/US/BRK.A"
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = MarketViewParamDetailStBinding.inflate(LayoutInflater.from(context), this)
        orientation = VERTICAL
        setOnClickListener(clickListener)
        setBackgroundResource(R.color.front_bg_color_1)
    }

    /**
     * Sets six value fields to 11sp when the formatted balance or last_done is longer than 7
     * characters, and to 12sp otherwise, which also undoes an earlier shrink. For example,
     * last_done "612000.50" has 9 characters, so all six drop to 11sp. It reads the inherited
     * stockDetail rather than the caller's snapshot. For other counter IDs, or when the balance is
     * empty, it changes nothing.
     */
    private fun adjustTextSizes(counter_id: String?) {
        if (TextUtils.equals(US_BRK_A, counter_id) && !TextUtils.isEmpty(stockDetail.balance)) {
            val balanceText = StockDetailTextUtils.formatMoney(context, stockDetail.balance)
            if (!TextUtils.isEmpty(balanceText) && (balanceText.length > 7 || stockDetail.last_done.length > 7)) {
                binding.tvBalance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                binding.tvMarketValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                binding.tvHigh.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                binding.tvLow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)

                binding.tvOpen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                binding.tvPrevClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            } else {
                binding.tvBalance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                binding.tvMarketValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)

                binding.tvOpen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                binding.tvPrevClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                binding.tvHigh.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                binding.tvLow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            }
        }
    }

    /**
     * Takes a fresh snapshot from iStockDetailInterface on each call and returns without touching
     * any text while there is no stock detail.
     */
    private fun updateViews() {
        val stockDetail = iStockDetailInterface?.stockDetail
        val counterId = iStockDetailInterface?.counterId
        val fragmentManger = iStockDetailInterface?.fragmentManger
        if (null == stockDetail) {
            return
        }
        adjustTextSizes(counterId!!)

        StockDetailTextUtils.setPriceText(binding.tvHigh, stockDetail.high)
        StockDetailTextUtils.setPriceText(binding.tvLow, stockDetail.low)

        StockDetailTextUtils.setPriceText(binding.tvOpen, stockDetail.open)
        StockDetailTextUtils.setPriceText(binding.tvPrevClose, stockDetail.prev_close)

        StockDetailTextUtils.setBalanceText(binding.tvBalance, stockDetail.balance, context)

        // Both listeners below capture the returned value, so the conversion dialog gets the same
        // figure that was just displayed.
        val value = StockDetailTextUtils.setMarketValue(
            binding.tvMarketValue, stockDetail.last_done, stockDetail.total_shares, context
        )
        // The listeners are replaced on every pass, so they hold the current currency and value
        // rather than those from the first update.
        binding.tvMarketValue.setOnClickListener { view: View? ->
            MarketValueConversionDialog.show(
                fragmentManger, counterId, stockDetail.currency, value
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        binding.titleMarketValue.setOnClickListener { view: View? ->
            MarketValueConversionDialog.show(
                fragmentManger, counterId, stockDetail.currency, value
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // A missing currency sets an empty string, which clears any mark left from an earlier
        // quote.
        binding.titleMarketValue.setCornerMarkValue(
            if (stockDetail.currency.isNullOrEmpty()) "" else stockDetail.currency.uppercase(Locale.getDefault())
        )
        // When either share count is empty, turnover ratio, EPS and the popup refresh below are
        // all skipped, and their fields keep their previous text.
        if (TextUtils.isEmpty(stockDetail.total_shares) || TextUtils.isEmpty(stockDetail.circulating_shares)) {
            return
        }
        //换手率
        StockDetailTextUtils.setTurnoverRateText(
            binding.tvTurnoverRatio, stockDetail.amount, stockDetail.circulating_shares, counterId
        )
        binding.tvTurnoverRatio.setOnClickListener { view ->
            showTurnoverRatioDialog()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        binding.titleTurnoverRatio.setOnClickListener { view ->
            showTurnoverRatioDialog()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        //每股收益
        StockDetailTextUtils.setEpsTtm(binding.tvEpsTtm, stockDetail.eps_ttm, stockDetail.last_done, context)
        // popupWindow is only assigned on the first toggle, and by then the lazy content already
        // exists, so reading value here does not build it early.
        if (popupWindow != null && popupWindow!!.isShowing && popupWindowContent.value != null) {
            popupWindowContent.value.update(
                iStockDetailInterface.counterId,
                iStockDetailInterface.stockDetail,
                iStockDetailInterface.lastDoneDecimalFormat(),
                iStockDetailInterface.fragmentManger
            )
        }
    }

    /**
     * Tapping the panel while the popup is closed wraps the shared content in a new
     * RelativePopupWindow, shows it at tvLow and then fills it with current data. Tapping while it
     * is open dismisses it. The dismiss listener and the content's empty-area callback both reset
     * popupVisible, so a close from any path lets the next tap reopen it.
     */
    @SensorsDataInstrumented
    private fun togglePopup(v: View) {
        if (!popupVisible) {
            popupVisible = true
            popupWindow = RelativePopupWindow(
                popupWindowContent.value,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
            )
            popupWindow?.apply {
                animationStyle = R.style.pop_animation_alpha
                setOnDismissListener { onPopupDismissed() }
                showOnAnchor(
                    binding.tvLow,
                    2,
                    0,
                    0,
                    0,
                    true
                )
                iStockDetailInterface?.let {
                    popupWindowContent.value.update(it.counterId,
                            it.stockDetail,
                            it.lastDoneDecimalFormat(),
                            it.fragmentManger)
                }
            }
            popupWindowContent.value.setEmptyClickListener(object : OnClickCallback {
                override fun onClick() {
                    popupWindow?.dismiss()
                    popupVisible = false
                }
            })
        } else {
            popupWindow?.dismiss()
            popupVisible = false
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onPopupDismissed() {
        popupVisible = false
    }

    /**
     * Passes the displayed turnover text and a ratio of amount to total_shares. The ratio is
     * scaled by 10000 when QuoteUtils.usesTenThousandRatio holds for the counter, and by 100
     * otherwise, then formatted to 2 decimals with a percent sign. For example, amount 5,000,000
     * over 1,000,000,000 shares gives 0.005, shown as 50.00% or 0.50%. When the inherited
     * stockDetail is null, no dialog is shown.
     */
    private fun showTurnoverRatioDialog() {
        val stockDetail = stockDetail ?: return
        MarketTurnoverRatioDialog.newInstance(binding.tvTurnoverRatio.text.toString(),
            if (QuoteUtils.usesTenThousandRatio(
                    stockDetail.counter_id
                )
            ) {
                NumberFormatUtils.format(
                    NumberUtils.parseDouble(NumberUtils.divide(stockDetail.amount,
                        stockDetail.total_shares)) * 10000, NumberFormatUtils.getDecimalFormat(2)) + "%"
            } else {
                NumberFormatUtils.format(
                    NumberUtils.parseDouble(NumberUtils.divide(stockDetail.amount,
                        stockDetail.total_shares)) * 100, NumberFormatUtils.getDecimalFormat(2)) + "%"
            }).show(context)
    }

    //***********************************BaseStockDetailView Override***************************************************************************

    override fun loadData(counterId: String) {
        // The counterId argument is not used, because updateViews reads the ID from
        // iStockDetailInterface.
        updateViews()
    }

    override fun refreshData() {
        updateViews()
    }

    override fun applySkin() {
        super.applySkin()
        setBackgroundResource(R.color.front_bg_color_1)
    }

    override fun updateQuoteDetailUI(quoteDetail: OSLQuoteDetail.QuoteDetail?) {
        // Base handling runs first, so the redraw reads any state the base class updated for this
        // event.
        super.updateQuoteDetailUI(quoteDetail)
        updateViews()
    }

    override fun onWsMarketClear(data: MarketClearOuterClass.MarketClear?) {
        super.onWsMarketClear(data)
        updateViews()
    }

    override fun onStockDetailInitiated(stockDetail: StockDetail?) {
        super.onStockDetailInitiated(stockDetail)
        updateViews()
    }
}
