/*
 * Shows the market discovery page as an Epoxy RecyclerView built from a list of module view
 * models, with pull-to-refresh and an optional load-more. initViews collects the enabled modules
 * from discoverModule, gives each its index, loader config, lifecycle owner and rebuild callback,
 * then wires refresh and load-more to call every module. Every rebuild goes through
 * DiscoverModelController, which delegates to modelBuilder; that first renders up to five modules
 * and later switches to the full list. invalidate and requestBuild trigger rebuilds only while
 * viewAlive is set. EventBus events, registered in onViewCreated and unregistered in
 * onDestroyView, drive load-more state, a scroll to the stock filter module and color refreshes.
 */
package com.melritec.market.mvp.ui.fragment.market

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.stickyheader.StickyHeaderLinearLayoutManager
import com.airbnb.mvrx.MavericksView
import com.melritec.android.mdmarket.export.market.BaseMarketEpoxyViewModel
import com.melritec.android.mdmarket.export.market.MarketModuleManager
import com.melritec.android.mdmarket.export.market.ScreenLoaderConfig
import com.melritec.android.mdmarket.export.market.discoverModule
import com.melritec.android.mdmarket.export.util.ArticleVisibilityListener
import com.melritec.common.base.MBaseFragment
import com.melritec.core.uitls.LogUtils
import com.melritec.common.kotlin.extends_.toJoinedString
import com.melritec.common.kotlin.recycler.handleRefresh
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.tracker.StayTrackable
import com.melritec.common.tracker.StayTrackerProperties
import com.melritec.common.utils.foldscreen.FoldScreenHelper
import com.melritec.market.R
import com.melritec.market.databinding.FragMarketDiscoverBinding
import com.melritec.market.mvp.ui.fragment.market.controller.DiscoverController
import com.melritec.market.mvp.ui.fragment.market.scroller.LinearTopSmoothScroller
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import config.MarketConfig
import event.RiseFallChangedEvent
import eventbus.EventBusRegistry
import org.greenrobot.eventbus.Subscribe

@Route(path = "/market/tab")
class MarketDiscoverFragment : MBaseFragment<FragMarketDiscoverBinding>(), MavericksView, StayTrackable {
    companion object {
        /**
         * Passed as the first ScreenLoaderConfig argument; the five-module cap on the first build
         * uses its own literal 5.
         */
        private const val initialModuleLimit = 5

        @JvmStatic
        fun getInstance(): MarketDiscoverFragment {
            val fragment = MarketDiscoverFragment()
            val arg = Bundle()
            fragment.arguments = arg
            return fragment
        }
    }

    /**
     * Set by the first touch on the list and never cleared here; once true, invalidate stops
     * scrolling back to the top.
     */
    private var userTouched = false
    /**
     * Last value from onFragmentVisibleChange; fold notifications are dropped while it is false.
     */
    private var visibleToUser = false;

    /**
     * Enabled modules in discoverModule order; a module's position here is the item index it is
     * given.
     */
    private val moduleModels: ArrayList<BaseMarketEpoxyViewModel> = arrayListOf()

    /**
     * The list modelBuilder renders: the first five modules at first, then the same list object as
     * moduleModels.
     */
    private var visibleModels: List<BaseMarketEpoxyViewModel> = arrayListOf()

    override fun applySkin() {
        super.applySkin()
        // Rebuilds the models so they pick up the new skin.
        invalidate()
    }

    override fun getLayoutId() = R.layout.frag_market_discover

    override fun getSensorPageName(): String {
        return "lb_stock_market_find_home"
    }

    override fun initDataBinding() {
        mBinding.setLifecycleOwner(this)
    }

    override fun initObserver() {
        FoldScreenHelper.registerFoldListener(this) { fold ->
            onFoldStateChanged(fold)
        }
    }

    override fun initViews() {
        // The listener returns false, so the RecyclerView still handles every touch.
        mBinding.rvEpoxy.setOnTouchListener { view, motionEvent ->
            onUserTouch(view, motionEvent)
        }
        // With no animator, rebuilt items are swapped in without change animations.
        mBinding.rvEpoxy.itemAnimator = null
        mBinding.rvEpoxy.setPreserveFocusAfterLayout(false)
        mBinding.rvEpoxy.layoutManager = StickyHeaderLinearLayoutManager(mBinding.rvEpoxy.context)
        // First access creates the lazy controller, which reads rvEpoxy's context.
        controller.bindRecyclerView(mBinding.rvEpoxy)
        mBinding.rvEpoxy.setController(controller)
        mBinding.rvEpoxy.setItemViewCacheSize(20)

        visibilityTracker.attach(mBinding.rvEpoxy)
        // Clearing first keeps a second initViews call from adding each module twice.
        moduleModels.clear()
        // Each module class is resolved, logged, skipped if not enabled, and its activity-scoped
        // view model added; a failure shows a message and the loop goes on with the next module.
        for (module in discoverModule) {
            try {
                (MarketModuleManager.getViewModelFromDiscover(module)
                    ?.also { LogUtils.printLog("测试生成的module", it.simpleName) }
                    ?: null)
                        ?.takeIf { ArticleVisibilityListener.isModuleEnabled(it.simpleName) }
                        ?.let { moduleModels.add(getActivityViewModel(it)) }
            } catch (e: Exception) {
                showMsg("生成module失败，类名找不到")
            }
        }
        val loaderConfig = if (moduleModels.size <= initialModuleLimit) {
            // Every module shares this single config instance.
            ScreenLoaderConfig(initialModuleLimit, 8)
        } else {
            ScreenLoaderConfig(initialModuleLimit, 8)
        }
        // Each model gets its position, the shared config, the view lifecycle owner, the rebuild
        // callback and the config provider.
        moduleModels.forEachIndexed { index, baseMarketEpoxyViewModel ->
            baseMarketEpoxyViewModel.setItemIndex(index)
            baseMarketEpoxyViewModel.setMScreenLoaderConfig(loaderConfig)
            baseMarketEpoxyViewModel.bindLifecycleOwner(viewLifecycleOwner)
            baseMarketEpoxyViewModel.bindRequestBuildModelCallBack(requestBuild)
            baseMarketEpoxyViewModel.bindMarketConfig(marketConfigProvider)
        }

        mBinding.refreshLayout.setEnableRefresh(true)
        // Load-more is on only when the "market_discover_screener" flag is enabled.
        if (!ConfigManager2.getInstance().isEnabled("market_discover_screener")) {
            mBinding.refreshLayout.setEnableLoadMore(false)
        } else {
            mBinding.refreshLayout.setEnableLoadMore(true)
        }
        mBinding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                moduleModels.forEach {
                    it?.apply {
                        (loadMore())
                    }
                }

                // Finishes the load-more animation after 200 ms whatever the modules do;
                // no-more-data state comes later through LoadStateEvent.
                mBinding?.refreshLayout?.finishLoadMore(200)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mBinding.refreshLayout.handleRefresh()
                moduleModels.forEach {
                    it?.apply {
                        refresh()
                    }
                }
            }

        })
        // Example: with 8 modules the first build shows modules 0 to 4; with 3 modules it shows
        // all 3.
        val max = if(moduleModels.size <=5) moduleModels.size else 5
        visibleModels = moduleModels.subList(0, max)
        // Makes the first build post the delayed switch to the full module list.
        rebuildScheduled = true
        postInvalidate()
    }

    override fun invalidate() {
        // Requests a build, then posts the scroll to top so it runs after the current work on the
        // list's queue, unless the user has touched the list.
        if (viewAlive) {
            controller.requestModelBuild()
            if (!userTouched) {
                mBinding.rvEpoxy.post {
                    scrollToTop()
                }
            }
        }
    }

    /**
     * Guards invalidate and requestBuild; cleared in onDestroyView and set again in onViewCreated.
     */
    private var viewAlive = true

    override fun onDestroyView() {
        super.onDestroyView()
        viewAlive = false
        moduleModels.forEach {
            it?.apply {
                onDestroy()
            }
        }
        // Also drops the pending one-second switch to the full list if the view dies before it
        // runs.
        handler.removeCallbacksAndMessages(null)
        EventBusRegistry.unregister(this)
        // Cancels a queued build so buildModels does not run against a destroyed view.
        if (controller.hasPendingModelBuild()) {
            controller.cancelPendingModelBuild()
        }
    }


    @Subscribe
    fun onEventLoadState(loadstatus: LoadStateEvent) {
        // Status 1 reopens load-more, status 2 ends it with no more data; other values are
        // ignored.
        if (loadstatus.status == 1) {
            mBinding?.refreshLayout?.setNoMoreData(false)
        } else if (loadstatus.status == 2) {
            mBinding?.refreshLayout?.finishLoadMoreWithNoMoreData()
        }
    }

    @Subscribe
    fun onEventScroll(scrollEvent: ScrollEvent) {
        // Smoothly scrolls the list to the position the controller reports for the stock filter
        // module.
        val marketStockFilterPoxyViewModelPosition = controller.getMarketStockFilterPoxyViewModelPosition()
        val linearSmoothScroller = LinearTopSmoothScroller(getActivity())
        linearSmoothScroller.setTargetPosition(marketStockFilterPoxyViewModelPosition)
        mBinding.rvEpoxy.layoutManager?.startSmoothScroll(linearSmoothScroller)
    }


    @Subscribe
    fun onEventUpDownColorChange(change: RiseFallChangedEvent) {
        // Rise and fall colors changed, so every module is rebuilt.
        postInvalidate()
    }

    override fun onFragmentVisibleChange(isVisibleToUser: Boolean, byParent: Boolean) {
        super.onFragmentVisibleChange(isVisibleToUser, byParent)

        // Returns before touching visibleToUser or modules when the fragment is not attached.
        if (isDetached || !isAdded) {
            return
        }
        this.visibleToUser = isVisibleToUser
        // Modules are always notified when the fragment is hidden. A visible change that comes
        // from the parent is passed on only when userVisibleHint is also set.
        if (!isVisibleToUser || !byParent || userVisibleHint) {
            moduleModels.forEach {
                if (isVisibleToUser) {
                    it?.apply {
                        (onFrameVisible())
                    }
                } else {
                    it?.apply {
                        (onFrameHide())
                    }
                }
            }
        }
    }

    /**
     * Called by modules to ask for a rebuild; ignored once the view is destroyed.
     */
    private val requestBuild: () -> Unit = {
        if (viewAlive) {
            postInvalidate()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated view sets the flag again so rebuilds resume.
        viewAlive = true
        EventBusRegistry.register(this)
    }


    private val marketConfigProvider by lazy {
        MarketConfigProvider(this)
    }

    class MarketConfigProvider constructor(private val fragment: MarketDiscoverFragment) : MarketConfig {
        override fun getContext(): Context? {
            // Uses the fragment's context and falls back to its activity; both are null when the
            // fragment is detached.
            return fragment.context ?: fragment.activity
        }

        override fun getCurrentMarket(): String {
            return ""
        }

    }

    override fun setStayTrackerProperties(properties: StayTrackerProperties?) {
        // A null properties object is ignored; otherwise only the page name is set.
        properties ?: return
        properties.let {
            it.pageName = getSensorPageName()
        }
    }

    private fun onFoldStateChanged(fold: Boolean) {
        // Fold changes while hidden cause no rebuild.
        if (!visibleToUser) {
            return
        }
        LogUtils.printLog("FoldableStateMonitor", this.javaClass.simpleName + "_收到折叠通知：$fold")

        postInvalidate()
    }

    private fun onUserTouch(view: View, event: MotionEvent?): Boolean {
        userTouched = true
        return false
    }

    private fun scrollToTop() {
        mBinding.rvEpoxy.scrollToPosition(0)
    }


    /**
     * The controller lives as long as the fragment and is bound to rvEpoxy in initViews.
     */
    private val controller: DiscoverModelController by lazy {
        DiscoverModelController(this, mBinding.rvEpoxy.context)
    }

    private val visibilityTracker by lazy {
        EpoxyVisibilityTracker()
    }


    private var rebuildScheduled = true

    /**
     * Created on first use to post the delayed full-list switch; its callbacks are removed in
     * onDestroyView.
     */
    private val handler: Handler by lazy {
        Handler()
    }

    /**
     * The first build renders only visibleModels, at most five modules. It then schedules one
     * switch, 1000 ms later, to the full moduleModels list and a rebuild. rebuildScheduled is
     * cleared after that first build, so the switch is posted only once per view.
     */
    private val modelBuilder: (EpoxyController) -> Unit = {
        if (view !=null && isAdded && !isDetached) {
            // The controller here is always a DiscoverModelController, so this cast holds.
            val epoxyController = it as DiscoverController
            visibleModels.forEach { model->
                try {
                    // Checked again before each module so a fragment detached mid-loop stops
                    // building; a module that throws is logged and skipped so the rest still
                    // build.
                    if (view !=null && !isDetached  && isAdded) {
                        model.buildModel(epoxyController)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (rebuildScheduled) {
                //初始化阶段在1秒后变更为全量model
                handler.postDelayed({
                    // From here on, visibleModels is the very same list as moduleModels.
                    visibleModels = moduleModels
                    controller.requestModelBuild()
                }, 1000)
            }
            rebuildScheduled = false

            // Logs the caller, the build count and the class names of all modules.
            LogUtils.printLog(
                "测试发现页模块",
                "源头:${LogUtils.getCallerInfo(3)},count:${epoxyController.buildCount},moduleList:${
                    moduleModels.toJoinedString { it.javaClass.simpleName }
                }"
            )
        }
    }

    class DiscoverModelController(private val fragment: MarketDiscoverFragment, context: Context) :
        DiscoverController(context) {
        override fun buildModels() {
            // Every build delegates to the fragment's modelBuilder.
            fragment.modelBuilder(this)
        }
    }
}
