/*
 * Shows a stock's dividend card: four tabs, a legend, a pair of charts and a table of per-period
 * values ending in a share-price growth row, all driven by a StockDetailDividendModel.
 * Construction inflates the layout, then the init block runs initView (background, tabs, title
 * bar) and initObserver, which subscribes to the model's tab-index and chart-data LiveData.
 * Picking a tab calls the model's selectTab, and the tab observer rebuilds the legend. The chart
 * observer feeds the charts and rebuilds the table, or shows the empty view when no period data
 * arrive. Detaching removes both observers and the next attach adds them back.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import appcontext.AppContextHolder
import com.melritec.common.global.entity.StockKLine
import com.melritec.common.kotlin.extends_.dpToPx
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.kotlin.extends_.toDate
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.uiLib.dialog.BottomTipDialog
import com.melritec.common.utils.DisclaimerUtils
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.databinding.MarketDividendTableItemDotBinding
import com.melritec.market.databinding.MarketDividendTableItemTextBinding
import com.melritec.market.databinding.MarketLayoutStockDividendItemBinding
import com.melritec.market.databinding.MarketStockDetailDeepDataChartItemDotViewBinding
import com.melritec.market.mvp.ui.chart.CommonCombineChart
import com.melritec.market.mvp.ui.widget.FinancialReportChartView
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView
import com.melritec.market.mvvm.entity.ChartYearData
import com.melritec.market.mvvm.utils.MarketUtils
import skin.support.content.res.SkinCompatResources

/**
 * Open so subclasses can extend initView, and they reach the layout and model through mBinding and
 * viewMode.
 */
open class StockDetailDividendItemView : BaseStockDetailConstraintView {


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)


    /**
     * Declared before chartPair because chartPair reads binding.chartKline and
     * binding.chartDividend, and Kotlin runs property initializers in declaration order.
     */
    private val binding =
        MarketLayoutStockDividendItemBinding.inflate(LayoutInflater.from(context), this, true)

    protected val mBinding get() = binding

    /**
     * Lazy, so the model is built on first access, which happens in initObserver during
     * construction, using this view's context.
     */
    private val viewModelLazy = lazy { createViewModel(context) }

    protected val viewMode: StockDetailDividendModel get() = viewModelLazy.value

    override fun applySkin() {
        super.applySkin()
        initBg()
    }

    protected fun initBg() {
        // style comes from the base class: 2 means no background, and any other value gets the
        // card background. applySkin calls this again so a skin change refreshes the card.
        if (style == 2) {
            background = null
        } else {
            MarketUtils.applyCardBackground(this)
        }
    }

    protected open fun initView() {
        initBg()
        // Tab 0 starts selected, and the four titles map to indices 0 to 3, which the tab observer
        // switches on.
        binding.tabView.initData(tabTitles, 0, ::onTabSelected)
        binding.titleBar.init(
            getContext().getString(R.string.market_dividend_relative),
            true,
            true,
            false,
            object : CommonStockTitleBarView.TitleBarClickListener {
                override fun onShareClick() {
                    shareCard()
                }

                override fun onMoreClick() {

                }

                // The dialog text is the disclaimer label, a colon and a line break, followed by
                // the dividend-specific disclaimer.
                override fun onTipsClick() {
                    val message =
                        getContext().getString(R.string.common_disclaimer) + ":\n" + DisclaimerUtils.getDisclaimer(
                            R.string.market_dividend_relative
                        )
                    BottomTipDialog().setTitleText(getContext().getString(R.string.market_dividend_relative))
                        .setContentText(message)
                        .show(getContext())
                }

            })
        MarketUtils.registerView(this)
    }

    override fun loadData(counterId: String?) {
        if (counterId == null) {
            return
        }
        // Without iStockDetailInterface nothing is fetched and only the background is reapplied.
        if (iStockDetailInterface != null) {
            viewMode.loadData(counterId)
            updateStockPickerEntranceView(counterId)
        } else {
            initBg()
        }
    }

    /**
     * True only between a detach and the next attach. It starts false because init has already
     * registered the observers, so the first attach must not register them a second time.
     */
    private var observersRemoved = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // On reattach, LiveData hands its latest value to the new observers once the owner is
        // active, so the legend and table are rebuilt.
        if (observersRemoved) {
            observersRemoved = false
            initObserver()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        observersRemoved = true
        // Both casts need the view's context to be a LifecycleOwner, or they throw
        // ClassCastException. removeObservers drops every observer this owner registered on that
        // LiveData.
        viewMode.getTabIndexData().removeObservers(context as LifecycleOwner)
        viewMode.getChartData().removeObservers(context as LifecycleOwner)
    }

    /**
     * 设置神策上报页面名称
     */
    override fun setSensorModeName() {
        mSensorModeName = "股息相关"
    }

    override fun getShareHideViews(): MutableList<View> {
        return binding.titleBar.getNeedHideBtnViews()
    }

    /**
     * 设置 StockPicker 入口的位置与市场
     */
    protected fun updateStockPickerEntranceView(counterId: String) {
        binding.stockPickerView.setLocationAndMarket(
            "dividend",
            getContext().getString(R.string.market_dividend),
            counterId
        )
    }

    private fun createViewModel(context: Context?): StockDetailDividendModel {
        return StockDetailDividendModel(context)
    }

    /**
     * The titles are resolved once, at construction, from AppContextHolder's context rather than
     * from the view's context.
     */
    private val tabTitles =
        listOf(
            AppContextHolder.getContext().getString(R.string.market_dividend_relative_tab1),
            AppContextHolder.getContext().getString(R.string.market_dividend_relative_tab2),
            AppContextHolder.getContext().getString(R.string.market_dividend_relative_tab3),
            AppContextHolder.getContext().getString(R.string.market_dividend_relative_tab4)
        )

    private fun onTabSelected(i: Int) {
        viewMode.selectTab(i)
    }

    /**
     * Built from the k-line and dividend charts. Its getBarColor and getLineColor values are used
     * by both the legend and the table's dot column, so the two keep matching colors.
     */
    private val chartPair = DealEditUtils(binding.chartKline, binding.chartDividend)

    private fun initObserver() {
        viewMode.getTabIndexData().observe(context as LifecycleOwner) {
            // Cleared first so each tab change shows only that tab's labels.
            binding.llLegend.removeAllViews()
            // 股价图例使用的颜色序号
            var colorType = 0
            // colorType counts the bar-series labels added before the price label: tabs 0 and 3
            // add two, tabs 1 and 2 add one, and any other index adds none and leaves 0.
            // getLineColor(colorType) then picks the price color.
            when (it) {
                0 -> {
                    // A null or empty unit leaves the label bare. With a unit u, the label reads
                    // the dividend text followed by "(u)".
                    val str = viewMode.getDividendUnit();
                    addDotLabel(
                        chartPair.getBarColor(0),
                        if (str.isNullOrEmpty()) {
                            resources.getString(R.string.market_dividend)
                        } else {
                            resources.getString(R.string.market_dividend) + "($str)"
                        }
                    )
                    addDotLabel(
                        chartPair.getBarColor(1),
                        resources.getString(R.string.market_dividend_relative_rate)
                    )
                    colorType = 2
                }
                1 -> {
                    addDotLabel(
                        chartPair.getBarColor(0),
                        resources.getString(R.string.market_dividend_relative_tab2_full)
                    )
                    colorType = 1
                }
                2 -> {
                    addDotLabel(
                        chartPair.getBarColor(0),
                        resources.getString(R.string.market_dividend_relative_tab3_full)
                    )
                    colorType = 1
                }
                3 -> {
                    addDotLabel(
                        chartPair.getBarColor(0),
                        resources.getString(R.string.market_dividend_relative_tab4_full)
                    )
                    addDotLabel(
                        chartPair.getBarColor(1),
                        resources.getString(R.string.market_dividend)
                    )
                    colorType = 2
                }
                else -> {

                }
            }
            val priceView = addDotLabel(
                chartPair.getLineColor(colorType),
                resources.getString(R.string.market_stock_price)
            )
            // Each click flips alphaOn, dims or restores the label and tells the model whether the
            // price series is shown. alphaOn is a field, so the choice survives tab changes, and
            // each rebuilt price label gets it through the updateAlpha call below.
            priceView.setOnClickListener {
                alphaOn = !alphaOn
                updateAlpha(priceView)
                viewMode.setPriceVisible(alphaOn)
            }
            updateAlpha(priceView)
        }


        viewMode.getChartData().observe(context as LifecycleOwner) {
            // With period data, the legend and both charts are shown and the table's visibility is
            // left to bindFinancialTable. The empty branch hides the table itself because
            // bindFinancialTable is not called there.
            if (!it.yearDatas.isNullOrEmpty()) {
                binding.llLegend.visibility = View.VISIBLE
                binding.chartKline.visibility = View.VISIBLE
                binding.chartDividend.visibility = View.VISIBLE
                binding.emptyView.visibility = View.GONE
                chartPair.setData(it.klines, it.yearDatas)
                // The table reads k-lines from viewMode.getKLines(), while the charts get
                // it.klines.
                bindFinancialTable(viewMode.getKLines(), it.yearDatas)
            } else {
                binding.llLegend.visibility = View.GONE
                binding.chartKline.visibility = View.GONE
                binding.chartDividend.visibility = View.GONE
                binding.emptyView.visibility = View.VISIBLE
                binding.llFinancial.visibility = View.GONE
            }
        }
    }

    /**
     * 1.0 while the price series is on and 0.4 while it is off. alphaOn starts false, so the price
     * label starts dimmed.
     */
    private fun updateAlpha(view: View) {
        view.alpha = if (alphaOn) 1.0f else 0.4f
    }

    /**
     * Inflated without a parent, so the root takes llLegend's default layout params when added.
     * The root is returned so the caller can attach a click listener to it.
     */
    private fun addDotLabel(color: Int, label: String): View {
        val dotBind = MarketStockDetailDeepDataChartItemDotViewBinding.inflate(
            LayoutInflater.from(context),
            null,
            false
        )
        dotBind.dot.background = DrawableUtils.createCircleDrawable(color, dpToPx(6))
        dotBind.name.text = label
        binding.llLegend.addView(dotBind.root)
        return dotBind.root
    }

    @SuppressLint("SetTextI18n")
    private fun bindFinancialTable(klines: List<StockKLine>?, yearDatas: List<ChartYearData>?) {
        if (yearDatas.isNullOrEmpty()) {
            binding.llFinancial.visibility = View.GONE
            return
        }
        binding.llFinancial.visibility = View.VISIBLE
        // Emptied because every chart-data update rebuilds the whole table.
        binding.llFinancial.removeAllViews()
        //第一列：颜色点
        yearDatas.firstOrNull()?.datas?.let {
            // The dot column is sized from the first period's datas. Its rows line up with the
            // other columns only while every period has datas in the same count and order.
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                val v = View(context)
                // This blank 33 dp header matches the height of the period header in each data
                // column, which keeps the rows aligned.
                v.layoutParams = ViewGroup.LayoutParams(-1, dpToPx(33))
                v.setBackgroundColor(SkinCompatResources.getColor(v.context, R.color.color_neutral_colour_40))
                addView(v)

                for (i in it.indices) {
                    val dotBind = MarketDividendTableItemDotBinding.inflate(
                        LayoutInflater.from(context),
                        this,
                        false
                    )
                    dotBind.viewDot.background = DrawableUtils.createCircleDrawable(chartPair.getBarColor(i), dpToPx(6))
                    addView(dotBind.root)
                    addView(
                        LayoutInflater.from(getContext())
                            .inflate(R.layout.line_driver, null)
                    )
                }
                //股价
                val dotBind = MarketDividendTableItemDotBinding.inflate(
                    LayoutInflater.from(context),
                    this,
                    false
                )
                // With two series this calls getLineColor(2), the same index the tab observer uses
                // after two bar labels, so the price dot matches the legend.
                dotBind.viewDot.background = DrawableUtils.createCircleDrawable(chartPair.getLineColor(it.size), dpToPx(6))
                addView(dotBind.root)
            }.let {
                binding.llFinancial.addView(it)
            }
        }


        for ((i, yearItemData) in yearDatas.withIndex()) {
            // A width of 0 with weight 1 splits the row's remaining width equally among the period
            // columns.
            val columnLayout: LinearLayout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                (layoutParams as LinearLayout.LayoutParams).weight = 1f
            }
            //期间
            TextView(context).apply {
                setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
                textSize = 12f
                gravity = Gravity.CENTER
                text = yearItemData.period
                setBackgroundColor(SkinCompatResources.getColor(context, R.color.color_neutral_colour_40))
                layoutParams = ViewGroup.LayoutParams(-1, dpToPx(33))
            }.let {
                columnLayout.addView(it)
            }
            //数据列
            yearItemData.datas?.forEach {
                MarketDividendTableItemTextBinding.inflate(
                    LayoutInflater.from(context),
                    columnLayout,
                    false
                ).also { viewBins ->
                    viewBins.tvValue.text = it.showValue
                    viewBins.tvValue.setTypeface(Typeface.DEFAULT_BOLD);
                    columnLayout.addView(viewBins.root)
                    columnLayout.addView(
                        LayoutInflater.from(getContext())
                            .inflate(R.layout.line_driver, null)
                    )
                }
            }
            // Finds the k-line for the month of this period's fp_end, and passes null when fp_end
            // is null.
            val rightMonthPrice = FinancialReportChartView.getRightMonthPrice(
                klines,
                yearItemData.fp_end?.let { DateUtils.formatMonth(it.toDate()) }
            )
            val value = if (rightMonthPrice != null) {
                NumberUtils2.parseFloat(rightMonthPrice.close)
            } else {
                CommonCombineChart.INVALID
            }
            var prevStockPrice = CommonCombineChart.INVALID
            // The previous price is looked up only when a current price exists, so a missing
            // current price also ends in "--". Entry i-1 of yearDatas counts as the previous
            // period, so the list order decides the comparison. For the first column, i-1 is -1.
            if (value != CommonCombineChart.INVALID) {
                prevStockPrice = FinancialReportChartView.getRightMonthPrice(
                    klines,
                    yearDatas.safeGet(i - 1)?.fp_end?.let { DateUtils.formatMonth(it.toDate()) }
                )?.let { mouthValue ->
                    NumberUtils2.parseFloat(mouthValue.close)
                } ?: CommonCombineChart.INVALID
            }
            // 股价增长率 = （本期股价 - 上期股价）/ 上期股价
            val stockRate = (value - prevStockPrice) * 1.0f / prevStockPrice
            // For example, a current close of 12 and a previous close of 10 give (12 − 10) / 10 =
            // 0.2, which is formatted as a percent and prefixed with "+". When there is no
            // previous price, the computed rate is ignored and "--" is shown.
            var stockRateStr =
                if (prevStockPrice == CommonCombineChart.INVALID) "--" else NumberUtils.formatPercent(stockRate)
            if (prevStockPrice != CommonCombineChart.INVALID && stockRate > 0) {
                stockRateStr = "+$stockRateStr"
            }

            val accountService =
                ServiceRouter.accountService()
            // A positive rate takes the rise color, while zero, a negative rate or NaN takes the
            // fall color. When there is no previous price, the neutral supplement color is used
            // instead.
            var rateColor = accountService.getFallColor()
            var priceIncreaseColor = accountService.getRiseColor()
            if (prevStockPrice == CommonCombineChart.INVALID) {
                rateColor = SkinCompatResources.getColor(
                    context,
                    R.color.text_color_1_supplement
                )
                priceIncreaseColor = rateColor
            } else if (!(stockRate > 0)) {
                priceIncreaseColor = rateColor
            }
            MarketDividendTableItemTextBinding.inflate(
                LayoutInflater.from(context),
                columnLayout,
                false
            ).also { viewBins ->
                viewBins.tvValue.text = stockRateStr
                viewBins.tvValue.setTypeface(Typeface.DEFAULT_BOLD);
                viewBins.tvValue.setTextColor(priceIncreaseColor)
                columnLayout.addView(viewBins.root)
            }
            // Period columns follow the dot column in yearDatas order.
            binding.llFinancial.addView(columnLayout)
        }
    }

    private var alphaOn = false

    /**
     * Kept after every property declaration because initializers and init blocks run top to
     * bottom, and initView and initObserver need tabTitles, chartPair and alphaOn set. Since
     * initView is open, an override runs here, before the subclass's own properties are
     * initialized.
     */
    init {
        initView()
        initObserver()
    }
}
