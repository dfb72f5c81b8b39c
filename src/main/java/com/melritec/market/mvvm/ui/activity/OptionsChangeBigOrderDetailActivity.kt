/*
 * Shows a paged list of big orders for an option, driven by two view models. The detail model
 * holds the counter id, the date, the order list, the update time and a more-data flag, and the
 * data model tracks permission. initParams copies the router-injected extras, or those put by
 * start, into the detail model. initViews then sets up refresh, the adapter and observers before
 * the first load. Each load requests orders and rechecks permission, and the observers finish
 * refresh or load-more, toggle the empty view and show a closing dialog when permission is denied.
 */
package com.melritec.market.mvvm.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.common.base.MBaseActivity
import com.melritec.market.R
import com.melritec.market.config.MarketConfig4
import com.melritec.market.databinding.MarketActivityOptionsChangeDetailBigOrderBinding
import com.melritec.market.mvvm.adapter.OptionsChangeBigOrderDetailAdapter
import com.melritec.market.mvvm.viewmodel.MarketOptionsChangeDataModel
import com.melritec.market.mvvm.viewmodel.MarketOptionsChangeDetailDataModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlin.jvm.JvmField
import unnamed.visibleIf

@Route(path = "/market/option/bigOrder")
class OptionsChangeBigOrderDetailActivity : MBaseActivity<MarketActivityOptionsChangeDetailBigOrderBinding>() {
    /**
     * Obtained from ViewModelProvider scoped to this activity, so it is created on first access
     * and survives configuration changes.
     */
    private val detailModel by lazy {
        ViewModelProvider(this).get(MarketOptionsChangeDetailDataModel::class.java)
    }
    private val dataModel by lazy {
        ViewModelProvider(this).get(MarketOptionsChangeDataModel::class.java)
    }
    private var adapter: OptionsChangeBigOrderDetailAdapter? = null
    /**
     * One instance is registered with the group indicator scroll view and also handed to the
     * adapter, so both share it.
     */
    private val scrollSync = ScrollSynchronizer()

    @Autowired(name = EXT_UNDERLYING_COUNTER_ID)
    @JvmField
    var underlyingCounterId: String? = null
    @Autowired(name = EXT_CODE)
    @JvmField
    var code: String? = null
    @Autowired(name = EXT_DATE)
    @JvmField
    var date: String? = null

    companion object {
        const val EXT_UNDERLYING_COUNTER_ID = "underlying_counter_id"
        const val EXT_CODE = "code"
        const val EXT_DATE = "date"

        fun start(activity: Activity?, underlyingCounterId: String?, code: String?, date: String?) {
            val intent = Intent(activity, OptionsChangeBigOrderDetailActivity::class.java)
            intent.putExtra(EXT_UNDERLYING_COUNTER_ID, underlyingCounterId)
            intent.putExtra(EXT_CODE, code)
            intent.putExtra(EXT_DATE, date)
            activity?.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.market_activity_options_change_detail_big_order
    }

    override fun initParams() {
        // Null extras become empty strings before they reach the detail model.
        detailModel.setUnderlyingCounterId(underlyingCounterId ?: "")
        detailModel.setDate(date ?: "")
    }

    override fun initViews() {
        initTitle()
        initEmpty()
        mBinding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadData()
            }
        })
        scrollSync.register(mBinding.groupIndicatorScroll)
        // The list value may still be null here; the bigOrderList observer supplies data later
        // through setNewData.
        adapter = OptionsChangeBigOrderDetailAdapter(detailModel.bigOrderList().value, scrollSync)
        mBinding.recyclerView.adapter = adapter
        // Permission is seeded as true so that the denial dialog appears only after
        // checkPermission reports false.
        dataModel.hasPermission().value = true
        observeData()
        loadData()
    }

    override fun initDataBinding() {
    }

    private fun observeData() {
        detailModel.hasMoreData().observe(this, { b ->
            if (b) {
                mBinding.refreshLayout.finishLoadMore()
            } else {
                mBinding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
        detailModel.bigOrderList().observe(this, { list ->
            list ?: return@observe
            mBinding.emptyView.visibleIf(list.isEmpty())
            adapter?.setNewData(list)
            mBinding.refreshLayout.setEnableLoadMore(list.isNotEmpty())
            mBinding.refreshLayout.finishRefresh()
        })
        detailModel.updateTime().observe(this, { s ->
            s ?: return@observe
            // Appends the US time zone label after the update time.
            mBinding.updateTimeView.text = "$s ${context.getString(R.string.common_time_zone_us)}"
        })
        dataModel.hasPermission().observe(this, { b ->
            if (!b) {
                MarketConfig4.getInstance().showNoPermissionDialog(this, ::finishOnClick)
            }
        })
    }

    private fun finishOnClick(view: View) {
        finish()
    }

    /**
     * isRefresh defaults to true for first load and pull-to-refresh, and onLoadMore passes false;
     * every call also rechecks permission.
     */
    private fun loadData(isRefresh: Boolean = true) {
        detailModel.loadBigOrders(isRefresh)
        dataModel.checkPermission(this)
    }

    fun initEmpty() {
        mBinding.emptyView.setDesc(getString(R.string.market_options_change_big_order_empty))
        mBinding.emptyView.setImage(R.mipmap.common_list_empty)
    }

    fun initTitle() {
        // Fill-and-stroke with a 1.05 stroke width thickens the title glyphs.
        val paint = mBinding.titleView.paint
        paint?.style = Paint.Style.FILL_AND_STROKE
        paint?.strokeWidth = 1.05f
        mBinding.backButton.setOnClickListener { finish() }
        mBinding.titleView.text = "$code ${getString(R.string.market_options_change_big_order)}"
        // Runs before observeData, so it shows latestUpdateTime until the updateTime observer
        // replaces it.
        mBinding.updateTimeView.text =
            "${detailModel.latestUpdateTime()} ${context.getString(R.string.common_time_zone_us)}"
    }
}
