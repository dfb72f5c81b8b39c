/*
 * Shows a stock's style analysis: two score pages in a ViewPager, an investment-type view and up
 * to four recommended stocks. Extras read in initParams feed initViews, which wires the title
 * bars, the switch and the recommend list before observeViewModel starts both loads. The ViewPager
 * is built only once the score request returns, on success or failure. The selected page, the
 * loaded recommend list and the view model's score value are all read back by share(), which
 * builds the share dialog only when a StockDetail was passed in.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.router.ServiceRouter
import com.melritec.core.uitls.ActivityUtils
import com.melritec.market.R
import com.melritec.market.databinding.ActivityStockDetailStyleAnalysisBinding
import com.melritec.market.mvp.ui.adapter.CommonTabFragmentAdapter
import com.melritec.market.mvp.ui.dialog.StockLBStyleShareDialog2
import com.melritec.market.mvp.ui.widget.stockDetail.CommonStockTitleBarView
import com.melritec.market.mvvm.adapter.RecommendStockNewAdapter
import com.melritec.market.mvvm.entity.RecommendStockBean
import com.melritec.market.mvvm.entity.StockStyleTextData
import com.melritec.market.mvvm.ui.fragment.StockDetailStyleScoreFragment
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDataViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import global.longbridge.libpierui.widget.SwitchButton

@Route(path = "/market/stock_style_analysis_detail")
class StockDetailStyleAnalysisActivity : MBaseActivity<ActivityStockDetailStyleAnalysisBinding>(), SwitchButton.OnSwitchChangeListener {

    override fun initDataBinding() {
    }

    private var counterId: String? = null
    private var counterName: String? = null
    /**
     * Requested starting page from the "tab" extra; it only seeds currentTabPosition.
     */
    private var tab = 0
    /**
     * Index of the visible ViewPager page, updated on every swipe; it picks the first page shown
     * and is handed to the share dialog.
     */
    private var currentTabPosition = 0
    /**
     * Backing list for the pager adapter; index 0 holds the type-2 fragment and index 1 the type-1
     * fragment.
     */
    private val fragmentList: MutableList<Fragment> = ArrayList()
    private var viewModel: StockDetailDataViewModel? = null
    private var firstTabFragment: StockDetailStyleScoreFragment? = null
    private var secondTabFragment: StockDetailStyleScoreFragment? = null
    /**
     * Optional; when null the share button is not set up and share() does nothing.
     */
    private var stockDetail: StockDetail? = null


    companion object {
        /**
         * Passes tab as an int extra, default 0 for the first pager page; stockDetail is added
         * only when non-null, which is what enables sharing.
         */
        fun start(context: Context, counterId: String?, counterName: String?, tab: Int = 0, stockDetail: StockDetail? = null) {
            val intent = Intent(context, StockDetailStyleAnalysisActivity::class.java).apply {
                putExtra("counter_id", counterId)
                putExtra("counter_name", counterName)
                putExtra("tab", tab)
                if (stockDetail != null) {
                    putExtra("stockDetail", stockDetail)
                }
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_stock_detail_style_analysis
    }

    override fun initParams() {
        counterId = intent.getStringExtra("counter_id")
        tab = intent.getIntExtra("tab", 0)
        currentTabPosition = tab
        counterName = intent.getStringExtra("counter_name")
        // The extra is read as Serializable and cast, so whatever was stored under "stockDetail"
        // must be a StockDetail.
        kotlin.run {
            val data = intent.getSerializableExtra("stockDetail")
            if (data != null) {
                stockDetail = data as StockDetail
            }
        }
    }

    override fun initViews() {
        mBinding?.titleBar?.titleBarTitle?.text = MarketUtils.getShareTitle(counterName, counterId)
        mBinding?.recommendTitleBar?.init(resources.getString(R.string.look_others), false, false, false, object : CommonStockTitleBarView.TitleBarClickListener {
            override fun onTipsClick() {
            }

            override fun onMoreClick() {
                // 看他人
                ServiceRouter.lookOthersStyle(counterId, counterName).navigate()
            }

            override fun onShareClick() {
            }
        })
        viewModel = getActivityViewModel(StockDetailDataViewModel::class.java)
        mBinding?.titleBar?.titleBarLeftBtn?.setOnClickListener { onBackClick(it) }
        // Sharing depends on stockDetail, so the share button is only set up when one was passed.
        if (stockDetail != null) {
            mBinding.titleBar.setRightButtonDrawable(R.mipmap.stock_operation_icon_detail_share)
            mBinding.titleBar.titleBarRightBtn.setOnClickListener { onShareClick(it) }
        }
        // The switch drives the pager through onSwitchChange.
        mBinding.switchButton.setOnSwitchChangeListener(this)
        // The adapter must exist before observeViewModel, because the recommend callback fills
        // recommendStocks and notifies it.
        setupRecommendList()
        observeViewModel()
    }

    private fun observeViewModel() {
        // The pager is built in both the success and the failure callback, so the score pages
        // appear even when loading the score detail fails; only success fills the investment-type
        // view.
        viewModel?.loadScoreDetail(counterId, {
            setupViewPager()
            mBinding?.investTypeView?.setData(it)
        }, {
            setupViewPager()
        }, this)
        // Requested with 0 and 4; the list is cleared first, so each response replaces the earlier
        // items.
        viewModel?.loadRecommendStocks(counterId, 0, 4, { it, hasNext: Boolean ->
            mBinding?.recommendTitleBar?.visibility = View.VISIBLE
            recommendStocks.clear()
            // Fewer than four items shows the empty state, yet the items still go into the list;
            // for example 3 items show the empty state and 3 rows.
            if (it.items == null || it.items!!.size < 4) {
                mBinding?.recommendTitleBar?.showEmpty()
            }
            if (it.items != null) {
                // At most four rows are kept; for example 6 items become the first 4.
                if (it.items!!.size > 4) {
                    recommendStocks.addAll(it.items!!.subList(0, 4))
                } else {
                    recommendStocks.addAll(it.items!!)
                }
            }
            recommendAdapter?.notifyDataSetChanged()
        }, {
            // On failure the recommend section, empty state included, is hidden.
            mBinding?.recommendTitleBar?.showEmpty()
            mBinding?.recommendTitleBar?.visibility = View.GONE
        }, this)
    }

    /**
     * Fragment 2 goes at position 0 and fragment 1 at position 1, and each is bound to the same
     * pager position it holds in fragmentList.
     */
    private fun setupViewPager() {
        secondTabFragment = StockDetailStyleScoreFragment.newInstance(counterId, 2)
        firstTabFragment = StockDetailStyleScoreFragment.newInstance(counterId, 1)
        secondTabFragment?.bindViewPager(mBinding.viewPager, 0)
        firstTabFragment?.bindViewPager(mBinding.viewPager, 1)
        // With height resetting on, each page change calls resetHeight so the pager fits the
        // selected page.
        mBinding?.viewPager?.setNeedRestHeight(true)
        fragmentList.add(secondTabFragment!!)
        fragmentList.add(firstTabFragment!!)
        val mAdapter = CommonTabFragmentAdapter(fragmentList, supportFragmentManager, null)
        mBinding.viewPager.adapter = mAdapter
        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentTabPosition = position
                mBinding.viewPager.resetHeight(position)
            }
        })
        // Set after the adapter, so the page from the tab extra is shown first; for example tab 1
        // opens the type-1 fragment.
        mBinding.viewPager.currentItem = currentTabPosition
    }

    private var recommendAdapter: RecommendStockNewAdapter? = null
    /**
     * Shared by the adapter and the share dialog; it holds at most four items.
     */
    private var recommendStocks: ArrayList<RecommendStockBean> = ArrayList()

    private fun setupRecommendList() {
        recommendAdapter = RecommendStockNewAdapter(recommendStocks)
        mBinding.recommendRecyclerView.adapter = recommendAdapter

        // Returns if no item animator is set. Otherwise change animations are turned off so
        // notifyDataSetChanged redraws rows without a cross-fade.
        val itemAnimator = mBinding.recommendRecyclerView.itemAnimator as DefaultItemAnimator?
                ?: return
        itemAnimator.supportsChangeAnimations = false
    }


    @SensorsDataInstrumented
    private fun onBackClick(view: View) {
        // Finishes first, then records the click for analytics.
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }


    @SensorsDataInstrumented
    private fun onShareClick(view: View) {
        share()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Does nothing without a stockDetail or once the activity is no longer alive.
     */
    private fun share() {
        stockDetail?.let { it1 ->
            if (!ActivityUtils.isActivityAlive(this)) return
            val stockLBStyleShareDialog2 = StockLBStyleShareDialog2()
            var scoreDetailData: StockStyleTextData? = null
            // The score data is null when the score detail has not loaded; the dialog then gets
            // only the stock, the recommend list and the selected page.
            if (viewModel?.scoreDetailLiveData() != null && viewModel?.scoreDetailLiveData()?.value != null) {
                scoreDetailData = viewModel?.scoreDetailLiveData()?.value as StockStyleTextData
            }

            val dialog = stockLBStyleShareDialog2.setShareData(it1, scoreDetailData
                    , recommendStocks, currentTabPosition)
            dialog?.show(supportFragmentManager)
        }
    }

    /**
     * The switch position goes straight to the pager with smooth scrolling, so switch index 0
     * means the type-2 fragment.
     */
    override fun onSwitchChange(position: Int) {
        mBinding.viewPager.setCurrentItem(position, true)
    }
}
