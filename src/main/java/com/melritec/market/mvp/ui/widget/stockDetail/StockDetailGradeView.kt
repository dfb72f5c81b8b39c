/*
 * Shows an institutional rating view for one stock: a rating pie, a history chart of grade entries
 * and a close/high/low price row. setCounterId drives it, hiding the view for empty or unsupported
 * counters. Otherwise it runs two fetches through the activity-scoped StockDetailDataViewModel.
 * The institutional-view result fills the pie and chart and sets which parts are visible. The
 * latest-rank result is handed to the caller's callback. Dragging on the chart feeds the selected
 * history item into showPrices, which also shows the newest item after each load.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.melritec.common.base.FBaseActivity
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.common.kotlin.extends_.toFloatSafe
import com.melritec.common.kotlin.extends_.setBoundsSize
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.NumberFormatUtils
import com.melritec.core.uitls.StringUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketViewStockGradeNewBinding
import com.melritec.market.mvp.model.entity.InstitutionalViewEntity
import com.melritec.market.mvp.model.entity.InstitutionalViewT
import com.melritec.market.mvp.model.entity.StockRecommendationEvaluateHistory
import com.melritec.market.mvp.ui.widget.chart.GradeChartProxy.DragCallback
import com.melritec.market.mvvm.entity.StockGradeItemBean
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import skin.support.content.res.SkinCompatResources
import unnamed.isViewVisible
import unnamed.setViewVisible
import ui.ViewHelper
import java.text.DecimalFormat

class StockDetailGradeView : BaseStockDetailView {
    private val binding: MarketViewStockGradeNewBinding
    private var decimalFormat: DecimalFormat
    private var rankText: String? = ""
    private var evaluateHistory: StockRecommendationEvaluateHistory? = null
    private var viewModel: StockDetailDataViewModel? = null
    private var institutionalView: InstitutionalViewEntity? = null
    private val accountService: AccountService =
        ServiceRouter.accountService()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.market_view_stock_grade_new, this, true
        )
        // Fallback format used when the host interface supplies no last-done format.
        decimalFormat = NumberFormatUtils.getDecimalFormat(3)
        rankText = ""
        // initView needs only the binding and the account service, so it can run before the
        // ViewModel is looked up.
        initView()
        if (context is FBaseActivity<*>) {
            viewModel = ViewModelProvider(context).get(
                StockDetailDataViewModel::class.java
            )
        }
    }

    fun initChartView() {
        // Dragging across the chart refreshes the price row with the dragged history item; drag
        // state changes are ignored.
        binding.gradeChartView.setDragCallback(object : DragCallback {
            override fun onDragStateChanged(state: Int) {

            }

            override fun onDragItem(historyItem: InstitutionalViewT) {
                showPrices(historyItem)
            }

        })
        binding.gradeChartView.setLastDoneDecimalFormat(
            iStockDetailInterface?.lastDoneDecimalFormat()
                    ?: decimalFormat
        )
    }


    /**
     * A null item leaves the texts unchanged, and each empty field shows "--"; e.g. close "12.5"
     * with high "" shows the formatted close and "--" for high.
     */
    private fun showPrices(item: InstitutionalViewT?) {
        if (item != null) {
            val high = item.high_price.toFloatSafe()
            val close = item.close.toFloatSafe()
            val low = item.low_price.toFloatSafe()
            binding.closeText.text =
                if (!TextUtils.isEmpty(item.close)) NumberFormatUtils.format(close, decimalFormat) else "--"
            binding.highText.text =
                if (!TextUtils.isEmpty(item.high_price)) NumberFormatUtils.format(high, decimalFormat) else "--"
            binding.lowText.text =
                if (!TextUtils.isEmpty(item.low_price)) NumberFormatUtils.format(low, decimalFormat) else "--"
        }
    }


    fun initView() {
        orientation = VERTICAL
        initChartView()
        decimalFormat = iStockDetailInterface?.lastDoneDecimalFormat() ?: decimalFormat
        val marginPadding = DimenUtils.dp2px(6)
        ViewHelper.setMediumTypeface(binding.titleRow)
        // The dot colours follow the account's colour convention: when red means up, the high
        // label gets the high-style dot; otherwise the two drawables swap.
        var drawable: Drawable = SkinCompatResources.getDrawable(
            context,
            if (accountService.isRedUp()) R.drawable.market_org_grade_circle_sel_high else R.drawable.market_org_grade_circle_sel_low
        )!!
        // setCompoundDrawables draws with the drawable's existing bounds, so both 6dp dots must
        // get their bounds before being attached.
        drawable.setBoundsSize(DimenUtils.dp2px(6), DimenUtils.dp2px(6))
        binding.highLabel.setCompoundDrawables(drawable, null, null, null)
        drawable = SkinCompatResources.getDrawable(
            context,
            if (accountService.isRedUp()) R.drawable.market_org_grade_circle_sel_low else R.drawable.market_org_grade_circle_sel_high
        )!!
        drawable.setBoundsSize(marginPadding, marginPadding)
        binding.lowLabel.setCompoundDrawables(drawable, null, null, null)
    }


    /**
     * The counter id comes from stockDetail, and no per-item callback is needed here; with no
     * stockDetail nothing is fetched.
     */
    override fun loadData(counterId: String) {
        stockDetail?.let {
            setCounterId(it.counter_id) {}
        }
    }

    override fun refreshData() {

    }

    override fun setSensorModeName() {
        mSensorModeName = "机构评级"
    }

    /**
     * Starts both fetches for a counter and passes the latest grade item to callCurrent, or an
     * empty StockGradeItemBean if that fetch fails.
     */
    fun setCounterId(
        counterId: String?,
        callCurrent: (StockGradeItemBean) -> Unit
    ) {
        // Counters without grade data hide the whole view
        if (StringUtils.isEmpty(
                counterId
            ) || QuoteUtils.isGradeUnsupported(
                counterId
            )
        ) {
            visibility = View.GONE
            return
        }
        // Without a ViewModel (non-FBaseActivity host), neither fetch runs and the view keeps its
        // current visibility.
        viewModel?.fetchInstitutionalView(counterId, { entity ->
            institutionalView = entity
            binding.pieView.setData(entity.elist)
            // An empty tlist hides the title row, legend and chart, but the pie still receives
            // elist.
            if (CollectionUtils.isEmpty(entity.tlist)) {
                setContentVisible(false)
            } else {
                setContentVisible(true)
                binding.gradeChartView.setData(entity.tlist)
                // After a load, the price row shows the newest entry, assuming the list is ordered
                // oldest to newest.
                showPrices(entity.tlist?.lastOrNull())
            }
            // The view stays visible if either the pie or the chart is visible; a failed fetch
            // hides the whole view.
            this.setViewVisible(binding.pieView.isViewVisible() || binding.gradeChartView.isViewVisible())
        }, {
            this.setViewVisible(false)
        }, lifecycleOwner)


        // This fetch uses stockDetail's counter id and runs independently of the
        // institutional-view fetch above.
        viewModel?.fetchGradeRankLatest(stockDetail?.counter_id, { data ->
            evaluateHistory = data.evaluate
            this@StockDetailGradeView.rankText = data.rankStr
            // The item is stamped with the current stock's name and counter id before it is handed
            // on; a null evaluate means callCurrent is not called on success.
            data.evaluate?.name = stockDetail?.stock_name
            data.evaluate?.counter_id = stockDetail?.counter_id
            data.evaluate?.let(callCurrent)
        },
                { callCurrent(StockGradeItemBean()) }, lifecycleOwner)
    }


    /**
     * Title row, legend and chart are shown or hidden together; the pie block is left alone.
     */
    private fun setContentVisible(visiable: Boolean) {
        binding.titleRow.setViewVisible(visiable)
        binding.legendRow.setViewVisible(visiable)
        binding.gradeChartView.setViewVisible(visiable)
    }
}
