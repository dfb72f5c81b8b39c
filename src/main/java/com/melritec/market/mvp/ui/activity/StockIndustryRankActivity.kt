/*
 * Shows an industry ranking screen as a ViewPager of metric tabs: position 0 is an overall ranking
 * page, and every other position shows an IndustryInfoFragment for one metric key. loadRankIndex
 * fills the two-way index/key maps from a saved JSON order or a built-in order. The pager adapter,
 * tab titles and tab selection all resolve positions through those maps. The stock identity from
 * the intent or router fields goes into StockIndustryRankViewModel, whose market LiveData drives
 * the title bar button text and data loading, and whose selected tab key moves the pager.
 * Returning from the rank settings screen with result 999 reloads the maps, reattaches the adapter
 * and reloads the overall page.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.viewpager.ViewPagerTheme
import com.melritec.android.libui.viewpager.ViewPagerUtils
import com.melritec.common.base.MBaseActivity
import com.melritec.common.kotlin.extends_.colorRes
import com.melritec.common.kotlin.extends_.safeSetValue
import com.melritec.common.kotlin.extends_.toSafeInt
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.utils.JsonBuilder
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.melritec.market.R
import com.melritec.market.databinding.ActStockIndustryRankBinding
import com.melritec.market.mvp.ui.dialog.IndustryRankOptionsDialog
import com.melritec.market.mvp.ui.fragment.IndustryInfoFragment
import com.melritec.market.mvp.ui.fragment.IndustryRankAllFragment
import com.melritec.market.mvvm.viewmodel.StockIndustryRankViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import prefs.AppPreferences
import org.json.JSONObject
import appcontext.AppContextHolder
import java.util.HashMap

@Route(path = "/stock/industry_ranking")
class StockIndustryRankActivity : MBaseActivity<ActStockIndustryRankBinding>() {

    companion object {
        /**
         * 启动`行业排名`
         *
         * @param context   源
         */
        fun start(context: Context, counterId: String, stockName: String?, code: String?) {
            val starter = Intent(context, StockIndustryRankActivity::class.java)
            starter.putExtra("counter_id", counterId)
            // Name and code are written only when non-null, so a receiver finds them absent rather
            // than null.
            stockName?.run { starter.putExtra("name", stockName) }
            code?.run { starter.putExtra("code", code) }
            // Unlike startWithTitleIcon, this entry point always requests the title icon.
            starter.putExtra("showTitleIcon", true)
            context.startActivity(starter)
        }

        /**
         * 启动`行业排名`
         *
         * @param context   源
         */
        fun startWithTitleIcon(context: Context, counterId: String, stockName: String?, code: String?, showTitleIcon: Boolean?) {
            val starter = Intent(context, StockIndustryRankActivity::class.java)
            starter.putExtra("counter_id", counterId)
            stockName?.run { starter.putExtra("name", stockName) }
            code?.run { starter.putExtra("code", code) }
            // A null showTitleIcon writes no extra, leaving the field below at its declared
            // default of true.
            showTitleIcon?.run { starter.putExtra("showTitleIcon", showTitleIcon) }
            context.startActivity(starter)
        }
    }


    /**
     * lateinit: initObserver and initViews read it, so initDataBinding must have run first.
     */
    private lateinit var viewModel: StockIndustryRankViewModel
    /**
     * Created in initViews and reused by setupAdapter and refreshAllFragment after the settings
     * screen returns.
     */
    private lateinit var pagerAdapter: FragmentPagerAdapter

    @Autowired(name = "counter_id")
    @JvmField
    var counter_id = ""

    @Autowired(name = "name")
    @JvmField
    var name = ""

    @Autowired(name = "code")
    @JvmField
    var code = ""

    @Autowired(name="showTitleIcon")
    @JvmField
    var showTitleIcon = true

    /**
     * Fragment cache keyed by tab key rather than position, so a page is reused for its metric
     * after the tab order changes.
     */
    private val fragments = HashMap<String, Fragment>()
    /**
     * onActivityResult matches this code, together with result code 999, before rebuilding the
     * tabs.
     */
    private val rankSettingRequestCode = 100
    /**
     * Two-way map between pager position and metric key, filled by loadRankIndex; after each load,
     * position 0 maps to "all".
     */
    private val indexToKey = HashMap<Int, String>()
    private val keyToIndex = HashMap<String, Int>()
    /**
     * An unmapped position yields an empty key, which getTabTitle shows as the common "all" text.
     */
    private fun getTabKey(index: Int) = indexToKey[index] ?: ""

    /**
     * In the built-in order, position 1 holds "market_value" and shows market_value_title; "all",
     * empty and unknown keys fall through to common_all.
     */
    private fun getTabTitle(index: Int): String {
        return when (getTabKey(index)) {
            "market_value" -> AppContextHolder.getContext().getString(R.string.market_value_title)
            "total_assets" -> AppContextHolder.getContext().getString(R.string.market_total_asset_curreny)
            "operating_revenue" -> AppContextHolder.getContext().getString(R.string.market_financial_revenue_chart_name)
            "net_profit" -> if (LanguageUtils.isChinese()) {
                // Only net_profit is split by language: the resource string for Chinese, a fixed
                // English word otherwise.
                AppContextHolder.getContext().getString(R.string.market_financial_income_chart_name)
            } else {
                "Profits"
            }

            "roe" -> AppContextHolder.getContext().getString(R.string.market_roe)
            "dividend" -> AppContextHolder.getContext().getString(R.string.market_stock_div_yield)
            "net_profit_margin" -> AppContextHolder.getContext().getString(R.string.market_net_profit_margin_title)
            "asset_turn" -> AppContextHolder.getContext().getString(R.string.market_asset_turnover_title)
            "leverage" -> AppContextHolder.getContext().getString(R.string.market_equity_multiplier_title)
            "debt_assets_ratio" -> AppContextHolder.getContext().getString(R.string.market_financial_debt_rate_chart_name_tab)
            "revenue_growth_rate" -> AppContextHolder.getContext().getString(R.string.market_revenue_growth_rate_tab)
            "net_profit_growth_rate" -> AppContextHolder.getContext().getString(R.string.market_net_profit_growth_rate_name_tab)
            else -> AppContextHolder.getContext().getString(R.string.common_all)
        }
    }

    /**
     * An unknown key resolves to 0, so selecting it lands on the overall page.
     */
    private fun getTabIndex(key: String) = keyToIndex[key] ?: 0

    override fun getLayoutId(): Int {
        return R.layout.act_stock_industry_rank
    }

    override fun initDataBinding() {
        viewModel = getActivityViewModel(StockIndustryRankViewModel::class.java)
        // Intent extras take precedence over the router-injected fields
        viewModel.counterId = if (TextUtils.isEmpty(getCounterId())) {
            if (TextUtils.isEmpty(counter_id)) "" else counter_id
        } else {
            getCounterId()
        }
        // Name and code follow the same order as the counter id: intent extra first, then the
        // router field, then an empty string.
        viewModel.setStockName(
            if (TextUtils.isEmpty(getStringExtra("name"))) {
                if (TextUtils.isEmpty(name)) "" else name
            } else {
                getStringExtra("name")
            }
        )
        viewModel.setStockCode(
            if (TextUtils.isEmpty(getStringExtra("code"))) {
                if (TextUtils.isEmpty(code)) "" else code
            } else {
                getStringExtra("code")
            }
        )
        // Market and stock flag come from the counter_id intent extra via getCounterId, not from
        // viewModel.counterId set above.
        viewModel.getMarket().safeSetValue(QuoteUtils.getMarket(getCounterId()))
        viewModel.setStock(QuoteUtils.isStock(getCounterId()))
    }

    override fun initObserver() {
        // Every selected tab key from the view model moves the pager; an unknown key goes to
        // position 0.
        viewModel.getSelectedTabKey().observe(this, Observer {
            selectTab(it)
        })
        // Two observers on the same market LiveData are called in registration order: the right
        // button text updates first, then the data reloads.
        viewModel.getMarket().observe(this, Observer {
            setRightButtonText(it)
        })
        viewModel.getMarket().observe(this, Observer {
            refreshData(it)
        })
    }

    private fun selectTab(s: String) {
        mBinding.vpIndustry.currentItem = getTabIndex(s)
    }

    private fun setRightButtonText(s: String) {
        mBinding.titleBar.titleBarRightBtn.text = s
    }

    /**
     * The emitted market is not forwarded; loadData runs on every market change.
     */
    private fun refreshData(s: String) {
        viewModel.loadData()
    }

    override fun initViews() {
        SystemUiUtils.applyWindowInsets(mBinding.rootLayout, true)
        // Must run before the adapter is built, because getCount, getItem and the titles read the
        // index maps.
        loadRankIndex()
        mBinding.ivSetting.drawable.setTint(colorRes(R.color.text_color_1))
        // A stock gets "name (code)", with the code taken from counterId by QuoteUtils; anything
        // else gets the generic industry ranking title.
        mBinding.titleBar.titleBarTitle.text =
            if (viewModel.isStock()) {
                viewModel.getStockName() + " (" + QuoteUtils.getStockCode(viewModel.counterId) + ")"
            } else {
                getString(R.string.market_rank_of_industry)
            }
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page; other attached
        // pages stay at most started.
        pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // Fixed at tabCount pages, positions 0 to 10, whatever the maps hold.
            override fun getCount() = tabCount

            override fun getItem(position: Int): Fragment {
                val key = getTabKey(position)
                // A cached fragment for this key is returned before a new one is built.
                fragments[key]?.let {
                    return it
                }

                // Position 0 builds the overall ranking page; every other position builds a metric
                // page for its key.
                return if (position == 0) {
                    IndustryRankAllFragment()
                } else {
                    IndustryInfoFragment.newInstance(key)
                }.also {
                    fragments[key] = it
                }
            }

            override fun getPageTitle(position: Int): String {
                return getTabTitle(position)
            }

            // FragmentPagerAdapter tags and finds fragments by this id, so hashing the key lets a
            // page follow its metric: "roe" keeps one id whether it sits at position 5 or 2.
            override fun getItemId(position: Int): Long = getTabKey(position).hashCode().toLong()
        }
        mBinding.tabIndicator.setPagerAdapter(pagerAdapter)
        // Touching a tab moves the pager; onPageSelected then syncs the indicator.
        mBinding.tabIndicator.setOnTabTouchListener { index, source ->
            onTabTouched(index, source)
        }
        // Pager styling is applied before the adapter is attached.
        ViewPagerUtils.setup(mBinding.vpIndustry, tabCount, ViewPagerTheme.ViewPagerStyle.HEAVY)
        mBinding.vpIndustry.adapter = pagerAdapter
        mBinding.titleBar.titleBarRightBtn.setOnClickListener { view -> showOptionsDialog(view) }
        mBinding.vpIndustry.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mBinding.tabIndicator.setCurrentItem(position)
                // Before the pager's first layout (a tab asked for at start) no page exists yet; it
                // is added, and loads, when the pager fills itself.
                if (position != 0 && mBinding.vpIndustry.isLaidOut) {
                    // Calls instantiateItem to reach the live page, which returns the fragment the
                    // fragment manager already holds for this tab. Every
                    // position other than 0 is expected to hold an IndustryInfoFragment.
                    val pagerAdapter = mBinding.vpIndustry.adapter as FragmentPagerAdapter
                    (pagerAdapter.instantiateItem(mBinding.vpIndustry, position) as IndustryInfoFragment).refreshData()
                }
            }
        })
        // A default tab key from the view model opens that tab, and the pager and indicator are
        // both set directly.
        if (!TextUtils.isEmpty(viewModel.getDefaultTabKey())) {
            val index = getTabIndex(viewModel.getDefaultTabKey())
            mBinding.vpIndustry.currentItem = index
            mBinding.tabIndicator.setCurrentItem(index)
        }
        mBinding.ivSetting.setOnClickListener { view -> openRankSettings(view) }
        // Top padding equal to the status bar height keeps the title bar clear of it.
        mBinding.titleBar.setPadding(
            0,
            QMUIStatusBarHelper.getStatusbarHeight(context),
            0,
            0
    )
    }

    /**
     * Overridden with an empty body; insets are handled in initViews by applyWindowInsets and the
     * title bar padding.
     */
    override fun setFitsSystemWindows() {
    }

    /**
     * Page name reported to Sensors analytics for this screen.
     */
    override fun getSensorPageName(): String {
        return "lb_stock_Industry_rank_detail"
    }

    /**
     * source is ignored; only the index decides the page.
     */
    private fun onTabTouched(index: Int, source: Int) {
        mBinding.vpIndustry.currentItem = index
    }

    @SensorsDataInstrumented
    private fun showOptionsDialog(view: View) {
        IndustryRankOptionsDialog(context).Build().show()
        // The click is reported to Sensors analytics after the dialog is shown.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Returns the counter_id extra, or "" when it is absent; the router-injected counter_id is not
     * read here.
     */
    private fun getCounterId(): String {
        return getStringExtra("counter_id") ?: ""
    }

    @SensorsDataInstrumented
    private fun openRankSettings(view: View) {
        // The settings screen answers through onActivityResult with rankSettingRequestCode.
        startActivityForResult(Intent(context, IndustryRankSettingActivity::class.java), rankSettingRequestCode)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The order matters: the maps are reloaded first, so the reattached adapter reads the new
        // order for items and titles, and only then is the overall page reloaded.
        if (requestCode == rankSettingRequestCode && resultCode == 999) {
            loadRankIndex()
            setupAdapter()
            refreshAllFragment()
        }
    }

    private fun setupAdapter() {
        // Reassigning the same adapter makes ViewPager destroy its current pages and repopulate
        // from position 0 with the reloaded maps; the indicator is reset to match.
        mBinding.vpIndustry.adapter = pagerAdapter
        mBinding.tabIndicator.setPagerAdapter(pagerAdapter)
        mBinding.tabIndicator.setCurrentItem(0)
    }

    private fun refreshAllFragment() {
        // Position 0 always holds the "all" page, so the live fragment is taken from the adapter.
        val allFragment = pagerAdapter.instantiateItem(mBinding.vpIndustry, 0) as IndustryRankAllFragment
        // Only the overall page is reloaded here; metric pages refresh when onPageSelected selects
        // them.
        allFragment.reloadData()
    }

    private fun loadRankIndex() {
        val json = AppPreferences.getString("industry_rank_index")
        if (TextUtils.isEmpty(json)) {
            // Built-in order when no saved order exists: i runs from 1 to tabCount, so i = 1 puts
            // market_value at position 1 and i = 5 puts roe at position 5.
            for (i in 1..tabCount) {
                val key = when (i) {
                    1 -> "market_value"
                    2 -> "total_assets"
                    3 -> "operating_revenue"
                    4 -> "net_profit"
                    5 -> "roe"
                    6 -> "dividend"
                    7 -> "net_profit_margin"
                    8 -> "asset_turn"
                    9 -> "leverage"
                    10 -> "debt_assets_ratio"
                    11 -> "revenue_growth_rate"
                    else -> "net_profit_growth_rate"
                }
                keyToIndex[key] = i
                indexToKey[i] = key
            }
        } else {
            // A saved order is a JSON object read through JsonBuilder, with the ten listed keys
            // and -1 passed as the default; each entry's value, converted by toSafeInt, becomes
            // that key's position.
            JsonBuilder(JSONObject(json))
                    .toMapWithDefaults(arrayOf(
                        "market_value",
                        "total_assets",
                        "operating_revenue",
                        "net_profit",
                        "roe",
                        "dividend",
                        "net_profit_margin",
                        "asset_turn",
                        "leverage",
                        "debt_assets_ratio"
                    ), -1).forEach {
                        // Both directions are written for each entry, so a value of -1 is stored
                        // under index -1, which no pager position reaches.
                        indexToKey[it.value.toString().toSafeInt()] = it.key
                        keyToIndex[it.key] = it.value.toString().toSafeInt()
                    }
        }
        // Written last so "all" always owns position 0, overriding any loaded entry there.
        keyToIndex["all"] = 0
        indexToKey[0] = "all"
    }

    /**
     * Page count for the adapter and ViewPagerUtils and the upper bound of the built-in order; it
     * is declared last but set at construction, before any lifecycle callback reads it.
     */
    private val tabCount = 11
}
