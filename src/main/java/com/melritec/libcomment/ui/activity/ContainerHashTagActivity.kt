/*
 * Shows the detail page of a community container or hashtag. The page has a collapsible header
 * with cover, title and label, description, a time row with a calendar toggle, an affected-stocks
 * carousel, a shared watchlist and a follow button, and below it a pager of trend and discussion
 * tabs. Route extras are injected into fields, and initParams normalizes the container id.
 * initViews asks ContainerViewModel to load, and each containerData emission refills the header,
 * while the tabs are built only on the first emission. The discussion fragment reports new posts
 * through a listener that drives a badge tied to the sort switch. A transparent overlay forwards
 * touches to the header, and its height is resynced shortly after any header content change.
 */
package com.melritec.libcomment.ui.activity

import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup

import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.reflect.TypeToken
import com.melritec.android.libui.textview.CollapsibleTextView
import global.longbridge.libpierui.widget.RoundBackgroundSpan
import com.melritec.android.mdcomment.export.entity.Container
import com.melritec.android.mdcomment.export.entity.ContainerCounter
import com.melritec.android.mdcomment.export.entity.ContainerModuleStocksGroup
import com.melritec.android.mdcomment.export.entity.ContainerTab
import com.melritec.android.mdcomment.export.inter.HotRedDotController
import com.melritec.android.mdcomment.export.inter.NewPostListener
import com.melritec.android.mdcomment.export.uilib.widget.TaskShareBubbleView
import com.melritec.android.mdcomment.export.util.ContainerTrackHelper
import com.melritec.common.base.MBaseActivity
import com.melritec.common.dialog.pier.ChooseAddArticleDialog
import com.melritec.common.global.entity.HashTag
import com.melritec.common.global.entity.StockListInfo
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.manager.FeatureManager
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.StayTrackable
import com.melritec.common.tracker.StayTrackerProperties
import com.melritec.common.utils.ActivityHelper
import com.melritec.common.utils.CalendarHelper
import com.melritec.common.utils.ToastUtils
import com.melritec.common.utils.track.TrackHelper
import com.melritec.common.utils.trackdata.PageViewTracker
import com.melritec.core.image.ImageLoader
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.core.router.empty.EmptyFragment
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.JsonUtils
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ActivityContainerHashtagBinding
import com.melritec.libcomment.ui.fragment.HashtagTrendFragment
import com.melritec.libcomment.ui.view.ContainerCountersViewModel_
import com.melritec.libcomment.util.ContainerHelper
import com.melritec.libcomment.util.parseHtml
import com.melritec.libcomment.util.ProfileNavigator
import com.melritec.libcomment.viewmodel.ContainerViewModel

import appcontext.AppContextHolder
import appbar.AppBarStateChangeListener
import com.melritec.common.utils.DrawableUtils
import skin.support.content.res.SkinCompatResources
import unnamed.visible
import kotlin.jvm.JvmField

/**
 * Reachable through the router path below, and reports stay-time properties to the tracker through
 * setStayTrackerProperties.
 */
@Route(path = "/community/comment_container_hashtag")
class ContainerHashTagActivity : MBaseActivity<ActivityContainerHashtagBinding>(),StayTrackable {

    @Autowired(name ="container_id" )
    @JvmField
    var containerId:String?=null
    @Autowired(name ="hashtag" )
    @JvmField
    var hashtag:String?=null
    @Autowired(name = "hashtag_id")
    @JvmField
    var hashtagId:String?=null
    /**
     * Cached by PageAdapter.getItem so the pager gets the same instance each time it asks for the
     * trend page.
     */
    private var trendFragment: Fragment? = null
    /**
     * Cached like trendFragment; the sort switch listener also talks to it to change its ordering.
     */
    private var discussFragment:Fragment?=null
    private var topicsCount:Int = 0
    /**
     * The container's id when the data is a container, otherwise its hashtag_id; used as tab data
     * and as the tracked object id.
     */
    private var targetId: String? = null
    private var containerTitle: String? = null
    /**
     * Set from setting.topic; the publish button shows only when this is true and the topic tab is
     * current.
     */
    private var topicEnabled = false
    /**
     * Read in initParams and used as the toolbar's top margin, because initViews turns off system
     * window fitting.
     */
    private var statusBarHeight = 0
    lateinit var viewModel: ContainerViewModel
    /**
     * Set by the discussion fragment's new-post callback and cleared when the sort switch moves to
     * position 1.
     */
    var hasNewPost = false
    @Autowired(name = "subPage")
    @JvmField
    var subPage: String? = null
    /**
     * Stays true until the first container data arrives; it picks the id source, the info view
     * type and the exit tracking label.
     */
    private var isContainer=true;
    override fun getLayoutId(): Int {
        return R.layout.activity_container_hashtag
    }

    override fun getSensorPageName(): String {
        return "lb_community_topic_detail"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before the base class's onCreate, so whatever it prepares is in place when the base
        // setup starts.
        ActivityHelper.beforeCreate(this)
        super.onCreate(savedInstanceState)
    }

    override fun initDataBinding() {
        // viewModel is lateinit, so it must be assigned here before initObserver or initViews
        // touch it.
        viewModel =getActivityViewModel(ContainerViewModel::class.java)
        mBinding.activity = this
    }

    override fun initObserver() {
        super.initObserver()
        // Runs on every emission: the header parts below are rebuilt each time, but the tab setup
        // further down runs only once.
        viewModel.containerData.observe(this) {
            it.cover?.let { cover->
                ImageLoader.load(mBinding.ivCover,cover)
            }
            containerTitle = it.title
            bindTitle(it)
            bindDescription(it.description_html)
            bindTime(it)
            renderStockGroup(it)
            renderShareList(it)
            // Must follow renderStockGroup and renderShareList, because it reads the visibility
            // they just set; the modules block hides only when both children are hidden.
            mBinding.llModules.visible((mBinding.llStocks.visibility == View.VISIBLE) || (mBinding.llShareList.visibility == View.VISIBLE))
            topicsCount = it.topics_count?.toInt() ?: 0
            // INVISIBLE rather than GONE keeps the button's space, so the header layout does not
            // shift when following is not allowed.
            mBinding.tvFollow.setVisibility(if (it.setting?.starable == true) View.VISIBLE else View.INVISIBLE)
            updateFollowButton(it.is_star == true)
            // Header content may have changed size, so the touch overlay height is resynced.
            scheduleHeightSync()
            val tabs = ArrayList<ContainerTab>()
            isContainer = it.inDetailIsContainer
            mBinding.ivShare.setVisibility(if(ConfigManager2.getInstance().isSwitchOn("community_container_shareicon")) View.VISIBLE else View.GONE)
            targetId = if (isContainer) it.id else it.hashtag_id
            topicEnabled = it.setting?.topic == true
            showTrackerView()
            // Tabs are only built once per view model
            if(viewModel.tabsInitialized.value == true && mBinding.viewPager.adapter != null){
                    return@observe
            }
            // The trend tab needs both the server setting and the local feature switch; when
            // present it always comes before the topic tab.
            if ((it.setting?.trend_tab == true)&& FeatureManager.Switches.isEnabled("community_hot_topics")) {
                tabs.add(ContainerTab("post", getString(R.string.comment_container_trend), targetId ?: ""))
            }
            if (it.setting?.topic_tab == true) {
                tabs.add(ContainerTab("topic", getString(R.string.comment_container_topics), targetId ?: ""))
            }
            mBinding.viewPager.adapter = PageAdapter(context as FragmentActivity, isContainer,tabs, it.hashtag)
            mBinding.tabLayout.setPagerAdapter(mBinding.viewPager.adapter)
            mBinding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Keeps the tab strip, the publish button and the badge in step with swipes;
                // getOrNull drops positions that have no tab.
                override fun onPageSelected(position: Int) {
                    mBinding.tabLayout.setCurrentItem(position)
                    updateTabVisibility(tabs.getOrNull(position) ?: return)
                    updateNewPostBadge()
                }

            })
            // Tab clicks drive the pager; the pager listener above drives the strip the other way.
            mBinding.tabLayout.setOnTabChangeListener {
                mBinding.viewPager.currentItem = it
            }
            val firstTab = tabs.firstOrNull()
            // The sort switch appears only when the first tab is the topic tab; nothing here hides
            // it again.
            if (firstTab?.type == "topic") {
                mBinding.sortSwitch.setVisibility(View.VISIBLE)
            }
            // The pager starts at item 0, so the first tab's publish visibility is applied now.
            // For tabs [post, topic], position 0 is post and the publish button is hidden.
            val position = mBinding.viewPager.currentItem
            if (position >= 0 && tabs.size > position) {
                updateTabVisibility(tabs[position])
            }
            viewModel.tabsInitialized.value = true
        }
        viewModel.starState.observe(this) {
            updateFollowButton(it)
        }
    }


    private fun renderStockGroup(it: Container) {
        // Prefers the grouped module. If it is missing or empty, the flat AffectedStocks list is
        // wrapped as a single untitled group, so three counters become one group with a null
        // title.
        var groups: List<ContainerModuleStocksGroup>? = JsonUtils.fromJson<List<ContainerModuleStocksGroup>>(it.modules?.firstOrNull { module -> module.kind == "AffectedStocksGroup" }?.targets, object : TypeToken<List<ContainerModuleStocksGroup>>() {}.type)
        if (groups.isNullOrEmpty()) {
            groups = JsonUtils.fromJson<List<ContainerCounter>>(it.modules?.firstOrNull { module -> module.kind == "AffectedStocks" }?.targets, object : TypeToken<List<ContainerCounter>>() {}.type)
                    ?.takeIf { counters -> counters.isNotEmpty() }?.let { counters ->
                        listOf(ContainerModuleStocksGroup(null, counters))
                    }
        }
        if (groups?.isNotEmpty() == true) {
            mBinding.llStocks.visible(true)
            // A group tab strip appears only with two or more groups; with a single group its
            // title is not shown.
            groups.map { group -> group.title }.takeIf { titles -> titles.isNotEmpty() && titles.size != 1 }?.let { titles ->
                mBinding.stockGroupTab.visible(true)
                mBinding.stockGroupTab.setPagerAdapter(titles.toTypedArray())
                // Switching group re-renders the carousel with that group's stocks; when no stocks
                // come back, renderCounters hides the carousel.
                mBinding.stockGroupTab.setOnTabChangeListener { position ->
                    val group = groups.safeGet(position)
                    renderCounters(group?.stocks)
                }
            }?:kotlin.run {
                mBinding.stockGroupTab.visible(false)
            }
            mBinding.stockCarousel.layoutManager = LinearLayoutManager(context).also { manager -> manager.orientation = LinearLayoutManager.HORIZONTAL }
            // The first group is shown until the user picks another.
            renderCounters(groups.firstOrNull()?.stocks)
        } else {
            mBinding.llStocks.visible(false)
        }
    }

    /**
     * Builds one carousel model per card, with ids taken from the index so rebuilt lists keep
     * stable ids. An empty or null list hides the carousel.
     */
    private fun renderCounters(stocks: List<ContainerCounter>?) {
        if (stocks?.isNotEmpty() == true) {
            mBinding.stockCarousel.visible(true)
            mBinding.stockCarousel.setModels(ArrayList<ContainerCountersViewModel_>().also { models ->
                // Up to four counters get one card each, more are paired two per card
                if (stocks.size <= 4) {
                    stocks.forEachIndexed { index, counter ->
                        models += ContainerCountersViewModel_().id("ContainerCountersView${index}").counters(listOf(counter))
                    }
                } else {
                    stocks.chunked(2).forEachIndexed { index, it ->
                        models += ContainerCountersViewModel_().id("ContainerCountersView${index}").counters(it)
                    }
                }
            }.also { models ->
                mBinding.stockCarousel.setNumViewsToShowOnScreen(
                    when {
                        // Visible card count: 1 card fills the screen, 2–4 cards show two at a
                        // time, and 5 or more show 2.1 so the next card peeks. For example, 10
                        // stocks give 5 cards and 2.1.
                        models.size == 1 -> 1f
                        models.size <= 4 -> 2f
                        else -> 2.1f
                    }
                )
                mBinding.stockCarousel.setItemSpacingDp(8)
            })
        } else {
            mBinding.stockCarousel.visible(false)
        }
    }

    private fun renderShareList(it: Container) {
        // Only the first WatchList module is used, and only the first parsed list in it is
        // displayed, with the module's title as heading.
        val watchList = it.modules?.firstOrNull { module -> module.kind == "WatchList" }
        val watchListInfos: List<StockListInfo>? = JsonUtils.fromJson<List<StockListInfo>>(watchList?.targets, object : TypeToken<List<StockListInfo>>() {}.type)
        if (watchListInfos.isNullOrEmpty()) {
            mBinding.llShareList.visible(false)
        } else {
            mBinding.llShareList.visible(true)
            val watchListInfo = watchListInfos.first()
            mBinding.tvShareListTitle.text = watchList?.title
            mBinding.shareListView.setData(watchListInfo)
        }
    }

    override fun initParams() {
        statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(context)
        // A null or empty container id becomes "0" before it is passed to loadContainer.
        containerId = containerId?.takeIf { id -> id.isNotEmpty() } ?: "0"
    }

    override fun initViews() {
        // Draws edge to edge, so the toolbar is pushed below the status bar by hand with the
        // margin set next.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        SystemUiUtils.fitStatusBar(mBinding.clRoot, true)
        initListener()
        setupShareBubble()
        val lp = mBinding.clToolbar.layoutParams as? ViewGroup.MarginLayoutParams
        lp?.topMargin = statusBarHeight
        scheduleHeightSync()
        // Results arrive asynchronously through the containerData observer set up in initObserver.
        viewModel.loadContainer(this, containerId, hashtagId, hashtag)
        // The sort switch is 104dp wide in English and 80dp otherwise, converted to pixels.
        var textWidth = if (LanguageUtils.isEnglish()) 104 else 80
        mBinding.sortSwitch.layoutParams.width = textWidth.dp.toInt()
    }

    private fun initListener() {
        mBinding.ivBack.setOnClickListener {
            finish()
        }
        mBinding.tvDescription.setExpandListener(object : CollapsibleTextView.ExpandStateListener {
            override fun onExpand(collapsibleTextView: CollapsibleTextView?) {
                scheduleHeightSync()
            }

            override fun onCollapse(collapsibleTextView: CollapsibleTextView?) {
                scheduleHeightSync()
            }

        })
        mBinding.tvDescription.setOnClickListener { mBinding.tvDescription.updateExpandState(0) }
        // The same listener is also added in onStart and onResume and removed in onPause;
        // AppBarLayout ignores a listener that is already registered, so the adds do not stack.
        mBinding.appBar.addOnOffsetChangedListener(offsetListener)
        // Position 1 switches the discussion fragment to popular ordering and also clears the
        // new-post flag and badge.
        mBinding.sortSwitch.setOnSwitchChangeListener { checkPosition ->
            if(discussFragment != null){
                (discussFragment as HotRedDotController).setPopular(checkPosition == 1)
            }
            if(checkPosition == 1){
                hasNewPost = false
                updateNewPostBadge()
            }
        }

        mBinding.tvFollow.setOnClickListener {
            viewModel.containerData.value?.also {
                // The Elvis operator binds tighter than ==, so the live starState wins and the
                // container's is_star is only the fallback; null from both counts as not followed.
                val isFollowed = viewModel.starState.value ?: it.is_star == true
                viewModel.changeStar(it.id, !isFollowed, it.hashtag_id)
            }
        }

        mBinding.ivShare.setOnClickListener {
            ContainerHelper.share(this, viewModel.containerData.value)
        }

        mBinding.ivPublish.setOnClickListener {
            showAddArticleDialog()
        }

        // The overlay passes its touches on to the header below it
        mBinding.vHeaderTouch.setOnTouchListener { _, event -> mBinding.clHeader.dispatchTouchEvent(event) }
    }

    private fun setupShareBubble() {
        // Offsets are given in dp and converted to pixels before the bubble is anchored to the
        // share icon.
        TaskShareBubbleView.showAt(mBinding.ivShare, DensityUtils.dp2px(8f), -DensityUtils.dp2px(10f), -DensityUtils.dp2px(8f))
    }

    private fun showTrackerView() {
        val id: String?
        val type: String
        // A container uses targetId, while a hashtag uses the hashtagId from the route extras, not
        // the container's hashtag_id.
        if (isContainer) {
            id = targetId
            type = "Container"
        } else {
            id = hashtagId
            type = "HashTag"
        }
        mBinding.containerInfoView.show(id, type, this)
    }
    /**
     * Both choices build a HashTag from the current container data, which stays empty when no data
     * has loaded, and open the add-article screen for the current account.
     */
    private fun showAddArticleDialog() {
        val dialog = ChooseAddArticleDialog()
        dialog.setListener(object : ChooseAddArticleDialog.Listener {
            override fun onAddArticle() {
                dialog.dismiss()
                val hashTag = HashTag().also { tag ->
                    viewModel.containerData.value?.also {
                        tag.name = it.title
                        tag.id = it.hashtag
                        tag.feature_type = "Hashtag"
                        tag.hot_type = it.hot_type
                    }
                }
                (ServiceRouter.accountService() as AccountService).also {
                    // Passes an empty string positionally where onAddTopic below leaves that
                    // parameter at its default.
                    ProfileNavigator.openAddArticle(this@ContainerHashTagActivity, it.getAccountId(), "Member",
                            "", hashTag, "话题详情页")
                }
            }

            override fun onAddTopic() {
                dialog.dismiss()
                val hashTag = HashTag().also { tag ->
                    viewModel.containerData.value?.also {
                        tag.name = it.title
                        tag.id = it.hashtag
                        tag.feature_type = "Hashtag"
                        tag.hot_type = it.hot_type
                    }
                }
                (ServiceRouter.accountService() as AccountService).also {
                    ProfileNavigator.openAddArticle(this@ContainerHashTagActivity, it.getAccountId(), "Member",
                            hashTag = hashTag, sourcePage = "话题详情页")
                }

            }

        })
        dialog.show(this)
    }

    private fun trackEvent(type: String) {
        // Does nothing while no container data has loaded.
        ContainerTrackHelper.trackClick(viewModel.containerData.value ?: return, "topic_detail", type)
    }

    /**
     * Shows the time row only when both title and time_value exist; nothing in this method hides
     * the row otherwise.
     */
    private fun bindTime(it: Container) {
        it.title?.let { title ->
            val timeTitle = it.time_title
            val timeValue = it.time_value
            timeValue?.let { timeValue ->
                mBinding.llTime.visible(true)
                mBinding.tvTime.text = "${DateUtils.formatDate(timeValue)} ${timeTitle ?: ""}"
                // Kept as one Runnable so the icon can be refreshed now and again after the
                // calendar call reports back.
                val updateCalendarIcon = object : Runnable {
                    override fun run() {
                         if (CalendarHelper.isEventAdded(context,title)) {
                            mBinding.ivCalendar.setImageResource(R.mipmap.common_calendar_icon_subscribed)
                        } else {
                            mBinding.ivCalendar.setImageResource(R.mipmap.common_calendar_icon)
                        }
                    }
                }
                updateCalendarIcon.run()
                mBinding.llTime.setOnClickListener {
                    // A zero time value makes the row inert.
                    if(timeValue == 0L){
                        return@setOnClickListener
                    }
                    // Toggles: the event is added when not yet present and removed when it is.
                    val isAdd = !CalendarHelper.isEventAdded(context,title)
                    CalendarHelper(this, false)
                        .setTitle(title)
                        .setTime(timeValue * 1000, (timeValue + 60) * 1000)
                        .setAdd(isAdd)
                        .setCallback { success, added -> onCalendarResult(updateCalendarIcon, success, added) }
                        .start()
                }
            }
        }
    }

    private fun bindDescription(descriptionHtml: String?) {
        if (descriptionHtml != null && descriptionHtml.isNotEmpty()) {
            mBinding.llDescription.setVisibility(View.VISIBLE)
            mBinding.tvDescription.setVisibility(View.VISIBLE)
            // Posted to the view's queue, so the parsed text is set on a later pass, using the
            // view's current text size for inline content.
            mBinding.tvDescription.post {
                mBinding.tvDescription.setText(parseHtml(this, descriptionHtml ?: "", textSize = mBinding.tvDescription.textSize.toFloat()))
            }
        } else {
            mBinding.llDescription.setVisibility(View.GONE)
            mBinding.tvDescription.setVisibility(View.GONE)
        }
    }

    private val offsetListener = object : AppBarStateChangeListener() {
        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            super.onOffsetChanged(appBarLayout, verticalOffset)
            // The toolbar title shows only at full collapse. For example, an offset of -300 with a
            // scroll range of 300 makes it visible.
            if (Math.abs(verticalOffset) == appBarLayout.totalScrollRange) {
                mBinding.tvToolbarTitle.setVisibility(View.VISIBLE)
            } else {
                mBinding.tvToolbarTitle.setVisibility(View.INVISIBLE)
            }
        }

        override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
            when (state) {
                AppBarStateChangeListener.State.COLLAPSED -> {
                    // The publish button is dimmed while the bar is collapsed and fully opaque in
                    // every other state.
                    mBinding.ivPublish.alpha = 0.6f
                }
                else -> {
                    mBinding.ivPublish.alpha = 1.0f
                }
            }
        }
    }

    private fun bindTitle(it: Container) {
        val hotType = it.hot_type
        val title = it.title
        val hashName = ContainerHelper.formatTitle(hotType, title)
        val sb = SpannableStringBuilder()
        sb.append(hashName)
        // label
        if (it.label_text?.isNotEmpty() == true) {
            // The label is appended after the title as 12dp text on a rounded brand-colored
            // background, and the same spannable feeds both title views.
            val span = SpannableString(it.label_text)
            val labelStyle = RoundBackgroundSpan(SkinCompatResources.getColor(AppContextHolder.getContext(), R.color.common_color_new_brand), -1)
            span.setSpan(AbsoluteSizeSpan(12, true), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(labelStyle, 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            sb.append(span)
        }
        mBinding.tvTitle.text = sb
        mBinding.tvToolbarTitle.text = sb
        // hot_type 2 and 3 pick the two hot backgrounds; any other value, including null, gets the
        // normal one.
        mBinding.llTitle.background = when (hotType) {
            2 -> SkinCompatResources.getDrawable(context, R.drawable.comment_hashtag_second_hot_bg)
            3 -> SkinCompatResources.getDrawable(context, R.drawable.comment_hashtag_first_hot_bg)
            else -> SkinCompatResources.getDrawable(context, R.drawable.comment_hashtag_tag_normal_bg)
        }
    }

    override fun translucentStatusBarColor() {
        QMUIStatusBarHelper.translucent(this)
    }

    /**
     * An empty override, so the base class version does not run; insets are handled in initViews
     * instead.
     */
    override fun setFitsSystemWindows() {
    }

    fun updateTabVisibility(currentTab: ContainerTab) {
        // PageAdapter.getItem also sets this button's visibility when it creates pages, so
        // whichever runs last decides.
        mBinding.ivPublish.setVisibility(if (topicEnabled && currentTab.type == "topic") View.VISIBLE else View.GONE)
    }

    /**
     * Called both from container data and from starState, so a follow toggle repaints the button
     * without a full reload.
     */
    private fun updateFollowButton(followed: Boolean) {
        mBinding.tvFollow.let {
            val radius = 18.dp.toInt()
            if (followed) {
                it.text = getText(R.string.comment_followed)
                it.setTextColor(it.resources.getColor(R.color.color_82888D))
                it.background = DrawableUtils.createRoundDrawable(R.color.color_neutral_colour_50_night, radius)
            } else {
                it.text = getText(R.string.comment_follow)
                it.background = DrawableUtils.createRoundDrawable(R.color.common_color_new_brand, radius)
                it.setTextColor(it.resources.getColor(R.color.white))
            }
        }
    }
    fun updateNewPostBadge() {
        // The dot needs both the sort switch at position 1 and a pending new post.
        if (mBinding.sortSwitch.checkPostion == 1 && hasNewPost) {
            mBinding.vNewPostDot.visible(true)
        } else {
            mBinding.vNewPostDot.visible(false)
        }
    }

    private fun scheduleHeightSync() {
        // The 100ms delay on the description's queue lets the header finish relayout before its
        // height is read.
        mBinding.tvDescription.postDelayed({ syncHeight() }, 100)
    }

    // Keeps the touch overlay as tall as the header
    private fun syncHeight() {
        // Reassigning layoutParams makes the overlay request a new layout with the header's
        // current height.
        mBinding.vHeaderTouch.layoutParams = mBinding.vHeaderTouch.layoutParams.apply { height = mBinding.clHeader.height }
    }

    private fun onCalendarResult(update: Runnable, isSucceed: Boolean, isAdd: Boolean) {
        // On failure only a toast is shown and the icon keeps its old state; on success the icon
        // is rechecked.
        if (!isSucceed) {
            ToastUtils.showToast(R.string.common_no_calendar_permission)
        } else {
            if (isAdd) {
                ToastUtils.showToast(R.string.common_add_calendar_success)
            } else {
                ToastUtils.showToast(R.string.common_remove_calendar_success)
            }
            update.run()
        }
    }

    override fun onResume() {
        super.onResume()
        mBinding.appBar.addOnOffsetChangedListener(offsetListener)
        // Logs a page view on every resume, including returns from other screens.
        PageViewTracker.trackEvent("topic_detail_view", null)
    }

    override fun onStart() {
        super.onStart()
        mBinding.appBar.addOnOffsetChangedListener(offsetListener)
    }

    override fun onPause() {
        super.onPause()
        mBinding.appBar.removeOnOffsetChangedListener(offsetListener)
        // Exit tracking sends targetId and the container title, with an empty title when none has
        // loaded, and the type label depends on isContainer.
        TrackHelper.track(targetId, containerTitle ?: "", "topic_exit", if(isContainer) "普通话题" else "hash_tag", null)
    }

    override fun setStayTrackerProperties(props: StayTrackerProperties?) {
        // A null props object returns early; otherwise both the page name and the object id are
        // set.
        props?.apply {
            pageName = sensorPageName
        } ?: return
        props.objectId = targetId
    }

    /**
     * Inner, so it can reach the binding and the activity's cached fragments; the state pager may
     * call getItem again after dropping a page, and the cache then returns the same instance.
     */
    inner class PageAdapter(activity: FragmentActivity,
                            private val isContainer: Boolean,
                            val tabs: ArrayList<ContainerTab>,
                            val hashtag:String?) : FragmentStatePagerAdapter(activity.supportFragmentManager) {


        override fun getCount(): Int = tabs.size

        override fun getItem(index: Int): Fragment {
            val tab = tabs[index]
            return when (tab.type) {
                "post" -> {
                    mBinding.ivPublish.setVisibility(View.GONE)
                    // The trend page gets the tab's target id and the hashtag name.
                    trendFragment?: HashtagTrendFragment.newInstance(tab.data.toString(), hashtag).also { trendFragment = it }
                }
                "topic" -> {
                    mBinding.ivPublish.setVisibility(View.VISIBLE)
                    // The discussion page is created through the router with the container flag,
                    // type 2, the target id and the hashtag, and its new-post listener is attached
                    // once, at creation.
                    discussFragment?: (ServiceRouter.build("/community/container_discuss").withBoolean("is_container", isContainer).withInt("type", 2)
                        .withString("target_id", tab.data.toString()).withString("hashtag", hashtag).navigation(this@ContainerHashTagActivity) as Fragment).also {
                        discussFragment = it
                        (discussFragment as? HotRedDotController)?.setNewPostListener(object :NewPostListener{
                            override fun onNewPostChanged(hasNew: Boolean) {
                                this@ContainerHashTagActivity.hasNewPost = hasNew
                                updateNewPostBadge()
                            }

                        })
                    }
                }
                else -> {
                    mBinding.ivPublish.setVisibility(View.GONE)
                    EmptyFragment()
                }
            }
        }

        override fun getPageTitle(index: Int): CharSequence {
            return tabs[index].text
        }
    }


}
