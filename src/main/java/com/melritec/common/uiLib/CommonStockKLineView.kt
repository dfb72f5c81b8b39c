/*
 * Draws a small intraday line chart for one stock id from quote data cached in QuoteDataCenter.
 * initChart reads the quote and uses full minute data when it is cached, otherwise sampled
 * minutes. It colours the line by comparing the last price with the previous close, using the
 * account's rise and fall colours, and passes everything to the inflated MinutesChartView. With no
 * quote or no points, it draws an empty chart instead. Style values are read once from XML
 * attributes in init. setMinutesTrendCount only affects later initChart calls.
 */
package com.melritec.common.uiLib

import android.content.Context
import android.graphics.DashPathEffect
import android.util.AttributeSet
import android.view.LayoutInflater
import com.melritec.common.R
import com.melritec.common.kotlin.extends_.lazyView
import com.melritec.common.kotlin.extends_.toFloatSafe
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.uiLib.chart.MinutesChartView
import com.melritec.core.uitls.ColorUtils
import com.melritec.core.uitls.CollectionUtils
import lb.quote.gateway.SampleTimesharesOuterClass
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatFrameLayout

class CommonStockKLineView constructor(
    context: Context?,
    attrs: AttributeSet?
) : SkinCompatFrameLayout(context, attrs) {

    private val chartViewHolder = lazyView<MinutesChartView?>(R.id.chart_view)

    private val accountService: AccountService =
        ServiceRouter.instance.accountService()

    /**
     * Zero or below means the market's default minute count is used.
     */
    private var minutesTrendCount = 0

    private var strokeWidth = 1f
    private var strokeAlpha = 0.3f

    private var normalPaintColor = 0
    private var guidePaintColor = 0

    private var isStroke = false

    /**
     * Equal prices, such as 10.0 and 10.0, give the neutral colour. A last price of 10.5 against a
     * close of 10.0 gives the rise colour, and 9.5 gives the fall colour.
     */
    private fun colorFor(prevClose: Float, lastDone: Float): Int {
        if (prevClose == lastDone) return normalPaintColor
        return if (lastDone > prevClose) {
            accountService.getRiseColor()
        } else {
            accountService.getFallColor()
        }
    }

    /**
     * The stroke is enabled only when the XML flag is set, tinted with the line colour at
     * strokeAlpha. The line width is applied either way.
     */
    private fun applyChartStyle(color: Int) {
        chartView?.apply {
            if (this@CommonStockKLineView.isStroke) {
                setStroke(this@CommonStockKLineView.isStroke)
                setStrokeColor(ColorUtils.withAlpha(color, strokeAlpha))
            }
            setLinePaintStrokeWidth(strokeWidth)
        }
    }

    fun initChart(counterId: String?, guideLineDashPathEffect: DashPathEffect? = null) {
        val quote = QuoteDataCenter.getInstance().getStock(counterId)
        val market = QuoteUtils.getMarket(counterId)

        // Clear any stroke left from an earlier call, so empty or unstroked results start without
        // one.
        chartView?.setStroke(false)

        guideLineDashPathEffect?.let {
            chartView?.setGuideDashPathEffect(it)
        }

        if (quote == null) {
            setNoData(market)
            return
        }

        val minutes = QuoteDataCenter.getInstance().getMinutes(counterId)

        // sampled minutes are only used when no full minute data is cached
        val sampleMinutes: List<SampleTimesharesOuterClass.SampleTimeshares.SampleMinute?> = if (CollectionUtils.isEmpty(minutes)) {
            val item = QuoteDataCenter.getInstance().getSampleTimeShare(counterId)
            item?.minutesList ?: arrayListOf()
        } else {
            arrayListOf()
        }
        val isPreTrade: Boolean = QuoteUtils.isPreTrade(quote.trade_status)
        // True only for post-trade status. It only changes the default minute count.
        val needMinutes: Boolean = QuoteUtils.isPostTrade(quote.trade_status)
        val prevClose = quote.prev_close.toFloatSafe()
        val lastDone = quote.last_done.toFloatSafe()
        val lineColor = colorFor(prevClose, lastDone)
        if (CollectionUtils.isEmpty(minutes) && CollectionUtils.isEmpty(sampleMinutes)) {
            setNoData(market)
        } else {
            applyChartStyle(lineColor)
            val timestamp: Long = quote.timestamp
            // Full minutes win whenever they are present, because sampleMinutes is built empty
            // whenever minutes has entries.
            if (CollectionUtils.isEmpty(sampleMinutes)) {
                chartView?.setData(
                    minutes,
                    prevClose,
                    lastDone,
                    timestamp,
                    isPreTrade,
                    lineColor,
                    if (minutesTrendCount > 0) minutesTrendCount else QuoteUtils.getDefaultMinuteCount(
                        market,
                        needMinutes
                    )
                )
            } else {
                chartView?.setPbData(
                    sampleMinutes,
                    prevClose,
                    lastDone,
                    timestamp,
                    isPreTrade,
                    lineColor,
                    if (minutesTrendCount > 0) minutesTrendCount else QuoteUtils.getDefaultMinuteCount(
                        market,
                        needMinutes
                    ),
                    counterId
                )
            }
        }
    }

    fun setMinutesTrendCount(count: Int) {
        minutesTrendCount = count
    }

    private val chartView: MinutesChartView? by chartViewHolder

    private fun setNoData(market: String?) {
        // Null data with zero prices, a zero timestamp and the neutral colour renders the empty
        // state. Its count uses the non-post-trade default.
        chartView?.setData(null, 0f, 0f, 0, false, normalPaintColor, QuoteUtils.getDefaultMinuteCount(market,false))
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.common_stock_k_line_view, this, true)
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.CommonStockKLineView)
        typedArray?.let {
            // Colours are resolved through the skin library from the given or default resource
            // ids.
            normalPaintColor = SkinCompatResources.getColor(context, it.getResourceId(R.styleable.CommonStockKLineView_cskv_chart_normal_paint_color, R.color.color_C8D0D6))
            guidePaintColor = SkinCompatResources.getColor(context, it.getResourceId(R.styleable.CommonStockKLineView_cskv_chart_guide_paint_color, R.color.common_color_level_2))
            strokeAlpha = it.getFloat(R.styleable.CommonStockKLineView_cskv_chart_stroke_alpha, 0.3f)
            // An alpha outside 0..1, such as 1.5, falls back to 0.3.
            if (strokeAlpha.toDouble() !in 0.0..1.0) {
                strokeAlpha = 0.3f
            }
            strokeWidth = it.getFloat(R.styleable.CommonStockKLineView_cskv_chart_stroke_width, 1f)
            // The stroke defaults to on when the attribute is missing.
            isStroke = it.getBoolean(R.styleable.CommonStockKLineView_cskv_chart_is_stroke, true)
        }
        typedArray?.recycle()
    }
}
