/*
 * Serves the market module's configuration calls as an ARouter provider. It maps trade status
 * codes to labels, gives a counter's time zone as a short US-locale name, and returns the shared
 * market configuration. Its share methods work on a KLineShareView that is a direct child of the
 * caller's FrameLayout. Load and refresh add a GridTradeShareKLineViewView filling the frame when
 * none is there. readyForShare and removeTempShareKLineImage do nothing without that view, so a
 * load must come first.
 */
package com.melritec.market.service

import android.content.Context
import android.view.PixelCopy
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdmarket.export.router.MarketConfigureService
import com.melritec.android.mdmarket.export.util.DateTimeUtils
import com.melritec.market.R
import com.melritec.market.config.MarketConfig2
import com.melritec.market.mvp.ui.widget.stockDetail.GridTradeShareKLineViewView
import share.KLineShareView
import java.util.Locale
import java.util.TimeZone

/** The market settings service (ARouter provider). Trade statuses: US sessions 201-207, halted 1004. */
@Route(path = "/market/configure/service")
class MarketConfigureServiceImpl : MarketConfigureService {
    override fun init(context: Context?) {}

    /**
     * The text depends on tradeStatus alone. Codes not listed here, such as 205 and 206, give an
     * empty string.
     */
    override fun getTradeStatusText(context: Context, tradeStatus: Int, subTradeStatus: Int): CharSequence = when (tradeStatus) {
        201 -> context.getString(R.string.market_trade_status_pre)
        202 -> context.getString(R.string.market_trade_status_trading)
        203 -> context.getString(R.string.market_trade_status_after)
        204 -> context.getString(R.string.market_trade_status_closed)
        207 -> context.getString(R.string.market_trade_status_overnight)
        1004 -> context.getString(R.string.market_trade_status_halted)
        else -> ""
    }

    /**
     * Passing false asks for the standard-time short name, so the daylight-saving abbreviation is
     * never shown, even in summer.
     */
    override fun getTimezone(counterId: String?): String =
        TimeZone.getTimeZone(DateTimeUtils.getTimeZoneId(counterId)).getDisplayName(false, TimeZone.SHORT, Locale.US)

    override fun getMarketConfigure(): MarketConfig2.MarketConfigure? = MarketConfig2.getInstance().getMarketConfigure()

    /** The share K-line chart placed in frame, or null. */
    private fun shareKLine(frame: FrameLayout): KLineShareView? =
        (0 until frame.childCount).map { frame.getChildAt(it) }.filterIsInstance<KLineShareView>().firstOrNull()

    /**
     * The first share view already in the frame is reused, so repeated loads and refreshes don't
     * stack views.
     */
    private fun placeShareKLine(context: Context, frame: FrameLayout): KLineShareView = shareKLine(frame)
        ?: GridTradeShareKLineViewView(context).also {
            frame.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }

    /**
     * The frame's current pixel size is passed, which is zero if the frame has not been laid out
     * yet.
     */
    override fun loadShareKLine(context: Context, counterId: String, klineType: Int, frame: FrameLayout) =
        placeShareKLine(context, frame).getKLineShare(klineType, counterId, frame.width, frame.height)

    override fun refreshShareKLine(context: Context, counterId: String, frame: FrameLayout) =
        placeShareKLine(context, frame).refreshKLineShare(counterId, frame.width, frame.height)

    /**
     * With no share view in the frame, the listener is never called.
     */
    override fun readyForShare(frame: FrameLayout, listener: PixelCopy.OnPixelCopyFinishedListener) {
        shareKLine(frame)?.readyForShare(listener)
    }

    override fun removeTempShareKLineImage(frame: FrameLayout) {
        shareKLine(frame)?.removeTempSharKLineImage()
    }
}
