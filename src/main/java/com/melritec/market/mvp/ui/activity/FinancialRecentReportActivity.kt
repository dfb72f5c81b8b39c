/*
 * Shows a stock's recent financial reports as a table whose period columns scroll horizontally,
 * with a menu for switching the report period. The counter id, stock name and starting period come
 * in as intent extras, and the first fetch starts from initViews. Results come back through three
 * view-model streams observed in initObserver. One stream builds the period menu and the column
 * header, one fills the row adapter, and one swaps the table for an empty view. periodType is
 * shared state: choosing a menu entry rewrites it and fetches again, which refreshes all three
 * streams.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.melritec.common.base.MBaseActivity
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketFinancialRencentReportActivityBinding
import com.melritec.market.mvp.ui.widget.market.FinancialPeriodChooseListener
import com.melritec.market.mvvm.entity.FinancialPeriodItem
import com.melritec.market.mvvm.viewmodel.FinancialRecentReportViewModel
import skin.support.content.res.SkinCompatResources
import appcontext.AppContextHolder
import unnamed.setVisible
import com.melritec.core.uitls.systemui.SystemUiUtils

/** 近期财报 */
class FinancialRecentReportActivity : MBaseActivity<MarketFinancialRencentReportActivityBinding>() {

    /**
     * Filled from intent extras in initParams and used by initViews, so initParams has to run
     * first.
     */
    private var counterId: String? = null
    private var stockName: String? = null
    /**
     * This is the only field that changes after startup: the period menu overwrites it before each
     * new fetch.
     */
    private var periodType: String? = null

    /**
     * Created on first access, so the fetch in initViews and the observers in initObserver use the
     * same instance.
     */
    private val viewModel by lazy { FinancialRecentReportViewModel() }

    // 表格数据
    private val reportAdapter: RecentReportAdapter = RecentReportAdapter(emptyList()) { dx, _, _, _ ->
        mBinding.scrollPeriods.scrollX = dx
    }

    override fun getLayoutId(): Int = R.layout.market_financial_rencent_report_activity

    override fun initParams() {
        counterId = getStringExtra(KEY_COUNTER_ID)
        stockName = getStringExtra(KEY_STOCK_NAME)
        periodType = getStringExtra(KEY_PERIOD_TYPE)
    }

    override fun initViews() {
        mBinding.titleBar.titleBarLeftBtn.setOnClickListener { finish() }
        mBinding.titleBar.titleBarTitle.text = titleText(stockName, counterId)
        SystemUiUtils.fitStatusBar(mBinding.statusBarView, true)

        mBinding.rvReport.layoutManager = LinearLayoutManager(context)
        mBinding.rvReport.adapter = reportAdapter

        // periodType may still be null here; whatever the view model returns arrives only through
        // the observers, not as a return value.
        viewModel.fetchReport(counterId, periodType)
    }

    override fun applySkin() {
        // Rebinds every row so that colours read through SkinCompatResources are looked up again
        // for the current skin.
        reportAdapter.notifyDataSetChanged()
    }

    override fun initObserver() {
        viewModel.reportData().observe(this) {
            bindPeriodMenu(it.opt_periods)
            // Null period_text values become empty strings, so each report entry still gets a
            // header column and stays lined up with the row cells.
            bindCurrencyAndPeriods(it.currency, it.list?.map { it.period_text ?: "" })
        }
        viewModel.reportItems().observe(this) {
            reportAdapter.setReportList(it)
            // Replaces the whole list and redraws all rows; there is no item-level diffing.
            reportAdapter.notifyDataSetChanged()
        }
        viewModel.emptyState().observe(this) { noData ->
            if (noData) {
                mBinding.headerLayout.setVisible(false)
                mBinding.tableHeaderLayout.setVisible(false)
                mBinding.rvReport.setVisible(false)
                mBinding.emptyView.setVisible(true)
                mBinding.emptyView.setDataEmpty(R.mipmap.common_no_data_icon, R.string.common_no_data)
            } else {
                mBinding.headerLayout.setVisible(true)
                mBinding.tableHeaderLayout.setVisible(true)
                mBinding.rvReport.setVisible(true)
                mBinding.emptyView.setVisible(false)
            }
        }
    }

    /**
     * Runs again every time the report data is emitted, so the menu items and the listener are
     * rebuilt after each period change.
     */
    private fun bindPeriodMenu(periods: List<String>?) {
        if (!periods.isNullOrEmpty()) {
            mBinding.periodMenu.setVisible(true)
            val modelList = arrayListOf<FinancialPeriodItem>()
            periods.forEach {
                modelList.add(
                    FinancialPeriodItem(
                        periodShortName(it),
                        periodLongName(it)
                    )
                )
            }
            // Example: with periods ["qf","af"] and periodType "af", idx is 1. With a null or
            // unlisted periodType, indexOf gives -1, so the first entry is highlighted.
            val idx = periods.indexOf(periodType).takeIf { it != -1 } ?: 0
            mBinding.periodMenu.setMenuData(modelList, idx)
            mBinding.periodMenu.setFinancialPeriodChooseListener(object : FinancialPeriodChooseListener {
                override fun onPeriodSelected(position: Int) {
                    // This sets the new period and fetches again. The next emission rebuilds this
                    // menu with idx pointing at the chosen period.
                    periodType = periods.safeGet(position)
                    viewModel.fetchReport(counterId, periodType)
                }
            })
        } else {
            mBinding.periodMenu.setVisible(false)
        }
    }

    private fun bindCurrencyAndPeriods(currency: String?, periods: List<String>?) {
        val context = mBinding.llPeriods.context
        mBinding.tvCurrency.text = String.format(
            "%s：%s", resources.getString(R.string.market_currency), currency ?: ""
        )
        // 周期
        mBinding.llPeriods.removeAllViews()
        periods?.forEach { period ->
            val textView = TextView(context).apply {
                textSize = 12f
                setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
                // Each column is 80dp wide.
                layoutParams = ViewGroup.LayoutParams(
                    DimenUtils.dpToPx(80), ViewGroup.LayoutParams.WRAP_CONTENT
                )
                gravity = Gravity.END
                // The right-aligned text with 8dp end padding keeps each header label over the
                // right edge of its column.
                setPadding(0, 0, DimenUtils.dpToPx(8), 0)
                text = period
            }
            mBinding.llPeriods.addView(textView)
        }
        // The header scroll drives the shadows and pushes its offset to every attached row. The
        // adapter callback does the reverse, setting the header scrollX from a row, so the header
        // and the rows keep the same offset.
        mBinding.scrollPeriods.setOnMyScrollChangeListener { scrollX, _, _, _ ->
            updateScrollIndicators(scrollX)
            reportAdapter.getAttachedHolders().forEach { it.reportItemView.scrollX(scrollX) }
        }
    }

    private fun updateScrollIndicators(scrollX: Int) {
        // The left shadow appears as soon as the header has moved away from its start position.
        mBinding.leftShadow.visibility = if (scrollX > 0) View.VISIBLE else View.INVISIBLE
        // Example with llPeriods 1200px and a 720px viewport: the limit is 1200 - 720 = 480.
        // The right shadow shows while scrollX < 480.
        mBinding.rightShadow.visibility = if (scrollX < mBinding.llPeriods.width - mBinding.scrollPeriods.width) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    /**
     * Each of the three known codes maps to a long-label string resource; any other code produces
     * an empty label.
     */
    private fun periodLongName(period: String): String = when (period) {
        "qf" -> {
            AppContextHolder.getContext().getString(R.string.market_financial_period_quarterly_report_dec)
        }
        "saf" -> {
            AppContextHolder.getContext().getString(R.string.market_financial_period_semi_annual_report_dec)
        }
        "af" -> {
            AppContextHolder.getContext().getString(R.string.market_financial_period_annual_report_dec)
        }
        else -> ""
    }

    /**
     * Uses the same codes as periodLongName but short-label resources; the menu item gets both
     * forms.
     */
    private fun periodShortName(period: String): String = when (period) {
        "qf" -> {
            AppContextHolder.getContext().getString(R.string.market_financial_period_quarterly_report)
        }
        "saf" -> {
            AppContextHolder.getContext().getString(R.string.market_financial_report_period_half)
        }
        "af" -> {
            AppContextHolder.getContext().getString(R.string.market_financial_period_annual_report)
        }
        else -> ""
    }

    private fun titleText(name: String?, counterId: String?): Spannable {
        // Without a counter id the title stays blank, even when a stock name is present.
        if (TextUtils.isEmpty(counterId)) {
            return SpannableString("")
        }
        // An empty name falls back to the placeholder string, so the coloured part is never empty
        // when a code exists.
        val displayName = if (TextUtils.isEmpty(name)) context.getString(R.string.common_text_placeholder) else name
        return SpannableString(displayName)
            .apply {
                // The span covers only the name, because it is applied before the code is
                // prepended; the code part keeps the default text colour.
                setSpan(
                    ForegroundColorSpan(SkinCompatResources.getColor(this@FinancialRecentReportActivity, R.color.text_color_1_supplement)),
                    0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            .let {
                SpannableStringBuilder(QuoteUtils.getCode(counterId)).append(" ").append(it)
            }
    }

    companion object {
        private const val KEY_COUNTER_ID = "counterId"
        private const val KEY_STOCK_NAME = "stock_name"
        private const val KEY_PERIOD_TYPE = "period_type"

        /**
         * The only entry point here; the keys it writes must match the ones initParams reads. Null
         * arguments are passed through as they are.
         */
        fun start(context: Context, counterId: String?, stockName: String?, periodType: String?) {
            val intent = Intent(context, FinancialRecentReportActivity::class.java)
            intent.putExtra(KEY_COUNTER_ID, counterId)
            intent.putExtra(KEY_STOCK_NAME, stockName)
            intent.putExtra(KEY_PERIOD_TYPE, periodType)
            context.startActivity(intent)
        }
    }
}
