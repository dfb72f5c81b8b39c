/*
 * Shows a market screen in one of two modes picked by the routed tab value. "LITE" or "OVERVIEW"
 * adds one fragment to a container, and any other value builds a tab strip bound to a ViewPager.
 * In tab mode, FindTabAdapter keeps a fixed market list: overview first, then the sorted country
 * markets, then lite last. It creates each page's fragment, and country pages need a category from
 * the server. The pager gets its adapter only after the category request succeeds. The selected
 * tab comes from the routed tab first, then from the intent's "tab" extra.
 */
package com.melritec.market.mvvm.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import appcontext.AppContextHolder
import callback.RequestCallback2
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.entity.FPageResult
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.MarketSortUtils
import com.melritec.core.cache.ApiRequestHelper
import com.melritec.core.router.empty.EmptyFragment
import com.melritec.core.uitls.CollectionUtils
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.databinding.ActivityGlobalPurchaseBinding
import com.melritec.market.mvp.model.entity.MarketStockCategory
import com.melritec.market.mvvm.entity.MarketInfo
import com.melritec.market.mvvm.ui.fragment.GlobalPurchaseCommonNewFragment
import com.melritec.market.mvvm.ui.fragment.GlobalPurchaseOverViewFragment
import com.melritec.market.mvvm.ui.fragment.GlobalPurchaseUggFragment
import unnamed.setVisible

@Route(path = "/stock/liteList")
class GlobalPurchaseActivity : MBaseActivity<ActivityGlobalPurchaseBinding>() {

    /**
     * Filled from the category request. Once it is non-empty, loadMarketCategories returns without
     * requesting again.
     */
    private val marketCategories = arrayListOf<MarketStockCategory>()
    /**
     * Chooses the screen mode in initViews and the title in setupTitleBar. When non-empty, it also
     * decides the default market and the first selected page.
     */
    @Autowired(name = "tab")
    @JvmField
    var mRouteTab: String? = ""

    /**
     * Handed to the adapter, which passes it only to the default market's fragment.
     */
    @Autowired(name = "key")
    @JvmField
    var mKey: String? = ""

    /**
     * Read from the intent in initParams; used only when mRouteTab is empty.
     */
    var mTab: String? = ""
    /**
     * Assigned only in initTabViewPager, so it stays uninitialized in single-fragment mode;
     * loadMarketCategories runs only after it is set.
     */
    private lateinit var tabAdapter: FindTabAdapter
    override fun getLayoutId() = R.layout.activity_global_purchase
    override fun initParams() {
        super.initParams()
        val intent = intent ?: return
        mTab = intent.getStringExtra("tab")
    }

    override fun getSensorPageName(): String {
        return "lb_stock_global_survey_list"
    }

    override fun initViews() {
        setupTitleBar()
        // View c holds the single fragment, while pager e and tab strip d are used only in tab
        // mode.
        if (mRouteTab == "LITE" || mRouteTab == "OVERVIEW") {
            mBinding.c.setVisible(true)
            mBinding.e.setVisible(false)
            mBinding.d.setVisible(false)
            showDefaultFragment()
        } else {
            mBinding.c.setVisible(false)
            mBinding.e.setVisible(true)
            mBinding.d.setVisible(true)
            initTabViewPager()
        }
        initData()
    }

    private fun setupTitleBar() {
        mBinding.a.titleBarLeftBtn.setOnClickListener {
            finish()
        }
        when {
            // For any other route tab the title keeps whatever the layout gives it.
            mRouteTab == "LITE" -> mBinding.a.titleBarTitle.text = resources.getString(R.string.market_global_market_lite)
            mRouteTab == "OVERVIEW" -> mBinding.a.titleBarTitle.text = resources.getString(R.string.market_global_market_overview)
        }
    }

    override fun initDataBinding() {

    }

    private fun showDefaultFragment() {
        val mShowOverView = "OVERVIEW" == mRouteTab
        supportFragmentManager.beginTransaction()
                .add(R.id.group_container, if (mShowOverView) GlobalPurchaseOverViewFragment.newInstance("") else GlobalPurchaseUggFragment.newInstance(""), "GlobalPurchaseUggFragment")
                .commit()
    }

    private fun initTabViewPager() {
        tabAdapter = FindTabAdapter(supportFragmentManager)
        // The routed tab takes priority over the extra. If both are empty, defaultMarket stays
        // null and no page is built with newDefaultInstance.
        if (!TextUtils.isEmpty(mRouteTab)) {
            tabAdapter.setDefaultMarket(mRouteTab)
        } else {
            if (!TextUtils.isEmpty(mTab)) {
                tabAdapter.setDefaultMarket(mTab)
            }
        }
        tabAdapter.setTabKey(mKey)
        // With the limit equal to the page count (six), every page stays alive once it has been
        // created.
        mBinding.e.offscreenPageLimit = tabAdapter.count
        mBinding.e.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {})
        // Tapping a tab moves the pager and tracks the event with that tab's title.
        mBinding.d.setOnTabChangeListener { position ->
            mBinding.e.currentItem = position
            LbTrackerManager.track("70013", 3, tabAdapter.getPageTitle(position).toString())
        }
        // Swiping the pager moves the tab strip, so the two stay in step in both directions.
        mBinding.e.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mBinding.d.setCurrentItem(position)
            }
        })

        // The tab strip gets the adapter now, but the pager gets it only in the category callback.
        mBinding.d.setPagerAdapter(tabAdapter)

        loadMarketCategories()

    }

    private fun loadMarketCategories() {
        if (!CollectionUtils.isEmpty(marketCategories))
            return
        ApiRequestHelper.request(3, MarketApi2.RelatedStockApi.getMarketCategories(5, 0).bindLifecycle(this), object : RequestCallback2<FPageResult<MarketStockCategory>>() {
            override fun onReqSuccess(isCache: Boolean, result: FPageResult<MarketStockCategory>) {
                // A null list throws here, and an empty list returns early, leaving the pager
                // without an adapter.
                val list = result.list!!
                if (CollectionUtils.isEmpty(list)) {
                    return
                }
                marketCategories.clear()
                marketCategories.addAll(list)
                tabAdapter.setCategories(marketCategories)
                // The adapter is attached only the first time; if the callback runs again, only
                // the categories are replaced.
                if (mBinding.e.adapter == null) {
                    mBinding.e.adapter = tabAdapter
                }

                if (TextUtils.isEmpty(mRouteTab)) {
                    if (!TextUtils.isEmpty(mTab)) {
                        // indexOfTab never returns null, so the !! holds. An unknown key gives -1,
                        // which leaves the pager on page 0.
                        val index = tabAdapter.indexOfTab(mTab!!)!!
                        if (index != -1) {
                            mBinding.e.currentItem = index
                        }
                    }
                } else {
                    val index = tabAdapter.indexOfTab(mRouteTab!!)!!
                    if (index != -1) {
                        mBinding.e.currentItem = index
                    }
                    // Only the routed-tab branch refreshes the pages after the categories change.
                    tabAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    private fun initData() {

    }

    //fragmentpageAdapter
    class FindTabAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

        /**
         * Page order. For example, if sortMarketCodes returned HK, US, CN, SG, the pages become
         * OVERVIEW, HK, US, CN, SG, LITE.
         */
        private val marketInfos: MutableList<MarketInfo> = ArrayList<MarketInfo>()
        /**
         * Market code whose page gets the tab key; compared ignoring case in createFragment2.
         */
        private var defaultMarket: String? = null
        private var categories: List<MarketStockCategory>? = null
        private var tabKey: String? = null

        /**
         * Exact, case-sensitive search over the page keys; an empty key or no match returns -1.
         */
        fun indexOfTab(tabKey: String): Int? {
            if (marketInfos.size == 0)
                return -1
            for (index in 0 until marketInfos.size) {
                if (!TextUtils.isEmpty(tabKey) && tabKey == marketInfos[index].marketKey) {
                    return index
                }
            }
            return -1
        }

        init {
            var marketInfo = MarketInfo()
            marketInfo.marketKey = "US"
            marketInfo.marketName = AppContextHolder.get().getString(R.string.common_country_us)
            marketInfos.add(marketInfo)

            marketInfo = MarketInfo()
            marketInfo.marketKey = "HK"
            marketInfo.marketName = AppContextHolder.get().getString(R.string.common_country_hk)
            marketInfos.add(marketInfo)

            marketInfo = MarketInfo()
            marketInfo.marketKey = "CN"
            marketInfo.marketName = AppContextHolder.get().getString(R.string.common_country_cn)
            marketInfos.add(marketInfo)

            marketInfo = MarketInfo()
            marketInfo.marketKey = "SG"
            marketInfo.marketName = AppContextHolder.get().getString(R.string.common_country_sg)
            marketInfos.add(marketInfo)
            // Collects every non-empty country key so MarketSortUtils can order them.
            val allCodes = ArrayList<String>().apply {
                marketInfos.forEach {
                    if (!TextUtils.isEmpty(it.marketKey)) {
                        it.marketKey?.let { it1 ->
                            add(it1)
                        }
                    }
                }
            }
            val sortedCodes = MarketSortUtils.sortMarketCodes(allCodes)
            // Sorts only the four country markets; OVERVIEW and LITE are added afterwards, so they
            // keep the first and last places.
            marketInfos.sortWith(Comparator { o1, o2 -> compareByMarketOrder(sortedCodes, o1, o2) })
            marketInfo = MarketInfo()
            marketInfo.marketKey = "OVERVIEW"
            marketInfo.marketName = AppContextHolder.get().getString(R.string.common_market_overview)
            marketInfos.add(0, marketInfo)

            marketInfo = MarketInfo()
            marketInfo.marketKey = "LITE"
            marketInfo.marketName = AppContextHolder.get().getString(R.string.common_market_global)
            marketInfos.add(marketInfo)

        }

        fun setCategories(categories: List<MarketStockCategory>?) {
            this.categories = categories
        }

        fun setTabKey(tabKey: String?) {
            this.tabKey = tabKey
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return marketInfos[position].marketName
        }

        fun setDefaultMarket(defaultMarket: String?) {
            // When QuoteUtils.isEmptyTab rejects the value, "CN" becomes the default market.
            if (QuoteUtils.isEmptyTab(defaultMarket)) {
                this.defaultMarket = "CN"
            } else {
                this.defaultMarket = defaultMarket
            }

        }

        override fun getItem(position: Int): Fragment {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position;
            // the function below never returns null.
            return getFragmentEnsureExist(position)!!
        }

        override fun getCount(): Int {
            return marketInfos.size
        }


        fun getFragmentEnsureExist(index: Int): Fragment? {
            // Overview and lite pages need no category, and every other key goes through
            // createFragment2.
            return when (marketInfos[index].marketKey) {
                "OVERVIEW" -> GlobalPurchaseOverViewFragment.newInstance(marketInfos[index].marketKey)
                "LITE" -> GlobalPurchaseUggFragment.newInstance(marketInfos[index].marketKey)
                else -> createFragment2(marketInfos[index].marketKey)
            }
        }

        private fun createFragment2(mCode: String?): Fragment {
            // An empty code, or no category with a matching key (compared ignoring case), yields
            // an EmptyFragment.
            if (!TextUtils.isEmpty(mCode)) {
                // the last category whose key matches the market code wins
                var category: MarketStockCategory? = null
                categories?.filterNotNull()?.forEach {
                    if (!TextUtils.isEmpty(it.key)) {
                        if (mCode!!.equals(it.key, true)) {
                            category = it
                        }
                    }
                }
                val matched = category ?: return EmptyFragment.createFragment()
                // Only the default market's page receives tabKey; the comparison ignores case.
                return if (mCode!!.equals(defaultMarket, true)) {
                    GlobalPurchaseCommonNewFragment.newDefaultInstance(mCode, tabKey, matched)
                } else {
                    GlobalPurchaseCommonNewFragment.newInstance(mCode, matched)
                }
            } else {
                return EmptyFragment.createFragment()
            }
        }

        /**
         * Indexed by position in the categories list, not by page. Returns "" when the list is
         * null, the position is past its end, or the entry is null.
         */
        fun getCategoryName(position: Int): String? {
            if (categories == null) {
                return ""
            } else if (position >= categories!!.size) {
                return ""
            } else {
                val stockCategory = categories!![position]
                return if (stockCategory != null) {
                    stockCategory.name
                } else {
                    ""
                }
            }
        }

        private fun compareByMarketOrder(sortedCodes: List<String>, o1: MarketInfo, o2: MarketInfo): Int {
            // Orders markets by their position in sortedCodes. For example, with HK, US, CN, SG,
            // comparing US (1) with HK (0) gives 1, so US sorts after HK. A key missing from the
            // list gets -1 and sorts first.
            return sortedCodes.indexOf(o1.marketKey) - sortedCodes.indexOf(o2.marketKey)
        }
    }

    companion object {
        @JvmStatic
        fun gotoGlobalPurchase(activity: Activity, tab: String) {
            val intent = Intent(activity, GlobalPurchaseActivity::class.java)
            intent.putExtra("tab", tab)
            activity.startActivity(intent)
        }
    }
}
