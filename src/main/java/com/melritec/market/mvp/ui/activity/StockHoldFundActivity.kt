/*
 * Lists the funds that hold a given stock, using the counterId and stockName passed as extras
 * through start or the route. initViews requests the list once, and a non-null result places
 * StockHoldFundFragment into the container. A failed request or a null result leaves the container
 * empty.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseActivity
import com.melritec.market.R
import com.melritec.market.api.AssetAllocationApi
import com.melritec.market.databinding.ActivityStockHoldFundBinding
import com.melritec.market.mvp.model.entity.ReverseStockList
import callback.RequestCallback

@Route(path = "/market/stock_hold_fund_list")
class StockHoldFundActivity : MBaseActivity<ActivityStockHoldFundBinding>() {

    private var counterId: String = ""
    private var stockName: String = ""

    companion object {
        fun start(counterId: String, stockName: String, context: Context) {
            context.startActivity(Intent(context, StockHoldFundActivity::class.java).apply {
                putExtra("counterId", counterId)
                putExtra("stockName", stockName)
            })
        }
    }

    override fun getLayoutId() = R.layout.activity_stock_hold_fund

    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    override fun initViews() {
        mBinding.titleBar.run {
            titleBarLeftBtn.setOnClickListener {
                finish()
            }
            titleBarTitle.setText(R.string.market_stock_hold_fund)
        }
        // Missing extras become empty strings, and the request is still sent with them.
        counterId = getStringExtra("counterId") ?: ""
        stockName = getStringExtra("stockName") ?: ""
        AssetAllocationApi.getReverseStockList(counterId, -1).enqueue(object : RequestCallback<ReverseStockList>() {
            override fun onReqSuccess(result: ReverseStockList?) {
                if (result == null) return
                showHoldFundFragment(result)
            }

            override fun onReqFailed(code: Int, message: String?) {

            }

        })
    }

    private fun showHoldFundFragment(result: ReverseStockList) {
        supportFragmentManager.let {
            // If a fragment with this tag is already attached, for example one the fragment
            // manager restored after the activity was recreated, no second copy is added.
            if (it.findFragmentByTag("StockHoldFundFragment") != null) return
            val holdFundFragment = StockHoldFundFragment.newInstance(counterId, stockName, result)
            // The callback can arrive after the activity's state has been saved, and
            // commitAllowingStateLoss lets the transaction go through there instead of throwing.
            it.beginTransaction().replace(R.id.fl_container, holdFundFragment, "StockHoldFundFragment").commitAllowingStateLoss()
        }
    }
}
