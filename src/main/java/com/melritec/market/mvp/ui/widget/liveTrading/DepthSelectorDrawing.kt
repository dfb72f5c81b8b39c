package com.melritec.market.mvp.ui.widget.liveTrading

import android.content.Context
import com.ll.chart.Chart
import com.ll.chart.enumeration.ModuleType
import com.ll.chart.marker.LiveTradingQuickDealMarker

/**
 * The live room's chart helper: the panels the chart shows (candles, or the line, with the room's
 * volume), the counter they are of, the deal price line and, while the trade board is up, the
 * quick-deal tag at that price.
 */
class DepthSelectorDrawing(private val context: Context, private val chart: Chart) {
    private val modules = mutableListOf<ModuleType>()
    private var counterId: String? = null
    private val dealPriceDrawing = DealPriceDrawing()
    private val drawingManager = DrawingManager()

    /** Line (true) or candles. */
    var showingLine = false
        private set

    fun addModule(type: ModuleType) {
        if (!modules.contains(type)) modules.add(type)
    }

    fun getModules(): List<ModuleType> = modules

    fun setCounterId(counterId: String?) {
        this.counterId = counterId
    }

    fun showKline(chart: Chart) {
        showingLine = false
        chart.onViewChanged()
    }

    fun showLine(chart: Chart) {
        showingLine = true
        chart.onViewChanged()
    }

    fun onHeightChanged(chart: Chart) {
        chart.onViewChanged()
    }

    fun getDealPriceDrawing(): DealPriceDrawing = dealPriceDrawing

    fun getDrawingManager(): DrawingManager = drawingManager

    /** The board up: the quick-deal tag shows at the deal price; down: it goes. */
    fun setTradeBoardVisible(visible: Boolean) {
        drawingManager.markers.clear()
        if (visible) {
            drawingManager.markers.add(LiveTradingQuickDealMarker().also {
                it.context = context
                it.price = dealPriceDrawing.price
            })
        }
        chart.onViewChanged()
    }

    fun release() {
        drawingManager.markers.clear()
        modules.clear()
    }

    /** The deal price line. */
    inner class DealPriceDrawing {
        var price: String? = null
            private set

        fun setDealPrice(price: String?) {
            this.price = price
            drawingManager.markers.filterIsInstance<LiveTradingQuickDealMarker>().forEach { it.price = price }
        }
    }

    /** The tags drawn over the chart. */
    class DrawingManager {
        internal val markers = mutableListOf<Any>()

        fun findMarkerView(type: Class<*>): List<Any> = markers.filter { type.isInstance(it) }
    }
}
