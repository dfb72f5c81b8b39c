/*
 * Shows ETF ranking lists as a tab strip paired with a ViewPager that holds one child fragment per
 * title in a MarketETFRankConfig. The config comes from route-injected fields or intent extras,
 * and when none is given the view model fetches it for the market and then builds the views. The
 * shared currentIndex keeps the tabs and pager in step: tapping a tab moves the pager, swiping a
 * page moves the tab, and an ETFRankTabChangeEvent selects a tab. The activity registers with
 * EventBus in initParams and unregisters in onDestroy.
 */
package com.melritec.market.mvp.ui.fragment.market

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.tabindicator.OnTabChangeListener
import com.melritec.android.libui.viewpager.ViewPagerTheme
import com.melritec.android.libui.viewpager.ViewPagerUtils
import com.melritec.common.base.MBaseActivity
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.openActivity
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.track.NewsTrackReporter
import com.melritec.market.R
import com.melritec.market.databinding.AcMarketRankDetailBinding
import com.melritec.market.mvp.ui.fragment.market.dialog.ETFRankTypeBottomDialog
import com.melritec.market.mvp.ui.fragment.market.entity.MarketETFRankConfig
import com.melritec.market.mvp.ui.fragment.market.viewmodel.MarketETFRankDetailViewModel
import event.ETFRankTabChangeEvent
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The route path and the three Autowired names index, market and MarketETFRankConfig match the
 * extra keys that openRankDetail writes, so opening the activity through either path fills the
 * same fields.
 */
@SuppressLint("NotifyDataSetChanged")
@Route(path = "/market/etf/rankList")
class MarketETFRankDetailActivity : MBaseActivity<AcMarketRankDetailBinding>() {

    /**
     * Holds the selected tab and page position. It starts from the index extra, or 0 when that
     * extra is absent, and both listeners update it. It is also handed to the bottom dialog.
     */
    @JvmField
    @Autowired(name = "index")
    var currentIndex = 0

    @JvmField
    @Autowired(name = "market")
    var mMarket: String? = null

    /**
     * Its titles list sets the tab names, the page count and each page's key. While it is null,
     * initViews builds nothing.
     */
    @JvmField
    @Autowired(name = "MarketETFRankConfig")
    var marketETFRankConfig: MarketETFRankConfig? = null

    /**
     * Lazy, so the activity-scoped view model is first fetched inside initParams.
     */
    private val viewModel by lazy {
        getActivityViewModel(MarketETFRankDetailViewModel::class.java)
    }

    companion object {
        const val MARKET = "market"
        const val INDEX = "index"
        const val CONFIG = "MarketETFRankConfig"

        /**
         * A null context makes this a no-op, and a null rankConfig makes the activity load the
         * config itself.
         */
        fun openRankDetail(context: Context?, market: String, index: Int, rankConfig: MarketETFRankConfig?) {
            context ?: return
            context.openActivity(MarketETFRankDetailActivity::class.java) {
                putExtra(MARKET, market)
                putExtra(INDEX, index)
                putExtra(CONFIG, rankConfig)
            }
        }
    }

    /**
     * Null title entries become empty strings, so tab positions stay aligned with pager positions.
     * A null config or title list yields no tabs.
     */
    private fun getTabNames(): List<String> {
        val titles = mutableListOf<String>()
        marketETFRankConfig?.titles?.forEach {
            titles.add(it?.name ?: "")
        }
        return titles
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_market_rank_detail
    }

    override fun initParams() {
        super.initParams()
        EventBus.getDefault().register(this)
        // The injected config goes to the view model first, so a config that was passed in skips
        // the request below.
        viewModel.updateRankConfig(marketETFRankConfig)
        if (viewModel.currentRankConfig() == null) {
            // No config was passed in: load it for the market and build the views afterwards
            viewModel.requestRankConfig(getStringExtra(MARKET)) {
                // Copies the loaded config back so the null guard in initViews passes when it is
                // called from this callback.
                marketETFRankConfig = viewModel.currentRankConfig()
                initViews()
            }
        }
    }

    override fun initDataBinding() {
    }

    override fun initViews() {
        // Returns early while the config is still loading, and the request callback calls it again
        // afterwards.
        if (marketETFRankConfig == null) return
        mBinding.titleBar.titleBarLeftBtn.setOnClickListener { onBackClick() }
        // Any market other than HK, including a missing one, gets the US title.
        if (getStringExtra(MARKET)?.uppercase(Locale.getDefault()) == "HK") {
            mBinding.titleBar.titleBarTitle.setText(R.string.market_hot_hk_etf)
        } else {
            mBinding.titleBar.titleBarTitle.setText(R.string.market_hot_us_etf)
        }
        mBinding.titleBar.setRightButtonDrawable(R.drawable.market_field_tip)
        mBinding.titleBar.titleBarRightBtn.setOnClickListener { onInfoClick() }
        mBinding.roundContainer.setCornor(16.dp)

        mBinding.groupSecTag.setTabs(getTabNames())
        mBinding.groupSecTag.setOnTabChangeListener(object : OnTabChangeListener {
            override fun onTabChanged(position: Int) {
                currentIndex = position
                mBinding.vpRankContainer.setCurrentItem(currentIndex)
                NewsTrackReporter.trackMarketElementClick(getModelName(), "一级分类") {
                    put("page_name", getSensorPageName())
                    // Reports the tapped title's name, or an empty string when that title is null.
                    put("tab_lv1", marketETFRankConfig?.titles?.get(position)?.name ?: "")
                }
            }
        })
        mBinding.groupSecTag.setMoreIconShow(true)
        mBinding.groupSecTag.setMoreClickListener {
            // The dialog receives the current position and the config. Selections are applied
            // through onEventTabChanged.
            ETFRankTypeBottomDialog.newInstance(currentIndex, marketETFRankConfig)
                    .show(supportFragmentManager, "ETFRankTypeBottomDialog")
        }

        // Only the visible page is resumed, and the page count is the size of the title list.
        val vpAdapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = marketETFRankConfig?.titles?.size ?: 0

            override fun getItem(position: Int): Fragment {
                // A missing or empty market falls back to "US", and a null title or key gives the
                // child an empty key.
                val market = getStringExtra(MARKET)?.takeIf { it.isNotEmpty() } ?: "US"
                return MarketETFRankDetailChildFragment.newInstance(
                        marketETFRankConfig?.titles?.get(position)?.key ?: "",
                        market)
            }
        }
        ViewPagerUtils.setup(mBinding.vpRankContainer, marketETFRankConfig?.titles?.size ?: 0, ViewPagerTheme.ViewPagerStyle.LIGHT)
        mBinding.vpRankContainer.setAdapter(vpAdapter)
        // Sets the pager and the tab strip to the same starting index before the page listener is
        // attached.
        mBinding.vpRankContainer.currentItem = currentIndex
        mBinding.groupSecTag.setCurrentItem(currentIndex, true)
        mBinding.vpRankContainer.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentIndex = position
                mBinding.groupSecTag.setCurrentItem(currentIndex)
            }
        })

        // The same three backgrounds are rebuilt in applySkin, so any change here must be mirrored
        // there.
        val corner = 20.dp.toFloat()
        mBinding.topBackground.background = DrawableUtils.createDrawable(R.color.front_bg_color_1,
                floatArrayOf(corner, corner, corner, corner, 0f, 0f, 0f, 0f))
        mBinding.groupSecTag.background = DrawableUtils.createRoundDrawable(R.color.line_color, 50.dp())
        mBinding.tabFadeMask.background = DrawableUtils.createGradient(startColorRes = R.color.transparent,
                endColorRes = R.color.front_bg_color_1, orientation = GradientDrawable.Orientation.LEFT_RIGHT)
    }

    /**
     * Runs on the main thread because it changes the tab strip's selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventTabChanged(event: ETFRankTabChangeEvent) {
        mBinding.groupSecTag.setCurrentItem(event.tabIndex())
    }

    /**
     * Recreates the backgrounds so their colour resources resolve under the newly applied skin.
     */
    override fun applySkin() {
        super.applySkin()
        val corner = 20.dp.toFloat()
        mBinding?.topBackground?.background = DrawableUtils.createDrawable(R.color.front_bg_color_1,
                floatArrayOf(corner, corner, corner, corner, 0f, 0f, 0f, 0f))
        mBinding?.groupSecTag?.background = DrawableUtils.createRoundDrawable(R.color.line_color, 50.dp())
        mBinding?.tabFadeMask?.background = DrawableUtils.createGradient(startColorRes = R.color.transparent,
                endColorRes = R.color.front_bg_color_1, orientation = GradientDrawable.Orientation.LEFT_RIGHT)
        mBinding?.rvRank?.adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initParams.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Page name sent with every tracking event from this screen.
     */
    override fun getSensorPageName(): String {
        return "lb_market_popular_etf_list"
    }

    /**
     * Module name used as the first argument of the tracking calls.
     */
    fun getModelName(): String {
        return "热门ETF"
    }

    private fun onBackClick() {
        finish()
    }

    private fun onInfoClick() {
        NewsTrackReporter.trackMarketElementClick(getModelName(), "info") {
            put("page_name", getSensorPageName())
        }
        showInfoDialog()
    }


    /**
     * Because the dialog is not cancelable, only its right button closes it. It shows the same US
     * info strings whatever the market.
     */
    private fun showInfoDialog() {
        CommonDialog.newInstance(getString(R.string.market_hot_us_etf_info),
                getString(R.string.market_hot_us_etf_detail)).also {
            it.isCancelable = false
            it.setRightBtn(getString(R.string.market_stock_dialog_sip_reviewed)) { _ ->
                it.dismiss()
            }
        }.show(supportFragmentManager)
    }
}
