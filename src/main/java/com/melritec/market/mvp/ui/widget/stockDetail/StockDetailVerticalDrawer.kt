/*
 * Hosts a set of tab fragments (news, comment, opinion, announce) inside a vertical drawer on a
 * stock detail screen, opens and closes that drawer, and shows a red dot on any tab whose server
 * content is newer than what the user last saw. setStockDetail is the entry point. It picks the
 * tabs from remote config, records each tab's index, wires the click and status listeners, and
 * installs an adapter whose fragments come from a weak-reference cache. It then fetches hot-red
 * data so compareRedDot can set each dot. Opening and closing go through openDrawerSmart and
 * realClose, while onDrawerOpen and onDrawerClose keep the drawerOpened flag and page-view
 * tracking in step. Exposure tracking pairs beginBuriedPoint with endBuriedPoint, and clearData
 * undoes the adapter, cache and EventBus registration that setup creates.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import event.DrawerStateEvent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.libui.drawer.DrawerLayoutBinder
import com.melritec.android.libui.drawer.DrawerLayoutScrollView
import com.melritec.android.libui.drawer.VerticalDrawerLayout
import com.melritec.android.libui.guideview.GuideManager
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.HotRedEntity
import com.melritec.android.mdcomment.export.event.ListScrollStateEvent
import com.melritec.android.mdcomment.export.inter.ArticleListView
import com.melritec.android.mdcomment.export.inter.AnimationToggleListener
import com.melritec.android.mdcomment.export.inter.DetachableView
import com.melritec.android.mdcomment.export.service.CommentService
import com.melritec.android.mdcomment.export.uilib.widget.ChatGptGuideStockDetailProxy
import com.melritec.common.base.FBaseFragment
import com.melritec.common.manager.dialog.DialogManager
import com.melritec.common.manager.dialog.DialogTask
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.GlobalCommentService
import com.melritec.common.utils.track.ListLevelTracker
import com.melritec.common.utils.track.PageTracker
import com.melritec.common.utils.trackdata.PageViewTracker
import com.melritec.core.uitls.LogUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.api.MarketApi3
import com.melritec.market.databinding.ViewDynamicStockDetailDrawerBinding
import com.melritec.market.mvp.stockdetail.DrawerGuideDialog
import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity
import com.melritec.market.mvp.ui.fragment.NewCompanyListFragment
import com.melritec.market.mvp.ui.utils.DrawerTabUtils
import com.melritec.market.mvp.ui.widget.stockDetail.utils.RedDotTimeUtils
import com.melritec.market.mvvm.ui.fragment.StockDetailDeepTabFragment
import skin.support.content.res.SkinCompatResources
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import callback.RequestCallback
import com.melritec.android.mdcomment.export.api.ApiComponentHolder
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * Implements DetachableView so outside code can set the detached flag, which stops delayed
 * openIndex callbacks. The context must be an AppCompatActivity that is also a LifecycleOwner,
 * because init and observeStockViewRatio cast it to both.
 */
class StockDetailVerticalDrawer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VerticalDrawerLayout(context, attrs, defStyleAttr), DetachableView {
    private var binding: ViewDynamicStockDetailDrawerBinding
    private val globalCommentService: GlobalCommentService
    private val commentService: CommentService
    private var chatGuideProxy: ChatGptGuideStockDetailProxy

    /**
     * Inflation attaches the layout directly to this view. The activity must contain
     * R.id.drawer_root_layout as a RelativeLayout, or the cast passed to the guide proxy throws.
     */
    init {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.view_dynamic_stock_detail_drawer,
            this,
            true
        )
        globalCommentService =
            ServiceRouter.instance.globalCommentService() as GlobalCommentService
        commentService =
            ApiComponentHolder.commentService()
        val activity = context as AppCompatActivity
        chatGuideProxy = ChatGptGuideStockDetailProxy(
            activity,
            activity.findViewById<View>(R.id.drawer_root_layout) as RelativeLayout,
            binding.c,
            binding.b,
            binding.root.findViewById<View>(R.id.iv_chat_icon_bubble)
        )
    }

    /**
     * An empty value makes saveRedDotTime skip persisting anything.
     */
    var counterId = ""
        private set
    /**
     * Together with an empty counterId, the starting value -1 lets the first real setStockDetail
     * call get past its same-stock early return.
     */
    private var templateId = -1
    private var stockName = ""
    private var firstKlineTimestamp = "0"

    /**
     * Keyed by tab key. The weak references let fragments be collected; a cleared reference makes
     * getFragment build a new fragment. The cache is emptied on every initDrawer and clearData.
     */
    private val fragmentCache: MutableMap<String, WeakReference<Fragment>> = hashMapOf()

    /**
     * Stays true until the user first changes tabs. While it is true, compareRedDot shows the
     * current tab's dot instead of clearing it at once.
     */
    private var tabSwitching = true

    /**
     * Holds only the current counterId. It is passed to the news list, and its hashCode is part of
     * that fragment's tag string.
     */
    val sourceIds = ArrayList<String>()
    val tabs = ArrayList<String>()

    var tableName = "资讯"

    /**
     * Runs on every page change. Order matters: endBuriedPoint reads currentPosition before it is
     * updated, so the exposure being closed is reported for the previously shown tab.
     */
    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            tabSwitching = false
            binding.g.setCurrentItem(position)
            clearTabRedDot(position)
            // Opens the drawer if either the local flag or the base class flag says it is closed.
            if ((!drawerOpened || !isOpenDrawer)) {
                openDrawer()
            }
            onDrawerOpen()
            binding.g.setTabRedVisible(position, false)
            endBuriedPoint()
            enableDrag = true
            currentPosition = position
            trackStockTab()
        }
    }

    /**
     * Local open state, changed only by onDrawerOpen and onDrawerClose. It is kept apart from the
     * base class's isOpenDrawer, which openDrawerSmart and realClose set.
     */
    private var drawerOpened = false
    private var lifecycleOwner: LifecycleOwner? = null
    private var hotRedEntity: HotRedEntity? = null
    /**
     * Each tab index is -1 when that tab is not shown, because indexOfFirst finds no match.
     */
    private var commentTabIndex: Int = 0
    private var announceTabIndex: Int = 0
    private var newsTabIndex: Int = 0
    private var opinionTabIndex: Int = 0
    /**
     * When it is set and isFollowingScroll() is true, opening and closing scroll this outer view
     * instead of calling the base class.
     */
    private var drawerScrollView: DrawerLayoutScrollView? = null
    private var spinAnimator: ObjectAnimator? = null
    var drawCloseOPenListener: DrawCloseOpenListener? = null
    /**
     * Filled from the has_stock_view_ratio LiveEventBus channel and reported as is_attitude when
     * the comment tab is the current one.
     */
    var mHasStockViewRatio = false
    /**
     * Set by a swipe-close; the next onOpen skips onDrawerOpen once and then resets the flag.
     */
    var isScrollViewPager = false
    /**
     * Updated from ListScrollStateEvent; while true, the swipe-to-close gesture is ignored.
     */
    var isScrolling = false
    /**
     * Set on each new stock so that the first endBuriedPoint afterwards only clears it and reports
     * nothing.
     */
    var isFirst = false
    var currentPosition = 0
    var currentStartTime = 0L
    /**
     * Refreshed on each initDrawer and added into getItemId. New ids keep FragmentPagerAdapter,
     * which tags fragments by item id, from reusing fragments made for an earlier stock.
     */
    private var pageStartTime = 0L

    private var detached = false
    /**
     * Stops initView from adding a second status listener when setStockDetail runs again for
     * another stock.
     */
    private var statusListenerAdded = false

    /**
     * Captured on ACTION_DOWN so onInterceptTouchEvent can measure the swipe and check that the
     * page has not changed.
     */
    private var downX = 0f
    private var downY = 0f
    private var downItem = 0

    /**
     * Screen-coordinate check. For a view at x 0, width 1080 and edgeWidth 40, a touch counts as
     * an edge touch for rawX from 0 to 40 and from 1040 to 1080. The left band is measured from
     * screen x 0, and the right band from the view's left plus drawerView.width.
     */
    override fun isTouchStartOnEdge(rawX: Float): Boolean {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return (rawX <= edgeWidth && rawX >= location[0])
                || (rawX >= location[0] + drawerView.width - edgeWidth && rawX <= location[0] + drawerView.width)
    }

    /**
     * Both times are parsed as longs. With isBig true only a strictly larger server value counts,
     * so "1700" against "1600" is newer. Otherwise any difference counts, so "5" against "7" is
     * also newer.
     */
    private fun isTimeNewer(
        firstItemTime: String,
        localItemTime: String,
        isBig: Boolean?
    ): Boolean {
        val localTime = NumberUtils2.parseLong(localItemTime)
        val currentTime = NumberUtils2.parseLong(firstItemTime)
        return if (isBig == true) {
            currentTime > localTime
        } else {
            currentTime != localTime
        }
    }

    /**
     * Maps the tab key at a position to a cached or newly built fragment. A position with no key,
     * or an unknown key, falls through to the announce branch.
     */
    private fun getFragment(position: Int): Fragment {
        when (tabs.getOrNull(position) ?: "") {
            "news" -> {
                var fragment: Fragment? = null
                if (fragmentCache.containsKey("news")) {
                    fragment = fragmentCache["news"]?.get()
                }
                if (fragment == null) {
                    // The news fragment is built through the router and gets its header settings
                    // only when it is created, not when it comes from the cache.
                    fragment = ServiceRouter.instance.newsListFragment(
                        "Post",
                        "stock_news",
                        sourceIds,
                        null,
                        "stock_detail_news${sourceIds.hashCode()}"
                    ).navigation() as Fragment
                    (fragment as? ArticleListView)?.apply {
                        setHeaderMaxDragRate(1f)
                        setHeaderColor(0)
                    }
                    fragmentCache["news"] = WeakReference(fragment)
                }
                return fragment!!
            }
            "comment" -> {
                var fragment: Fragment? = null
                if (fragmentCache.containsKey("comment")) {
                    fragment = fragmentCache["comment"]?.get()
                }
                if (fragment == null) {
                    fragment =
                        ServiceRouter.instance.commentFragment(counterId, stockName, templateId, firstKlineTimestamp)
                            .navigation() as Fragment
                    fragmentCache["comment"] = WeakReference(fragment)
                }
                (fragment as? DrawerLayoutBinder)?.bindDrawerLayout(this)
                return fragment!!
            }
            "opinion" -> {
                var fragment: Fragment? = null
                if (fragmentCache.containsKey("opinion")) {
                    fragment = fragmentCache["opinion"]?.get()
                }
                if (fragment == null) {
                    // Deep-tab fragment for the current stock, cached under the opinion key.
                    fragment = StockDetailDeepTabFragment.newInstance(counterId)
                    fragmentCache["opinion"] = WeakReference(fragment)
                }
                return fragment!!
            }
        }
        var fragment: Fragment? = null
        if (fragmentCache.containsKey("announce")) {
            fragment = fragmentCache["announce"]?.get()
        }
        if (fragment == null) {
            // Announce fragment, also the fallback for any key that is not matched. Like comment,
            // it is re-bound to this drawer on every call.
            fragment = NewCompanyListFragment.newInstance(counterId)
            fragmentCache["announce"] = WeakReference(fragment)
        }
        (fragment as? DrawerLayoutBinder)?.bindDrawerLayout(this)
        return fragment!!
    }

    private fun indexOfTab(tabs: List<String>, name: String) = tabs.indexOfFirst { it == name }

    /**
     * Reads the last seen value for a red-dot type: 0 news, 1 opinion, 2 notice, 3 topic, 4
     * company act id. Any other type gives an empty string.
     */
    private fun getLocalTime(type: Int): String {
        return when (type) {
            0 -> RedDotTimeUtils.getNewsTime(counterId)
            1 -> RedDotTimeUtils.getOpinionTime(counterId)
            2 -> RedDotTimeUtils.getNoticeTime(counterId)
            3 -> RedDotTimeUtils.getTopicTime(counterId)
            4 -> RedDotTimeUtils.getCompanyActId(counterId)
            else -> ""
        }
    }

    private fun containsTab(name: String) = tabs.contains(name)

    /**
     * Rebuilds binding.i for the current tabs. The cache is cleared so fragments are made for the
     * new stock, and the listener is removed before being added again so it is never registered
     * twice.
     */
    private fun initDrawer(fragManager: FragmentManager) {
        fragmentCache.clear()
        binding.i.removeOnPageChangeListener(pageChangeListener)
        // 4 is passed to offscreenPageLimit.
        binding.i.offscreenPageLimit = 4
        pageStartTime = System.currentTimeMillis()
        binding.i.adapter = object :
            FragmentPagerAdapter(fragManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return tabs.size
            }

            override fun getItem(position: Int): Fragment {
                return this@StockDetailVerticalDrawer.getFragment(position)
            }

            // Item id equals counterId hash plus position plus pageStartTime. For a hash of 12345,
            // position 2 and start time T, the id is 12347 + T. Out-of-range positions give 0.
            override fun getItemId(position: Int): Long {
                return if (position < 0 || position >= count) {
                    0
                } else {
                    counterId.hashCode()
                        .toLong() + position + pageStartTime
                }
            }
        }
        // Tab labels come from DrawerTabUtils in the same order as tabs; a null result throws
        // through the non-null assertion.
        binding.g.setPagerAdapter(DrawerTabUtils.toTabItems(tabs)!!.map { it.label }
            .toTypedArray())
        binding.g.requestFocus()
        // currentPosition carries over from the previous stock, so the same index is selected
        // again.
        binding.i.currentItem = currentPosition
        binding.i.addOnPageChangeListener(pageChangeListener)
        // A tab touch changes the page, clears its dot, opens the drawer if needed and refreshes
        // the current fragment with animation. beginBuriedPoint runs here only when
        // currentPosition is 0.
        binding.g.setOnTabTouchListener { index, _ ->
            binding.i.setCurrentItem(index)
            tabSwitching = false
            clearTabRedDot(index)
            if ((!drawerOpened || !isOpenDrawer)) {
                openDrawerSmart()
            }
            onDrawerOpen()
            openCurrentFragment(true)
            if (currentPosition == 0) {
                beginBuriedPoint()
            }
        }
        binding.g.setCurrentItem(currentPosition)
    }

    /**
     * Each call registers a new observer on the host activity's lifecycle.
     */
    private fun observeStockViewRatio() {
        LiveEventBus.get("has_stock_view_ratio", Boolean::class.javaObjectType)
            .observe(context as LifecycleOwner, Observer {
                mHasStockViewRatio = it
            })
    }

    /**
     * Must run after tabs is filled and before initDrawer and the red-dot request, which read
     * these indexes.
     */
    private fun updateTabIndexes() {
        commentTabIndex = indexOfTab(tabs, "comment")
        announceTabIndex = indexOfTab(tabs, "announce")
        newsTabIndex = indexOfTab(tabs, "news")
        opinionTabIndex = indexOfTab(tabs, "opinion")
    }

    /**
     * Opens only when both the local flag and the base flag say closed; any other state closes the
     * drawer.
     */
    private fun toggleDrawer2() {
        if (!drawerOpened && !isOpenDrawer) {
            openDrawerSmart()
            onDrawerOpen()
        } else {
            realClose()
            onDrawerClose()
        }
    }

    /**
     * When the drawer follows the outer scroll, opening means scrolling that view to its middle
     * and setting isOpenDrawer directly.
     */
    private fun openDrawerSmart() {
        if (isFollowingScroll()) {
            drawerScrollView?.scrollToMiddle()
            isOpenDrawer = true
        } else {
            openDrawer()
        }
    }

    /**
     * Clears the current tab's dot and scrolls an article list back to the top. It passes the
     * animation flag to the fragment and spins binding.d.
     */
    private fun openCurrentFragment(showAnmion: Boolean) {
        val index = binding.i.currentItem
        clearTabRedDot(index)
        val fragment = getFragment(index)
        if (fragment is ArticleListView) {
            (fragment).scrollToPosition(0, false)
            fragment.setShowAnimation(showAnmion)
        } else if (fragment is AnimationToggleListener) {
            fragment.setShowAnimation(showAnmion)
        }
        startAnmion(binding.d)
    }

    /**
     * Hides the dot and saves the server time that caused it, so the next compareRedDot does not
     * show it again.
     */
    private fun clearTabRedDot(position: Int) {
        binding.g.setTabRedVisible(position, false)
        saveRedDotTime(position)
    }

    /**
     * The announce tab saves both the company act id and the notice time, because types 4 and 2
     * both drive the announce dot.
     */
    private fun saveRedDotTime(position: Int) {
        if (TextUtils.isEmpty(counterId)) {
            return
        }
        if (position == announceTabIndex) {
            hotRedEntity?.company_act?.id?.let { RedDotTimeUtils.saveCompanyActId(counterId, it) }
            hotRedEntity?.notice?.at?.toLong()
                ?.let { RedDotTimeUtils.saveNoticeTime(counterId, it.toString()) }
        } else if (position == newsTabIndex) {
            hotRedEntity?.news?.at?.toLong()
                ?.let { RedDotTimeUtils.saveNewsTime(counterId, it.toString()) }
        } else if (position == opinionTabIndex) {
            hotRedEntity?.opinion?.at?.toLong()
                ?.let { RedDotTimeUtils.saveOpinionTime(counterId, it.toString()) }
        } else if (position == commentTabIndex) {
            hotRedEntity?.topic?.at?.toLong()
                ?.let { RedDotTimeUtils.saveTopicTime(counterId, it.toString()) }
        }
    }

    /**
     * Continues only when isGuideShown reports true for the key, then calls resetGuide for it.
     * Posting waits until binding.g can be used as the dialog anchor, and finishing the dialog
     * chains to showOptionTip.
     */
    private fun showGuideline() {
        if (!GuideManager.getInstance().isGuideShown("stock_detail_drawer_new_guideline")) return
        binding.g.post {
            val dialog = DrawerGuideDialog()
            dialog.bindAnchor((context as Activity), binding.g)
            dialog.setOnCompleteListener { showOptionTip() }
            val task = DialogTask.Builder()
                .IDialog(dialog)
                .popupInsertType(0)
                .priority("P-500")
                .build()
            DialogManager.getInstance().show(task)
            GuideManager.getInstance().resetGuide("stock_detail_drawer_new_guideline")
        }
    }

    /**
     * Does anything only when the host is DynamicStockDetailActivity.
     */
    private fun showOptionTip() {
        if (context is DynamicStockDetailActivity)
            (context as DynamicStockDetailActivity).checkShowOptionTip()
    }

    /**
     * Does nothing until a lifecycle owner is set. A created topic opens the comment tab (type 3).
     */
    private fun observeLiveEvents() {
        lifecycleOwner?.let { owner ->
            LiveEventBus.get("topic_create", Article::class.java)
                .observe(owner, Observer {
                    openIndex(3)
                })

            LiveEventBus.get("live_stock_has_live", Boolean::class.javaObjectType)
                .observe(owner, Observer {
                    // A true live flag swaps the news dot for a custom drawable and hides the
                    // plain red dot; false changes nothing.
                    if (it) {
                        binding.g.setTabCustomDotDrawable(
                            newsTabIndex,
                            SkinCompatResources.getDrawable(context, R.mipmap.news_live_redpoint_play)
                        )
                        binding.g.setTabCustomDotVisible(newsTabIndex, true)
                        binding.g.setTabRedVisible(newsTabIndex, false)
                    }
                })
        }
    }

    /**
     * Ignored while a list is scrolling. The flag set here makes the following onOpen skip
     * onDrawerOpen once.
     */
    private fun closeDrawerBySwipe() {
        if (isScrolling) {
            return
        }
        isScrollViewPager = true
        onDrawerClose()
        realClose()
    }

    private fun trackStockTab() {
        chatGuideProxy.setScene("stock")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // These global tracker values stay set until onDetachedFromWindow calls
        // PageTracker.clear().
        PageTracker.pageName = "个股页面"
        PageTracker.tabName = "资讯"
    }

    override fun onDetachedFromWindow() {
        // Set before super so delayed openIndex callbacks see it as soon as detaching starts.
        detached = true
        super.onDetachedFromWindow()
        // super drops the status listeners, so the next initView adds it again.
        statusListenerAdded = false
        PageTracker.clear()
    }

    fun isDetached(): Boolean {
        return detached
    }

    override fun setDetached(detached: Boolean) {
        this.detached = detached
    }

    // A rightward swipe on the first tab closes the drawer instead of paging.
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // A null event goes straight to the base class.
        ev ?: return super.onInterceptTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                downItem = binding.i.currentItem
            }
            MotionEvent.ACTION_MOVE -> {
                val count = tabs.size
                val currentItem = binding.i.currentItem
                // Only checked when the gesture started on the first or last tab and the page has
                // not changed since ACTION_DOWN.
                if (count > 0 && (downItem == 0 || downItem == count - 1) && downItem == currentItem) {
                    val y = ev.y
                    val x = ev.x
                    // Horizontal travel of more than 50 px to the right counts. For example, down
                    // at x 100 and move to x 170 with 20 px vertical travel gives right true and
                    // vertical false.
                    val left = x - downX < 50
                    val right = x - downX > 50
                    val vertical = abs(y - downY) > abs(x - downX)
                    LogUtils.i(
                        "asdsd-move",
                        "$x   $y   $left   $right"
                    )
                    // Only the first tab closes on a rightward swipe; the last tab passes the
                    // event on to the base class.
                    if (currentItem == 0 && right && !vertical) {
                        closeDrawerBySwipe()
                        return true
                    }
                }
            }
        }

        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Delivered on the main thread. binding.b is dimmed to 0.6 alpha while a list scrolls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTCLVScrollStateChanged(event: ListScrollStateEvent) {
        isScrolling = event.isScrolling()
        binding.b.alpha = if (isScrolling) 0.6f else 1f
    }

    /**
     * Acts only on a real open-to-closed change. It ends page-view tracking with the current
     * fragment's sensor name, which may build that fragment if the cache no longer holds it.
     */
    fun onDrawerClose() {
        if (drawerOpened) {
            drawerOpened = false
            binding.a.visibility = View.GONE
            chatGuideProxy.onDrawerClosed()
            binding.i
                .setBackgroundColor(
                    SkinCompatResources.getColor(
                        context,
                        R.color.color_neutral_colour_17
                    )
                )
            PageViewTracker.trackEnd(getCurrentFragmentSensorName(), null)
        }
    }

    /**
     * The first call from the closed state does the setup and starts page-view tracking. Any later
     * call while open only makes binding.h visible, which happens, for example, on each
     * onScrolled.
     */
    fun onDrawerOpen() {
        if (!drawerOpened) {
            drawerOpened = true
            binding.h.visibility = View.INVISIBLE
            binding.i
                .setBackgroundColor(
                    SkinCompatResources.getColor(
                        context,
                        R.color.front_bg_color_1
                    )
                )
            binding.a.visibility = View.VISIBLE
            chatGuideProxy.onDrawerOpened()
            // Opening hides the custom live dot on the news tab.
            binding.g.setTabCustomDotVisible(newsTabIndex, false)
            val sensorName = getCurrentFragmentSensorName()
            PageViewTracker.trackStart(sensorName)
        } else {
            binding.h.visibility = View.VISIBLE
        }

    }

    /**
     * Types 0 news, 1 opinion, 2 and 4 announce, 3 and 5 comment. Types 0 and 3 open the drawer
     * here. The others open it by clicking binding.a, whose listener in initView also refreshes
     * the fragment if the drawer is already open. A type whose tab is not shown does nothing.
     */
    fun openIndex(type: Int) {
        if (type == 4 && containsTab("announce")) {
            binding.g.setCurrentItem(announceTabIndex)
            binding.i.setCurrentItem(announceTabIndex, false)
            binding.a.performClick()
        } else if (type == 3 && containsTab("comment")) {
            binding.g.setCurrentItem(commentTabIndex)
            binding.i.setCurrentItem(commentTabIndex, false)
            if ((!drawerOpened || !isOpenDrawer)) {
                openDrawer()
                onDrawerOpen()
            }
        } else if (type == 5 && containsTab("comment")) {
            binding.g.setCurrentItem(commentTabIndex)
            binding.i.setCurrentItem(commentTabIndex, false)
            binding.a.performClick()
        } else if (type == 0 && containsTab("news")) {
            binding.g.setCurrentItem(newsTabIndex)
            binding.i.setCurrentItem(newsTabIndex, false)
            if ((!drawerOpened || !isOpenDrawer)) {
                openDrawerSmart()
                onDrawerOpen()
            }
        } else if (type == 1 && containsTab("opinion")) {
            binding.g.setCurrentItem(opinionTabIndex)
            binding.i.setCurrentItem(opinionTabIndex, false)
            binding.a.performClick()
        } else if (type == 2 && containsTab("announce")) {
            binding.g.setCurrentItem(announceTabIndex)
            binding.i.setCurrentItem(announceTabIndex, false)
            binding.a.performClick()
        }
    }

    /**
     * Mirrors openDrawerSmart: when following the outer scroll, closing scrolls it to the bottom
     * and clears isOpenDrawer.
     */
    fun realClose() {
        if (isFollowingScroll()) {
            drawerScrollView?.scrollToBottom()
            isOpenDrawer = false
        } else {
            closeDrawer()
        }
    }

    private fun getCurrentFragmentSensorName(): String {
        // Gives an empty string when the fragment is not an FBaseFragment.
        return ((getFragment(binding.i.currentItem) as? FBaseFragment<*>)?.sensorPageName) ?: ""
    }

    fun bindDrawCloseOPenListener(drawCloseOPenListener: DrawCloseOpenListener?) {
        this.drawCloseOPenListener = drawCloseOPenListener
    }

    /**
     * Undoes what setStockDetail and the setters set up; the animator is cancelled before being
     * dropped.
     */
    fun clearData() {
        binding.i.adapter = null
        fragmentCache.clear()
        lifecycleOwner = null
        drawerScrollView = null
        spinAnimator?.cancel()
        spinAnimator = null
        EventBus.getDefault().unregister(this)
    }

    /**
     * Starts from the template's tags and drops tabs switched off in config. Opinion is always
     * removed. Comment stays only if posts are enabled and the whitelist is empty or holds
     * counterId; a list ["A","B"] with counterId "C" removes it.
     */
    private fun getDisplayTabs(): List<String> {
        val displayTabs = DrawerTabUtils.getDrawerTagsByCounterId(templateId).toMutableList()
        if (!ConfigManager2.getInstance().isEnabled("stock_announce")) {
            displayTabs.remove("announce")
        }
        if (!ConfigManager2.getInstance().isEnabled("stock_drawer_news")) {
            displayTabs.remove("news")
        }
        displayTabs.remove("opinion")
        ConfigManager2.getInstance().getList("community_stock_posts").let {
            if (ConfigManager2.getInstance().isEnabled("stock_drawer_posts")) {
                if (it!!.isNotEmpty() && !it.contains(counterId)) {
                    displayTabs.remove("comment")
                }
            } else {
                displayTabs.remove("comment")
            }
        }

        return displayTabs
    }

    /**
     * The request is bound to lifecycleOwner. A failure is ignored, so the dots keep their current
     * state.
     */
    private fun getStockRedDot() {
        MarketApi3.api.getHotRed(counterId).bindLifecycle(lifecycleOwner)
            .enqueue(object : RequestCallback<HotRedEntity>() {
                override fun onReqSuccess(result: HotRedEntity?) {
                    hotRedEntity = result
                    // Types 4 and 2 both set the announcement dot. 2 runs later, so a notice
                    // result, when present, decides its final visibility.
                    compareRedDot(4, result?.company_act?.id)
                    compareRedDot(2, result?.notice?.at?.toString())
                    compareRedDot(0, result?.news?.at?.toString())
                    compareRedDot(1, result?.opinion?.at?.toString())
                    compareRedDot(3, result?.topic?.at?.toString())
                    // The topic_hot time goes to the comment service, not into a dot.
                    commentService.saveTopicHotTime(counterId, result?.topic_hot?.at)
                }

                override fun onReqFailed(code: Int, message: String) {

                }
            })
    }

    /**
     * Safe to call again for each stock: the EventBus registration is checked and
     * setOnClickListener replaces earlier listeners.
     */
    private fun initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        binding.e.setOnClickListener {
            toggleDrawer2()
        }
        binding.f.setOnClickListener {
            toggleDrawer2()
        }
        // When already open, the click refreshes the current fragment; in every case it then opens
        // the drawer and marks it open.
        binding.a.setOnClickListener {
            if (drawerOpened || isOpenDrawer) {
                openCurrentFragment(true)
            }
            openDrawerSmart()
            onDrawerOpen()
        }
        if (!statusListenerAdded) addOnStatusChangeListener(object :
            VerticalDrawerLayout.StatusChangeListener {
            override fun onSlideFinished() {

            }

            // Clears the current page's dot, starts exposure tracking and posts
            // DrawerStateEvent(true).
            override fun onOpen() {
                drawCloseOPenListener?.open()
                val index = binding.i.currentItem
                clearTabRedDot(index)
                if (!isScrollViewPager) {
                    onDrawerOpen()
                }
                isScrollViewPager = false
                beginBuriedPoint()
                chatGuideProxy.onDrawerOpened()
                EventBus.getDefault().post(DrawerStateEvent(true))
            }

            override fun onScrolled(offset: Int) {
                // An offset equal to measuredHeight minus visHeight is taken as fully closed. With
                // a height of 2000 and visHeight 300, offset 1700 closes and any other offset
                // counts as open.
                if (offset == measuredHeight - visHeight) {
                    onDrawerClose()
                } else {
                    onDrawerOpen()
                }
                chatGuideProxy.onDrawerScroll()
            }

            // Ends exposure tracking and posts DrawerStateEvent(false).
            override fun onClose() {
                drawCloseOPenListener?.close()
                onDrawerClose()
                endBuriedPoint()
                chatGuideProxy.onDrawerClosed()
                EventBus.getDefault().post(DrawerStateEvent(false))
            }
        })
        statusListenerAdded = true
    }

    fun setDrawerLayoutScrollView(drawerLayoutScrollView: DrawerLayoutScrollView?) {
        this.drawerScrollView = drawerLayoutScrollView
    }

    /**
     * Observers are registered only for a non-null owner, and each call adds them again.
     */
    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        this.lifecycleOwner = lifecycleOwner
        observeLiveEvents()
    }

    /**
     * Returns early when both the template and the stock are unchanged. Order matters: tabs, then
     * indexes, then listeners and adapter, then the red-dot request that reads those indexes.
     */
    fun setStockDetail(
        tpl: Int,
        counterId: String?,
        stockName: String?,
        firstKlineTimestamp: String?,
        tabList: List<String>?,
        fragManager: FragmentManager
    ) {
        if (tpl == templateId && this.counterId == counterId) {
            return
        }
        templateId = tpl
        this.counterId = counterId ?: ""
        this.stockName = stockName ?: ""
        this.firstKlineTimestamp = firstKlineTimestamp ?: "0"
        isFirst = true
        sourceIds.apply {
            clear()
            add(this@StockDetailVerticalDrawer.counterId)
        }
        tabs.apply {
            clear()
            addAll(getDisplayTabs())
        }
        updateTabIndexes()
        initView()
        initDrawer(fragManager)
        getStockRedDot()
        showGuideline()
        chatGuideProxy.reset()
        // Inside this method counterId and stockName mean the nullable parameters, not the fields,
        // so bindStock gets the raw values.
        chatGuideProxy.bindStock(isOpenDrawer, counterId, stockName)
        trackStockTab()
        observeStockViewRatio()
    }

    interface DrawCloseOpenListener {
        fun close()
        fun open()
    }

    /**
     * Works only on a visible view. The animator is built once for the view of the first call, 800
     * ms with no repeat; later calls end a running spin and start it again.
     */
    fun startAnmion(view: View) {
        if (view.visibility == VISIBLE) {

            if (spinAnimator == null) {
                spinAnimator =
                    ObjectAnimator.ofFloat(view, "rotation", 0.0f, 360.0f)
                spinAnimator?.apply {
                    duration = 800
                    repeatCount = 0
                }
            } else {
                if (spinAnimator!!.isRunning) {
                    spinAnimator?.end()
                }
            }
            spinAnimator?.start()
        }
    }

    /**
     * Maps the tab key at an index to its label; an empty tab list or an unknown key gives an
     * empty string.
     */
    fun getTableName(currentIndex: Int): String {
        if (tabs.size == 0) {
            return ""
        }
        return when (tabs.getOrNull(currentIndex)) {
            "news" -> "资讯"
            "comment" -> "讨论"
            "opinion" -> "深度"
            "announce" -> "公告"
            else -> ""
        }
    }

    /**
     * Takes comma-separated tab keys. Each known key schedules openIndex for its type 2000 ms
     * later, skipped if the view is detached by then. "news,comment" queues types 0 and then 3.
     */
    fun openIndex(tabs: String) {
        val tabArr = tabs.split(",")
        if (tabArr.isNullOrEmpty()) {
            return
        }

        var position = -1
        tabArr.forEach { tabName ->
            position =
                when (tabName) {
                    "opinion" -> 1
                    "announce" -> 2
                    "news" -> 0
                    "comment" -> 3
                    else -> -1
                }

            if (position != -1) {
                val index = position
                binding.g.postDelayed({ if (!detached) openIndex(index) }, 2000)
            }
        }
    }

    /**
     * The first call after a new stock only clears isFirst. Later calls report nothing if under 2
     * seconds have passed, and then the timer is not restarted either. Otherwise the call reports
     * the tab label, is_attitude, counter id and any non-empty list levels, then starts a new
     * exposure.
     */
    fun endBuriedPoint() {
        if (isFirst) {
            isFirst = false
            return
        }
        if (!isTimeToTrace()) return
        val tableName = getTableName(currentPosition)
        val isAttitude = commentTabIndex == currentPosition && mHasStockViewRatio
        val map: MutableMap<String, Any?> = HashMap()
        map["tab_name"] = tableName
        map["is_attitude"] = isAttitude
        map["counter_id"] = counterId
        ListLevelTracker.instance.let {
            val listLevel1 = it.getListLevel1()
            if (!listLevel1.isNullOrEmpty()) {
                map["list_level_1"] = listLevel1
            }
            val listLevel2 = it.getListLevel2()
            if (!listLevel2.isNullOrEmpty()) {
                map["list_level_2"] = listLevel2
            }
        }
        PageViewTracker.trackEnd("drawer_exposure", map)
        LogUtils.i("drawer_exposure", "end==  $tableName   $isAttitude");
        beginBuriedPoint()
    }

    fun beginBuriedPoint() {
        PageViewTracker.trackStart("drawer_exposure")
        currentStartTime = System.currentTimeMillis()
        LogUtils.i("drawer_exposure", "start");
    }

    /**
     * An empty or null time does nothing. Types 0, 2 and 3 need a strictly newer server time, type
     * 4 needs any different id, and type 1 only hides the opinion dot. For example, news "1700"
     * against a saved "1600" shows the dot. If news is the current tab after a tab switch, the dot
     * is cleared again and "1700" is saved.
     */
    fun compareRedDot(type: Int?, firstItemTime: String?) {
        if (firstItemTime.isNullOrEmpty()) {
            return
        }
        val currentIndex = binding.i.currentItem
        when (type) {
            0 -> {
                val isNewer = isTimeNewer(firstItemTime, getLocalTime(0), true)
                if (newsTabIndex >= 0) {
                    binding.g.setTabRedVisible(newsTabIndex, isNewer)
                    if (currentIndex == newsTabIndex && !tabSwitching) {
                        clearTabRedDot(currentIndex)
                    }
                }
            }
            1 -> {
                binding.g.setTabRedVisible(opinionTabIndex, false)
            }
            2 -> {
                val isNewer = isTimeNewer(firstItemTime, getLocalTime(2), true)
                if (announceTabIndex >= 0) {
                    binding.g.setTabRedVisible(announceTabIndex, isNewer)
                    if (currentIndex == announceTabIndex && !tabSwitching) {
                        clearTabRedDot(currentIndex)
                    }
                }
            }
            4 -> {
                val isNewer = isTimeNewer(firstItemTime, getLocalTime(4), false)
                if (announceTabIndex >= 0) {
                    binding.g.setTabRedVisible(announceTabIndex, isNewer)
                    if (currentIndex == announceTabIndex && !tabSwitching) {
                        clearTabRedDot(currentIndex)
                    }
                }
            }
            3 -> {
                val isNewer = isTimeNewer(firstItemTime, getLocalTime(3), true)
                if (commentTabIndex >= 0) {
                    binding.g.setTabRedVisible(commentTabIndex, isNewer)
                    if (currentIndex == commentTabIndex && !tabSwitching) {
                        clearTabRedDot(currentIndex)
                    }
                }
            }

        }
    }

    /**
     * Example: a start at 10000 ms and a check at 11500 ms gives 1500, under 2000, so it returns
     * false.
     */
    fun isTimeToTrace(): Boolean {
        val traceTime = 2 * 1000
        if (System.currentTimeMillis() - currentStartTime >= traceTime) {
            return true
        }
        return false
    }
}
