package com.melritec.android.mdmarket.export.router

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/** The market module's settings service, as pages outside the market reach it. */
interface MarketConfigureService : IProvider {
    /** The words for a quote's trade status (pre-market, trading, after hours, closed ...); empty when unknown. */
    fun getTradeStatusText(context: Context, tradeStatus: Int, subTradeStatus: Int): CharSequence

    /** The short name of the time zone the counter's market trades in (ET, HKT ...). */
    fun getTimezone(counterId: String?): String

    /** The server's trading-day settings of the charts; null when it has none. */
    fun getMarketConfigure(): com.melritec.market.config.MarketConfig2.MarketConfigure?

    /** Places a share K-line chart in frame (once) and loads klineType (0, 50, 1001, 1002: share.KLineShareView) of counterId at frame's size. */
    fun loadShareKLine(context: Context, counterId: String, klineType: Int, frame: android.widget.FrameLayout)

    /** Draws frame's share K-line again for counterId at frame's size. */
    fun refreshShareKLine(context: Context, counterId: String, frame: android.widget.FrameLayout)

    /** Copies frame's share K-line into an image over it; the listener gets the PixelCopy result (never without a chart). */
    fun readyForShare(frame: android.widget.FrameLayout, listener: android.view.PixelCopy.OnPixelCopyFinishedListener)

    /** Takes the copied image of frame's share K-line away. */
    fun removeTempShareKLineImage(frame: android.widget.FrameLayout)
}
