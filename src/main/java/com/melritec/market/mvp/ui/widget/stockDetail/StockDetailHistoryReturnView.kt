/*
 * Shows a stock's historical total return as a headline percentage plus three bar values, chosen
 * by one of three valuation indicators (PE, PB or PS) and one of two dividend modes. loadData
 * takes the counter id from stockDetail, and setData asks the shared StockDetailDataViewModel for
 * the history income. On success the response is cached in historyData and refreshContent renders
 * it; on failure the empty state is shown. refreshContent reads selectedIndicator and currentMode
 * to pick the data fields, colours the headline, and either hides the chart or hands three beans
 * to ReturnChartProxy. Changing the indicator tab or the dividend chooser updates that state and
 * re-renders from the cached historyData without a new request.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import appcontext.AppContextHolder
import com.melritec.common.base.FBaseActivity
import com.melritec.common.global.entity.PopupListItemBean
import com.melritec.common.kotlin.extends_.toBarValue
import com.melritec.common.kotlin.extends_.toDisplayRate
import com.melritec.common.kotlin.extends_.toFloatSafe
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.uiLib.indicate.SwitchIndicator
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.databinding.StockDetailHistoryReturnViewBinding
import com.melritec.market.mvp.ui.widget.chart.ReturnChartProxy
import com.melritec.market.mvp.ui.widget.stockDetail.base.BaseStockDetailConstraintView
import com.melritec.market.mvvm.entity.StockHistoryIncomeBean
import com.melritec.market.mvvm.entity.StockHistoryIncomeData
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import skin.support.content.res.SkinCompatResources

class StockDetailHistoryReturnView : BaseStockDetailConstraintView {
    private val binding: StockDetailHistoryReturnViewBinding
    private val indicatorTitles: Array<String>
    private val dividendTitles: Array<String>
    /**
     * Holds 1 for PE, 2 for PB, and any other value for PS. The tab indices 0..2 are mapped to
     * 1..3 in initControls. The start value 1 matches setCheckIndex(0).
     */
    private var selectedIndicator = 1
    private var accountService = ServiceRouter.accountService()
    /**
     * The mode values 0 and 1 match both the order of dividendTitles and the chooser's item index,
     * which onModeChanged relies on.
     */
    private val reinvestMode = 0
    private val cashMode = 1
    private var currentMode = reinvestMode
    /**
     * Captured when the view is created, so it always equals reinvestMode. initControls uses it to
     * pre-select the chooser item.
     */
    private val defaultMode = currentMode
    private var viewModel: StockDetailDataViewModel? = null
    /**
     * This single list is cleared and refilled on every refresh and then passed to the chart
     * proxy.
     */
    private val incomeBeans = mutableListOf<StockHistoryIncomeBean>()
    private var historyData: StockHistoryIncomeData? = null
    private var tipsDialog: CommonDialog? = null
    private var chartProxy: ReturnChartProxy? = null
    private var counterId: String? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.stock_detail_history_return_view, this, true)
        // The titles must be built before initView runs, because initControls reads both arrays.
        indicatorTitles = arrayOf(AppContextHolder.getContext().getString(R.string.market_stock_pe_ratio), AppContextHolder.getContext().getString(R.string.market_stock_pb), AppContextHolder.getContext().getString(R.string.market_stock_ps))
        dividendTitles = arrayOf(AppContextHolder.getContext().getString(R.string.stock_detail_history_return_dividend_reinvestment), AppContextHolder.getContext().getString(R.string.stock_detail_history_return_cash_dividend))
        if (context is FBaseActivity<*>)
            // The view model is only obtained when hosted by an FBaseActivity. Otherwise it stays
            // null, and setData's viewModel?. call makes no request.
            viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(StockDetailDataViewModel::class.java)
        setPadding(DensityUtils.dp2px(12f), DensityUtils.dp2px(16f), DensityUtils.dp2px(12f), DensityUtils.dp2px(10f))
        initView()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshContent() {
        // Nothing renders until a response has arrived, so switching tabs or modes before loading
        // is a no-op.
        val history: StockHistoryIncomeData = historyData ?: return
        val incomeBean = StockHistoryIncomeBean()
        val ppBean = StockHistoryIncomeBean()
        val avgBean = StockHistoryIncomeBean()
        // Both inner branches assign rate, and currentMode only ever holds reinvestMode or
        // cashMode, so this initial value is always replaced. It becomes null when the chosen
        // total-return field is null.
        var rate: String? = ""
        when (selectedIndicator) {
            // The first bar uses the growth field for the indicator, the second uses the
            // multiple's rise, and the third uses share_return for the current mode. A null field
            // gives a bar value of 0f and a null label.
            1 -> {//PE
                when (currentMode) {
                    reinvestMode -> {
                        rate = history.pe_total_return_reinvest?.toDisplayRate()
                        incomeBean.value = history.net_profit_rise?.toBarValue() ?: 0f
                        incomeBean.name = history.net_profit_rise?.toDisplayRate()
                        ppBean.value = history.pe_rise?.toBarValue() ?: 0f
                        ppBean.name = history.pe_rise?.toDisplayRate()
                        avgBean.value = history.share_return_reinvest?.toBarValue() ?: 0f
                        avgBean.name = history.share_return_reinvest?.toDisplayRate()
                    }
                    cashMode -> {
                        rate = history.pe_total_return_cash?.toDisplayRate()
                        incomeBean.value = history.net_profit_rise?.toBarValue() ?: 0f
                        incomeBean.name = history.net_profit_rise?.toDisplayRate()
                        ppBean.value = history.pe_rise?.toBarValue() ?: 0f
                        ppBean.name = history.pe_rise?.toDisplayRate()
                        avgBean.value = history.share_return_cash?.toBarValue() ?: 0f
                        avgBean.name = history.share_return_cash?.toDisplayRate()
                    }
                }
            }
            2 -> {//PB
                when (currentMode) {
                    reinvestMode -> {
                        rate = history.pb_total_return_reinvest?.toDisplayRate()
                        incomeBean.value = history.net_assets_rise?.toBarValue() ?: 0f
                        incomeBean.name = history.net_assets_rise?.toDisplayRate()
                        ppBean.value = history.pb_rise?.toBarValue() ?: 0f
                        ppBean.name = history.pb_rise?.toDisplayRate()
                        avgBean.value = history.share_return_reinvest?.toBarValue() ?: 0f
                        avgBean.name = history.share_return_reinvest?.toDisplayRate()
                    }
                    cashMode -> {
                        rate = history.pb_total_return_cash?.toDisplayRate()
                        incomeBean.value = history.net_assets_rise?.toBarValue() ?: 0f
                        incomeBean.name = history.net_assets_rise?.toDisplayRate()
                        ppBean.value = history.pb_rise?.toBarValue() ?: 0f
                        ppBean.name = history.pb_rise?.toDisplayRate()
                        avgBean.value = history.share_return_cash?.toBarValue() ?: 0f
                        avgBean.name = history.share_return_cash?.toDisplayRate()
                    }
                }
            }
            else -> {//PS
                when (currentMode) {
                    reinvestMode -> {
                        rate = history.ps_total_return_reinvest?.toDisplayRate()
                        incomeBean.value = history.operating_revenue_rise?.toBarValue() ?: 0f
                        incomeBean.name = history.operating_revenue_rise?.toDisplayRate()
                        ppBean.value = history.ps_rise?.toBarValue() ?: 0f
                        ppBean.name = history.ps_rise?.toDisplayRate()
                        avgBean.value = history.share_return_reinvest?.toBarValue() ?: 0f
                        avgBean.name = history.share_return_reinvest?.toDisplayRate()
                    }
                    cashMode -> {
                        rate = history.ps_total_return_cash?.toDisplayRate()
                        incomeBean.value = history.operating_revenue_rise?.toBarValue() ?: 0f
                        incomeBean.name = history.operating_revenue_rise?.toDisplayRate()
                        ppBean.value = history.ps_rise?.toBarValue() ?: 0f
                        ppBean.name = history.ps_rise?.toDisplayRate()
                        avgBean.value = history.share_return_cash?.toBarValue() ?: 0f
                        avgBean.name = history.share_return_cash?.toDisplayRate()
                    }
                }
            }
        }
        // A null rate counts as 0f here, which routes it to the neutral branch below.
        val value = rate?.toFloatSafe() ?: 0f
        // For example, rate "12.5" shows "+12.5%" in the rise colour, "-3.1" shows "-3.1%" in the
        // fall colour, and a null rate shows "--" in text_color_3.
        when {
            value == 0f -> {
                binding.totalReturnText.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_3))
                // A rate that parses to zero keeps its own text, so "0.00" shows "0.00%". Only a
                // null rate shows "--".
                binding.totalReturnText.text = if (rate == null) "--" else rate + "%"
            }
            value > 0f -> {
                binding.totalReturnText.text = "+" + rate + "%"
                MarketUtils.setRiseFallColor(accountService.riseFallColorMode(), binding.totalReturnText, true)
            }
            value < 0f -> {
                binding.totalReturnText.text = rate + "%"
                MarketUtils.setRiseFallColor(accountService.riseFallColorMode(), binding.totalReturnText, false)
            }
        }
        // The beans are added in the order growth, valuation change, share return, which is the
        // order the chart proxy receives.
        incomeBeans.clear()
        incomeBeans.add(incomeBean)
        incomeBeans.add(ppBean)
        incomeBeans.add(avgBean)
        // Because null fields become 0f, a response missing all three bar fields shows the empty
        // view. The early return skips updateData, so the chart keeps its previous data while
        // hidden.
        if (incomeBean.value == 0f && ppBean.value == 0f && avgBean.value == 0f) {
            setEmpty(true)
            return
        } else setEmpty(false)
        chartProxy?.updateData(incomeBeans)
    }

    private fun initControls() {
        val dividendList = mutableListOf<PopupListItemBean>()
        // Each item carries its title, its index as the id, and whether it is the default mode.
        dividendTitles.indices.forEach {
            dividendList.add(PopupListItemBean(dividendTitles[it], it, it == defaultMode))
        }
        binding.dividendChooser.setData(dividendList, defaultMode)
        // The chooser reports the selected index, which onModeChanged turns into a mode.
        binding.dividendChooser.setFinancialTimeChoseInterface {
            onModeChanged(it)
        }
        binding.switchIndicator.initMenu(indicatorTitles)
        // Tab 0 is checked to agree with the initial selectedIndicator of 1.
        binding.switchIndicator.setCheckIndex(0)
        binding.switchIndicator.setItemCheckListener(object : SwitchIndicator.OnItemCheckListener {
            override fun onItemChecked(index: Int) {
                // An index outside 0..2 leaves selectedIndicator unchanged, but titles and content
                // are still refreshed.
                when (index) {
                    0 -> selectedIndicator = 1
                    1 -> selectedIndicator = 2
                    2 -> selectedIndicator = 3
                    else -> {
                    }
                }
                updateIndicatorTitles()
                refreshContent()
            }

        })
        // Sets the labels once for the initial state, since the listeners only fire on user
        // changes.
        updateDividendTitle()
        updateIndicatorTitles()
    }

    private fun onModeChanged(index: Int) {
        // Any index other than 0 selects cash mode.
        currentMode = if (index == 0) reinvestMode else cashMode
        updateDividendTitle()
        refreshContent()
    }

    private fun updateDividendTitle() {
        // Keeps the text label in step with currentMode. The chooser tracks its own selection.
        if (currentMode == cashMode) binding.dividendModeText.text = AppContextHolder.getContext().getString(R.string.stock_detail_history_return_cash_dividend)
        else binding.dividendModeText.text = AppContextHolder.getContext().getString(R.string.stock_detail_history_return_dividend_reinvestment)
    }


    /**
     * selectedIndicator only takes values 1..3, so one branch always sets both titles.
     */
    private fun updateIndicatorTitles() {
        when (selectedIndicator) {
            1 -> {
                binding.growthTitle.text = AppContextHolder.getContext().getString(R.string.stock_detail_history_return_net_profit_up)
                binding.valuationTitle.text = AppContextHolder.getContext().getString(R.string.stock_detail_pe_up)
            }
            2 -> {
                binding.growthTitle.text = AppContextHolder.getContext().getString(R.string.stock_detail_history_return_net_asset_up)
                binding.valuationTitle.text = AppContextHolder.getContext().getString(R.string.stock_detail_pb_up)
            }
            3 -> {
                binding.growthTitle.text = AppContextHolder.getContext().getString(R.string.stock_detail_history_return_income_up)
                binding.valuationTitle.text = AppContextHolder.getContext().getString(R.string.stock_detail_ps_up)
            }
        }
    }

    /**
     * Toggles the empty placeholder and the bar chart as a pair, and hides or restores the title
     * bar's buttons to match.
     */
    private fun setEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            binding.emptyView.visibility = View.VISIBLE
            binding.barChart.visibility = View.GONE
            binding.titleBar.hideForEmpty()
            return
        }
        binding.emptyView.visibility = View.GONE
        binding.barChart.visibility = View.VISIBLE
        binding.titleBar.recoverForEmpty()
    }

    /**
     * Re-applies the card and tab backgrounds after a skin change so that colours follow night
     * mode.
     */
    override fun applySkin() {
        super.applySkin()
        initBg()
    }

    /**
     * These title-bar buttons are the views hidden when the card is shared.
     */
    override fun getShareHideViews(): MutableList<View> = binding.titleBar.getNeedHideBtnViews()

    /**
     * Builds the tab backgrounds with a 100dp corner radius. In night mode only the second
     * drawable's fill changes, from front_bg_color_1 to text_color_3.
     */
    fun initBg() {
        MarketUtils.applyCardBackground(this)
        val radius = DensityUtils.dp2px(100f)
        if (accountService.isNightMode()) {
            binding.switchIndicator.initBg(DrawableUtils.createRoundRectDrawable(R.color.front_bg_color, radius.toFloat(), 0, 1f), DrawableUtils.createRoundRectDrawable(R.color.text_color_3, radius.toFloat(), R.color.line_color, 1f))
        } else {
            binding.switchIndicator.initBg(DrawableUtils.createRoundRectDrawable(R.color.front_bg_color, radius.toFloat(), 0, 1f), DrawableUtils.createRoundRectDrawable(R.color.front_bg_color_1, radius.toFloat(), R.color.line_color, 1f))
        }
    }

    fun initView() {
        MarketUtils.initEmptyView(binding.emptyView)
        // The tips dialog is created on the first tap and reused afterwards.
        binding.titleBar.init(context.getString(R.string.stock_detail_title_history_return), true, true, false, object : CommonStockTitleBarView.TitleBarClickListener {
            override fun onShareClick() {
                shareCard()
            }

            override fun onMoreClick() {
            }

            override fun onTipsClick() {
                if (tipsDialog == null)
                    tipsDialog = MarketUtils.createTipsDialog(context, content = context.getString(R.string.stock_detail_history_income_tips))
                tipsDialog?.show(context)
            }

        })
        // The proxy is attached to the chart before any data can arrive, so refreshContent's
        // updateData has a target.
        chartProxy = ReturnChartProxy()
        binding.barChart.setDrawProxy(chartProxy!!)
        initControls()
    }

    /**
     * initBg runs even when stockDetail is null. The id that is loaded comes from
     * stockDetail.counter_id rather than from the parameter.
     */
    override fun loadData(counterId: String) {
        initBg()
        if (stockDetail == null) return
        this.counterId = stockDetail?.counter_id
        setData(this.counterId)
    }

    override fun setSensorModeName() {
        mSensorModeName = "历史收益"
    }

    /**
     * A null id makes no request. A failed request shows the empty view but leaves any earlier
     * historyData cached, and later tab or mode changes render that cached data.
     */
    fun setData(counterId: String? = null) {
        if (counterId == null) return
        viewModel?.loadHistoryIncome(counterId, {
            historyData = it
            refreshContent()
        }, {
            setEmpty(true)
        })
    }
}
