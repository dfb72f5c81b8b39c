/*
 * Builds a financial-statement card for a stock: a legend, two charts, tabs, period choices, an
 * industry-rank line and a table of values per period. loadData passes the counter id to the view
 * models, and four LiveData observers react to their results by rebuilding the views, which are
 * recreated from scratch on each emission. Legend items, first-column dots and table rows are all
 * built in the same order: each account, its growth item when has_yoy is true, and then the stock
 * price. The observers are removed when the view is detached and registered again when it is
 * reattached.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.melritec.common.global.entity.StockKLine
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.extends_.refresh
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.uiLib.dialog.BottomTipDialog
import com.melritec.common.utils.DisclaimerUtils
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketDividendTableItemDotBinding
import com.melritec.market.databinding.MarketDividendTableItemTextBinding
import com.melritec.market.databinding.MarketStockDetailDeepDataChartItemDotViewBinding
import com.melritec.market.databinding.MarketViewFinancialBinding
import com.melritec.market.mvp.ui.activity.FinancialReportActivity2
import com.melritec.market.mvp.ui.activity.StockIndustryRankActivity
import com.melritec.market.mvp.ui.chart.CommonCombineChart
import com.melritec.market.mvp.ui.utils.ValueColorHelper
import com.melritec.market.mvp.ui.widget.FinancialReportChartView
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView
import com.melritec.market.mvvm.entity.StockDetailFinancialAccount
import com.melritec.market.mvvm.entity.StockDetailFinancialData
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailFinancialModel
import com.melritec.market.mvvm.viewmodel.StockDetailFinancialTotalModel
import skin.support.content.res.SkinCompatResources
import unnamed.setVisible

/**
 * Subclasses change the statement through getKind and initTitleBarView; overrides of initView and
 * initTitleBarView run inside this constructor, before the subclass's own properties are
 * initialized.
 */
open class StockDetailFinancialISView(context: Context?, attrs: AttributeSet?) : BaseStockDetailConstraintView(context, attrs) {
    /**
     * Whether the stock price line is shown; it starts false, so the price legend item starts
     * dimmed, and it is kept across legend rebuilds so the chosen state survives new data.
     */
    private var alphaToggled = false
    /**
     * Set on detach so that onAttachedToWindow registers the observers again; the first attach
     * skips this because init has already registered them.
     */
    private var observersRemoved = false
    /**
     * Inflated with this view as parent and attached at once, so every binding field exists before
     * the init block runs.
     */
    protected val mBinding = MarketViewFinancialBinding.inflate(LayoutInflater.from(context), this, true)
    private val viewModelLazy = lazy { StockDetailFinancialModel() }
    protected val viewModel: StockDetailFinancialModel get() = viewModelLazy.value
    private val viewModelTotalLazy = lazy { StockDetailFinancialTotalModel() }
    protected val viewModelTotal: StockDetailFinancialTotalModel get() = viewModelTotalLazy.value
    /**
     * The helper objects are created from chart views in the binding, so they must be declared
     * after mBinding.
     */
    private val klineChartHelper = ProfileState(mBinding.chartKline)
    private val trendChartHelper = TrendChartHelper(mBinding.chart)
    private val accountService: AccountService = ServiceRouter.accountService()
    /**
     * Stored by loadData; the entrance binding and the rank screen both need it.
     */
    protected var curCounterId: String? = null

    /**
     * Runs after the property initializers above, so the bindings and helpers are ready when the
     * observers are registered.
     */
    init {
        initView()
        initObserver()
    }

    protected open fun initView() {
        initTitleBarView()
        MarketUtils.registerView(this)
    }

    private fun initObserver() {
        // Each observer uses the context as its LifecycleOwner, so this view must be created with
        // a context that implements it, or the cast throws.
        viewModel.getTabDataList().observe(context as LifecycleOwner) {
            if (it == null) return@observe
            val tabNames = it.map { it.tabTitle ?: "" }
            renderTab(tabNames)
            updateTableEmptyState(it.isEmpty())
        }

        // The first account alone drives the rank line, and the table reads the current kline list
        // at the time of this emission.
        viewModel.getCurrentData().observe(context as LifecycleOwner) {
            updateTabsEmptyState(it?.accounts.isNullOrEmpty())
            trendChartHelper.setData(it)
            renderAccounts(it)
            bindPeriods(it)
            bindIndustryRank(it?.accounts?.firstOrNull())
            renderFinancialTable(viewModel.getKLineList(), it)
            bindEntrance(it)
        }

        // The price chart is shown only when there are klines and the current data also has
        // accounts, so a kline emission cannot reveal it over an empty statement.
        viewModel.getKLineData().observe(context as LifecycleOwner) { list ->
            mBinding.chartKline.setVisible(list?.isEmpty() == false && viewModel.getCurrentData().value?.accounts.isNullOrEmpty() == false)
            klineChartHelper.setKLineData(list)
        }
    }

    /**
     * Used when the tab list is empty; updateTabsEmptyState below uses the same chart rules but
     * shows the empty view for accounts instead.
     */
    private fun updateTableEmptyState(isEmptyState: Boolean) {
        mBinding.chartKline.setVisible(!isEmptyState)
        mBinding.chart.setVisible(!isEmptyState)
        mBinding.emptyView.setVisible(isEmptyState)
    }

    private fun updateTabsEmptyState(isEmptyState: Boolean) {
        mBinding.chartKline.setVisible(!isEmptyState)
        mBinding.chart.setVisible(!isEmptyState)
        mBinding.accountEmptyView.setVisible(isEmptyState)
    }

    /**
     * Only hides the more button when the config flag is true; it never shows the button again.
     */
    private fun applyMoreMenuConfig() {
        val json = configJson ?: return
        // A missing config leaves the title bar as it is.
        if (json.getBooleanValue("hide_stock_st_financials_majorstatements_more")) {
            mBinding.titleBar.setMore(false)
        }
    }

    /**
     * Rebuilds the legend so that it matches the chart colors: account i takes line color i, and
     * the price item takes the price color at index accounts.size.
     */
    private fun renderAccounts(indicator: StockDetailFinancialData?) {
        val accounts = indicator?.accounts
        if (accounts.isNullOrEmpty()) {
            mBinding.llLegend.setVisible(false)
            return
        }
        mBinding.llLegend.visibility = View.VISIBLE
        mBinding.llLegend.removeAllViews()

        // Inflates one legend item, adds it to the legend and returns it. The tip icon is shown
        // only when a tip exists, and tapping it opens a dialog titled with the item's text.
        fun addItem(color: Int, text: String, tip: String?): View {
            val bd = MarketStockDetailDeepDataChartItemDotViewBinding.inflate(LayoutInflater.from(context))
            bd.dot.background = DrawableUtils.createCircleDrawable(color, 6.dpToPx())
            bd.name.text = text
            if (tip.isNullOrEmpty()) {
                bd.ivTip.setVisible(false)
            } else {
                bd.ivTip.setVisible(true)
                bd.ivTip.setOnClickListener {
                    BottomTipDialog()
                        .setTitleText(text)
                        .setContentText(tip)
                        .show(context)
                }
            }
            mBinding.llLegend.addView(bd.root)
            return bd.root
        }
        // For two accounts with has_yoy true the legend order is A, growth, B, growth, price;
        // renderFinancialTable builds its rows in the same order.
        for (i in accounts.indices) {
            val account = accounts[i]
            addItem(trendChartHelper.getLineColor(i), account.name ?: "", account.tip)
            if (indicator.has_yoy == true) {
                // The growth item's label depends on whether the period type is "qf".
                addItem(trendChartHelper.getYoyColor(), if (viewModel.getPeriodType() == "qf") resources.getString(R.string.market_growth_rate) else resources.getString(R.string.market_percent_financial), null)
            }
        }
        // The stock price legend item toggles the price line; it is dimmed while the line is hidden
        val trendItem = addItem(klineChartHelper.getPriceColor(accounts.size), resources.getString(R.string.market_stock_price), null)
        // Full opacity means the price line is shown, and 0.4 means it is hidden.
        fun updateItemAlpha() {
            trendItem.alpha = if (alphaToggled) 1F else 0.4F
        }
        // Each tap flips the state, dims or restores the item and tells the view model whether to
        // show the price.
        trendItem.setOnClickListener {
            alphaToggled = !alphaToggled
            updateItemAlpha()
            viewModel.setShowStockPrice(alphaToggled)
        }
        updateItemAlpha()
    }

    private fun bindEntrance(indicator: StockDetailFinancialData?) {
        // Nothing is bound until loadData has stored a counter id.
        val counterId = curCounterId ?: return
        mBinding.financialEntrance.bindData(
                counterId,
                indicator?.title ?: "",
                indicator?.entry?.tips,
                indicator?.entry?.entries
        )
    }

    /**
     * Shows the rank line for the first account only when that account has both a name and a
     * ranking; otherwise the line is hidden.
     */
    private fun bindIndustryRank(account: StockDetailFinancialAccount?) {
        if (account?.name.isNullOrEmpty() || account?.industry_ranking.isNullOrEmpty()) {
            mBinding.tvIndustryRank.setVisible(false)
            return
        }
        // Takes the title of the tab checked in tabView and falls back to the account name when no
        // title exists at that position.
        fun getIndustryName(): String? {
            val currentReportName = viewModel.getTabDataList().value?.map { it.tabTitle ?: "" }?.safeGet(mBinding.tabView.checkedPosition)
            return currentReportName ?: account?.name
        }
        val content = String.format(resources.getString(R.string.market_financial_sort_by_name_new), getIndustryName(), account?.industry_ranking)
        mBinding.tvIndustryRank.setVisible(true)
        val spannable = SpannableStringBuilder(content)
        val rankColor = ForegroundColorSpan(SkinCompatResources.getColor(context, R.color.text_color_1))
        // Only the first place where the ranking text occurs in the formatted string is colored;
        // with an empty ranking the line is hidden earlier, so this path always has a ranking.
        val start = content.indexOf(account?.industry_ranking ?: "")
        val end = start + (account?.industry_ranking?.length ?: 0)
        spannable.setSpan(rankColor, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mBinding.tvIndustryRank.text = spannable

        // The tap handler reads curCounterId when tapped, not when bound, and passes an empty id
        // if it was never set.
        mBinding.tvIndustryRank.setOnClickListener {
            StockIndustryRankActivity.startWithTitleIcon(
                    context,
                    curCounterId ?: "",
                    iStockDetailInterface?.stockDetail?.stock_name,
                    account?.ranking_code,
                    false
            )
        }
    }

    private fun bindPeriods(indicator: StockDetailFinancialData?) {
        val periods = indicator?.periods
        if (periods.isNullOrEmpty()) {
            mBinding.periodView.setVisible(false)
            return
        }
        mBinding.periodView.setVisible(true)
        // When the current period type is not in the list, the first period is selected, for
        // example "qf" missing from the list gives index 0.
        val index = periods.indexOf(viewModel.getPeriodType())
        mBinding.periodView.setData(periods, if (index < 0) 0 else index)
        // The chooser reports a position within periods, and the view model is given that
        // position, not the period's name.
        mBinding.periodView.setFinancialPeriodChooseListener { position ->
            viewModel.selectPeriod(position)
        }
    }

    /**
     * Rebuilds the table as a fixed first column of color dots plus one equal-width column per
     * period of the first account; the rows are accounts (with their growth row when has_yoy is
     * true) and a final row for the change in stock price.
     */
    private fun renderFinancialTable(kLineData: List<StockKLine>?, indicator: StockDetailFinancialData?) {
        val accounts = indicator?.accounts
        if (indicator == null || accounts.isNullOrEmpty()) {
            mBinding.llFinancial.visibility = View.GONE
            return
        }
        mBinding.llFinancial.visibility = View.VISIBLE
        // All cells are removed first, so each emission replaces the table instead of adding to
        // it.
        mBinding.llFinancial.removeAllViews()
        val firstColumn = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        // A blank 33dp cell at the top of the first column lines up with the 33dp period header of
        // the other columns.
        val columnDriver = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 33.dpToPx())
            setBackgroundColor(SkinCompatResources.getColor(context, R.color.color_neutral_colour_40))
        }
        firstColumn.addView(columnDriver)
        // Each dot is followed by a divider, just like each value cell, so the rows line up; the
        // last price dot has no divider, and neither does the price cell.
        fun addDot(color: Int) {
            val dotBinding = MarketDividendTableItemDotBinding.inflate(LayoutInflater.from(context), firstColumn, false)
            dotBinding.viewDot.background = DrawableUtils.createCircleDrawable(color, 6.dpToPx())
            firstColumn.addView(dotBinding.root)
            val rowDriver = LayoutInflater.from(context).inflate(R.layout.line_driver, null)
            firstColumn.addView(rowDriver)
        }
        for (i in accounts.indices) {
            addDot(trendChartHelper.getLineColor(i))
            if (indicator.has_yoy == true) {
                addDot(trendChartHelper.getYoyColor())
            }
        }

        MarketDividendTableItemDotBinding.inflate(LayoutInflater.from(context), firstColumn, false).apply {
            val firstColor = klineChartHelper.getPriceColor(accounts.size)
            this.viewDot.background = DrawableUtils.createCircleDrawable(firstColor, 6.dpToPx())
            firstColumn.addView(this.root)
        }
        mBinding.llFinancial.addView(firstColumn)
        // Every column is counted and labelled from the first account's values; other accounts are
        // read at the same index i.
        val columnCount = accounts.firstOrNull()?.values?.size ?: 0
        for (i in 0 until columnCount) {
            // A width of 0 with weight 1 gives every period column the same share of the row.
            val perColumn = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    weight = 1f
                }
            }
            val currentVal = accounts.safeGet(0)?.values.safeGet(i)
            // The previous column's value, used as the base for the price change; for i = 0 the
            // index passed is -1.
            val oldVal = accounts.safeGet(0)?.values.safeGet(i - 1)
            TextView(context).apply {
                setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
                textSize = 12F
                gravity = Gravity.CENTER
                text = currentVal?.period
                setBackgroundColor(SkinCompatResources.getColor(context, R.color.color_neutral_colour_40))
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 33.dpToPx())
            }.also { perColumn.addView(it) }

            fun addValueCell(showValue: String?, needColor: Boolean) {
                val tvBinding = MarketDividendTableItemTextBinding.inflate(LayoutInflater.from(context), perColumn, false)
                tvBinding.tvValue.text = showValue
                tvBinding.tvValue.setTypeface(Typeface.DEFAULT_BOLD)
                if (needColor) tvBinding.tvValue.setTextColor(ValueColorHelper.getColor(showValue))
                perColumn.addView(tvBinding.root)
                val rowDriver = LayoutInflater.from(context).inflate(R.layout.line_driver, null)
                perColumn.addView(rowDriver)
            }
            // Value rows are left in the default color, while growth rows are colored by
            // ValueColorHelper from their text.
            accounts.forEachIndexed { index, _ ->
                val account = accounts.safeGet(index)?.values.safeGet(i)
                addValueCell(account?.showValue, false)
                if (indicator.has_yoy == true) {
                    addValueCell(account?.yoYValue, true)
                }
            }

            // Stock price change between this period's end and the previous period's end
            val newKLine = FinancialReportChartView.getRightMonthPrice(kLineData, currentVal?.fp_end?.let { DateUtils.formatDate(it.toLong()) })
            val newClosePrice = newKLine?.let { NumberUtils.parseFloat(it.close) } ?: CommonCombineChart.INVALID
            // The old price is looked up only when the new price is valid, so a missing price at
            // either end leaves oldClosePrice INVALID and the cell shows "--".
            var oldClosePrice = CommonCombineChart.INVALID
            if (newClosePrice != oldClosePrice) {
                val oldKLine = FinancialReportChartView.getRightMonthPrice(kLineData, oldVal?.fp_end?.let { DateUtils.formatDate(it.toLong()) })
                oldClosePrice = oldKLine?.let { NumberUtils.parseFloat(it.close) } ?: CommonCombineChart.INVALID
            }
            // For example a close of 12 with a previous close of 10 gives (12 - 10) / 10 = 0.2;
            // this is worked out even when oldClosePrice is INVALID, but the result is then not
            // displayed.
            val transGrowth = (newClosePrice - oldClosePrice) * 1.0f / oldClosePrice
            // Positive changes get a "+" before the formatted percent; a zero or negative change
            // is shown as formatted.
            val showTransGrowth = if (oldClosePrice == CommonCombineChart.INVALID) "--" else NumberUtils.formatPercent(transGrowth).run {
                if (transGrowth > 0) return@run "+$this"
                return@run this
            }
            var downColor: Int = accountService.getDownColor()
            val upColor: Int = accountService.getUpColor()
            // An invalid base takes the supplementary text color, growth above zero takes the up
            // color, and zero or below takes the down color.
            val color = if (oldClosePrice == CommonCombineChart.INVALID) {
                SkinCompatResources.getColor(context, R.color.text_color_1_supplement)
            } else if (transGrowth > 0) {
                downColor = upColor
                downColor
            } else {
                downColor
            }
            MarketDividendTableItemTextBinding.inflate(LayoutInflater.from(context), perColumn, false).apply {
                this.tvValue.text = showTransGrowth
                this.tvValue.setTypeface(Typeface.DEFAULT_BOLD)
                this.tvValue.setTextColor(color)
                perColumn.addView(this.root)
            }
            mBinding.llFinancial.addView(perColumn)
        }
    }

    /**
     * Sent to the view model as the statement kind; loadData loads the total model only when this
     * returns "IS".
     */
    open fun getKind(): String {
        return "IS"
    }

    override fun setSensorModeName() {
        mSensorModeName = "利润表"
    }

    override fun getShareHideViews(): List<View> {
        return mBinding.titleBar.getNeedHideBtnViews()
    }

    protected fun initBg() {
        // Style 2 removes the card background and pads the view by 12dp horizontally and 16dp
        // vertically; any other style applies the shared card background.
        if (style == 2) {
            background = null
            val p12 = DensityUtils.dip2px(12F)
            val p16 = DensityUtils.dip2px(16F)
            setPadding(p12, p16, p12, p16)
        } else {
            MarketUtils.applyCardBackground(this)
        }
    }

    /**
     * The legend, table and rank text read skin colors only while they are built, so refresh is
     * called on the current data after the background is applied again.
     */
    override fun applySkin() {
        super.applySkin()
        initBg()
        viewModel.getCurrentData().refresh()
    }

    open fun initTitleBarView() {
        // The more button opens the financial report screen at index 0, and the tips button shows
        // the profit-chart disclaimer under a disclaimer heading.
        mBinding.titleBar.init(
                context.getString(R.string.market_financial_profit_chart),
                true,
                true,
                true,
                object : CommonStockTitleBarView.TitleBarClickListener {
                    override fun onShareClick() {
                        shareCard()
                    }

                    override fun onMoreClick() {
                        FinancialReportActivity2.startActivity(context, iStockDetailInterface?.counterId, iBaseSecurityInfoProvide?.stockName, 0)
                    }

                    override fun onTipsClick() {
                        val title = context.getString(R.string.common_disclaimer) + ":\n"
                        BottomTipDialog()
                                .setTitleText(context.getString(R.string.market_financial_profit_chart))
                                .setContentText(
                                        title + DisclaimerUtils.getDisclaimer(
                                                R.string.market_financial_profit_chart
                                        )
                                )
                                .show(context)
                    }
                })
    }
    /**
     * Needs both a counter id and the stock detail interface, and returns without doing anything
     * if either is missing.
     */
    override fun loadData(counterId: String?) {
        counterId ?: return
        iStockDetailInterface ?: return
        curCounterId = counterId
        initBg()
        applyMoreMenuConfig()
        // The total model is loaded before viewModel.load, which is handed that model.
        if (getKind() == "IS") {
            viewModelTotal.loadData(counterId)
        }
        viewModel.load(counterId, getKind(), lifecycleOwner, viewModelTotal)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (observersRemoved) {
            observersRemoved = false
            initObserver()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // removeObservers removes every observer tied to this lifecycle owner on each LiveData,
        // and this view's view models are its own lazily created instances.
        observersRemoved = true
        viewModelTotal.getTotalData().removeObservers(context as LifecycleOwner)
        viewModel.getTabDataList().removeObservers(context as LifecycleOwner)
        viewModel.getCurrentData().removeObservers(context as LifecycleOwner)
        viewModel.getKLineData().removeObservers(context as LifecycleOwner)
    }

    protected open fun renderTab(tabNames: List<String>) {
        // English tab titles get three tabs per row and other languages get four.
        mBinding.tabView.setSpanCount(if (LanguageUtils.isEnglish()) 3 else 4)
        // The initially checked tab is taken from the view model, and a tab tap is passed back to
        // it by index.
        mBinding.tabView.initData(tabNames, viewModel.getSelectedTabIndex()) {
            viewModel.selectTab(it)
        }
    }
}
