package com.melritec.watchlist.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.melritec.common.uiLib.chart.MinutesChartView
import com.melritec.watchlist.R
import com.melritec.watchlist.ui.fragment.adapter.ScrollCallable
import com.melritec.watchlist.ui.widget.draw.WatchListDrawItemView
import lb.quote.gateway.GetStocksFieldsResponseOuterClass.GetStocksFieldsResponse.Security
import lb.quote.gateway.OptionFieldsResponseOuterClass.OptionFieldsResponse.Security as OptionData

/** The right part of a watchlist row: the small intraday chart, then the quote columns ([WatchListDrawItemView]). */
class ScrollerWatchListItemNew(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), ScrollCallable {
    val minuteChart: MinutesChartView by lazy { findViewById<MinutesChartView>(R.id.minute_chart)!! }
    val layerDraw: WatchListDrawItemView by lazy { findViewById<WatchListDrawItemView>(R.id.layer_draw)!! }

    /** The columns follow the list's sideways scroll; the chart stays. */
    override fun syncScroll(scrollX: Int) {
        layerDraw.scrollTo(scrollX, 0)
    }

    fun setData(counterId: String, data: Security?, rate: Double, listMode: Int, isPortAIMode: Boolean) {
        layerDraw.type = "general"
        layerDraw.setIsPortAiMode(isPortAIMode)
        layerDraw.setData(counterId, data, rate)
    }

    /** An option row of the options group: the layer reads the option columns and the option's quote. */
    fun setOptionData(counterId: String, optionData: OptionData?) {
        layerDraw.type = "options"
        layerDraw.setOptionData(counterId, optionData)
    }

    fun setNoLastdone(data: Security?, counterId: String) = layerDraw.setNoLastdone(data, counterId)

    fun setNullPlaceholder(counterId: String) = layerDraw.setNullPlaceholder(counterId)
}
