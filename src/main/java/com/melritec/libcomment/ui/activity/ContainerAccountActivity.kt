/*
 * Shows the detail screen for one community account, either a virtual account or a media account,
 * chosen by the account_type extra. initParams fixes the account kind and header height. initViews
 * shapes the header and asks ContainerViewModel to load the matching container, and the
 * containerData observer then fills the header and builds the single post tab once. Follow and
 * special-follow state live in ContainerViewModel LiveData: clicks and EventBus events write to
 * it, and observers redraw the follow button and remind icon from it. For virtual accounts, a
 * stock panel toggles against the post list, and scheduleParallaxUpdate re-tunes the collapsing
 * header whenever the header height may change.
 */
package com.melritec.libcomment.ui.activity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.ll.chart.compat.ChartCompat
import com.melritec.android.libui.textview.CollapsibleTextView
import com.melritec.android.mdcomment.export.entity.Container
import com.melritec.android.mdcomment.export.entity.ContainerTab
import com.melritec.android.mdcomment.export.event.StockCountChangeEvent
import com.melritec.common.base.MBaseActivity
import com.melritec.common.dialog.ConfirmDialog
import com.melritec.common.eventbus.BindEventBus
import com.melritec.common.global.entity.OnUserSpecialFollowChangeEvent
import com.melritec.common.global.entity.User
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.setDrawable
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.ActivityHelper
import com.melritec.common.utils.ToastUtils
import com.melritec.common.utils.track.TrackHelper
import com.melritec.common.utils.trackdata.PageViewTracker
import com.melritec.core.image.ImageLoader
import com.melritec.core.router.empty.EmptyFragment
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ActivityContainerAccountBinding
import com.melritec.libcomment.dragablePhotoPreview.extension.PhotoPreviewHelper
import com.melritec.libcomment.ui.fragment.CommonStockViewFragment
import com.melritec.libcomment.util.CommentDialogHelper
import com.melritec.libcomment.util.parseHtml
import com.melritec.libcomment.viewmodel.ContainerViewModel
import com.melritec.libcomment.viewmodel.ProfileViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import shape.createShapeDrawable
import skin.support.content.res.SkinCompatResources

/**
 * 社区号详情页
 */
@BindEventBus
@Route(path = "/community/comment_container_account")
class ContainerAccountActivity : MBaseActivity<ActivityContainerAccountBinding>() {
    /**
     * Accepted values of the account_type extra. initParams compares only against ACCOUNT_VIRTUAL,
     * so any other value, including null, is handled as a media account.
     */
    companion object {
        const val ACCOUNT_VIRTUAL = "virtual"
        const val ACCOUNT_MEDIA = "media"
    }

    /**
     * Account id from the "id" route extra, assigned by the generated ARouter injector. The follow
     * and followers actions return early when it is null or empty.
     */
    @JvmField
    @Autowired(name = "id")
    var accountId: String? = null

    /**
     * Raw account_type extra, read only in initParams to derive isVirtual.
     */
    @JvmField
    @Autowired(name = "account_type")
    var accountType: String? = null

    /**
     * 跟帖页面
     */
    private var newsFragment: Fragment? = null

    /**
     * 跟股的股票
     */
    private var stockCount = 0

    /**
     * 顶部悬着标题的高度
     */
    private var headerHeight: Int? = null

    /**
     * Title of the last bound container, reused in the leave-page tracking in onPause. It is null
     * until the first containerData emission.
     */
    private var containerTitle: String? = null

    private lateinit var containerViewModel: ContainerViewModel
    private lateinit var profileViewModel: ProfileViewModel

    /**
     * Overwritten by initParams from accountType. It decides which loader runs, whether the name
     * button toggles following, and whether the stock toggle and stock fragment exist.
     */
    private var isVirtual = true

    override fun getLayoutId(): Int {
        return R.layout.activity_container_account
    }

    /**
     * Must run before initObserver and initViews, which use both lateinit view models.
     */
    override fun initDataBinding() {
        containerViewModel = getActivityViewModel(ContainerViewModel::class.java)
        profileViewModel = getActivityViewModel(ProfileViewModel::class.java)
        mBinding.activity = this
    }

    override fun initObserver() {
        super.initObserver()
        containerViewModel.containerData.observe(this) { container -> this.bindContainer(container) }
        // Each follow-state change first hides the spinner shown by onContainerNameClick. This
        // also re-enables that click, which is ignored while the spinner is visible.
        containerViewModel.followStatus().observe(this) { followed ->
            mBinding.followProgress.visibility = View.GONE
            // Media accounts keep the static label set in initViews, so only virtual accounts
            // restyle the button. Followed shows text_color_2 on bg_color with no icon; unfollowed
            // shows white text on the brand color with the follow icon.
            if (!isVirtual) return@observe
            updateRemindIcon()
            mBinding.containerName.text = getText(if (followed) R.string.comment_followed else R.string.comment_follow)
            mBinding.containerName.background = createShapeDrawable(mBinding.containerName.context, if (followed) R.color.bg_color else R.color.common_color_new_brand, floatArrayOf(18.dp, 18.dp, 18.dp, 18.dp))
            mBinding.containerName.setTextColor(ContextCompat.getColor(mBinding.containerName.context, if (followed) R.color.text_color_2 else R.color.white))
            mBinding.containerName.setDrawable(if (followed) null else ResourcesCompat.getDrawable(mBinding.containerName.resources, R.mipmap.comment_profile_follow, null))
            // After a follow change the related-users strip is reloaded. The follower count is
            // re-read from the cached container, which is not refetched here.
            profileViewModel.loadFollowedUsers(accountId, User.TYPE_INSTITUTE)
            mBinding.followersCount.text = containerViewModel.containerData.value?.followers_count
        }
        this.profileViewModel.followedUsers().observe(this) { userRelatedInfo ->
            mBinding.profileSpacer.isVisible = (userRelatedInfo.profiles?.size ?: 0) <= 1
            // With no profiles the strip is hidden. Otherwise it is filled, which can change the
            // header height, hence the parallax update.
            if (userRelatedInfo.profiles.isNullOrEmpty()) {
                mBinding.relatedUsersView.visibility = View.GONE
            } else {
                mBinding.relatedUsersView.setUserParams(userRelatedInfo, true)
                scheduleParallaxUpdate()
                mBinding.relatedUsersView.setOnClickListener { view ->
                    if (accountId.isNullOrEmpty()) {
                        return@setOnClickListener
                    }
                    FollowUserListActivity.startForFollowers(
                        context,
                        accountId!!, containerViewModel.containerData.value?.followers_count ?: "0"
                    )
                }
            }
        }
        // Special-follow changes only swap the remind icon image; its visibility still follows
        // followStatus.
        containerViewModel.specialFollowStatus().observe(this) { updateRemindIcon() }
    }

    override fun initParams() {
        // Header height is 180/375 of the screen width; for example, a 750 px wide screen gives
        // 750*180/375.0 = 360. scheduleParallaxUpdate force-unwraps it, so it must be set before
        // that runs.
        headerHeight = (ChartCompat.getScreenWidth(context) * 180 / 375.0).toInt()
        // Only the exact value "virtual" counts; null or any other string yields a media account.
        isVirtual = accountType != null && accountType == ACCOUNT_VIRTUAL
    }

    override fun initViews() {
        SystemUiUtils.fitStatusBar(mBinding.topBar, true)
        initListener()
        mBinding.contentBackground.background = createShapeDrawable(context, R.color.front_bg_color_1, floatArrayOf(20.dp, 20.dp, 0.0f, 0.0f))

        (mBinding.topBar.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, -QMUIStatusBarHelper.getStatusbarHeight(context) - 32.dp.toInt(), 0, 0)
        // Before any follow state arrives, the button shows the account-kind label on bg_color.
        // For virtual accounts the followStatus observer later replaces it.
        mBinding.containerName.text = mBinding.containerName.resources.getString(if (isVirtual) R.string.comment_container_virtual else R.string.comment_container_organization)
        mBinding.containerName.background = createShapeDrawable(mBinding.containerName.context, R.color.bg_color, floatArrayOf(18.dp, 18.dp, 18.dp, 18.dp))
        mBinding.avatarView.background = createShapeDrawable(context, R.color.front_bg_color_1, floatArrayOf(32.dp, 32.dp, 32.dp, 32.dp))

        // Virtual accounts show the stock toggle with its count hidden until selected, and load
        // the virtual container plus related users. Media accounts hide the toggle and load only
        // the media container.
        if (isVirtual) {
            mBinding.containerStock.visibility = View.VISIBLE
            mBinding.containerStock.background = createShapeDrawable(mBinding.containerStock.context, R.color.bg_color, floatArrayOf(14.dp, 14.dp, 14.dp, 14.dp))
            mBinding.stockCountText.visibility = View.GONE

            containerViewModel.loadVirtualContainer(this, accountId)
            profileViewModel.loadFollowedUsers(accountId, User.TYPE_INSTITUTE)
        } else {
            mBinding.containerStock.visibility = View.GONE
            containerViewModel.loadMediaContainer(this, accountId)
        }

        // Uses the same 180/375 ratio as headerHeight, recomputed here as the top margin of
        // headerContent.
        val statusHeight = (ChartCompat.getScreenWidth(context) * 180 / 375.0).toInt()
        (mBinding.headerContent.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, statusHeight, 0, 0)
        // Posted work runs after the margin change has been laid out.
        scheduleParallaxUpdate()
    }

    private fun updateRemindIcon() {
        // The remind icon is shown, and its click attached, only while followStatus is true. The
        // image is always refreshed to the selected or normal resource from specialFollowStatus,
        // with null treated as not special-followed.
        if (containerViewModel.followStatus().value == true) {
            mBinding.remindIcon.visibility = View.VISIBLE
            mBinding.remindIcon.setOnClickListener { view -> onSpecialFollowClick(view) }
        } else {
            mBinding.remindIcon.visibility = View.GONE
        }
        mBinding.remindIcon.setImageResource(
            SkinCompatResources.getTargetResId(
                context, if (containerViewModel.specialFollowStatus().value == true) {
                    R.mipmap.comment_profile_remind_sel
                } else {
                    R.mipmap.comment_profile_remind_nor
                }
            )
        )

    }

    /**
     * 跟股数量变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCountChange(event: StockCountChangeEvent?) {
        // Stored so that opening the stock panel later shows the latest count; the label is
        // updated even while hidden.
        stockCount = event?.count()!!
        mBinding.stockCountText.text = resources.getString(R.string.comment_container_stock_count, event.count())
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that it is in place before the activity's
        // views are created.
        ActivityHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        // Leave-page tracking sends the account id, the last bound title and a label chosen by
        // account kind.
        if (isVirtual)
            TrackHelper.trackPageLeave(accountId, containerTitle, "机构号")
        else
            TrackHelper.trackPageLeave(accountId, containerTitle, "媒体号")
    }

    override fun onResume() {
        super.onResume()
        PageViewTracker.trackPageView("user_detail_view")
    }

    // 特别关注
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSpecialFollowChange(event: OnUserSpecialFollowChangeEvent) {
        // Events for other members and failed changes are ignored. postValue hands the new state
        // to the observer from initObserver, which redraws the remind icon.
        if (event.memberId != accountId) return
        if (event.success) {
            containerViewModel.specialFollowStatus().postValue(event.isSpecialFollow)
        }
    }

    private fun onSpecialFollowClick(view: View) {
        // A null id sends nothing. On success, a reminder toast appears only when special follow
        // was turned on, and either way the new state goes into specialFollowStatus so the icon
        // updates through its observer.
        accountId?.run {
            CommentDialogHelper.specialFollowUser(User.TYPE_INSTITUTE, this) { _, _, success, isFollow ->
                if (!success) {
                    return@specialFollowUser
                }
                if (isFollow) {
                    ToastUtils.showToast(R.string.comment_follow_create_reminder)
                }
                containerViewModel.specialFollowStatus().postValue(isFollow)
            }
        }
    }

    private fun initListener() {
        mBinding.backButton.setOnClickListener { view: View -> onBackClick(view) }
        // Expanding or collapsing the description changes the header height, so the parallax
        // factor is recomputed each time.
        mBinding.containerDescription.setExpandListener(object : CollapsibleTextView.ExpandStateListener {
            override fun onExpand(view: CollapsibleTextView?) {
                scheduleParallaxUpdate()

            }

            override fun onCollapse(view: CollapsibleTextView?) {
                scheduleParallaxUpdate()
            }
        })
        val radius = 14.dp
        // Both backgrounds are built once here and passed to every toggle click, so
        // onStockToggleClick only swaps them.
        val sel = createShapeDrawable(context, R.color.color_neutral_colour_11, floatArrayOf(radius, radius, radius, radius))
        val nor = createShapeDrawable(context, R.color.bg_color, floatArrayOf(radius, radius, radius, radius))
        mBinding.containerStock.setDrawable(SkinCompatResources.getDrawable(context, R.drawable.comment_stock_view_icon_sel))
        mBinding.containerStock.setOnClickListener { view: View -> onStockToggleClick(sel, nor, view) }
        mBinding.containerName.setOnClickListener { view: View -> onContainerNameClick(view) }
        mBinding.followersLayout.setOnClickListener { view: View -> onFollowersClick(view) }
        mBinding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(
                appBarLayout,
                verticalOffset
            )
        })
        mBinding.containerDescription.setOnClickListener { view: View -> onDescriptionClick(view) }
        mBinding.avatarView.setOnClickListener { view: View -> onAvatarClick(view) }
    }


    /**
     * Runs on every containerData emission. Header texts, description, counts and avatar are
     * refreshed each time, while the tab and stock fragment setup below runs only once.
     */
    private fun bindContainer(container: Container) {
        container.cover?.run {
            ImageLoader.loadImage(mBinding.coverImage, this, R.mipmap.comment_container_virtual_bg)
        }
        containerTitle = container.title
        mBinding.titleText.text = containerTitle
        mBinding.toolbarTitle.text = containerTitle
        mBinding.containerDescription.run {
            // The description is hidden when the HTML is null or empty; an empty string is still
            // parsed so that old text is cleared.
            this.isVisible = container.description_html?.isNotEmpty() ?: false
            this.text = parseHtml(
                this@ContainerAccountActivity,
                container.description_html ?: "",
                textSize = this.textSize
            )
        }
        // A missing count becomes "-1" and hides its block. For example, followers_count null
        // gives -1 and the block is hidden, while "0" gives 0 and the block is shown with "0".
        var count = (container.followers_count ?: "-1").toInt()
        mBinding.followersLayout.isVisible = count >= 0
        mBinding.followersCount.text = container.followers_count
        count = (container.topics_count ?: "-1").toInt()
        mBinding.topicsLayout.isVisible = count >= 0
        mBinding.topicsCount.text = container.topics_count
        mBinding.avatarView.setUserData(container.icon, false, isVirtual)
        //避免界面重复刷新
        if (containerViewModel.tabsInitialized.value == true && mBinding.viewPager.adapter != null) return
        val titles = ArrayList<ContainerTab>()
        // Only one tab is created. Its data is the container id, which PageAdapter passes on to
        // the post list route.
        titles.add(
            ContainerTab(
                "post", resources.getString(
                    if (isVirtual) R.string.comment_relevant_activity else R.string.common_user_activity
                ), container.id
            )
        )
        mBinding.viewPager.adapter = PageAdapter(context as FragmentActivity, isVirtual, titles)
        mBinding.tabLayout.setPagerAdapter(mBinding.viewPager.adapter)
        // Pager and tabs are kept in step both ways: page changes move the tab strip, and tab
        // changes move the pager through selectTab.
        mBinding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mBinding.tabLayout.setCurrentItem(position)
            }
        })
        mBinding.tabLayout.setOnTabChangeListener { index: Int -> selectTab(index) }
        if (isVirtual) {
            // Only virtual accounts get the stock fragment, placed into stock_frame with the
            // "Institute" kind, the account id (empty if null) and the container title.
            val fragment = CommonStockViewFragment.newInstance(
                "Institute",
                accountId ?: "",
                container.title
            )
            supportFragmentManager.beginTransaction()
                .replace(R.id.stock_frame, fragment)
                .commit()
        }
        scheduleParallaxUpdate()
        // Set last, so the guard above only trips after a full setup.
        containerViewModel.tabsInitialized.value = true
    }

    private fun selectTab(index: Int) {
        mBinding.viewPager.currentItem = index
    }

    private fun onAvatarClick(v: View) {
        // Previews the icon from the cached container; before loading, the tag passed is null.
        val tag = containerViewModel.containerData.value?.icon
        PhotoPreviewHelper.previewImage(v, v, tag)
    }

    private fun onDescriptionClick(v: View) {
        mBinding.containerDescription.updateExpandState(0)
    }

    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // verticalOffset is 0 when fully expanded and goes negative while collapsing. Once it
        // passes the header content height, the expanded toolbar hides and the compact title
        // shows; for example, offset -301 with height 300.
        if (verticalOffset < -mBinding.headerContent.height) {
            mBinding.expandedToolbar.isVisible = false
            mBinding.toolbarTitle.isVisible = true
        } else {
            mBinding.expandedToolbar.isVisible = true
            mBinding.toolbarTitle.isVisible = false
        }
    }

    private fun onFollowersClick(v: View) {
        if (accountId.isNullOrEmpty()) return
        context?.run {
            FollowUserListActivity.startForFollowers(
                this,
                accountId!!,
                containerViewModel.containerData.value?.followers_count ?: "0"
            )
        }
    }

    private fun onContainerNameClick(v: View) {
        // For virtual accounts a tap toggles following; for media accounts it only shows an
        // explanatory dialog.
        if (isVirtual) {
            if (accountId.isNullOrEmpty()) return
            // A visible spinner marks a request in flight, so repeated taps are ignored until the
            // followStatus observer hides it.
            if (mBinding.followProgress.isVisible) return
            val isFollowed = containerViewModel.followStatus().value ?: false
            mBinding.containerName.setDrawable(null)
            mBinding.containerName.text = ""
            mBinding.followProgress.isVisible = true
            // The spinner tint matches the button's current look: text_color_2 on the followed
            // background, white on the brand background.
            mBinding.followProgress.indeterminateTintList = SkinCompatResources.getColorStateList(
                context, if (isFollowed) {
                    R.color.text_color_2
                } else {
                    R.color.white
                }
            )
            containerViewModel.toggleFollow(accountId!!)
            // Tracking reports whatever followStatus holds right after toggleFollow is called,
            // defaulting to false.
            TrackHelper.trackFollowClick(
                "portrait-zone",
                containerViewModel.containerData.value?.title ?: "",
                accountId,
                containerViewModel.followStatus().value ?: false,
                0
            )
        } else {
            ConfirmDialog.newInstance(
                getString(R.string.comment_container_organization),
                getString(R.string.comment_container_organization_tips),
                getString(R.string.common_i_know)
            )?.show(
                supportFragmentManager
            )
        }
    }


    private fun onStockToggleClick(clickedBg: Drawable, normalBg: Drawable, v: View) {
        // The selection state of containerStock is the only record of which panel is shown.
        // Selected shows the stock layout and the count from stockCount; unselected shows the post
        // list.
        mBinding.containerStock.isSelected = !mBinding.containerStock.isSelected
        if (mBinding.containerStock.isSelected) {
            mBinding.containerStock.background = clickedBg
            mBinding.containerStock.setTextColor(
                SkinCompatResources.getColor(
                    context,
                    R.color.text_color_2
                )
            )
            mBinding.stockCountText.visibility = View.VISIBLE
            mBinding.stockCountText.text =
                resources.getString(R.string.comment_container_stock_count, stockCount)

            mBinding.stockLayout.visibility = View.VISIBLE
            mBinding.postsLayout.visibility = View.GONE
        } else {
            mBinding.containerStock.background = normalBg
            mBinding.containerStock.setTextColor(
                SkinCompatResources.getColor(
                    context,
                    R.color.text_color_1
                )
            )
            mBinding.stockCountText.visibility = View.GONE
            mBinding.stockLayout.visibility = View.GONE
            mBinding.postsLayout.visibility = View.VISIBLE
        }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    /**
     * 通过平移的方法调整头像和顶部标题的位置
     */
    private fun scheduleParallaxUpdate() {
        // Posted so that it runs after layout, when totalScrollRange reflects the current header.
        // The multiplier is 1 - (headerHeight - 113.dp) / totalScrollRange; for example,
        // headerHeight 540, 113.dp at 339 and a range of 402 give 1 - 201/402 = 0.5.
        mBinding.appBarLayout.post {
            val layoutParams = mBinding.parallaxView.layoutParams as CollapsingToolbarLayout.LayoutParams
            layoutParams.parallaxMultiplier = 1 - (headerHeight!! - 113.dp) / mBinding.appBarLayout.totalScrollRange
            mBinding.parallaxView.layoutParams = layoutParams
        }
    }

    /**
     * Maps each tab to a page: type "post" gets the post list fragment, and any other type gets a
     * new EmptyFragment.
     */
    inner class PageAdapter(activity: FragmentActivity, private val isVirtual: Boolean, val tabs: ArrayList<ContainerTab>) : FragmentStatePagerAdapter(activity.supportFragmentManager) {

        override fun getCount(): Int {
            return tabs.size
        }

        override fun getItem(position: Int): Fragment {
            val tab = tabs[position]
            return if ("post" == tab.type) {
                // The post fragment is cached in the activity's newsFragment, so later getItem
                // calls return the same instance. The route receives !isVirtual and the tab's data
                // as a string.
                if (newsFragment == null) {
                    newsFragment = ServiceRouter.instance
                        .postListRoute(!isVirtual, tab.data.toString())
                        .navigation() as Fragment
                }
                newsFragment!!
            } else {
                EmptyFragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabs[position].text
        }
    }

    override fun translucentStatusBarColor() {
        QMUIStatusBarHelper.translucent(this)
    }
}
