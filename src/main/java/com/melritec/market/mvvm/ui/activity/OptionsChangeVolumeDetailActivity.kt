/*
 * Shows a pull-to-refresh, load-more list of unusual option volume for one underlying and date.
 * Launch extras fill three route fields: the underlying ID and the date go to the detail view
 * model in initParams, and the code is used only in the title. initViews sets up the title, the
 * empty view, the refresh listeners, the scroll sync and the adapter, then observes both view
 * models and starts the first load. Each load asks the detail view model for data and re-checks
 * login through the second view model, whose false state opens a login dialog that can close the
 * screen.
 */
package com.melritec.market.mvvm.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.scroll.ScrollSynchronizer
import com.melritec.common.base.MBaseActivity
import com.melritec.market.R
import com.melritec.market.config.MarketConfig4
import com.melritec.market.databinding.MarketActivityOptionsChangeDetailVolumeBinding
import com.melritec.market.mvvm.adapter.OptionsChangeVolumeDetailAdapter
import com.melritec.market.mvvm.viewmodel.MarketOptionsChangeDataModel
import com.melritec.market.mvvm.viewmodel.MarketOptionsChangeDetailDataModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import unnamed.visibleIf

/**
 * 期权异动-成交量异动详情
 */
@Route(path = "/market/option/unusualvol")
class OptionsChangeVolumeDetailActivity : MBaseActivity<MarketActivityOptionsChangeDetailVolumeBinding>() {
    companion object {
        const val EXT_UNDERLYING_COUNTER_ID = "underlying_counter_id"
        const val EXT_CODE = "code"
        const val EXT_DATE = "date"

        /**
         * 启动页面
         * @param activity
         * @param underlyingCounterId 正股ID
         * @param code 代码
         * @param date 日期
         */
        fun start(activity: Activity?, underlyingCounterId: String?, code: String?, date: String?) {
            val intent = Intent(activity, OptionsChangeVolumeDetailActivity::class.java).also {
                // Nullable values are put as they are; the receiving fields are nullable, and
                // initParams turns null into an empty string before passing values on.
                it.putExtra(EXT_UNDERLYING_COUNTER_ID, underlyingCounterId)
                it.putExtra(EXT_CODE, code)
                it.putExtra(EXT_DATE, date)
            }

            activity?.startActivity(intent)
        }
    }

    private var adapter: OptionsChangeVolumeDetailAdapter? = null
    /**
     * One synchronizer instance is registered with the header scroll view e and also handed to the
     * adapter, so both go through the same helper.
     */
    private val scrollSyncHelper = ScrollSynchronizer()
    private val detailViewModel: MarketOptionsChangeDetailDataModel by lazy {
        ViewModelProvider(this).get(MarketOptionsChangeDetailDataModel::class.java)
    }
    private val viewModel: MarketOptionsChangeDataModel by lazy {
        ViewModelProvider(this).get(MarketOptionsChangeDataModel::class.java)
    }
    @Autowired(name = EXT_UNDERLYING_COUNTER_ID)
    @JvmField
    var underlyingCounterId: String? = null
    @Autowired(name = EXT_CODE)
    @JvmField
    var code: String? = null
    @Autowired(name = EXT_DATE)
    @JvmField
    var date: String? = null

    override fun getLayoutId(): Int {
        return R.layout.market_activity_options_change_detail_volume
    }

    override fun initDataBinding() {
    }

    override fun initParams() {
        // Null extras become empty strings here, so the detail view model is always given non-null
        // values.
        detailViewModel.setUnderlyingCounterId(underlyingCounterId ?: "")
        detailViewModel.setDate(date ?: "")
    }

    /**
     * 初始化标题View
     */
    fun initTitle() {
        val titleRate = mBinding.m.paint
        titleRate?.style = Paint.Style.FILL_AND_STROKE
        titleRate?.strokeWidth = 1.05f
        mBinding.f.setOnClickListener {
            finish()
        }

        mBinding.m.text = code + " " + getString(R.string.market_options_change_volumn)
        // The first time text is read synchronously from the view model; timeLiveData later
        // replaces it and adds the same time-zone suffix.
        mBinding.l.text = detailViewModel.getTimeText() + " " + context.getString(R.string.common_time_zone_us)
    }

    override fun initViews() {
        initTitle()
        initEmpty()

        mBinding.g.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh calls loadData with its default of true, while load-more passes false so
                // the view model is told the call is not a refresh.
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(false)
            }
        })

        val indicatorScroll = mBinding.e
        scrollSyncHelper.register(indicatorScroll)

        // The adapter starts with whatever list the view model already holds, which may be null;
        // later lists arrive through setNewData in observeData.
        adapter = OptionsChangeVolumeDetailAdapter(detailViewModel.listLiveData().value, scrollSyncHelper)
        mBinding.h.adapter = adapter
        // Set to true before observeData, so the first value the login observer receives does not
        // open the dialog; only a later false from checkLoginState does.
        viewModel.loginStateLiveData().value = true
        observeData()
        loadData()
    }

    /**
     * 初始化空列表
     */
    fun initEmpty() {
        mBinding.c.setDesc(getString(R.string.market_options_change_volumn_empty))
        mBinding.c.setImage(R.mipmap.common_list_empty)
    }

    private fun observeData() {
        detailViewModel.hasMoreLiveData().observe(this, Observer { hasMore ->
            if (hasMore) {
                // When more data remains, load-more stays available; when none remains, the footer
                // switches to its no-more-data state.
                mBinding.g.finishLoadMore()
            } else {
                mBinding.g.finishLoadMoreWithNoMoreData()
            }
        })

        detailViewModel.listLiveData().observe(this, Observer { items ->
            if (items == null) {
                return@Observer
            }

            // An empty list shows the empty view and turns off load-more, and a non-empty list
            // hides the empty view. Refresh is finished on every non-null list, including one that
            // comes from a load-more.
            mBinding.c.visibleIf(items.isEmpty())
            adapter?.setNewData(items)
            mBinding.g.setEnableLoadMore(items.isNotEmpty())
            mBinding.g.finishRefresh()
        })

        detailViewModel.timeLiveData().observe(this, Observer { timeText ->
            if (timeText == null) {
                return@Observer
            }
            mBinding.l.text = timeText + " " + context.getString(R.string.common_time_zone_us)
        })

        viewModel.loginStateLiveData().observe(this, Observer { isLoggedIn ->
            if (!isLoggedIn) {
                // The callback given to the login dialog finishes this activity.
                MarketConfig4.getInstance().showLoginDialog(this) {
                    finish()
                }
            }
        })
    }

    private fun loadData(isRefresh: Boolean = true) {
        // The data load and the login check run together on every refresh and load-more; the
        // check's result reaches the user only through the login observer.
        detailViewModel.loadData(isRefresh)
        viewModel.checkLoginState(this)
    }
}
