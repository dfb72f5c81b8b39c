package com.melritec.market.mvvm.utils

import com.melritec.common.global.entity.StockDetail
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.track.ArticleTrackDataFactory
import android.widget.TextView
import appcontext.AppContextHolder
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import global.longbridge.libpierui.segment.SegmentItem
import share.ShareData

/** Helpers of the detail page's modules. */
object MarketUtils {

    /** A card of the stock page: the page's card colour. */
    @JvmStatic
    fun applyCardBackground(view: android.view.View) {
        view.setBackgroundResource(R.color.front_bg_color_1)
    }

    /** Opens a stock's pinned news [item] (a live's room, else the article, [pageName] the page it came from), then calls [done]. */
    @JvmStatic
    fun openTopNews(item: com.melritec.market.mvvm.entity.StockTopNewsBean?, pageName: String?, done: () -> Unit) {
        item ?: return
        if (item.target_type == "Live") {
            ServiceRouter.toLiveDetail(item.target_id).navigate()
        } else {
            ServiceRouter.openNewsDetail(item.target_id, pageName, null, false).navigation()
        }
        done()
    }

    /** A card of the stock page's column ([params], [view]'s): the gap over it. */
    @JvmStatic
    fun applyCardMargin(params: android.widget.LinearLayout.LayoutParams, view: android.view.View) {
        params.topMargin = com.melritec.core.uitls.DensityUtils.dp2px(8f)
        view.layoutParams = params
    }


    /** [view]'s margins, in px (on new layout params when it has none yet). */
    @JvmStatic
    fun setMargins(view: android.view.View, left: Int, top: Int, right: Int, bottom: Int) {
        val params = view.layoutParams as? android.view.ViewGroup.MarginLayoutParams
            ?: android.view.ViewGroup.MarginLayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(left, top, right, bottom)
        view.layoutParams = params
    }

    /** A card's inner gap: 16dp at the sides, 12dp above and below. */
    @JvmStatic
    fun setCardPadding(view: android.view.View) {
        val side = com.melritec.core.uitls.DensityUtils.dp2px(16f)
        val edge = com.melritec.core.uitls.DensityUtils.dp2px(12f)
        view.setPadding(side, edge, side, edge)
    }

    /** A market value split into its figure ([total]) and its unit ([unit]: K, M, B or none). */
    @JvmStatic
    fun setMarketValue(total: TextView?, unit: TextView?, value: Double) = setMarketValueWithMin(total, unit, value, value)

    /** As [setMarketValue], in the unit that [minValue] takes, so values of a group share one unit. */
    @JvmStatic
    fun setMarketValueWithMin(total: TextView?, unit: TextView?, value: Double, minValue: Double) {
        val (scale, suffix) = marketValueUnit(minValue)
        total?.text = NumberUtils2.getDecimalFormat(2).format(value / scale)
        unit?.text = suffix
    }

    /** The unit a market value of [value] is shown in: its scale and suffix. */
    private fun marketValueUnit(value: Double): Pair<Double, String> {
        val abs = Math.abs(value)
        return when {
            abs >= 1e9 -> 1e9 to "B"
            abs >= 1e6 -> 1e6 to "M"
            abs >= 1e3 -> 1e3 to "K"
            else -> 1.0 to ""
        }
    }

    /** A module of the stock page on the skin's card colour (again on a skin change). */
    fun applyModuleSkin(module: android.view.View) {
        module.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(module.context, com.melritec.market.R.color.front_bg_color_1))
    }

    /** A module's place among the others: a gap below it. */
    fun initModuleStyle(module: android.view.View) {
        module.setPadding(0, 0, 0, com.melritec.core.uitls.DensityUtils.dp2px(8f))
    }

    /** What a share of the stock's detail page carries: the stock's id and name. */
    fun buildStockShareData(stockDetail: StockDetail?): ShareData =
        ArticleTrackDataFactory.create("个股详情", "股票", stockDetail?.counter_id).apply {
            counter_id = stockDetail?.counter_id
            stockName = stockDetail?.stock_name
        }

    /** A module's share card: the stock's share data under the module's header (headerType: the card's header style). */
    fun buildModuleShareData(header: String?, stockDetail: StockDetail?, headerType: Int): ShareData =
        buildStockShareData(stockDetail).apply {
            shareArea = "个股详情（模块分享）"
            shareTitle = header
        }

    /** A share's title for a stock: its name and its code with the market, e.g. "Apple AAPL.US". */
    fun getShareTitle(stockName: String?, counterId: String?): String =
        listOfNotNull(stockName, "${QuoteUtils.getCode(counterId)}.${QuoteUtils.getMarket(counterId)}").joinToString(" ")

    /** Ends [adapter]'s list with the "no more" line, once. */
    fun addNoMoreFooter(context: android.content.Context, adapter: com.chad.library.adapter.base.BaseQuickAdapter<*, *>) {
        if (adapter.footerLayoutCount != 0) return
        adapter.addFooterView(android.view.LayoutInflater.from(context).inflate(R.layout.common_list_tail, null))
    }

    /** A page's share of the stock: the link that reopens the page, under the page's title. */
    fun buildShareInfo(link: String?, stockDetail: StockDetail?, titleRes: Int): ShareData =
        buildStockShareData(stockDetail).apply {
            shareTitle = AppContextHolder.getContext().getString(titleRes)
            targetUrl = link
        }

    /**
     * Minutes of the counter's trading day, the width of its small intraday chart: the regular session,
     * plus the post-market's 240 for a US counter trading after hours. 0 when the market is unknown.
     */
    @JvmStatic
    fun getTotalMinutes(counterId: String, tradeStatus: Int, lastTimeStamp: Long, tradeDay: String?, subMarket: String): Int {
        val market = QuoteUtils.getMarket(counterId)
        if (market.isNullOrEmpty()) return 0
        val regular = QuoteUtils.getDefaultMinuteCount(market, QuoteUtils.isHalted(tradeStatus))
        return if (QuoteUtils.isUsStock(counterId) && QuoteUtils.isAfterHours(tradeStatus)) regular + 240 else regular
    }

    /** The markets of the market-wide lists as segments (title, market tag); [withCn] adds the A-share market ("CN"). */
    @JvmStatic
    fun getMarketSegments(withCn: Boolean): List<SegmentItem> {
        val context = AppContextHolder.getContext()
        val list = mutableListOf(
            SegmentItem(context.getString(R.string.m2_market_hk), "HK"),
            SegmentItem(context.getString(R.string.m2_market_us), "US")
        )
        if (withCn) list.add(SegmentItem(context.getString(R.string.m2_market_cn), "CN"))
        return list
    }

    /** A ratio (0.0123) as a signed percent ("+1.23%"), in the member's rise/fall colour unless [plainColor]. */
    @JvmStatic
    fun setRatioText(textView: TextView, ratio: String?, plainColor: Boolean) {
        val value = NumberUtils2.parseDouble(ratio)
        textView.text = (if (value > 0) "+" else "") + QuoteUtils.formatRate(value)
        if (plainColor) return
        val account = ServiceRouter.accountService()
        textView.setTextColor(if (value > 0) account.getRiseColor() else if (value < 0) account.getFallColor() else account.getFlatColor())
    }

    /** The 3 x 3 style box ([grid], its cells row by row): cell [cell] (1..9) is marked; none for another value. */
    @JvmStatic
    fun setInvestGrid(grid: android.view.ViewGroup, cell: Int) {
        for (i in 0 until grid.childCount) {
            grid.getChildAt(i).isSelected = i == cell - 1
        }
    }

    /** A module in a share card (share) keeps the card's fixed colour; else the skin's (as applyModuleSkin). */
    fun applyShareMode(module: android.view.View, share: Boolean) {
        if (share) module.setBackgroundColor(androidx.core.content.ContextCompat.getColor(module.context, R.color.front_bg_color_1))
        else applyModuleSkin(module)
    }

    /** The web page of a company's financial report ([desc]: which report, as the server words it). */
    fun getFinancialReportUrl(counterId: String?, name: String?, desc: String?): String {
        fun enc(value: String?) = java.net.URLEncoder.encode(value.orEmpty(), "UTF-8")
        return com.melritec.common.global.constant.ApiConstant.H5_URL + "/stock/financial-report?counter_id=" + enc(counterId) +
                "&name=" + enc(name) + "&desc=" + enc(desc)
    }

    /** The arrow beside a count of rising ([isUp]) or falling stocks, red for a rise when [redUp], else green. */
    fun getRiseFallIcon(redUp: Boolean, isUp: Boolean): Int = when {
        isUp -> if (redUp) R.drawable.icon_red_rate_up else R.drawable.icon_green_rate_up
        else -> if (redUp) R.drawable.icon_green_rate_down else R.drawable.icon_red_rate_down
    }

    /** A dialog explaining a figure: [title] over [tip] in the colour [colorRes], closed by its button. */
    fun createTipDialog(context: android.content.Context, title: String?, tip: String?, colorRes: Int): com.melritec.common.uiLib.dialog.CommonDialog {
        val text = android.text.SpannableString(tip.orEmpty())
        text.setSpan(android.text.style.ForegroundColorSpan(skin.support.content.res.SkinCompatResources.getColor(context, colorRes)),
            0, text.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return com.melritec.common.uiLib.dialog.CommonDialog.newInstance(title, text).apply { setDismissRightBtn(R.string.common_i_know) }
    }

    /** The analysis page's tabs a card opens on: its own tab ([tab]). */
    fun buildTabList(view: android.view.View, tab: com.melritec.common.global.entity.ContainerTabBean): List<com.melritec.common.global.entity.ContainerTabBean> = listOf(tab)

    /**
     * The analysis page's tabs from the server's list ([entity]), unnamed ones dropped: the one named [defaultTabName]
     * opens at the sub-tab asked for ([secondTabIndex], its [subTabName], [thirdTabIndex] below it).
     */
    fun parseTabs(entity: com.melritec.market.mvvm.entity.AnalysisContainerEntity?, defaultTabName: String?, secondTabIndex: Int,
                  thirdTabIndex: Int, subTabName: String?): List<com.melritec.common.global.entity.ContainerTabBean> =
        entity?.tabs.orEmpty().filter { !it.name.isNullOrEmpty() }.map {
            if (it.name == defaultTabName) com.melritec.common.global.entity.ContainerTabBean(it.name!!, secondTabIndex, subTabName, thirdTabIndex, it.extra)
            else com.melritec.common.global.entity.ContainerTabBean(it.name!!, extra = it.extra)
        }

    /** The radar's corners, clockwise from the top, by dimension code (1-5). */
    private val SCORE_POSITIONS = intArrayOf(3, 2, 1, 5, 4)

    /**
     * Fills [values], [letters] and [rankTexts] (one per radar corner) from [score]'s dimensions, in place; a corner
     * whose dimension is missing gets 0, "F" and "".
     */
    fun fillScoreData(score: com.melritec.market.mvvm.entity.StockMultiScore?, values: FloatArray, letters: Array<String>, rankTexts: Array<String>) {
        for (position in SCORE_POSITIONS.indices) {
            val item = score?.scores?.firstOrNull { it.type == SCORE_POSITIONS[position] }
            values[position] = item?.score ?: 0f
            letters[position] = item?.letter ?: "F"
            rankTexts[position] = if (item == null) "" else "${item.name.orEmpty()} ${item.letter.orEmpty()}  ${item.rank_txt.orEmpty()}".trim()
        }
    }

    /** Fills [values] and [letters] (one per radar corner) from [score]'s dimensions, as fillScoreData does. */
    fun setScoreData(score: com.melritec.market.mvvm.entity.StockMultiScore?, values: FloatArray, letters: Array<String>) =
        fillScoreData(score, values, letters, Array(values.size) { "" })

    /** A rating letter for display, "--" without one. */
    fun formatLetter(letter: String?): String = if (letter.isNullOrEmpty()) "--" else letter

    /** [text] for display, "--" when empty. */
    fun getDisplayText(text: String?): String = if (text.isNullOrEmpty()) "--" else text

    /** The overall rating by report on [chart]: a bar per report as tall as its score, titled with its period. */
    fun drawBarChart(chart: com.melritec.common.uiLib.chart.graph.BarGraphChart, proxy: com.melritec.market.mvp.ui.widget.chart.BarDrawProxy?,
                     ratings: List<com.melritec.market.mvvm.entity.StockHistoryRatingBean>) {
        chart.initTitle(ratings.map { it.period.orEmpty() }.toMutableList())
        proxy?.setData(ratings)
        chart.invalidate()
    }

    /** The arrow of a rating's change (> 0 up, < 0 down, in the member's rise colour); none without a change. */
    fun setScoreChangeIcon(icon: android.widget.ImageView, change: Int) {
        if (change == 0) {
            icon.visibility = android.view.View.GONE
            return
        }
        icon.visibility = android.view.View.VISIBLE
        icon.setImageResource(getRiseFallIcon(ServiceRouter.accountService().isRedRise(), change > 0))
    }

    /** A dimension's score of [counterId] ([rankText]: its name, letter and place in the industry) in a sheet. */
    fun showScoreDialog(counterId: String?, rankText: String?, type: Int, extra: String?, fragmentManager: androidx.fragment.app.FragmentManager) {
        if (rankText.isNullOrEmpty()) return
        com.melritec.common.uiLib.dialog.BottomTipDialog()
            .setTitleText(AppContextHolder.getContext().getString(R.string.stock_detail_finance_rating))
            .setContentText(rankText)
            .show(fragmentManager, "ScoreDialog")
    }

    /** Asks for the quotes of [counterIds] now; [onFetched] runs once QuoteDataCenter keeps them. */
    fun fetchStocks(counterIds: List<String>, onFetched: () -> Unit) {
        val params = counterIds.map { id -> com.melritec.common.global.entity.StockQuoteParam().also { it.counter_id = id } }
        com.melritec.common.quoteCenter.QuoteDataCenter.getInstance().requestQuotes(params) { onFetched() }
    }

    /** A market value: [price] times [shares]; 0 when either is missing. */
    fun calculateMarketValue(price: String?, shares: String?): Double =
        (price?.toDoubleOrNull() ?: 0.0) * (shares?.toDoubleOrNull() ?: 0.0)

    /** [price] times [shares] in its unit (B, M, K), e.g. "2.88B"; the placeholder when either is missing. */
    fun formatMarketValue(price: String?, shares: String?): String {
        if (price?.toDoubleOrNull() == null || shares?.toDoubleOrNull() == null) {
            return AppContextHolder.getContext().getString(R.string.common_text_placeholder)
        }
        val value = calculateMarketValue(price, shares)
        val (scale, suffix) = marketValueUnit(value)
        return NumberUtils2.getDecimalFormat(2).format(value / scale) + suffix
    }

    /** The currency the stock trades in. */
    fun getCurrency(stockDetail: StockDetail?): String? = stockDetail?.currency

    /** Subscribes to the quotes of [counterIds]; [onUpdate] runs as they arrive and on each of their pushes. */
    fun subscribeCounterIds(counterIds: List<String>, onUpdate: () -> Unit) {
        val params = counterIds.map { id -> com.melritec.common.global.entity.StockQuoteParam().also { it.counter_id = id } }
        com.melritec.common.quoteCenter.QuoteDataCenter.getInstance().subscribeQuotes(params) { onUpdate() }
    }

    /** A module of the stock page takes the skin's changes (its applySkin runs on a switch). */
    @JvmStatic
    fun registerView(view: android.view.View) {
        com.melritec.common.utils.SkinViewRegistry.registerView(view)
    }

    /** Binds a module's @BindView fields to its own views. */
    @JvmStatic
    fun bindView(view: android.view.View): butterknife.Unbinder = butterknife.ButterKnife.bind(view)

    /** A card of the stock page: the card colour with rounded corners. */
    @JvmStatic
    fun applyCardStyle(view: android.view.View) {
        view.background = com.melritec.common.utils.DrawableUtils.createRoundDrawable(R.color.front_bg_color_1,
            com.melritec.core.uitls.DensityUtils.dp2px(8f))
    }

    /** A card's place on its page: a gap under it ([params], then set on [view]). */
    @JvmStatic
    fun updateCardLayoutParams(params: android.widget.LinearLayout.LayoutParams?, view: android.view.View) {
        params ?: return
        params.bottomMargin = com.melritec.core.uitls.DensityUtils.dp2px(8f)
        view.layoutParams = params
    }

    /** A card keeps clear of a display cutout at its sides (in landscape). */
    @JvmStatic
    fun adaptiveCutout(view: android.view.View) {
        val cutout = view.rootWindowInsets?.displayCutout ?: return
        view.setPadding(maxOf(view.paddingLeft, cutout.safeInsetLeft), view.paddingTop,
            maxOf(view.paddingRight, cutout.safeInsetRight), view.paddingBottom)
    }

    /** [view]'s text in red or green: red for a rise when [redRise] (the member's colour mode), else green. */
    @JvmStatic
    fun setRiseFallColor(redRise: Boolean, view: TextView, rise: Boolean) {
        view.setTextColor(skin.support.content.res.SkinCompatResources.getColor(view.context,
            if (rise == redRise) R.color.stock_red_color_vahk else R.color.stock_green_color_vahk))
    }

    /** A dialog explaining a card: [title] (none when null) over [content], closed by its button. */
    @JvmStatic
    fun createTipsDialog(context: android.content.Context, title: String? = null, content: String?): com.melritec.common.uiLib.dialog.CommonDialog =
        com.melritec.common.uiLib.dialog.CommonDialog.newInstance(title, content as CharSequence?).apply { setDismissRightBtn(R.string.common_i_know) }

    /** The same object, as Java callers reach it: MarketUtils.instance.styleTableCell(...). */
    @JvmField
    val instance: MarketUtils = this

    /** A cell of a financial table: 12sp, centred, in the skin's text colour. */
    fun styleTableCell(view: TextView) {
        view.textSize = 12f
        view.gravity = android.view.Gravity.CENTER
        view.setTextColor(skin.support.content.res.SkinCompatResources.getColor(view.context, R.color.text_color_1))
    }

    /** A card's empty state: the list's "no data" words. */
    @JvmStatic
    fun initEmptyView(view: com.melritec.android.libui.widget.DataEmptyView) {
        view.setDataEmpty(R.string.common_list_empty)
    }

    /** [view]'s inner gaps, in px. */
    @JvmStatic
    fun setPadding(view: android.view.View, left: Int, top: Int, right: Int, bottom: Int) {
        view.setPadding(left, top, right, bottom)
    }

    /** A counter quoted in a US sub-market (its pre-market, after-hours and overnight sessions). */
    @JvmStatic
    fun isSubMarket(counterId: String?, subMarket: String?): Boolean =
        !counterId.isNullOrEmpty() && com.melritec.market.config.MarketConfig4.getInstance().isUsSubMarket(subMarket)

    /** The slice colours of the industry charts (those of the revenue charts), and with [withRest] the grey of "the rest" last. */
    @JvmStatic
    fun getChartColors(withRest: Boolean): IntArray {
        val rest = skin.support.content.res.SkinCompatResources.getColor(appcontext.AppContextHolder.getContext(), R.color.text_color_3)
        val colors = com.melritec.market.mvp.ui.widget.stockDetail.utils.RevenueDataHelper(rest).colors
        return if (withRest) colors else colors.copyOf(colors.size - 1)
    }

    /** A dialog of a company's full [content] under [title] (the one-line intro's). */
    @JvmStatic
    fun createContentDialog(context: android.content.Context, title: String?, content: String?): com.melritec.market.mvp.ui.dialog.CommonContentDialog =
        com.melritec.market.mvp.ui.dialog.CommonContentDialog.newInstance(title, content)

    /** A stock's name with its code: "Apple (AAPL.US)"; the code alone without a name. */
    @JvmStatic
    fun formatStockTitle(stockName: String?, counterId: String?): String {
        val code = if (counterId.isNullOrEmpty()) "" else QuoteUtils.getDisplayCode(counterId)
        return when {
            stockName.isNullOrEmpty() -> code
            code.isEmpty() -> stockName
            else -> "$stockName ($code)"
        }
    }

    /** An industry's name as a card shows it: "--" for none. */
    @JvmStatic
    fun formatIndustryName(name: String?): String = if (name.isNullOrEmpty()) "--" else name

    /** A card's footnote: small text in the third text colour. */
    @JvmStatic
    fun setupNoteView(view: TextView) {
        view.textSize = 11f
        view.setTextColor(skin.support.content.res.SkinCompatResources.getColor(view.context, R.color.text_color_3))
    }

    /**
     * The history return chart's incomes in detail (a tap on its legend): each income's figure in a dialog, the one
     * at [index] (the legend tapped) first.
     */
    fun openIncomeDetail(context: android.content.Context, incomes: List<com.melritec.market.mvvm.entity.StockHistoryIncomeBean>, index: Int) {
        if (incomes.isEmpty()) return
        val start = index.coerceIn(0, incomes.size - 1)
        val lines = (incomes.drop(start) + incomes.take(start)).map { it.name ?: "--" }
        createTipsDialog(context, context.getString(R.string.stock_detail_change_analyze), lines.joinToString("\n")).show(context)
    }
}
