/*
 * Shows one market's temperature detail and three history charts for temperature, valuation and
 * sentiment, all backed by a TemperatureViewModel. The market code is stored in the arguments by
 * newInstance and read back in initParams. Data is loaded on the first resume and again on each
 * pull-to-refresh. Either LiveData emitting ends the refresh and rebinds every view from the
 * latest value of both sources, so the first result can be bound while the other is still null.
 */
package com.melritec.market.mvvm.ui.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.melritec.common.base.MBaseFragment
import com.melritec.market.R
import com.melritec.market.databinding.MarketFragmentTemperatureDetailBinding
import com.melritec.market.mvvm.ui.widget.DateRangeHelper
import com.melritec.market.mvvm.viewmodel.TemperatureViewModel

class TemperatureDetailFragment : MBaseFragment<MarketFragmentTemperatureDetailBinding>() {

    private var market: String? = null

    override fun getLayoutId(): Int = R.layout.market_fragment_temperature_detail

    override fun initDataBinding() {

    }

    /**
     * This flag belongs to the fragment instance, so later resumes of the same instance skip
     * loading while a new instance loads again.
     */
    private var dataLoaded = false

    private val viewModel: TemperatureViewModel by lazy {
        ViewModelProvider(this).get(TemperatureViewModel::class.java)
    }

    companion object {
        const val MARKET_KEY = "market"
        @JvmStatic
        fun newInstance(market: String): TemperatureDetailFragment {
            val fragment = TemperatureDetailFragment()
            val bundle = Bundle().apply {
                putString(MARKET_KEY, market)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initParams(bundle: Bundle?) {
        market = getStringExtra(MARKET_KEY)
    }

    override fun initViews() {
        mBinding.refreshLayout.setOnRefreshListener {
            loadData()
        }
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.temperatureData().observe(this, {
            mBinding.refreshLayout.finishRefresh()
            bindCharts()
        })
        viewModel.historyData().observe(this, {
            mBinding.refreshLayout.finishRefresh()
            bindCharts()
        })
    }

    private fun bindCharts() {
        // A range picked on any of the three charts reloads only the history for that range, not
        // the temperature; the new history then rebinds all the charts.
        val rangeListener: (String, String) -> Unit = { s, e ->
            viewModel.loadHistory(market, s, e)
        }
        // The temperature value is a map keyed by market, so a market with no entry passes null to
        // the detail view.
        val temps = viewModel.temperatureData().value?.get(market)
        val histories = viewModel.historyData().value
        mBinding.temperatureDetailView.apply {
            setItemData(temps)
            setData()
        }
        mBinding.temperatureChart.apply {
            setTitle(getString(R.string.market_temperature_detail_history_temperature))
            setDatas(histories?.temp_list)
            setTimeChooseCallback(rangeListener)
            updateUi()
        }
        mBinding.valuationChart.apply {
            setTitle(getString(R.string.market_temperature_detail_history_valuation))
            setDatas(histories?.pe_list)
            setTimeChooseCallback(rangeListener)
            updateUi()
        }
        mBinding.sentimentChart.apply {
            setTitle(getString(R.string.market_temperature_detail_history_sentiment))
            setDatas(histories?.up_list)
            setTimeChooseCallback(rangeListener)
            updateUi()
        }
    }

    override fun onResume() {
        super.onResume()
        // Load once, on the first resume
        if (!dataLoaded) {
            loadData()
            dataLoaded = true
        }
    }

    private fun loadData() {
        viewModel.loadTemperature(market)
        // The default range is split into start and end dates, so a refresh always resets the
        // history charts to that range.
        val (startDate, endDate) = DateRangeHelper.defaultDateRange()
        viewModel.loadHistory(market, startDate, endDate)
    }
}
