/*
 * Shows one industry chain's detail as pages in a ViewPager with a tab strip and a title bar
 * offering back, chain-tree and share buttons. startDetailActivity packs the arguments into intent
 * extras, initParams reads them back, and initViews sets up the title bar before initTabs builds
 * the pages. Industry mode gets four pages; other mode gets one web page and hides the tabs. The
 * pager listener keeps tabIndex current, and share uses it to pick the page to share. Bus events
 * can turn pager swiping on or off.
 */
package com.melritec.market.mvp.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.SparseArray
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.libui.tab.TabPageIndicator
import com.melritec.common.base.MBaseActivity
import com.melritec.common.eventbus.BindEventBus
import com.melritec.common.global.constant.CommonConst.CommonUrls
import com.melritec.common.kotlin.extends_.throttle
import com.melritec.common.tracker.StayTrackable
import com.melritec.common.tracker.StayTrackerProperties
import com.melritec.common.utils.DrawableUtils2
import com.melritec.common.utils.FastClickUtils
import com.melritec.common.utils.ShareUtils
import com.melritec.core.concurrent.ThreadUtils
import com.melritec.core.uitls.ActivityUtils
import com.melritec.core.uitls.StringUtils
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.melritec.market.R
import com.melritec.market.databinding.ActivityStockIndustryChainDetailBinding
import com.melritec.market.mvp.ui.adapter.CommonWeakTabFragmentAdapter
import com.melritec.market.mvp.ui.dialog.StockIndustryChainShareDialog
import com.melritec.market.mvp.ui.dialog.StockRelationIndustryChainListDialog
import com.melritec.market.mvp.ui.fragment.IndustryStockFragment
import com.melritec.market.mvp.ui.fragment.StockDetailWebViewFragment
import com.melritec.market.mvp.ui.fragment.StockRelationIndustryChainListFragment
import com.melritec.market.mvvm.viewmodel.StockIndustryChainViewModel
import appevent.BusEvent
import kotlinx.coroutines.GlobalScope
import skin.support.content.res.SkinCompatResources
import com.melritec.common.webview.event.EnableBackGestureEvent
import java.lang.ref.WeakReference

/**
 * 产业链详情
 */
@Route(path = "/market/industrial_chain_detail")
@BindEventBus
class StockIndustryChainDetailActivity : MBaseActivity<ActivityStockIndustryChainDetailBinding>(),
        TabPageIndicator.TabChangeListener,
        StayTrackable {

    /**
     * Defaults to 0 when the extra is missing; it is used in the page URLs, the tracking objectId
     * and the share dialog.
     */
    private var industryId = 0
    private var counterId: String? = null
    private var industryName: String? = null
    private var counterName: String? = null
    /**
     * Starting page from the intent, then updated by the pager listener; share and the share
     * dialog read it as the current page.
     */
    private var tabIndex = 0
    lateinit var model: StockIndustryChainViewModel
    private var relationDialog: StockRelationIndustryChainListDialog? = null
    /**
     * When true, the relation dialog's callback finishes this activity; every launch helper passes
     * false, so only a direct startDetailActivity call can set it.
     */
    private var clearFlag = false


    private var tabAdapter: CommonWeakTabFragmentAdapter? = null
    /**
     * Keyed by page position: 0 to 3 in industry mode, only 0 otherwise.
     */
    private var fragments: SparseArray<WeakReference<Fragment>> = SparseArray()
    private val tabTitles: MutableList<String> = mutableListOf()

    private var isIndustry: Boolean = true
    /**
     * Calls pass through throttle with a 3000 window on GlobalScope, and runOnUi then posts share,
     * so it runs on the UI thread whichever thread the throttled block runs on. The Boolean
     * argument is not read.
     */
    private val shareAction: (Boolean) -> Unit =
        throttle(3000, GlobalScope) {
            ThreadUtils.runOnUi {
                share()
            }
        }

    /**
     * A null properties object is left untouched; otherwise it gets the page name and the industry
     * id as objectId.
     */
    override fun setStayTrackerProperties(properties: StayTrackerProperties?) {
        properties?.pageName = sensorPageName
        properties?.objectId = "$industryId"
    }

    override fun getSensorPageName() = "lb_stock_indus_chain_details"

    /**
     * Missing extras fall back to id 0, industry mode, tab 0 and no clearFlag. isIndustry is also
     * put into the activity-scoped view model's LiveData.
     */
    override fun initParams() {
        industryId = intent.getIntExtra("industryId", 0)
        industryName = intent.getStringExtra("industryName")
        counterId = intent.getStringExtra("counterId")
        counterName = intent.getStringExtra("counterName")
        isIndustry = intent.getBooleanExtra("isIndustry", true)
        tabIndex = intent.getIntExtra("tabIndex", 0)
        clearFlag = intent.getBooleanExtra("clearFlag", false)
        model = getActivityViewModel(StockIndustryChainViewModel::class.java)
        model.isIndustryLiveData().value = isIndustry
    }

    override fun getLayoutId() = R.layout.activity_stock_industry_chain_detail

    override fun initDataBinding() {

    }

    private fun initTabs() {

        // Both collections are cleared first, so calling this again rebuilds the pages instead of
        // adding to them.
        fragments.clear()
        val made = ArrayList<Fragment>() // holds the pages made here until the adapter has them: fragments holds them weakly
        tabTitles.clear()
        // All four titles are added in both modes, and the share dialog receives all four.
        tabTitles.addAll(listOf(context.getString(R.string.market_relation_industry_chain_tab_graph),
                context.getString(R.string.market_relation_industry_chain_tab_intro),
                context.getString(R.string.market_relation_industry_chain_tab_element),
                context.getString(R.string.market_relation_industry_chain_tab_related))
        )
        // Picks the graph page URL, e.g. industryId 12 in industry mode gives INDUSTRY_CHAIN_URL +
        // "/12".
        var config: String? = null
        if (isIndustry) {
            config = CommonUrls.INDUSTRY_CHAIN_URL + "/" + industryId
        } else {
            config = CommonUrls.NON_INDUSTRY_CHAIN_URL + "/" + industryId
        }

        // Page 0 is always the graph web page, in both modes.
        var fragment = StockDetailWebViewFragment.newInstance(config)
        fragments.put(0, WeakReference<Fragment>(fragment.also { made.add(it) }))
        if (isIndustry) {
            mBinding.tabLayout.visibility = View.VISIBLE
            // 介绍
            fragment = StockDetailWebViewFragment.newInstance("${CommonUrls.INDUSTRY_CHAIN_URL}/$industryId?introduce=true")
            fragments.put(1, WeakReference<Fragment>(fragment.also { made.add(it) }))
            // 个股
            var stockFragment = IndustryStockFragment.newInstance(industryId.toString(), counterId, isIndustry)
            fragments.put(2, WeakReference<Fragment>(stockFragment.also { made.add(it) }))
            // 相关产业链
            var relatedFragment = StockRelationIndustryChainListFragment.newInstance(industryId, isIndustry)
            fragments.put(3, WeakReference<Fragment>(relatedFragment.also { made.add(it) }))
        } else {
            // Only page 0 exists here, so any tabIndex extra is reset to keep the pager and share
            // on that page.
            tabIndex = 0
            mBinding.tabLayout.visibility = View.GONE
        }

        // The strong references in made are dropped only after the adapter has been built from the
        // sparse array.
        tabAdapter = CommonWeakTabFragmentAdapter(fragments, supportFragmentManager, tabTitles)
        made.clear()
        mBinding?.tabLayout?.setPagerAdapter(tabAdapter)
        mBinding?.tabLayout?.setOnTabChangeListener(this)
        mBinding?.viewPager?.adapter = tabAdapter
        // Four pages give a limit of 3, so every page stays alive. One page gives 0, which
        // ViewPager treats as its minimum of 1.
        mBinding?.viewPager?.offscreenPageLimit = fragments.size() - 1
        mBinding?.viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Keeps the tab strip in step with swipes and blocks swiping on page 0. When sharing
            // is not enabled, the right title button is hidden on pages 0 and 1 and shown on 2 and
            // 3; otherwise its visibility is left alone.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tabIndex = position
                mBinding?.tabLayout?.setCurrentItem(tabIndex)
                mBinding?.viewPager?.setNoScroll(position == 0)
                if (!ShareUtils.isShareEnabled()) {
                    mBinding.mainTitleBar.titleBarRightBtn.visibility = if (position == 0 || position == 1) View.GONE else View.VISIBLE
                }
            }
        })
        // The starting state is set by hand because the listener is not relied on for it: with
        // tabIndex 0 the current item does not change, so onPageSelected does not fire.
        mBinding?.viewPager?.setNoScroll(tabIndex == 0)
        mBinding?.viewPager?.currentItem = tabIndex
        if (!ShareUtils.isShareEnabled()) {
            mBinding.mainTitleBar.titleBarRightBtn.visibility = if (tabIndex == 0 || tabIndex == 1) View.GONE else View.VISIBLE
        }
    }

    override fun initViews() {
        SystemUiUtils.setStatusBarLight(mBinding.statusBarBg, true)
        mBinding?.mainTitleBar?.titleBarTitle?.text = industryName
        mBinding?.mainTitleBar?.titleBarLeftBtn?.setOnClickListener(this::onBackClick)
        // The chain-tree button appears only when a counterId was passed, since its dialog lists
        // chains for that counter.
        if (!StringUtils.isEmpty(counterId)) {
            mBinding?.mainTitleBar?.titleBarRefresh?.visibility = View.VISIBLE
            val drawable = SkinCompatResources.getDrawable(context, R.mipmap.icon_industry_chain_tree)
            DrawableUtils2.applyTint(drawable)
            mBinding?.mainTitleBar?.titleBarRefresh?.setImageDrawable(drawable)
            mBinding?.mainTitleBar?.titleBarRefresh?.setOnClickListener(this::onTreeClick)
        }
        mBinding.mainTitleBar.setRightButtonDrawable(R.mipmap.stock_operation_icon_share)
        mBinding.mainTitleBar.titleBarRightBtn.setOnClickListener(this::onShareClick)
        initTabs()
        // The title bar is pushed below the status bar by the bar's height; setFitsSystemWindows
        // is overridden to do nothing.
        mBinding?.mainTitleBar?.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(context), 0, 0)
    }

    /**
     * Tab taps only move the pager; the pager listener then updates tabIndex and the swipe lock.
     */
    override fun onTabChanged(position: Int) {
        mBinding?.viewPager?.currentItem = position
    }

    override fun receiveEvent(event: BusEvent<*>) {
        super.receiveEvent(event)
        val data = event.data
        // Ignored in the single-page mode. With several pages, enable false blocks swiping and
        // enable true allows it, even on page 0, where onPageSelected had blocked it.
        if (fragments.size() != 1) {
            when (data) {
                is EnableBackGestureEvent -> {
                    mBinding?.viewPager?.setNoScroll(!data.enable)
                }
            }
        }

    }

    private fun onBackClick(view: View?) {
        finish()
    }

    private fun onTreeClick(view: View?) {
        // The dialog is built once and reused on later taps, so its counter data stays as it was
        // at the first tap.
        if (relationDialog == null) {
            relationDialog = StockRelationIndustryChainListDialog(counterId, counterName, isIndustry) {
                if (clearFlag) {
                    finish()
                }
            }
        }
        relationDialog?.show(context)
    }

    private fun onShareClick(view: View?) {
        // Rapid taps are dropped here before they reach the throttled share action as well.
        if (FastClickUtils.isFastClick()) {
            return
        }
        shareAction(true)
    }

    private fun showShareDialog(bitmap: Bitmap?) {
        // The bitmap comes from the page capture and may be null; the current tab index tells the
        // dialog which of the titles is active.
        val shareDialog = StockIndustryChainShareDialog(
                industryName,
                "$industryId",
                tabTitles.toTypedArray(), tabIndex, bitmap)
        shareDialog.show(supportFragmentManager)
    }

    private fun share() {
        // Because share is posted through the throttle and the UI thread, the activity may be
        // finishing by the time it runs; it then does nothing.
        if (!ActivityUtils.isActivityAlive(this)) return
        // The page is looked up by tabIndex. Web pages share themselves, while the stock-list and
        // related-chain pages capture a bitmap and hand it to showShareDialog.
        val tmp = tabAdapter?.getItem(tabIndex) ?: return
        if (tmp is StockDetailWebViewFragment) {
            tmp.share()
        } else if (tmp is StockRelationIndustryChainListFragment) {
            tmp.captureBitmap(this::showShareDialog)
        } else if (tmp is IndustryStockFragment) {
            tmp.captureBitmap(this::showShareDialog)
        }
    }

    override fun setFitsSystemWindows() {

    }

    companion object {
        /**
         * Each helper fills the omitted arguments with null, tab 0 and clearFlag false.
         */
        fun launch(context: Context, industryId: Int) = startDetailActivity(context, industryId, null, true, null, null,0,false)
        fun launchWithIndustryName(context: Context, industryId: Int, industryName: String?) = startDetailActivity(context, industryId, industryName, true, null, null, 0,false)
        fun launchWithIndustryFlag(context: Context, industryId: Int, industryName: String?, isIndustry: Boolean) = startDetailActivity(context, industryId, industryName, isIndustry, null, null,0,false)
        fun launchWithCounterId(context: Context, industryId: Int, industryName: String?, isIndustry: Boolean, counterId: String?) = startDetailActivity(context, industryId, industryName, isIndustry, counterId, null,0,false)
        fun launchWithCounterName(context: Context, industryId: Int, industryName: String?, isIndustry: Boolean, counterId: String?, counterName: String?) = startDetailActivity(context, industryId, industryName, isIndustry, counterId, counterName,0,false)
        fun launchWithTabIndex(context: Context, industryId: Int, industryName: String?, isIndustry: Boolean, counterId: String?, counterName: String?, tabIndex: Int) = startDetailActivity(context, industryId, industryName, isIndustry, counterId, counterName, tabIndex,false)

        fun startDetailActivity(context: Context,
                                industryId: Int,
                                industryName: String?,
                                isIndustry: Boolean,
                                counterId: String?,
                                counterName: String?,
                                tabIndex:Int,
                                clearFlag:Boolean) {
            // The extra keys must match the ones initParams reads; no intent flags are added.
            val intent = Intent(context, StockIndustryChainDetailActivity::class.java)
            intent.putExtra("counterId", counterId)
            intent.putExtra("counterName", counterName)
            intent.putExtra("isIndustry", isIndustry)
            intent.putExtra("industryId", industryId)
            intent.putExtra("industryName", industryName)
            intent.putExtra("tabIndex", tabIndex)
            intent.putExtra("clearFlag", clearFlag)
            context.startActivity(intent)
        }
    }

}
