/*
 * Shows a filter screen for a supply market and opens the result screen with the chosen filters.
 * The market comes in through the "market" extra and is handed to SupplyFilterViewModel, which
 * loads indicator groups that fill the picker list. Whenever the indicators change or the adapter
 * asks for a refresh, the filters are re-applied. The onConfirmChange callback then sets the text,
 * progress and enabled state of button b. initViews reads the view model that initDataBinding
 * sets; if it is still null, the adapter is built with null code and data.
 */
package com.melritec.market.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseActivity
import com.melritec.market.R
import com.melritec.market.databinding.DialogSupplyFilterBinding
import com.melritec.market.mvp.model.entity.FilterIndicatorGroup
import com.melritec.market.mvp.ui.adapter.StockFilterPickerAdapter
import com.melritec.market.mvvm.entity.SupplyMarket
import com.melritec.market.mvvm.viewmodel.SupplyFilterViewModel

@Route(path = "/market/supply/filter")
class SupplyFilterActivity : MBaseActivity<DialogSupplyFilterBinding>() {

    companion object Launcher {
        fun start(activity: Activity, market: SupplyMarket) {
            val intent = Intent(activity, SupplyFilterActivity::class.java)
            // This key must match the one read by getParcelableExtra in initDataBinding.
            intent.putExtra("market", market)
            activity.startActivity(intent)
        }
    }

    private var viewModel: SupplyFilterViewModel? = null
    private lateinit var adapter: StockFilterPickerAdapter

    private fun onSubmitClick(callback: (String?, Boolean?, Boolean?) -> Unit, view: View) {
        viewModel?.submit(adapter.data, callback)
    }

    override fun initDataBinding() {
        viewModel = getActivityViewModel(SupplyFilterViewModel::class.java)
        viewModel?.setMarket(intent.getParcelableExtra("market"))
        // If no view model was obtained, indicator loading is skipped.
        val model = viewModel ?: return
        model.loadIndicators(model.selectedMarket())
    }

    override fun initViews() {
        fun onIndicatorsChanged(callback: (String?, Boolean?, Boolean?) -> Unit, it: ArrayList<FilterIndicatorGroup>) {
            val tmp = arrayListOf<FilterIndicatorGroup>()
            // The !! calls throw if the LiveData holds no value or any group in it is null.
            viewModel?.indicators()!!.value!!.forEach {
                tmp.add(it!!)
            }
            viewModel?.setIndicators(tmp)
            adapter.notifyDataSetChanged()
            // Filters are re-applied to the adapter's data only after the list has been redrawn.
            viewModel?.applyFilters(adapter.data, callback)
        }
        // Updates the confirm button: its text, loading state and enabled state
        var onConfirmChange = { reason: String?, showLoading: Boolean?, canSubmit: Boolean? ->
            mBinding.b.text = reason!!
            if (showLoading!!) {
                mBinding.b.showProgress()
            } else {
                mBinding.b.hideProgress()
            }
            mBinding.b.isEnabled = canSubmit!!
            adapter.notifyDataSetChanged()
        }
        // Button c submits the adapter's current data, and the view model reports back through
        // onConfirmChange.
        mBinding.c.setOnClickListener {
            onSubmitClick(onConfirmChange, it)
        }
        mBinding.d.layoutManager = LinearLayoutManager(context)
        adapter = StockFilterPickerAdapter(viewModel?.selectedMarket()?.code, viewModel?.indicators()?.value, 1)
        mBinding.d.adapter = adapter
        // LiveData delivers each new list only while this activity's lifecycle is active.
        viewModel?.indicators()?.observe(this, Observer {
            onIndicatorsChanged(onConfirmChange, it)
        })
        adapter.setOnRefreshListener {
            viewModel?.applyFilters(adapter.data, onConfirmChange)
        }
        viewModel?.loadData()

        mBinding.b.setOnClickListener {
            val mViewModel = viewModel

            mViewModel?.let {
                SupplyFilterResultActivity.start(context, mViewModel.market(), null, null, null, null, it.selectedFilters())
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_supply_filter

    override fun finish() {
        super.finish()
        // The closing animation is set right after super.finish(), so the screen slides out
        // downward.
        overridePendingTransition(R.anim.slide_silent_from_bottom, R.anim.slide_out_from_bottom)
    }

}
