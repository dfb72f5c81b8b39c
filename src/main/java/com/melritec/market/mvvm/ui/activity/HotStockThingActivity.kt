/*
 * Builds a market-tabbed list of hot stocks: a first "all" tab, then one tab per supported market
 * module in the configured market order. Each tab gets a HotStockThingFragment whose arguments
 * carry the market key (empty for the first tab) and the routed date. The routed market parameter
 * chooses which tab opens first, and the tab indicator and view pager are kept in sync in both
 * directions. The describe button shows a dialog with the configured explanation for the current
 * language.
 */
package com.melritec.market.mvvm.ui.activity

import android.graphics.PorterDuff
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.tabindicator.OnTabChangeListener
import com.melritec.android.mdmarket.export.market.MarketModule
import com.melritec.android.mdmarket.export.market.MarketModuleManager
import com.melritec.common.base.MBaseActivity
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.kotlin.extends_.sortByComparator
import com.melritec.common.manager.ConfigManager
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketActivityHotStockThingBinding
import com.melritec.market.mvp.ui.fragment.market.utils.MarketDataUtils
import com.melritec.market.mvvm.ui.fragment.HotStockThingFragment
import global.longbridge.libpierui.adapter.BaseTabAdapter
import kotlin.jvm.JvmField
import java.util.Locale
import skin.support.SkinCompatManager

/**
 *Describe  : 热门标的
 */
@Route(path = "/market/hot_stock_move")
class HotStockThingActivity : MBaseActivity<MarketActivityHotStockThingBinding>() {

    /**
     * Filled from the intent extra of the same name by the ARouter injector and passed unchanged
     * to every tab's fragment.
     */
    @JvmField
    @Autowired(name = "date")
    var date: String? = null

    /**
     * The market key to open on; it is upper-cased before being compared with the module keys.
     */
    @JvmField
    @Autowired(name = "market")
    var market: String? = null

    override fun getLayoutId(): Int = R.layout.market_activity_hot_stock_thing

    override fun initDataBinding() {
    }

    override fun initViews() {
        initTitleBar()
        val markets = getMarketModules()
        val markNameArray = ArrayList<String>().apply {
            add(getString(R.string.common_all))
        }

        // The tab index to select. It stays 0, the all tab, when market is null, empty or matches
        // no module. Example: markets HK, US, CN and market "us" give list index 1, so tab 2.
        var currentMarketPos = 0
        markets.forEachIndexed { index, marketModule ->
            if (market?.isNotEmpty() == true) {
                val marketInParam = market?.uppercase(Locale.ROOT)
                if (marketInParam == marketModule.key) {
                    currentMarketPos = index + 1
                }
            }
            markNameArray.add(resources.getString(marketModule.nameRes))
        }
        val adapter = object : BaseTabAdapter(supportFragmentManager, this, markNameArray.toTypedArray(), null) {
            override fun createFragment(position: Int): Fragment {
                return HotStockThingFragment().apply {
                    arguments = Bundle().apply {
                        // Tab positions are shifted by one against the market list because tab 0
                        // is the extra all tab, which gets an empty market key.
                        putString("market", if (position == 0) "" else markets.safeGet(position - 1)?.key
                                ?: "")
                        putString("date", date)
                    }
                }
            }
        }
        // Retains every tab's fragment instead of recreating it when it is swiped out of range.
        mBinding.viewPager.offscreenPageLimit = adapter.count
        mBinding.viewPager.adapter = adapter
        mBinding.tabPageIndicator.setTabs(markNameArray)
        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mBinding.tabPageIndicator.setCurrentItem(position)
            }
        })
        mBinding.tabPageIndicator.setOnTabChangeListener(object : OnTabChangeListener {
            override fun onTabChanged(position: Int) {
                mBinding.viewPager.setCurrentItem(position)
            }
        })
        mBinding.tabPageIndicator.setCurrentItem(currentMarketPos)
    }

    /**
     * Keys missing from the configured order get indexOf -1, so they sort ahead of every listed
     * market.
     */
    private fun getMarketModules(): List<MarketModule> {
        val markets = MarketModuleManager.getSupportMarketModule().toMutableList()
        val marketOrder = MarketDataUtils.getMarketOrder()
        // order the markets by their position in the configured market order
        markets.sortByComparator { first, second ->
            marketOrder.indexOf(first.key).compareTo(marketOrder.indexOf(second.key))
        }
        return markets
    }

    private fun initTitleBar() {
        mBinding.describeButton.setOnClickListener {
            // The dialog is shown only when the config holds a non-empty description for the
            // current language.
            val desc = ConfigManager.getInstance().descMap[getCurrentLanguage()] as String?
            if (desc.isNullOrEmpty()) return@setOnClickListener
            CommonDialog.newInstance(R.string.hot_stock_thing_describe_title, desc)
                .apply {
                    show(supportFragmentManager)
                    setRightBtn(R.string.common_i_know_2, { this.dismiss() })
                }
        }
        // A non-empty skin name tints the describe button with the night level-1 colour.
        if (!SkinCompatManager.getInstance().curSkinName.isNullOrEmpty()) {
            mBinding.describeButton.setColorFilter(
                getColor(R.color.common_color_level_1_night),
                PorterDuff.Mode.SRC_IN
            )
        }
        mBinding.backButton.setOnClickListener { finish() }
    }


    private fun getCurrentLanguage(): String {
        return LanguageUtils.getCurLanguage()
    }

}
