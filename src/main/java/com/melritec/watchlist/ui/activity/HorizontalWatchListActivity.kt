/*
 * Shows a landscape watch list for one stock group, reached through ARouter with a group_id extra.
 * initViews finds that group and passes it to refreshGroup. refreshGroup keeps at most one cached
 * page per kind (stock, fund, options) in fragments, shows the matching page and hides the rest.
 * The drawer sends later picks down the same path. DirectionCallback takes sensor directions from
 * OrientationManager, and applyOrientation locks landscape or reverse landscape, or leaves through
 * goBack on portrait, while isResumed gates those callbacks.
 */
package com.melritec.watchlist.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.entity.StockGroup
import com.melritec.core.uitls.LogUtils
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.watchlist.R
import com.melritec.watchlist.databinding.AcHorizontalWatchlistBinding
import com.melritec.watchlist.export.manager.OrientationManager
import com.melritec.watchlist.export.router.WatchListManagerService
import com.melritec.watchlist.ui.fragment.BaseWatchListFragment
import com.melritec.watchlist.ui.fragment.HoriFundWatchListFragment
import com.melritec.watchlist.ui.fragment.HoriOptionsWatchListFragment
import com.melritec.watchlist.ui.fragment.HoriStockWatchListFragment
import com.melritec.watchlist.ui.fragment.StockWatchListFragment
import com.melritec.watchlist.ui.widget.HoriWatchListDrawerHelper
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus
import com.melritec.watchlist.export.manager.OrientationManager.ScreenDirection
import com.melritec.common.router.ServiceRouter
import listener.GroupRefreshListener
import swipeback.SwipeBackCallback
import events.GroupSelectedEvent

@Route(path = "/watchlist/hori_list")
class HorizontalWatchListActivity : MBaseActivity<AcHorizontalWatchlistBinding>(), GroupRefreshListener,
        SwipeBackCallback {
    /**
     * Keyed by the tags from getFragmentTag, so one page per kind is reused for every group of
     * that kind.
     */
    private val fragments = HashMap<String, BaseWatchListFragment<*>>()
    private val watchListManager: WatchListManagerService =
            ServiceRouter.service(WatchListManagerService::class.java)
    private var drawerHelper: HoriWatchListDrawerHelper? = null
    /**
     * Starts as landscape so onResume locks landscape even before any sensor callback arrives.
     */
    private var direction = ScreenDirection.LANDSCAPE //初始状态是横屏
    private val directionListener = DirectionCallback()
    /**
     * Set before super.onResume and cleared in onPause, and shouldIgnoreOrientation reads it.
     */
    private var isResumed = false

    /**
     * Filled by the ARouter injector from the group_id extra, and stays empty when the extra is
     * absent.
     */
    @Autowired(name = "group_id")
    @JvmField
    var mCurrentGroupId: String? = ""

    override fun getLayoutId(): Int = R.layout.ac_horizontal_watchlist
    override fun setFitsSystemWindows() {}

    override fun initDataBinding() {

    }

    override fun initViews() {
        setFullscreenFlags()
        // An id with no matching group leaves the container empty until the drawer supplies one.
        val group = watchListManager.getGroupById(mCurrentGroupId ?: "")
        if (group != null) {
            refreshGroup(group)
        }
        // The drawer callback receives the picked group, which may be null. A non-null group
        // replaces the shown page, and the drawer closes either way.
        drawerHelper = HoriWatchListDrawerHelper(
                mBinding.tvGroupCount,
                mBinding.rvStockGroup,
                this
        ) {
            it?.let {
                refreshGroup(it)
            }
            mBinding.drawerLayout.closeDrawers()
        }
        // Needed here because refreshGroup above ran while drawerHelper was still null, so its own
        // selection update did nothing.
        drawerHelper?.setSelectedGroupId(mCurrentGroupId ?: "")
        // The observer is removed in goBack and in onDestroy.
        OrientationManager.addObserver(directionListener)
    }

    //继承自刷新接口处理
    override fun refreshGroup(group: StockGroup) {
        watchListManager.clearGroup(group.id)
        // Set before getOrCreateFragment because a newly created page takes its groupId argument
        // from this field.
        mCurrentGroupId = group.id
        EventBus.getDefault().post(GroupSelectedEvent(group.id))
        val fragmentTag = getFragmentTag(group)
        val transaction = supportFragmentManager.beginTransaction()
        // Checked before getOrCreateFragment adds to the map. For example, switching from a stock
        // group to the first fund group finds no fund tag, so the loop hides the stock page and
        // adds the new fund page. A later fund group finds the tag and only shows it.
        val isNewAdded = supportFragmentManager.findFragmentByTag(fragmentTag) == null
        getOrCreateFragment(group)
        fragments.entries.forEach {
            if (it.key != fragmentTag) {
                transaction.hide(it.value)
            } else {
                if (isNewAdded) {
                    transaction.add(R.id.group_data_container, it.value, fragmentTag)
                } else
                    transaction.show(it.value)
            }
        }
        // Unlike commit, this does not throw when the activity state is already saved, though the
        // change can then be lost on restore.
        transaction.commitAllowingStateLoss()
        drawerHelper?.setSelectedGroupId(mCurrentGroupId ?: "")
    }

    /**
     * Returns the cached page for the group's kind, creating and caching it on first use, and
     * otherwise points the existing page at the new group. Options are tested before funds,
     * matching getFragmentTag, so the map key and the tag agree.
     */
    private fun getOrCreateFragment(group: StockGroup?): BaseWatchListFragment<*>? {
        return when {
            group == null -> null
            QuoteUtils.isOptionsGroup(group.name) -> {
                if (fragments[CHILD_FRAGMENT_OPTIONS] == null) {
                    HoriOptionsWatchListFragment().apply {
                        arguments = Bundle().apply {
                            putString("groupId", mCurrentGroupId)
                        }
                    }.also {
                        fragments[CHILD_FRAGMENT_OPTIONS] = it
                    }
                } else {
                    // The options page has no refreshGroup: it takes the new group's id and reads its stocks.
                    (fragments[CHILD_FRAGMENT_OPTIONS] as? StockWatchListFragment)?.let { fragment ->
                        fragment.arguments?.putString("groupId", group.id)
                        fragment.onDataRefresh(false, true)
                    }
                    fragments[CHILD_FRAGMENT_OPTIONS]
                }
            }
            QuoteUtils.isFundGroup(group.name) -> {
                if (fragments[CHILD_FRAGMENT_FUND] == null) {
                    HoriFundWatchListFragment().apply {
                        arguments = Bundle().apply {
                            putString("groupId", mCurrentGroupId)
                        }
                    }.also {
                        fragments[CHILD_FRAGMENT_FUND] = it
                    }
                } else {
                    (fragments[CHILD_FRAGMENT_FUND])?.let { fragment ->
                        (fragment as? GroupRefreshListener)?.refreshGroup(group)
                        return fragment
                    }
                    fragments[CHILD_FRAGMENT_FUND]
                }
            }
            else -> {
                if (fragments[CHILD_FRAGMENT_STOCK] == null) {
                    HoriStockWatchListFragment().apply {
                        arguments = Bundle().apply {
                            putString("groupId", mCurrentGroupId)
                        }
                    }.also {
                        fragments[CHILD_FRAGMENT_STOCK] = it
                    }
                } else {
                    (fragments[CHILD_FRAGMENT_STOCK])?.let { fragment ->
                        (fragment as? GroupRefreshListener)?.refreshGroup(group)
                        return fragment
                    }
                    fragments[CHILD_FRAGMENT_STOCK]
                }
            }
        }
    }


    /**
     * Uses the same test order as getOrCreateFragment, so anything neither options nor fund maps
     * to the stock tag.
     */
    private fun getFragmentTag(group: StockGroup?): String {
        return when {
            QuoteUtils.isOptionsGroup(group?.name) -> CHILD_FRAGMENT_OPTIONS
            QuoteUtils.isFundGroup(group?.name) -> CHILD_FRAGMENT_FUND
            else -> CHILD_FRAGMENT_STOCK
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSwipeBackEnable(false)
        LogUtils.log("测试翻转手机", "角度:${OrientationManager.getRotation(this)}")
    }


    inner class DirectionCallback : OrientationManager.OrientationObserver {

        /**
         * Only records the direction without applying it, and the next onResume or
         * onDirectionChanged applies it.
         */
        override fun onDirectionUpdated(direction: ScreenDirection) {
            this@HorizontalWatchListActivity.direction = direction
        }

        override fun onDirectionChanged(direction: ScreenDirection) {

            // The label is used only in the log line below.
            val str = when (direction) {
                ScreenDirection.PORTTAIT ->
                    "竖直方向"
                ScreenDirection.LANDSCAPE ->
                    "水平"
                ScreenDirection.LANDSCAPE_REVERSE ->
                    "反向水平"
                ScreenDirection.PORTTAIT_REVERSE ->
                    "反向竖直"
                ScreenDirection.UNKNOW ->
                    "未知"
            }
            LogUtils.log("重力感应", "方向$str")
            this@HorizontalWatchListActivity.direction = direction
            applyOrientation(this@HorizontalWatchListActivity.direction)
        }

        override fun shouldIgnoreOrientation(): Boolean {
            // True from onPause until onResume.
            return !isResumed
        }
    }

    /**
     * 去强制要求横行方向
     */
    private fun applyOrientation(direction: ScreenDirection) {
        // Portrait in either direction ends the screen through goBack. The landscape cases assign
        // requestedOrientation only when it differs from the current request.
        when (direction) {
            ScreenDirection.PORTTAIT_REVERSE, ScreenDirection.PORTTAIT ->
                goBack()

            ScreenDirection.LANDSCAPE_REVERSE -> {
                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                }

            }
            ScreenDirection.LANDSCAPE -> {
                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
            // An unknown direction keeps the orientation.
            ScreenDirection.UNKNOW -> {}
        }
    }


    fun openDrawer() {
        mBinding.drawerLayout.openDrawer(Gravity.START)
    }

    /**
     * ORs the flag into the existing attributes so other flags survive, then writes them back so
     * the window applies the change.
     */
    private fun setFullscreenFlags() {
        val attrs = window.attributes
        attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
        window.attributes = attrs
        // Lets the window extend beyond the screen bounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    override fun onResume() {
        isResumed = true
        super.onResume()
        // Re-applies the last stored direction, such as one recorded while paused, so returning in
        // portrait closes the screen.
        applyOrientation(direction)
    }

    override fun onPause() {
        isResumed = false
        super.onPause()
    }

    fun goBack() {
        // The observer is removed before finish so later direction callbacks do not reach this
        // closing screen.
        unregisterDirectionListener()
        finish()
    }

    private fun unregisterDirectionListener() {
        OrientationManager.removeObserver(directionListener)
    }

    override fun onDestroy() {
        // Also covers exits other than goBack, such as a back press.
        unregisterDirectionListener()
        super.onDestroy()
        Intent().action
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    companion object {
        const val CHILD_FRAGMENT_STOCK = "stock"
        const val CHILD_FRAGMENT_FUND = "fund"
        const val CHILD_FRAGMENT_OPTIONS = "options"
        const val LANDSCAPE = 1
        const val REVERSE_LANDSCAPE = -1
    }
}
