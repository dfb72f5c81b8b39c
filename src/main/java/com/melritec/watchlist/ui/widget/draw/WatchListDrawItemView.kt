/*
 * Draws one watchlist row as a custom view, handing the drawing to a mode layer picked from the
 * account's list-interaction setting. Callers set flags such as horizontal, scroll support and AI
 * mode first. They then call one of the data setters, which rebuilds headerList from the
 * configured columns and stores the security data. Each setter then either refreshes the layer
 * rects, when the measured width no longer matches the header count, or refreshes the data. Layers
 * read cell text through dataProvider, which formats stock or option values depending on type.
 * Layer instances are cached per mode in modeLayers.
 */
package com.melritec.watchlist.ui.widget.draw

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import com.melritec.android.mdaccount.export.entity.WatchHeaderData
import com.melritec.android.mdaccount.export.entity.WatchListHeaderData
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.uitls.LogUtils
import com.melritec.watchlist.export.widget.draw.BaseDrawLayerView
import com.melritec.watchlist.export.widget.draw.DrawLayerBuilder
import com.melritec.watchlist.ui.widget.draw.layer.DrawDataProvider
import com.melritec.watchlist.ui.widget.draw.layer.ModeLayer
import com.melritec.watchlist.utils.HeaderValueFormatter
import lb.quote.gateway.GetStocksFieldsResponseOuterClass.GetStocksFieldsResponse.Security
import lb.quote.gateway.OptionFieldsResponseOuterClass.OptionFieldsResponse.Security as OptionData

@SuppressLint("DrawAllocation")
class WatchListDrawItemView(context: Context, attrs: AttributeSet?) : BaseDrawLayerView(context, attrs) {

    /**
     * Read when type is "general"; optionSecurity is read otherwise.
     */
    private var stockSecurity: Security? = null
    private var optionSecurity: OptionData? = null
    /**
     * Passed to stock formatting only; setNoLastdone and setNullPlaceholder reset it to 0.0.
     */
    private var rate: Double = 0.0
    private var horizontal = false
    private var portAiMode = false
    /**
     * Columns before this index are skipped when headerList is filled, in both fillHeaders and
     * loadHeaderList.
     */
    private var startIndex = 0
    private var stockChgCallback: (() -> Unit)? = null
    private var textWidth = 80.dp
    private val accountService =
        ServiceRouter.accountService()
    private var supportScroll = true
    private val headerList = ArrayList<WatchListHeaderData?>()
    /**
     * "general" selects stock columns and stock formatting; any other value takes the option
     * branch, though isOptionMode is true only for "options".
     */
    var type: String = "general"
    private var counterId = ""

    // One layer instance per mode, created lazily
    private val modeLayers = HashMap<WatchListMode, ModeLayer>()
    private val placeholder = "--"

    /**
     * Gives the active layer its only view of this row's state, so each call reads the current
     * fields rather than a snapshot.
     */
    private val dataProvider = object : DrawDataProvider {
        override fun optionSecurity() = optionSecurity
        override fun stockSecurity() = stockSecurity
        // A null key yields "--"; a null formatter result falls back to the header's own
        // defaultPlaceHolder.
        override fun headerValue(key: WatchListHeaderData?): String {
            key ?: return placeholder
            if (type == "general") {
                return HeaderValueFormatter.formatStockValue(context, key, stockSecurity, rate)
                    ?: key.defaultPlaceHolder
            }
            return HeaderValueFormatter.format(context, key, optionSecurity)
                ?: key.defaultPlaceHolder
        }

        override fun onStockChgClick() {
            stockChgCallback?.invoke()
        }

        override fun headers(): MutableList<WatchListHeaderData?> = headerList
        override fun isPortAiMode(): Boolean = portAiMode
        override fun changeValue(): String {
            if (type == "general") {
                return HeaderValueFormatter.formatStockValue(
                    context,
                    WatchListHeaderData.HEADER_DATA_QUOTE_CHANGE,
                    stockSecurity,
                    rate
                ) ?: placeholder
            }
            return HeaderValueFormatter.format(
                context,
                WatchListHeaderData.HEADER_DATA_OPTIONS_QUOTE_CHANGE,
                optionSecurity
            ) ?: placeholder
        }

        // Prefers the counter id carried by the stock security and falls back to the one passed to
        // the last setter.
        override fun getCounterId(): String =
            stockSecurity?.counterId ?: this@WatchListDrawItemView.counterId

        override fun isOptionMode(): Boolean = type == "options"
    }

    /**
     * Keeps enabled headers of the current group, orders them by their index in the configured
     * columns, drops the first startIndex, and maps each key to its "key|type" entry. A key
     * missing from columns has index -1 and sorts first, so with columns [A, B] an unlisted C
     * comes out as C, A, B. A failed map lookup adds null rather than being skipped.
     */
    private fun loadHeaderList() {
        (if (type == "general") {
            accountService.getWatchlistColumns()
        } else {
            accountService.getOptionColumns()
        }).let { columns ->
            WatchHeaderData.mAllData
                .filter { it.group == type && it.enable }
                .toMutableList()
                .also { headers ->
                    // Order headers by their position in the configured columns
                    headers.sortWith { o1, o2 ->
                        columns.indexOf(o1.key) - columns.indexOf(o2.key)
                    }
                }
                .map { it.key }
                .apply {
                    headerList.clear()
                    val instance = startIndex
                    // If startIndex is at or past size, the range is empty and headerList stays
                    // empty.
                    for (p in instance until size)
                        headerList.add(WatchHeaderData.mDataMap["${this[p]}|$type"])
                }
        }
    }

    /**
     * Horizontal rows show every enabled header in configured order; otherwise only the configured
     * columns are used, taken as they stand.
     */
    private fun fillHeaders() {
        headerList.clear()
        if (horizontal) {
            loadHeaderList()
            return
        }
        (if (type == "general") {
            accountService.getWatchlistColumns()
        } else {
            accountService.getOptionColumns()
        }).let { columns ->
            // 支持多列显示
            if (supportScroll) {
                val instance = startIndex
                // One header per configured column from startIndex on, so the row can scroll
                // across several columns.
                for (p in instance until columns.size) {
                    headerList.add(WatchHeaderData.mDataMap["${columns[p]}|$type"])
                }
            } else {
                // 不支持多列显示
                headerList.add(WatchHeaderData.mDataMap["${columns[0]}|$type"])
                headerList.add(HeaderValueFormatter.getMoreHeader(type))
            }
        }
    }

    /**
     * The expected width is 92dp per header, e.g. 3 headers give 276dp converted to pixels. A
     * mismatch refreshes the layer rects and returns true, and the callers then invalidate instead
     * of calling refreshData.
     */
    private fun refreshIfWidthChanged(): Boolean {
        LogUtils.log(
            "测试组件大小",
            "measuredWidth=${measuredWidth}, realWidth=${headerList.size * dpToPx(92).toInt()}"
        )
        if (measuredWidth != headerList.size * dpToPx(92).toInt()) {
            refreshLayerRect()
            return true
        }
        return false
    }

    /**
     * The cache is keyed by mode, not by class, so scroller and column modes each get their own
     * ScrollerModeLayer. New layers come from Class.newInstance, which needs a no-argument
     * constructor.
     */
    private fun getModeLayer(): ModeLayer {
        if (modeLayers.containsKey(getWatchListMode())) {
            return modeLayers[getWatchListMode()]!!
        }
        getWatchListMode().modeLayer.newInstance().let {
            modeLayers[getWatchListMode()] = it
            return it
        }
    }

    /**
     * Horizontal rows always scroll; otherwise the stored setting is matched against each
     * modeName, and any other value, including an unknown one, gives click mode.
     */
    private fun getWatchListMode(): WatchListMode {
        val cfg = accountService.getListInteraction()
        if (horizontal) {
            return WatchListMode.MODE_SCROLLER_MORE
        }

        return when (cfg) {
            WatchListMode.MODE_SCROLLER_MORE.modeName -> WatchListMode.MODE_SCROLLER_MORE
            WatchListMode.MODE_COLUMN_MORE.modeName -> WatchListMode.MODE_COLUMN_MORE
            WatchListMode.MODE_ZOOM_MORE.modeName -> WatchListMode.MODE_ZOOM_MORE
            else -> WatchListMode.MODE_CLICK
        }
    }

    /**
     * Each read resolves the mode again and reattaches the provider, so a changed interaction
     * setting takes effect on the next build.
     */
    override val layerBuilder: DrawLayerBuilder.DrawLayerScope.() -> Unit get() {
        return getModeLayer().apply { setDataProvider(dataProvider) }.layerBuilder()
    }

    fun refreshLayerHeight(height: Float) {
        // An unchanged height skips both the data and rect refresh.
        if (mLayerHeight == height) {
            return
        }
        mLayerHeight = height
        refreshData()
        refreshLayerRect()
    }

    fun refreshTextWidth(textWidth: Float) {
        this.textWidth = textWidth
    }

    fun setData(
        counterId: String,
        data: Security?,
        rate: Double
    ) {
        // Headers are rebuilt before the width check so it compares against the new header count.
        fillHeaders()
        this.rate = rate
        stockSecurity = data
        this.counterId = counterId
        if (refreshIfWidthChanged()) {
            invalidate()
            return
        }
        refreshData()
    }

    fun setHorizontal(horizontal: Boolean) {
        this.horizontal = horizontal
    }

    fun setIsPortAiMode(isAIMode: Boolean) {
        portAiMode = isAIMode
    }

    /**
     * Same flow as setData, but with rate forced to 0.0.
     */
    fun setNoLastdone(data: Security?, counterId: String) {
        fillHeaders()
        this.rate = 0.0
        this.stockSecurity = data
        this.counterId = counterId
        if (refreshIfWidthChanged()) {
            invalidate()
            return
        }
        refreshData()
    }

    /**
     * Clears the stock security, so formatting runs with null data while getCounterId falls back
     * to the given id.
     */
    fun setNullPlaceholder(counterId: String) {
        fillHeaders()
        rate = 0.0
        stockSecurity = null
        this.counterId = counterId
        if (refreshIfWidthChanged()) {
            invalidate()
            return
        }
        refreshData()
    }

    /**
     * Leaves stockSecurity and rate untouched; only option fields change.
     */
    fun setOptionData(counterId: String, optionData: OptionData?) {
        optionSecurity = optionData
        this.counterId = counterId
        fillHeaders()
        if (refreshIfWidthChanged()) {
            invalidate()
            return
        }
        refreshData()
    }

    fun setStockChgClick(call: () -> Unit) {
        stockChgCallback = call
    }

    fun setSupportScroll(pSupportScroll: Boolean) {
        supportScroll = pSupportScroll
    }

    /**
     * True when QuoteUtils treats the trade status as a US trading status. Otherwise it is true
     * only for a US stock that has a non-empty market price and a status that is closed or
     * pre-open. A missing status counts as 0.
     */
    fun showMarketPrice(): Boolean {
        var tradeStatus = stockSecurity?.field?.tradeStatus ?: 0
        val isPreMarket =
            if (stockSecurity?.field?.tradeStatus?.let {
                    QuoteUtils.isUsTradingStatus(
                        it
                    )
                } == true) true else {
                (!TextUtils.isEmpty(stockSecurity?.field?.marketPrice) && stockSecurity?.let {
                    QuoteUtils.isUsStock(
                        it.counterId
                    )
                } == true) && (QuoteUtils.isClosed(tradeStatus) || QuoteUtils.isPreOpenStatus(tradeStatus))
            }
        return isPreMarket
    }
}
