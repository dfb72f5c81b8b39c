/*
 * Hosts a tabbed pager of quote-change pages, with one MarketQuoteChangeFragment per market code
 * from QuoteChangeConst. The tab indicator and the ViewPager drive each other: a tab tap moves the
 * pager, and a page selection moves the indicator. initViews must set the adapter before
 * setDefaultPos, which jumps to the page for the market passed in through start or routing. The
 * title-bar buttons open the settings screen or a configured web page, and each click is reported
 * to the tracker with this page's id.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.tab.TabPageIndicator
import com.melritec.common.base.FBaseTrackActivity
import com.melritec.common.kotlin.extends_.bindView
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.mvp.BasePresenter
import com.melritec.common.router.ServiceRouter
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.CustomTitleBar
import com.melritec.common.webview.LBJsApi
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.QuoteChangeConst
import com.melritec.market.mvp.ui.fragment.MarketQuoteChangeFragment
import skin.support.content.res.SkinCompatResources

/**
 * @Description: 异动二级页
 *
 */
@Route(path = "/market/quote/change")
class MarketQuoteChangeActivity : FBaseTrackActivity<BasePresenter<*>>() {

    @Autowired(name = "defaultMarket")
    @JvmField
    var defaultMarket: String = ""
    /**
     * Fixed when the activity is built; its order sets the tab order, the pager pages and the
     * index that setDefaultPos looks up.
     */
    var marketList: List<String> = QuoteChangeConst.getMarketTabList()

    private val viewPager by bindView<ViewPager>(R.id.view_pager)
    private val titleBar by bindView<CustomTitleBar>(R.id.title_bar)
    private val tabPageIndicator by bindView<TabPageIndicator>(R.id.tab_page_indicator)
    override fun getLayoutId(): Int = R.layout.market_activity_quote_change

    override fun initParams() {}

    fun initTopFuncIcon() {
        // Only the start padding changes to 6dp; top, end and bottom keep the button's current
        // values.
        titleBar.titleBarRightBtn.setPaddingRelative(
            6.dp.toInt(),
            titleBar.titleBarRightBtn.paddingTop, titleBar.titleBarRightBtn.paddingEnd, titleBar.titleBarRightBtn.paddingBottom
        )
        titleBar.titleBarRightBtn.setOnClickListener {
            MarketQuoteSettingActivity.start(this)
            LbTrackerManager.trackClick(getPageId(), 5)
        }

        // The title bar's notification slot is reused here as a help button with its own icon and
        // a 50dp minimum width.
        titleBar.titleBarSharePriceNotification.minimumWidth = 50.dp.toInt()
        titleBar.titleBarSharePriceNotification.visibility = View.VISIBLE
        titleBar.titleBarSharePriceNotification.setImageDrawable(SkinCompatResources.getDrawable(this, R.mipmap.market_icon_know))

        titleBar.titleBarSharePriceNotification.setOnClickListener {
            // The address is looked up under the "marketmonitor" key inside the listener, so it
            // uses the config as it stands at click time.
            ServiceRouter.instance.webPage(ConfigManager2.getInstance().getUrl("marketmonitor"), LBJsApi::class.java).navigation(this)
            LbTrackerManager.trackClick(getPageId(), 4)
        }
    }

    override fun initViews() {
        initTopFuncIcon()
        setIndicatorUi()
        viewPager.adapter = PageAdapter(this)
        // A limit equal to the market count keeps every page's fragment alive instead of
        // rebuilding it on swipe.
        viewPager.offscreenPageLimit = marketList.size
        // Runs after the adapter is set, because moving to a page needs the adapter's page count.
        setDefaultPos()
    }

    fun setDefaultPos() {
        run {
            // The return inside run leaves setDefaultPos itself, so an empty or unknown market
            // keeps the pager on the first page.
            if (defaultMarket.isEmpty()) return
            val index = marketList.indexOf(defaultMarket)
            if (index == -1) return
            // Example: if defaultMarket is the third entry of marketList, indexOf gives 2 and the
            // pager jumps to page 2 without animation.
            viewPager.setCurrentItem(index, false)
        }
    }

    override fun getPageId(): String = "20041"

    override fun getControlValue(): String? = null

    fun setIndicatorUi() {
        tabPageIndicator.setPagerAdapter(QuoteChangeConst.getMarketShowNameArray(marketList))
        // The tab position matches both the pager index and the marketList index, because the tab
        // names and the pages come from the same list.
        tabPageIndicator.setOnTabChangeListener { position ->
            viewPager.currentItem = position
            LbTrackerManager.trackClickWithValue(getPageId(), 1, QuoteChangeConst.getMarketShowName(marketList[position]))
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the indicator in step when the user swipes instead of tapping a tab.
                tabPageIndicator.setCurrentItem(position)
            }
        })
    }

    inner class PageAdapter(fragmentActivity: FragmentActivity) :
        FragmentStatePagerAdapter(fragmentActivity.supportFragmentManager) {
        override fun getItem(position: Int): Fragment {
            // A new fragment is built for each requested position, carrying only that position's
            // market code.
            return MarketQuoteChangeFragment.newInstance(marketList[position])
        }

        override fun getCount(): Int {
            return marketList.size
        }
    }


    companion object {
        fun start(context: Context, defaultMarket: String? = "") {
            val intent = Intent(context, MarketQuoteChangeActivity::class.java)
            intent.putExtra("defaultMarket", defaultMarket)
            context.startActivity(intent)
        }
    }
}
