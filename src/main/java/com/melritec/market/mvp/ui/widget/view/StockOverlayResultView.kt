/*
 * Shows the current stock and up to two comparison stocks for an overlay chart, and lets the user
 * add, clear, retype and submit them. updateParam sets the main stock and starts a stock-detail
 * request, and each delivered detail result then fetches the saved overlay, which fills both
 * comparison slots and their display types. The slot and display-type fields are the shared state:
 * click handlers, the list dialog and the display-type callback change them, and
 * refreshCompareViews redraws the rows from them. Submitting sends both slots with their types
 * and, on success, either calls the finish listener in landscape or finishes the host activity.
 */
package com.melritec.market.mvp.ui.widget.view

import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import callback.StockDetailCallback
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.AccountUtils
import com.melritec.market.R
import com.melritec.market.databinding.QuoteOverlayResultViewBinding
import com.melritec.market.mvp.manager.OverlayDataCallback
import com.melritec.market.mvp.manager.OverlayDataManager
import com.melritec.market.mvp.ui.dialog.OverlayDisplayTypeDialog
import com.melritec.market.mvp.ui.dialog.OverlayListDialog
import com.melritec.market.mvp.ui.utils.OverlaySubmitHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import overlay.OverlayResponse
import overlay.OverlayStockItem
import skin.support.content.res.SkinCompatResources
import java.util.Locale

/**
 * @Description: the view show overlay results.
 */
class StockOverlayResultView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var counterId: String = ""
    private var currency: String = ""
    /**
     * Used to highlight matches in the bound name and code; while it is null or empty,
     * highlightKeyword returns the text unstyled.
     */
    private var keyword: String? = null
    private var landscape = false
    /**
     * Row for the stock being viewed; its code, market and counter id come from updateParam, and
     * its name may be replaced by a later stock-detail result.
     */
    private val mainStock: BaseStock = BaseStock()
    /**
     * Comparison slots; null means the slot is empty and its row is hidden.
     */
    private var firstCompareStock: BaseStock? = null
    private var secondCompareStock: BaseStock? = null
    /**
     * Display types for slot 0 and slot 1, set from the overlay response or the display-type
     * dialog and sent on submit; 0 when nothing is known.
     */
    private var firstDisplayType: Int = 0
    private var secondDisplayType: Int = 0
    /**
     * Called after a successful submit only while in landscape.
     */
    private var finishListener: OverlayFinishListener? = null
    private val binding: QuoteOverlayResultViewBinding =
        QuoteOverlayResultViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The binding initializer above runs before this block, so the views exist when the theme and
     * listeners are applied.
     */
    init {
        applyTheme()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // The handler reads the slot field again at click time, so these listeners stay correct
        // after the slots change.
        bindStockClick(binding.secondIdOverlayFirstIv, firstCompareStock, 0)
        bindStockClick(binding.thirdIdOverlayFirstIv, secondCompareStock, 1)
        binding.idOverlayFirstClearIv.setOnClickListener { onFirstClearClick(view = it) }
        binding.idOverlaySecondClearIv.setOnClickListener { onSecondClearClick(view = it) }
        binding.btnOverlay.setOnClickListener { onSubmitClick(view = it) }
        binding.addTipsTv.setOnClickListener { onAddClick(view = it) }
    }

    @SensorsDataInstrumented
    private fun onFirstClearClick(view: View?) {
        // Only this slot is emptied; refreshCompareViews then hides its row and shows the add tip
        // again.
        firstCompareStock = null
        refreshCompareViews()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onSecondClearClick(view: View?) {
        secondCompareStock = null
        refreshCompareViews()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onSubmitClick(view: View?) {
        submitOverlay()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onAddClick(view: View?) {
        showOverlayListDialog()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Must be called before the view shows data; the code and market are split out of counterId by
     * QuoteUtils.
     */
    fun updateParam(counterId: String, name: String, currency: String) {
        this.counterId = counterId
        this.currency = currency
        with(mainStock) {
            this.name = name
            this.code = QuoteUtils.getCode(counterId)
            this.market = QuoteUtils.getMarket(counterId)
            this.counter_id = counterId
        }
        // Redraws the comparison rows with whatever slots are held now, before the detail and
        // overlay requests return.
        refreshCompareViews()
        loadStockDetail();
    }

    /**
     * Each delivered result, whether from cache, network or refresh, runs onStockDetailLoaded, so
     * one call can fetch the overlay several times; null results from those three paths are
     * skipped.
     */
    private fun loadStockDetail() {
        QuoteDataCenter.getInstance().requestStockDetail(counterId, object :
            StockDetailCallback<StockDetail?>() {

            override fun onFail(failMessage: String, failCode: Int) {
                super.onFail(failMessage, failCode)
                // A failed detail request still fetches the overlay, keeping the name given to
                // updateParam.
                onStockDetailLoaded(null)
            }

            override fun onCache(cache: StockDetail?) {
                if (cache != null) {
                    onStockDetailLoaded(cache)
                }
            }

            override fun onSuccess(netData: StockDetail?) {
                if (netData != null) {
                    onStockDetailLoaded(netData)
                }
            }

            override fun onRefreshed(packageData: StockDetail?) {
                if (packageData != null) {
                    onStockDetailLoaded(packageData)
                }
            }
        })

    }

    /**
     * The name is updated first so the main row redrawn after the overlay fetch shows it.
     */
    private fun onStockDetailLoaded(stockDetail: StockDetail?) {
        updateMainStockName(stockDetail)
        requestOverlayData()
    }

    private fun updateMainStockName(cache: StockDetail?) {
        // Either a missing counter id or a missing name keeps the current name.
        if (cache?.counter_id.isNullOrEmpty() || cache?.stock_name.isNullOrEmpty()) {
            return
        }
        mainStock.name = cache?.stock_name
    }

    private fun requestOverlayData() {
        val manager = OverlayDataManager.getInstance()
        // A null counter id is sent as an empty string.
        manager.fetchOverlay(mainStock.counter_id ?: "", object : OverlayDataCallback {

            override fun onSuccess(response: OverlayResponse?) {
                if (response == null) return

                handleStockOverlayResponse(response)
                refreshMainStockView()
            }

            override fun onFailure(t: Throwable) {
                // A failed fetch empties both slots, so the rows are hidden and the add tip is
                // shown.
                firstCompareStock = null
                secondCompareStock = null
                refreshMainStockView()
            }
        })
    }

    /**
     * Takes the first two stock items in order; a null response or item list leaves the slots and
     * types as they were. Example: a list holding only A gives firstCompareStock = A and
     * secondCompareStock = null, and each type falls back to 0 when the map has no entry for that
     * counter id.
     */
    fun handleStockOverlayResponse(response: OverlayResponse?) {
        if (response == null) return
        val stockItems = response.stockItems ?: return
        val stockInfoMap = response.stockInfoMap
        firstCompareStock = stockItems.getOrNull(0)?.toBaseStock()
        secondCompareStock = stockItems.getOrNull(1)?.toBaseStock()

        firstDisplayType = stockInfoMap?.get(firstCompareStock?.counter_id)?.displayType ?: 0
        secondDisplayType = stockInfoMap?.get(secondCompareStock?.counter_id)?.displayType ?: 0
    }

    /**
     * Redraws the main row and then both comparison rows.
     */
    private fun refreshMainStockView() {
        with(mainStock) {
            bindStockItemText(
                this,
                binding.firstMarketTvStockItemName,
                binding.firstMarketIvMarketItemType,
                binding.firstMarketTvStockItemCounterId,
                binding.firstMarketIvLiteType
            )
        }

        refreshCompareViews()
    }

    /**
     * Called after every slot change. With both slots filled the top alert is shown and the add
     * tip hidden; with either slot empty, for example first = A and second = null, the add tip is
     * shown so another stock can be added.
     */
    private fun refreshCompareViews() {

        firstCompareStock.let {
            bindStockItemView(
                it,
                binding.idFirstCompareStockVg,
                binding.idFirstCompareVgTopLine,
                binding.secondMarketTvStockItemName,
                binding.secondMarketIvMarketItemType,
                binding.secondMarketTvStockItemCounterId,
                binding.secondMarketIvLiteType
            )
        }

        secondCompareStock.let {
            bindStockItemView(
                it,
                binding.idSecondCompareStockVg,
                binding.idSecondCompareVgTopLine,
                binding.thirdMarketTvStockItemName,
                binding.thirdMarketIvMarketItemType,
                binding.thirdMarketTvStockItemCounterId,
                binding.thirdMarketIvLiteType
            )
        }

        binding.topAlertTextTv.setText(context.getString(R.string.market_overlay_setting_top_alert_text))
        if (firstCompareStock == null || secondCompareStock == null) {
            binding.topAlertTextTv.visibility = View.GONE
            binding.addTipsTv.visibility = View.VISIBLE
        } else {
            binding.topAlertTextTv.visibility = View.VISIBLE
            binding.addTipsTv.visibility = View.GONE
        }
    }

    /**
     * A null stock hides both the row and its top divider; otherwise both are shown and the texts
     * bound.
     */
    private fun bindStockItemView(
        stockInfo: BaseStock?,
        stockView: View,
        topLineView: View,
        stockItemName: AppCompatTextView,
        marketItemType: TextView,
        stockItemCounterId: TextView,
        liteType: TextView
    ) {

        if (stockInfo == null) {
            stockView.visibility = View.GONE
            topLineView.visibility = View.GONE
            return
        }
        stockView.visibility = View.VISIBLE
        topLineView.visibility = View.VISIBLE
        bindStockItemText(
            stockInfo,
            stockItemName,
            marketItemType,
            stockItemCounterId,
            liteType
        )
    }

    /**
     * Name and code each get the keyword highlight, the market tag is set by QuoteUtils, and the
     * lite-type label is always hidden.
     */
    private fun bindStockItemText(
        data: BaseStock?,
        marketTvStockItemName: AppCompatTextView,
        marketIvMarketItemType: TextView,
        marketTvStockItemCounterId: TextView,
        marketIvLiteType: TextView,
    ) {
        if (data == null) return

        val foregroundColorSpan =
            ForegroundColorSpan(SkinCompatResources.getColor(context, R.color.link_text_color))
        val stockName = data?.name
        val stockCode = data?.code

        marketTvStockItemName.setText(highlightKeyword(stockName, foregroundColorSpan))
        marketTvStockItemCounterId.setText(highlightKeyword(stockCode, foregroundColorSpan))
        QuoteUtils.setMarketTag(marketIvMarketItemType, data?.market)
        marketIvLiteType.visibility = View.GONE
    }

    /**
     * Returns the text unstyled when the text or keyword is empty or the text does not contain the
     * keyword, ignoring case. Otherwise only the first match is coloured: for "Apple Inc" and
     * keyword "inc" the lowercase index is 6, so the span covers 6 to 9.
     */
    private fun highlightKeyword(
        stockName: String?,
        foregroundColorSpan: ForegroundColorSpan
    ): SpannableString {
        if (TextUtils.isEmpty(stockName) || TextUtils.isEmpty(keyword) || !stockName!!.lowercase(Locale.getDefault())
                .contains(keyword!!.lowercase(Locale.getDefault()))
        ) {
            return SpannableString(stockName.orEmpty())
        }

        // Case-insensitive match of the keyword inside the text
        val start = stockName.lowercase(Locale.getDefault())
            .indexOf(keyword!!.lowercase(Locale.getDefault()))
        return SpannableString(stockName).apply {
            this.setSpan(
                foregroundColorSpan,
                start,
                start + keyword!!.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Sends both slots and their types as they are now; empty slots are passed to buildParams as
     * null.
     */
    private fun submitOverlay() {
        val params = OverlaySubmitHelper.buildParams(
            firstCompareStock, firstDisplayType, secondCompareStock, secondDisplayType
        )
        // Nothing happens on failure. Outside landscape the context is cast to Activity, so the
        // host must be one.
        OverlaySubmitHelper.submit(params, counterId) { isSuccess ->
            if (isSuccess) {
                if (landscape) {
                    finishListener?.onFinish()
                } else {
                    (context as Activity).finish()
                }
            }
        }

    }

    /**
     * Copies counter id, name, code and market into a new BaseStock for a comparison slot.
     */
    private fun OverlayStockItem.toBaseStock() = BaseStock().apply {
        this.counter_id = this@toBaseStock.counterId
        this.name = this@toBaseStock.name
        this.code = this@toBaseStock.code
        this.market = this@toBaseStock.market
    }

    /**
     * Opens only for a logged-in user. Empty slots are passed as empty counter ids, and if the
     * context is not a FragmentActivity the return inside show leaves without showing the dialog.
     */
    private fun showOverlayListDialog() {
        if (AccountUtils.isLoggedIn(context)) {
            OverlayListDialog.newInstance(
                landscape,
                counterId,
                mainStock.name,
                currency,
                firstCompareStock?.counter_id ?: "",
                secondCompareStock?.counter_id ?: ""
            ).apply {
                setListener(object : OverlayListDialog.OverlayListDialogListener {

                    override fun onOverlayAddClick(item: BaseStock) {
                        addCompareStock(item)
                    }
                })
            }.show(
                (context as? FragmentActivity)?.supportFragmentManager ?: return,
                OverlayListDialog::class.java.simpleName
            )
        }
    }

    /**
     * Fills the first empty slot; when both slots are filled the picked stock is ignored. The slot
     * keeps the display type it had before.
     */
    private fun addCompareStock(stock: BaseStock) {
        when {
            firstCompareStock == null -> {
                firstCompareStock = stock
                refreshCompareViews()
            }

            secondCompareStock == null -> {
                secondCompareStock = stock
                refreshCompareViews()
            }
        }
    }

    private fun bindStockClick(view: View, stockInfo: BaseStock?, index: Int) {
        view.setOnClickListener {
            showDisplayTypeDialog(if (index == 0) firstCompareStock else secondCompareStock, index, it)
        }
    }

    @SensorsDataInstrumented
    private fun showDisplayTypeDialog(
        stockInfo: BaseStock?,
        index: Int,
        it: View?
    ) {
        // The dialog opens with the slot's current display type, and its choice comes back through
        // OverlayDisplayTypeCallback to onOverlayTypeChanged.
        OverlayDisplayTypeDialog.newInstance(
            stockInfo?.counter_id.orEmpty(), 
            when (index) {
                0 -> firstDisplayType
                else -> secondDisplayType
            },
            true,
            index,
            landscape
        ).apply {
            setListener(OverlayDisplayTypeCallback(this@StockOverlayResultView))
        }.show(
            (context as FragmentActivity).supportFragmentManager,
            OverlayDisplayTypeDialog::class.java.simpleName
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    // Index 0 is the first compare stock, 1 the second one.
    internal fun onOverlayTypeChanged(
        type: Int,
        counterId: String,
        overlayStockIndex: Int
    ) {
        // Only the stored type changes, with no redraw; it takes effect on the next submit. The
        // counter id is not used, and indexes other than 0 and 1 are ignored.
        when (overlayStockIndex) {
            0 -> {
                firstDisplayType = type
            }

            1 -> {
                secondDisplayType = type
            }
        }
    }

    /**
     * Colours and drawables are resolved once, at construction.
     */
    private fun applyTheme() {

        binding.overlayContainerCl.setBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1))

        binding.topAlertTextTv.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))

        binding.marketContainerLv.setBackgroundResource(
            SkinCompatResources.getTargetResId(context, R.drawable.common_sp_r8_white)
        )

        binding.diffResultIv.setImageResource(
            SkinCompatResources.getTargetResId(context, R.mipmap.icon_detail_overlay)
        )

        binding.addTipsTv.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
    }

    fun setOverlayFinishListener(overlayFinishListener: OverlayFinishListener) {
        this@StockOverlayResultView.finishListener = overlayFinishListener
    }

    /**
     * Bottom margin of the submit button: 12 dp in landscape, 16 dp in portrait.
     */
    fun notifyOrientationChange() {
        setOverlaySubmitTvMarginBottom(if (landscape) 12 else 16)
    }

    /**
     * Stores the orientation used by submit and the dialogs, then updates the button margin.
     */
    fun updateOrientation(isLandscape: Boolean) {
        this@StockOverlayResultView.landscape = isLandscape
        notifyOrientationChange()
    }

    private fun setOverlaySubmitTvMarginBottom(marginBottomDp: Int) {
        val mScale = context.resources.displayMetrics.density
        // Rounds dp to pixels: at density 1.5, 12 dp gives 18 + 0.5 = 18.5, which becomes 18 px.
        val marginBottomPx = (marginBottomDp * mScale + 0.5f).toInt()

        val layoutParams = binding.btnOverlay.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = marginBottomPx

        // Setting the params again is what applies the new margin and requests a new layout.
        binding.btnOverlay.layoutParams = layoutParams
    }


    /**
     * Implemented by the landscape host to close the overlay screen after a successful submit.
     */
    interface OverlayFinishListener {
        fun onFinish()
    }
}
