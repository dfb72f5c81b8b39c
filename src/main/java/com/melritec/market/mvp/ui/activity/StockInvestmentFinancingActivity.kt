/*
 * Shows two pages for one stock: the funds holding it and the companies it is linked to by
 * investment or financing. initParams reads counterId and stockName, then initViews sets up the
 * title bar and starts loadData. The stakeholder callback builds the pager and picks the tab
 * layout. A separate quote request fills stockDetail, which share later hands to the share dialog
 * together with a capture of the current page's list. The segment tab and the pager each update
 * the other, so both always show the same position.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import callback.StockDetailCallback
import com.melritec.android.libui.tabindicator.OnTabChangeListener
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.core.uitls.ActivityUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketStockInvestmentFinancingActivityBinding
import com.melritec.market.mvp.model.entity.ReverseStockList
import com.melritec.market.mvp.ui.dialog.OverviewShareDialog2
import com.melritec.market.mvp.ui.widget.ViewPagerForScrollView
import com.melritec.market.mvvm.entity.CompanyInvestRelationData
import com.melritec.market.mvvm.viewmodel.StakeholdersViewModel
import skin.support.content.res.SkinCompatResources
import unnamed.setVisible

/**
 * 持股基金、关联公司（投资+融资）
 */
@Route(path = "/market/stock_investment_financing")
class StockInvestmentFinancingActivity : MBaseActivity<MarketStockInvestmentFinancingActivityBinding>() {
    /**
     * Set only by a successful quote request in loadData. Until then, or after a failure, share
     * passes null to the dialog.
     */
    private var stockDetail: StockDetail? = null
    private var pagerAdapter: FragmentStatePagerAdapter? = null
    private var counterId = ""
    private var stockName = ""
    /**
     * Created lazily on first use in loadData and scoped to this activity.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(StakeholdersViewModel::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.market_stock_investment_financing_activity
    }

    /**
     * Missing extras fall back to empty strings, so counterId is never null when it reaches the
     * view model, the quote center or the fragments.
     */
    override fun initParams() {
        counterId = getStringExtra("counterId") ?: ""
        stockName = getStringExtra("stockName") ?: ""
    }

    override fun initDataBinding() {
    }

    override fun initViews() {
        initTitle()
        loadData()
    }

    /**
     * Called only when both data sets have rows. Tab positions match pager positions, with 0 for
     * the held-fund page and 1 for the company page, so a tab change maps straight to currentItem.
     */
    private fun setupTabs() {
        val tabs = ArrayList<String>().apply {
            add(getString(R.string.market_stock_hold_fund))
            add(getString(R.string.market_invest_financing_company))
        }
        mBinding.segmentTab.setTabs(tabs)
        mBinding.segmentTab.setOnTabChangeListener(object : OnTabChangeListener {
            override fun onTabChanged(position: Int) {
                mBinding.viewPager.currentItem = position
            }
        })
    }

    fun initTitle() {
        mBinding.titleBar.titleBarLeftBtn.setOnClickListener { finish() }
        mBinding.titleBar.titleBarTitle.text = getString(R.string.market_invest_financing)
        mBinding.titleBar.setRightButtonDrawable(R.mipmap.stock_operation_icon_share)
        mBinding.titleBar.titleBarRightBtn.setOnClickListener { share() }
    }


    /**
     * Builds the two pages from the data returned by loadStakeholders. Either argument may be null
     * and is passed unchanged to its fragment.
     */
    private fun setupPager(reverseStockList: ReverseStockList?, companyInvest: CompanyInvestRelationData?) {
        pagerAdapter = object : FragmentStatePagerAdapter(
            supportFragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {

            // Keeps one fragment per position, so a later getItem call, such as the one in share,
            // returns the instance this adapter already created instead of building a new one.
            private val fragmentCache = HashMap<Int, Fragment>()

            override fun getCount() = 2 //持股基金、关联上市公司

            override fun getItem(position: Int): Fragment {
                var fragment = fragmentCache[position]
                if (fragment == null) {
                    fragment = when (position) {
                        // Position 0 gets the held-fund data and any other position gets the
                        // company investment data. getCount limits positions to 0 and 1.
                        0 -> StockHoldFundFragment.newInstance(counterId, stockName, reverseStockList)
                        else -> StockPortfolioFragment.newInstance(counterId, stockName, companyInvest)
                    }
                }
                fragmentCache[position] = fragment
                return fragment
            }
        }
        mBinding.viewPager.setNoScroll(true)
        mBinding.viewPager.adapter = pagerAdapter
        // A limit of 2 covers both pages, so neither is torn down while the other is shown.
        mBinding.viewPager.offscreenPageLimit = 2
        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps the segment tab in step with the page, mirroring the tab listener set in
            // setupTabs.
            override fun onPageSelected(position: Int) {
                mBinding.segmentTab.setCurrentItem(position)
            }
        })
    }

    /**
     * The stakeholder callback decides the layout. If both lists have rows, the tab is shown.
     * Otherwise it is hidden, and when only the company list has rows, page 1 is opened. For
     * example, an empty holdFund.lists with three invest_securities hides the tab and selects the
     * company page, while two empty lists hide the tab and leave page 0.
     */
    private fun loadData() {
        viewModel.loadStakeholders(counterId) { holdFund, companyInvest ->
            setupPager(holdFund, companyInvest)
            val holdsFunds = holdFund?.lists
            val companyInvests = companyInvest?.invest_securities
            if (!holdsFunds.isNullOrEmpty() && !companyInvests.isNullOrEmpty()) {
                mBinding.segmentTab.setVisible(true)
                setupTabs()
            } else {
                mBinding.segmentTab.setVisible(false)
                if (!companyInvests.isNullOrEmpty()) {
                    //只有关联公司，默认选中第二个Tab
                    mBinding.viewPager.post {
                        selectPortfolioPage(mBinding.viewPager)
                    }
                }
            }
        }
        // Runs alongside the stakeholder load, and its result is used only by share.
        QuoteDataCenter.getInstance().requestStockDetail(counterId, object : StockDetailCallback<StockDetail?>() {
            override fun onFail(failMessage: String?, failCode: Int) {
            }

            override fun onSuccess(netData: StockDetail?) {
                stockDetail = netData
            }

        })
    }

    /**
     * Captures the list of the current page. A list taller than the pager is replaced by the pager
     * itself. A shorter list gets 16dp side padding while the dialog is open.
     */
    private fun share() {
        if (ActivityUtils.isActivityAlive(this)) {
            val fragment = pagerAdapter?.getItem(mBinding.viewPager.currentItem)
            if (fragment != null) {
                val recycleView = when (fragment) {
                    is StockHoldFundFragment -> fragment.getRecycleView()
                    is StockPortfolioFragment -> fragment.getRecycleView()
                    else -> null
                }
                if (recycleView != null) {
                    var shareView: View = recycleView
                    if (recycleView.height > mBinding.viewPager.height) {
                        //当前内容超过一屏，截屏到超过view
                        shareView = mBinding.viewPager
                    } else {
                        recycleView.setPadding(DimenUtils.dp(16), 0, DimenUtils.dp(16), 0)
                    }
                    shareView.setBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1))
                    val data = OverviewShareDialog2(shareView, stockDetail, null, null, false)
                    // Clears the list's padding on dismiss, even when the pager was shared and no
                    // padding was added.
                    data.setOnDismiss { recycleView.setPadding(0, 0, 0, 0) }
                    data.show(supportFragmentManager)
                }
            }
        }
    }

    /**
     * 选中关联公司
     */
    private fun selectPortfolioPage(viewPager: ViewPagerForScrollView) {
        // Index 1 is the company page in the adapter built by setupPager.
        viewPager.currentItem = 1
    }

    /**
     * 启动该页面
     */
    companion object {
        /**
         * The extra keys must match the ones read in initParams.
         */
        fun start(counterId: String, stockName: String, context: Context) {
            val intent = Intent(context, StockInvestmentFinancingActivity::class.java)
            intent.putExtra("counterId", counterId)
            intent.putExtra("stockName", stockName)
            context.startActivity(intent)
        }
    }
}
