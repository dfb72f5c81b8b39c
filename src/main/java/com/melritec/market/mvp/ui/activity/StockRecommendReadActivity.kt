/*
 * Shows a stock's descriptions in a pull-to-refresh list with loading more turned off. The counter
 * id is read from the intent in initParams. initViews sets up the title bar and the list and loads
 * at once, and each pull reloads. A successful answer replaces the whole list, which the adapter
 * holds by reference.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.melritec.common.base.MBaseActivity
import com.melritec.common.kotlin.recycler.finishLoading
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.databinding.ActCommonListBinding
import com.melritec.market.mvp.model.entity.StockDescription
import com.melritec.market.mvp.ui.adapter.StockRecommendReadAdapter
import com.melritec.market.mvvm.viewmodel.StockApagerViewModel

/**
 * A stock's whole reading list (the stock page's reading card's "view all"): every stock
 * description of counter_id, the same list as the card's.
 */
class StockRecommendReadActivity : MBaseActivity<ActCommonListBinding>() {
    /**
     * Empty when the extra is missing; loadData sends it as it is.
     */
    private var counterId: String = ""
    /**
     * The same list the adapter was given, so it is refilled in place and the adapter is notified
     * rather than given a new list.
     */
    private val items = ArrayList<StockDescription>()
    private val adapter = StockRecommendReadAdapter(items, Int.MAX_VALUE, DensityUtils.dp(12f))

    override fun getLayoutId(): Int = R.layout.act_common_list

    override fun initParams() {
        counterId = intent?.getStringExtra("counter_id") ?: ""
    }

    override fun initDataBinding() {}

    override fun initViews() {
        mBinding.titleBar.titleBarTitle.setText(R.string.market_stock_recommend_read)
        // The back arrow acts like the system back.
        mBinding.titleBar.titleBarLeftBtn.setOnClickListener { onBackPressed() }
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mBinding.recyclerView.adapter = adapter
        mBinding.refreshLayout.setEnableLoadMore(false)
        mBinding.refreshLayout.setOnRefreshListener { loadData() }
        loadData()
    }

    /**
     * Needs counterId from initParams. The refresh indicator stops on every answer, and a null
     * answer keeps the rows already shown.
     */
    private fun loadData() {
        getActivityViewModel(StockApagerViewModel::class.java).getStockDescriptions(counterId, 2) {
            mBinding.refreshLayout.finishLoading()
            if (it != null) {
                items.clear()
                items.addAll(it)
                adapter.notifyDataSetChanged()
            }
        }
    }

    companion object {
        /**
         * counterId may be null; the page then asks with an empty id.
         */
        fun start(context: Context, counterId: String?) {
            val intent = Intent(context, StockRecommendReadActivity::class.java)
            intent.putExtra("counter_id", counterId)
            context.startActivity(intent)
        }
    }
}
