/*
 * A stock-detail card for an IPO that shows the stock flag icon with an explanation popup and the
 * formatted IPO price. The price arrives as an EventBus IpoDataInfoEvent on the main thread while
 * the view is attached. The last event is cached so a skin change can rebuild the price with the
 * new colours. The card background is set at init, on skin change and after share capture; before
 * capture it is swapped for a plain colour.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.TextSizeUtil
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.databinding.MarketViewStockDetailIpoBaseInfoBinding
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.utils.SpanUtils
import events.IpoDataInfoEvent
import global.longbridge.libpierui.popup.RelativePopupWindow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StockDetailIpoBaseInfo @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) : BaseStockDetailView(context, attrs) {
    private val ipoBaseInfoBinding: MarketViewStockDetailIpoBaseInfoBinding =
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.market_view_stock_detail_ipo_base_info, this, true)
    /**
     * Holds the last event received, null included, so applySkin can replay it.
     */
    private var ipoData: IpoDataInfoEvent? = null

    init {
        createBgDrawable()
    }

    override fun refreshData() {
    }

    override fun loadData(counterId: String) {
        // Without the interface, loading stops here and the flag click is never wired.
        val iStockDetailInterface = this.iStockDetailInterface ?: return
        // The flag refreshes only once stockDetail is known, but the click listener below is set
        // either way.
        if (stockDetail != null) ipoBaseInfoBinding.stockFlagView.refreshDisplayTwo(iStockDetailInterface.counterId)
        ipoBaseInfoBinding.stockFlagView.setOnClickListener {
            this@StockDetailIpoBaseInfo.onFlagIconClick(this@StockDetailIpoBaseInfo)
        }
    }

    private fun onFlagIconClick(ipoView: StockDetailIpoBaseInfo) {
        val flagExplainView = ipoView.ipoBaseInfoBinding.stockFlagView.createStockFlagExplainView()
        val popupWindow = RelativePopupWindow(flagExplainView, -1, -2, true)
        popupWindow.setAnimationStyle(0)
        popupWindow.showOnAnchor(
            ipoView.ipoBaseInfoBinding.stockFlagView,
            2,
            0,
            0,
            0,
            true
        )
        // Tapping an empty area of the explanation view closes the popup.
        flagExplainView.setEmptyClickListener {
            popupWindow.dismiss()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The check avoids registering twice when the view is attached again, since EventBus
        // rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering on detach stops events reaching a view that is off screen and lets the bus
        // drop its reference.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun applySkin() {
        super.applySkin()
        createBgDrawable()
        // Replays the cached event so the price span picks up colours from the new skin.
        onIpoDataInfoEvent(ipoData)
    }

    override fun beforeForShare() {
        setBackground(DrawableUtils.createColorDrawable(R.color.front_bg_color_1))
    }

    override fun afterForShare() {
        createBgDrawable()
    }

    fun createBgDrawable() {
        MarketUtils.applyCardBackground(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIpoDataInfoEvent(event: IpoDataInfoEvent?) {
        ipoData = event
        // A null event clears the cache but leaves the price text already shown.
        if (event != null) {
            val price = NumberUtils2.formatNumber(event.price)
            // An empty formatted price leaves the previous text untouched.
            if (!price.isNullOrEmpty()) {
                var spanUtils = SpanUtils()
                // Builds the price, a space and the currency for stockDetail as one span, coloured
                // and sized together.
                spanUtils = spanUtils.append(price)
                    .append(" " + MarketUtils.getCurrency(stockDetail))
                    .setForegroundColor(skin.support.content.res.SkinCompatResources.getColor(context, R.color.text_color_1))
                    .setFontSize(18, true)
                val spanPrice = spanUtils.create()
                // Text may take at most three quarters of the screen width
                val defaultSize = DensityUtils.px2dp(DensityUtils.getScreenWidth(context) * 1.0f) * 3 / 4
                // The fit is measured on the span's plain text, that is the price and currency
                // without styling.
                val textSize = TextSizeUtil.getFitTextSize(ipoBaseInfoBinding.tvPrice, spanPrice.toString(), defaultSize.toFloat(), 38f, 18)
                // The size is applied before the text so the new span draws at the fitted size.
                ipoBaseInfoBinding.tvPrice.textSize = textSize
                ipoBaseInfoBinding.tvPrice.text = spanPrice
            }
        }
    }
}
