/*
 * Shows a market's heat-map and industry pages as tabs in a ViewPager, with only the tabs whose
 * config flags are enabled. Launch values arrive through the @Autowired fields, or through
 * getStringExtra when those are empty or still "0", and the computed properties work out the
 * starting tab and child position from them. initViews fills tabKeys first. It then builds an
 * adapter whose getItem creates each page's fragment, passes it the market, rank settings and
 * whether it should start idle, and keeps a reference so the refresh button can reach it.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseActivity
import skin.support.content.res.SkinCompatResources
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.manager.ConfigManager2
import com.melritec.core.router.empty.EmptyFragment
import com.melritec.core.uitls.StringUtils
import com.melritec.market.R
import com.melritec.market.databinding.AcNewMarketIndustryBinding
import com.melritec.market.mvp.ui.fragment.IndustryListFragment
import com.melritec.market.mvvm.ui.activity.GlobalPurchaseIndustryDetailParentFragment
import kotlin.jvm.JvmField

@Route(path = "/market/marketIndustry")
class NewMarketIndustryActivity : MBaseActivity<AcNewMarketIndustryBinding>() {

    /**
     * Set by the adapter's getItem and null while the industry tab is disabled, so
     * refreshCurrentTab calls it through a safe call.
     */
    private var industryListFragment: IndustryListFragment? = null
    private var heatingPowerFragment: GlobalPurchaseIndustryDetailParentFragment? = null

    /**
     * Tab key to open first, matched against tabKeys by initialTabIndex.
     */
    @Autowired(name = "key")
    @JvmField
    var positionKey: String? = null

    @Autowired(name = "market")
    @JvmField
    var mMarket = ""

    @Autowired(name = "childIndicator")
    @JvmField
    var mChildPosition = "0"

    /**
     * rankType and rankNum are passed unchanged to the heat-map fragment.
     */
    @Autowired(name = "rankType")
    @JvmField
    var rankType = "0"

    @Autowired(name = "rankNum")
    @JvmField
    var rankNum = "30"

    /**
     * Keys of the enabled tabs in page order, so an index here is a pager position.
     */
    private val tabKeys = arrayListOf<String>()

    private val childPosition: Int
        get() {
            // An empty value is written back as "0" so it is handled as not given.
            if (TextUtils.isEmpty(mChildPosition)) {
                mChildPosition = "0"
            }

            // "0" falls back to the ARG_CHILD_POSITION extra: mChildPosition "0" with extra "2"
            // gives 2, while mChildPosition "3" gives 3 without reading the extra. A non-numeric
            // string makes toInt throw NumberFormatException.
            return if (mChildPosition == "0") {
                val extra: String? = getStringExtra(ARG_CHILD_POSITION)
                if (!StringUtils.isEmpty(extra)) {
                    extra!!.toInt()
                } else {
                    0
                }
            } else {
                mChildPosition.toInt()
            }

        }

    /**
     * Prefers the injected market, then the "market" extra, then an empty string.
     */
    private fun getMarket(): String {
        return if (TextUtils.isEmpty(mMarket)) {
            getStringExtra("market") ?: ""
        } else {
            mMarket
        }
    }

    private val initialTabIndex: Int
        get() {
            val positionKey = this.positionKey ?: getStringExtra("key")
            if (!TextUtils.isEmpty(positionKey)) {
                // Gives -1 when the key names a disabled tab, and must be read after initViews has
                // filled tabKeys. With both flags on, tabKeys is [heating_power, industry], so key
                // "industry" yields 1.
                return tabKeys.indexOf(positionKey)
            }
            return 0
        }

    override fun getLayoutId(): Int {
        return R.layout.ac_new_market_industry
    }

    override fun initDataBinding() {
    }

    override fun initViews() {
        // Flag checks fix the tab order: heat map first, then industry.
        if (ConfigManager2.getInstance().isFeatureEnabled("market_heatmap")) {
            tabKeys.add("heating_power")
        }

        if (ConfigManager2.getInstance().isFeatureEnabled("market_industry")) {
            tabKeys.add("industry")
        }

        // Read once so every page's idle flag compares against the same start index.
        val initialTabIndex = initialTabIndex
        val pageAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return tabKeys.size
            }

            override fun getItem(position: Int): Fragment {
                // Unknown keys get an EmptyFragment.
                return when (tabKeys[position]) {
                    "industry" -> {
                        industryListFragment = IndustryListFragment()
                        industryListFragment?.apply {
                            val bundle = Bundle()
                            bundle.putString("market", getMarket())
                            // Only the page that opens first gets false; with start index 1, page
                            // 0 is created idle.
                            bundle.putBoolean(TAB_IDLE_INIT, initialTabIndex != position)
                            bundle.putInt(ARG_CHILD_POSITION, childPosition)
                            arguments = bundle
                        }
                        industryListFragment!!
                    }
                    "heating_power" -> {
                        heatingPowerFragment =
                            GlobalPurchaseIndustryDetailParentFragment.newInstance(getMarket(), 0, rankType, rankNum, initialTabIndex != position)
                        heatingPowerFragment!!
                    }
                    else -> EmptyFragment()
                }
            }

            override fun getPageTitle(position: Int): CharSequence {
                // Any key other than "industry" gets the heat-map title.
                return if (tabKeys[position] == "industry") {
                    getString(R.string.market_business)
                } else {
                    getString(R.string.market_heat_map)
                }
            }
        }

        // Keeps every tab's page alive, not only the neighbours of the current one.
        mBinding.viewPager.offscreenPageLimit = tabKeys.size

        mBinding.ivBack.drawable.setTint(SkinCompatResources.getColor(this, R.color.text_color_1))
        mBinding.ivBack.setOnClickListener {
            onBackPressed()
        }

        mBinding.tabLayout.setPagerAdapter(pageAdapter)
        mBinding.viewPager.adapter = pageAdapter
        // Swipes move the tab strip and tab touches move the pager, keeping both on the same
        // index.
        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mBinding.tabLayout.setCurrentItem(position)
            }
        })
        mBinding.tabLayout.setOnTabTouchListener { index, _ ->
            mBinding.viewPager.currentItem = index
        }
        mBinding.viewPager.setCurrentItem(initialTabIndex)

        mBinding.ivRefresh.setOnClickListener {
            refreshCurrentTab()
        }
    }

    /**
     * Works through the fragment stored by getItem. Any tab that is not "industry" refreshes the
     * heat-map fragment, and a null reference is skipped.
     */
    private fun refreshCurrentTab() {
        val item = mBinding.viewPager.currentItem
        if (tabKeys.safeGet(item) == "industry") {
            industryListFragment?.refresh()
        } else {
            heatingPowerFragment?.refresh()
        }
    }

    companion object {

        const val TAB_IDLE_INIT = "tab_idle_init"
        const val ARG_CHILD_POSITION = "childIndicator"

        fun start(context: Context, market: String? = null, childIndicator: String, key: String) {
            val intent = Intent(context, NewMarketIndustryActivity::class.java);
            if (market != null) {
                intent.putExtra("market", market)
            }
            intent.putExtra(ARG_CHILD_POSITION, childIndicator)
            intent.putExtra("key", key)
            context.startActivity(intent)
        }
    }
}
