/*
 * Shows one member's community profile page: a header with avatar, stats, tags and cover image, a
 * collapsing app bar, and a pager of content tabs. initViews works out which member to show and
 * asks ProfileViewModel to load the data. initObserver subscribes to the view model's LiveData and
 * to bus events, and sends each change into the bind* and update* methods that write into the
 * data-bound views. Most handlers read back the current memberSocial value as shared state. A ban
 * or block swaps the content for an empty view; otherwise the tabs are built once. Follow actions
 * post EventBus events that the @Subscribe handlers at the bottom listen for, and those handlers
 * refresh the profile.
 */
package com.melritec.libcomment.ui.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import appbar.AppBarStateChangeListener
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.core.uitls.DensityUtils
import com.melritec.android.mdcomment.export.api.ApiComponentHolder
import com.melritec.android.mdcomment.export.entity.BlockToggleResultWrapper
import com.melritec.android.mdcomment.export.entity.CollectionInfo
import com.melritec.android.mdcomment.export.entity.FollowUser
import com.melritec.android.mdcomment.export.entity.MemberSocial
import com.melritec.android.mdcomment.export.entity.MemberSocialProfileState
import com.melritec.android.mdcomment.export.entity.ProfileIndexTab
import com.melritec.android.mdcomment.export.event.BadgeWearChangeEvent
import com.melritec.android.mdcomment.export.service.CommentService
import com.melritec.android.mdcomment.export.util.BridgeCaller
import com.melritec.common.base.MBaseActivity
import com.melritec.common.dialog.pier.ChooseAddArticleDialog
import com.melritec.common.eventbus.BindEventBus
import com.melritec.common.global.entity.MemberSocialProfile
import com.melritec.common.global.entity.OnUserFollowChangeEvent
import com.melritec.common.global.entity.OnUserSpecialFollowChangeEvent
import com.melritec.common.global.entity.ProfileTitle
import com.melritec.common.global.entity.Scopes
import com.melritec.common.global.entity.User
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.kotlin.extends_.dp2pxFloat
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.kotlin.extends_.safeToInt
import com.melritec.common.kotlin.extends_.safeSetValue
import com.melritec.common.kotlin.recycler.RecyclerViewItemDecoration
import com.melritec.common.manager.ConfigManager
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.UrlRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.tracker.StayTrackable
import com.melritec.common.tracker.StayTrackerProperties
import com.melritec.common.utils.ActivityHelper
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.ShareUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.common.utils.UrlBuilder
import com.melritec.common.utils.track.TrackHelper
import com.melritec.common.utils.trackdata.PageViewTracker
import com.melritec.common.webview.WebViewUtils
import com.melritec.core.image.ImageLoader
import com.melritec.core.multilingual.LanguageUtils
import com.melritec.core.router.empty.EmptyFragment
import com.melritec.core.uitls.stutusbar.StatusBarUtils
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.adapter.ProfileCollectionsAdapter
import com.melritec.libcomment.databinding.ActivityProfileBinding
import com.melritec.libcomment.databinding.CommentProfileTagItemViewBinding
import com.melritec.libcomment.dialog.BottomPraiseAndCollectDialog
import com.melritec.libcomment.dragablePhotoPreview.extension.PhotoPreviewHelper
import com.melritec.libcomment.ui.fragment.ProfileActivityFragment
import com.melritec.libcomment.ui.fragment.ProfileCourseFragment
import com.melritec.libcomment.ui.fragment.ProfileLiveListFragment
import com.melritec.libcomment.ui.fragment.ProfileShareListFragment
import com.melritec.libcomment.ui.fragment.ProfileStockFragment
import com.melritec.libcomment.util.CommentDialogHelper
import com.melritec.libcomment.viewmodel.ContainerViewModel
import com.melritec.libcomment.viewmodel.ProfileViewModel
import global.longbridge.libpierui.dialog.AlertBottomSheetDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import shape.createShapeDrawable
import skin.support.content.res.SkinCompatResources
import unnamed.invisible
import unnamed.visibleWithGone
import ui.ViewHelper
import kotlin.math.abs

/**
 * 个人中心
 */
@BindEventBus
@Route(path = "/profile/index")
class ProfileActivity : MBaseActivity<ActivityProfileBinding?>(), StayTrackable {
    /**
     * Filled from the route extras through ARouter's Autowired injection. initViews replaces it
     * with the signed-in member's id when it is missing or when the page turns out to be the
     * viewer's own.
     */
    @Autowired(name = "memberId")
    @JvmField
    var memberId: String? = null

    /**
     * Nullable and injected. Code here compares it with true or false explicitly, so null counts
     * as "not self" in `isSelf != true` checks but also as not "other" in `isSelf == false`.
     * initViews turns it into true whenever the resolved memberId equals the account's id.
     */
    @Autowired(name = "isSelf")
    @JvmField
    var isSelf: Boolean? = false
    /**
     * Each of these five fragment fields is set by PageAdapter only when it creates the fragment
     * for the matching tab type; a tab type that is not present leaves its field null.
     */
    private var activityFragment: ProfileActivityFragment? = null
    private var shareListFragment: ProfileShareListFragment? = null
    private var stockFragment: ProfileStockFragment? = null
    private var liveListFragment: ProfileLiveListFragment? = null
    private var courseFragment: ProfileCourseFragment? = null
    private var scrollOffset = 0
    private var bannerHeight = 0
    var profileNickname: String? = null
    /**
     * Measured once in initParams; the header padding in initViews queries the status bar height
     * again instead of reading this field.
     */
    private var statusBarHeight = 0 //状态栏高度
    private var pageAdapter: PageAdapter? = null
    private var collectionsAdapter: ProfileCollectionsAdapter? = null
    /**
     * True only when isSelf is exactly false at bind time; bindProfile recomputes it, and
     * bindFollowedUsers passes it to the followed-users view.
     */
    private var isOtherProfile = false
    private var blocked = false

    /**
     * One-shot guard: initTabs builds the pager only on its first non-null call, so later profile
     * refreshes never rebuild or reorder the tabs.
     */
    private var tabsLoaded = false
    lateinit var containerViewModel: ContainerViewModel
    lateinit var profileViewModel: ProfileViewModel
    /**
     * The AccountService instance is looked up through ARouter only on first use, then cached by
     * the lazy delegate.
     */
    private val accountServiceLazy = lazy {
        ARouter.getInstance().navigation(
            AccountService::class.java
        )
    }

    val accountService: AccountService
        get() = accountServiceLazy.value

    /**
     * Handles the "user_block" LiveEventBus message. Events for other members are ignored. The
     * be-blocked flag is taken from the profile currently cached, so a missing profile is treated
     * as not be-blocked. After the UI switch, the view model's block flag is updated and the
     * profile is reloaded from the server.
     */
    private fun onBlockToggled(blockToggledBody: BlockToggleResultWrapper) {
        if (memberId != blockToggledBody.memberId) {
            return
        }
        if (profileViewModel.memberSocial().getValue() == null) {
            updateBlockState(blockToggledBody.blocked, false, null)
        } else {
            val value = profileViewModel.memberSocial().getValue()
            val blocked: Boolean = blockToggledBody.blocked
            val beBlocked = value?.profile?.scopes?.be_blocked == true
            updateBlockState(blocked, beBlocked, profileViewModel.memberSocial().getValue())
        }
        profileViewModel.updateBlocked(blockToggledBody.blocked)
        profileViewModel.refreshProfile(this, memberId, true)
    }

    /**
     * Row callback for the background sheet. showBackgroundDialog adds exactly one row ("change
     * background"), so position 0 is the only action. It builds the photo-picker request as JSON
     * (one photo, square aspect ratio, profile_background type) and hands it to the bridge with
     * AvatarUploadCallback.
     */
    private fun onBackgroundOptionClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (position != 0) {
            return
        }
        // 更换背景
        val data = JSONObject()
        data.put("service", "social")
        data.put("count", 1)
        data.put("photoType", "profile_background")
        data.put("aspectRatio", 1.0f)
        BridgeCaller(this@ProfileActivity)
            .lbGetPhotos(data, AvatarUploadCallback(this))
    }

    /**
     * Main sink for profile data. Nothing happens when the profile is null. The order matters:
     * bindSignInfo sets containerCert's visibility, and the check that follows reads it to give
     * the description a 12dp top margin when no certification row shows. updateBlockState runs
     * last among the binds because it may hide the content or trigger initTabs.
     */
    private fun onMemberSocialChanged(memberSocial: MemberSocial?) {

        memberSocial?.profile?.run {
            bindProfileInfo(this)
            bindProfile(this)
            bindStatsCounts(this)
            bindSignInfo(memberSocial.profile_state, memberSocial.title?.cert_Info?.name)
            bindTags(memberSocial.title, this)
            bindTradeBanner(this)
            if (mBinding!!.containerCert.visibility != View.VISIBLE) {
                mBinding!!.tvDescription.layoutParams = (mBinding!!.tvDescription.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = 12.dp2px()
                }
            }
            // 屏蔽标示
            val scopes1 = scopes
            val blocked = scopes1?.blocked == true
            val beBlocked = scopes1?.be_blocked == true
            updateBlockState(blocked, beBlocked, memberSocial)
            loadCoverImage(cover)
        }
    }

    /**
     * The bar follow button shows only when all of these hold: the profile is not muted, scopes
     * exist, the viewer does not already follow, the page is not their own, and the
     * "profile_follow_icon" flag is on. In every other case it is hidden.
     */
    private fun updateFollowButton(scopes: Scopes?) {
        val muted = profileViewModel.memberSocial().value?.profile?.isMuted == true
        if (!muted && scopes != null && !scopes.following && isSelf != true) {
            if (ConfigManager2.getInstance().isFeatureEnabled("profile_follow_icon")) {
                mBinding!!.barFollow.visibleWithGone(true)
                mBinding!!.barFollowText.visibleWithGone(true)
                mBinding!!.barFollowLoading.visibleWithGone(false)
                if (scopes.following) {
                    mBinding!!.barFollowText.visibleWithGone(true)
                    mBinding!!.barFollow.background = DrawableUtils.createRoundDrawable(R.color.line_color_night, 14.dp2px())
                    mBinding!!.barFollowText.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
                    mBinding!!.barFollowText.setText(R.string.comment_followed)
                } else {
                    mBinding!!.barFollowText.visibleWithGone(true)
                    mBinding!!.barFollow.background = SkinCompatResources.getDrawable(context, R.drawable.common_radius_bg_new_brand)
                    mBinding!!.barFollowText.setTextColor(SkinCompatResources.getColor(context, R.color.white))
                    mBinding!!.barFollowText.setText(R.string.comment_follow)
                }
                // Swaps the label for a spinner while the request runs. On success it stores the
                // new state on the cached profile object, re-runs this method (which hides the
                // button once following is true), and posts OnUserFollowChangeEvent. On failure it
                // restores the label.
                mBinding!!.barFollow.setOnClickListener {
                    val memberSocial = profileViewModel.memberSocial().value
                    val profile = memberSocial?.profile ?: return@setOnClickListener
                    mBinding!!.barFollowText.visibility = View.INVISIBLE
                    mBinding!!.barFollowLoading.visibility = View.VISIBLE
                    CommentDialogHelper.followUser(profile.userType, profile.member_id) { _, followMemberId, success, following ->
                        if (success) {
                            profile.setFollowing(following)
                            updateFollowButton(profile.scopes)
                            EventBus.getDefault().post(OnUserFollowChangeEvent(followMemberId, true, following))
                        } else {
                            mBinding!!.barFollowText.visibility = View.VISIBLE
                            mBinding!!.barFollowLoading.visibility = View.GONE
                        }
                    }
                }
            } else {
                mBinding!!.barFollow.visibleWithGone(false)
            }
        } else {
            mBinding!!.barFollow.visibleWithGone(false)
        }
    }

    /**
     * Each sign line (cert name, we-media, career, education) is shown only when its text is
     * non-empty; the container is visible if at least one was shown. A null state returns before
     * touching containerCert, so it keeps whatever visibility it had. Tapping the container opens
     * the member's persona page.
     */
    @SuppressLint("SetTextI18n")
    private fun bindSignInfo(signStates: MemberSocialProfileState?, cert: String?) {
        if (signStates == null) {
            return
        }
        var visible = false
        if (!cert.isNullOrEmpty()) { // 资质认证
            mBinding!!.tvCertName.visibility = View.VISIBLE
            mBinding!!.tvCertName.setText(cert)
            visible = true
        }
        if (signStates.getSignWeMediaDisplayString().isNotEmpty()) {
            mBinding!!.tvSignWeMedia.visibility = View.VISIBLE
            mBinding!!.tvSignWeMedia.text = signStates.getSignWeMediaDisplayString()
            visible = true
        }
        if (signStates.getSignCareerDisplayString().isNotEmpty()) {
            mBinding!!.tvSignCareer.visibility = View.VISIBLE
            mBinding!!.tvSignCareer.text = signStates.getSignCareerDisplayString()
            visible = true
        }
        if (signStates.getSignEduDisplayString().isNotEmpty()) {
            mBinding!!.tvSignEdu.visibility = View.VISIBLE
            mBinding!!.tvSignEdu.text = signStates.getSignEduDisplayString()
            visible = true
        }
        mBinding!!.containerCert.visibility = if (visible) View.VISIBLE else View.GONE
        mBinding!!.containerCert.setOnClickListener {
            ServiceRouter.buildUserPersona(memberId).navigate()
        }
    }

    /**
     * The cover view gives back a bitmap, which is mirrored into ivHeaderBg, the layer that
     * onOffsetChanged scrolls for the parallax effect.
     */
    private fun loadCoverImage(url: String?) {
        mBinding!!.coverImageView.setBgBitmapCallback { bitmap: Bitmap -> mBinding!!.ivHeaderBg.setImageBitmap(bitmap) }
        mBinding!!.coverImageView.setImageUrl(url)
    }

    /**
     * Also re-run from applySkin. For another member's page it reloads the followed-users list
     * before rebinding it. scopes1 is captured now, so the action view's callback later checks
     * special_following as it was at bind time.
     */
    private fun bindProfile(profile: MemberSocialProfile?) {
        val scopes1 = profile?.scopes
        isOtherProfile = isSelf == false
        if (isOtherProfile) {
            profileViewModel.loadFollowedUsers(memberId, User.TYPE_MEMBER)
        }
        bindFollowedUsers()
        // 更新关注标示
        mBinding!!.profileActionView.setProfileParams(
            memberId, profile, isSelf
        ) { id, subscribe, specialFollow -> postSpecialFollowEvent(scopes1, id, subscribe, specialFollow) }
        updateSpecialFollowIcon(profile)
    }

    /**
     * Called from the app-bar offset listener. When the collapsed title is showing, the follow
     * button takes the place of the notice and more icons, and only one of the two groups is
     * visible. When the title is hidden, the follow button is hidden and both icons come back.
     */
    private fun updateTitleVisibility(visible: Boolean) {
        if (visible) {
            updateFollowButton(profileViewModel.scopes().value)
            val followVisible = mBinding!!.barFollow.visibility == View.VISIBLE
            mBinding!!.ivNotice.visibleWithGone(!followVisible)
            mBinding!!.ivMore.visibleWithGone(!followVisible)
        } else {
            mBinding!!.barFollow.visibleWithGone(false)
            mBinding!!.ivNotice.visibleWithGone(true)
            mBinding!!.ivMore.visibleWithGone(true)
        }
    }

    /**
     * Hidden by default. It shows only when trade records are authorized or the page is the
     * viewer's own, the "profile.portfolio.banner" config is on, and both the localized title and
     * the url are non-empty. Title keys are chosen by language: English, then Traditional Chinese,
     * else the simplified key.
     */
    private fun bindTradeBanner(user: MemberSocialProfile?) {
        mBinding!!.tradeBanner.visibleWithGone(false)
        if (user?.isTrade_record_authorized == true || accountService.getMemberId() == memberId) {
            if (ConfigManager.getInstance().isEnabled("profile.portfolio.banner")) {
                val temp = ConfigManager.getInstance().getPortfolioBannerConfig()
                val title = if (LanguageUtils.isEnglish()) {
                    temp.optString("title_en")
                } else if (LanguageUtils.isTraditionalChinese()) {
                    temp.optString("title_hk")
                } else {
                    temp.optString("title_cn")
                }
                val url = temp.optString("url")
                if (title.isNullOrEmpty() || url.isNullOrEmpty()) {
                    return
                }
                mBinding!!.tvTradeBannerTitle.text = title
                // The click appends member_id (empty when null) and an encoded refer value to the
                // configured url before routing to it.
                mBinding!!.tradeBanner.setOnClickListener { v: View? ->
                    val params = HashMap<String, String>()
                    params["member_id"] = memberId ?: ""
                    params["refer"] = Uri.encode("社区个人主页")
                    UrlRouter.open(UrlBuilder.appendParams(url, params))
                }
                mBinding!!.tradeBanner.visibleWithGone(true)
            }
        }
    }

    /**
     * Should be called only once per activity, through initTabs. Each call would add another
     * page-change listener. The offscreen limit equals the tab count, so every tab's fragment
     * stays alive once visited. Both directions are linked: a tab-bar tap sets the pager item, and
     * a page change updates the bar, the post button and the tab-click tracking.
     */
    private fun buildPagesView(tabs: ArrayList<ProfileIndexTab>, memberSocial: MemberSocial? = null) {
        pageAdapter = PageAdapter((context as FragmentActivity), tabs)
        mBinding!!.viewPager.adapter = pageAdapter
        mBinding!!.tabBar.setPagerAdapterWithIcon(pageAdapter, getAdapterResIds(tabs, memberSocial), false)
        mBinding!!.viewPager.offscreenPageLimit = tabs.size
        mBinding!!.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mBinding!!.tabBar.setCurrentItem(position)
                val tab = pageAdapter!!.tabs[position]
                updatePostButton(tab)
                TrackHelper.trackTabClick(tab.getNameCN(), "profile页")
            }
        })
        mBinding!!.tabBar.setOnTabChangeListener { index -> mBinding!!.viewPager.currentItem = index }
    }

    /**
     * Returns one icon id per tab, with 0 meaning no icon. Only stock and shareList tabs on the
     * viewer's own page get the lock icon, and only when the matching show setting is 1. Example:
     * own page with stock setting 1 and sharelist setting 2 gives [0 activity, lock stock, 0
     * shareList].
     */
    private fun getAdapterResIds(tabs: ArrayList<ProfileIndexTab>, memberSocial: MemberSocial? = null): IntArray {
        val settings = memberSocial?.profile_settings
        return tabs.map {
            return@map when (it.type) {
                "stock" -> if (memberSocial?.profile?.isSelf == true) {
                    when (settings?.getShow_focus_stock()) {
                        1 -> R.mipmap.comment_profile_stock_locking
                        else -> 0
                    }
                } else {
                    0
                }
                "shareList" -> if (memberSocial?.profile?.isSelf == true) {
                    when (settings?.getShow_focus_sharelist()) {
                        1 -> R.mipmap.comment_profile_stock_locking
                        else -> 0
                    }
                } else {
                    0
                }
                else -> 0
            }
        }.toIntArray()
    }

    /**
     * Rebuilds the tag row from scratch each time. The invest-style tag needs show_invest_style ==
     * 1 and a grid value other than 0; a null grid passes that test. At the end the row is hidden
     * when no tag was added.
     */
    private fun bindTags(title: ProfileTitle?,
                         profile: MemberSocialProfile?) {

        if (title == null) {
            return
        }
        mBinding!!.flexTag.removeAllViews()
        val showInvestStyle =
            title.invest_style?.show_invest_style == 1 && title.invest_style?.invest_style_grid != 0

        // 收益率
        if (title.profit?.displayable == true) {
            addFlexTagItemView(
                name = getString(R.string.comment_earnings_rate),
                rate = context.getString(
                    R.string.comment_before_percent,
                    formatPercent(title.profit?.rank)
                ),
                clickListener = {
                    ServiceRouter.buildUserPersona(memberId).navigate()
                })
        }

        // 持仓
        if (title.holding?.displayable == true) {
            addFlexTagItemView(
                name = getString(R.string.comment_asset_size),
                rate = context.getString(
                    R.string.comment_before_percent,
                    formatPercent(title.holding?.rank)
                ),
                clickListener = {
                    ServiceRouter.buildUserPersona(memberId).navigate()
                })
        }

        // 投资风格
        if (showInvestStyle) {
            addFlexTagItemView(
                rate = title.invest_style?.invest_style_description,
                clickListener = {
                    ServiceRouter.buildUserPersona(memberId).navigate()
                }
            )
        }
        // 徽章
        profile?.let {
            (((it.stockholder_badges ?: arrayListOf()) + (it.wear_badges ?: arrayListOf())).distinctBy { it.id }).let {
                // Badges merge stockholder then worn badges, and distinctBy keeps the first item
                // per id. With stockholder [A] and worn [A, B] the row shows stockholder A, then
                // B. Badges are added only when the "community_badge" flag is on.
                if (it.isNotEmpty() && ConfigManager2.getInstance().isFeatureEnabled("community_badge")) {
                    for (item in it) {
                        addFlexTagItemView(
                            url = item.small_icon,
                            name = (item.name ?: "") + " " + (item.value ?: ""),
                            clickListener = {
                                ApiComponentHolder.commentService()
                                    .showBadgeDetail(item, profileViewModel.memberSocial().value?.profile)
                            })
                    }
                }
            }
        }
        mBinding!!.flexTag.visibleWithGone(mBinding!!.flexTag.childCount != 0)
    }

    /**
     * Inflates one tag item straight into flexTag, with attachToParent set to true. Icon, name and
     * rate are each set and shown only when non-null and non-empty, so callers pass just the parts
     * they have.
     */
    private fun addFlexTagItemView(url: String? = null,
                                   name: String? = null,
                                   rate: String? = null,
                                   clickListener: View.OnClickListener
    ) {
        CommentProfileTagItemViewBinding
            .inflate(LayoutInflater.from(this), mBinding!!.flexTag, true).apply {
                url?.let { if (it.isNotEmpty()) { ImageLoader.loadImage(ivIcon, it);ivIcon.visibleWithGone(true) } }
                name?.let { if (it.isNotEmpty()) {tvName.text = it;tvName.visibleWithGone(true)} }
                rate?.let { if (it.isNotEmpty()) {tvRate.text = it;tvRate.visibleWithGone(true)} }
                root.setOnClickListener(clickListener)
            }
    }

    /**
     * The post button shows only on the activity tab of the viewer's own page, and only with the
     * "profile_post_icon" flag on. A null tab leaves the current state unchanged.
     */
    private fun updatePostButton(currentTab: ProfileIndexTab?) {

        if (currentTab == null) {
            return
        }
        val open = ConfigManager2.getInstance().isFeatureEnabled("profile_post_icon")
        mBinding!!.ivPost.visibility =
            if (open && isSelf == true && currentTab.getType() == "activity") View.VISIBLE else View.GONE
    }

    /**
     * The cancel row does nothing beyond closing. The sheet's item callback goes to
     * onBackgroundOptionClick.
     */
    private fun showBackgroundDialog() {
        val builder = AlertBottomSheetDialog.AlertBottomSheetBuilder(context)
        builder.setCancelText(context.getString(R.string.comm_cancel))
        val color = SkinCompatResources.getColor(context, R.color.link_text_color)
        builder.addItem(resources.getString(R.string.comment_change_background), color)
        builder.setOnCancelClickListener { _: View? -> }
        builder.build { adapter: BaseQuickAdapter<*, *>?, view: View, position: Int, _: Int -> onBackgroundOptionClick(adapter, view, position) }.show(supportFragmentManager)
    }

    /**
     * The activity tab is always first. After it come, in this order: course and live when the
     * server's tabs object marks them and their flags are on; stock when its flag is on and the
     * page is the viewer's own or show_focus_stock is 2; shareList the same way with
     * show_focus_sharelist. So a visitor sees stock only with setting 2, while the owner sees it
     * with a lock icon when the setting is 1.
     */
    private fun createTabs(memberSocial: MemberSocial?): ArrayList<ProfileIndexTab> {
        val settings = memberSocial?.profile_settings
        val res = resources
        val tabs = memberSocial?.tabs
        val tabList = ArrayList<ProfileIndexTab>()
        var title = res.getString(R.string.comment_activity)
        tabList.add(ProfileIndexTab("activity", title, "", "动态"))
        if (tabs?.isCourse == true && ConfigManager2.getInstance().isFeatureEnabled("profile_course")) {
            title = res.getString(R.string.comment_course)
            tabList.add(ProfileIndexTab("course", title, "", "课程"))
        }
        if (tabs?.isLive == true && ConfigManager2.getInstance().isFeatureEnabled("profile_live")) {
            title = res.getString(R.string.comment_live)
            tabList.add(ProfileIndexTab("live", title, "", "直播"))
        }
        if (ConfigManager2.getInstance().isFeatureEnabled("profile_watchlist") &&
            (memberSocial?.profile?.isSelf == true || settings?.getShow_focus_stock() == 2)) {
            title = res.getString(R.string.comment_stock)
            tabList.add(ProfileIndexTab("stock", title,  "", "股票"))
        }
        if (ConfigManager2.getInstance().isFeatureEnabled("profile_stocklist") &&
            (memberSocial?.profile?.isSelf == true || settings?.getShow_focus_sharelist() == 2)) {
            title = res.getString(R.string.comment_share_list)
            tabList.add(ProfileIndexTab("shareList", title,  "", "股单"))
        }
        return tabList
    }

    /**
     * Runs only once, on the first non-null profile that reaches the unblocked branch of
     * updateBlockState. It also starts the recommended-users load. The post button is then set for
     * the pager's current page, usually index 0.
     */
    private fun initTabs(userDataBody: MemberSocial?) {
        if (userDataBody == null || tabsLoaded) return else tabsLoaded = true
        profileViewModel.loadRecommendUsers(this, memberId)
        buildPagesView(createTabs(userDataBody), userDataBody)
        updatePostButton(pageAdapter?.tabs?.safeGet(mBinding!!.viewPager.currentItem))
    }

    /**
     * Only toggles visibility; updateBlockState sets the text and image of the empty view.
     */
    private fun showEmptyState() {
        mBinding!!.collectionsContainer.visibility = View.GONE
        mBinding!!.ivPost.visibility = View.GONE
        mBinding!!.tabContainer.visibility = View.GONE
        mBinding!!.emptyView.visibility = View.VISIBLE
    }

    /**
     * Counts are passed as strings and default to "0" when the profile is not loaded yet; the
     * nickname and member id default to empty.
     */
    private fun gotoFollowList(tabIndex: String) {
        val user = profileViewModel.memberSocial().value?.profile
        ServiceRouter.buildFollowList(tabIndex, user?.nickname ?: "",
            memberId ?: "",
            profileViewModel.memberSocial().value?.profile?.getFollowing_count()?.toString() ?: "0",
            profileViewModel.memberSocial().value?.profile?.getFollowers_count()?.toString() ?: "0"
        ).navigate()
    }

    /**
     * The app bar's own click opens the background sheet, but onSelfMoreClick only does so on the
     * viewer's own page.
     */
    private fun initListener() {
        mBinding!!.ivBack.setOnClickListener { onBackClick() }
        mBinding!!.userAvatar.setOnClickListener { onAvatarClick(it) }

        //更多
        mBinding!!.ivMore.setOnClickListener { onShareClick() }
        // Fades the header as the bar collapses. Example: a scroll range of 300 and a toolbar
        // height of 100. At scroll 250, 50 px remain, alpha is 0.5 and the toolbar title stays
        // hidden. At scroll 295, alpha is 0.05, below 0.1, so the title and follow button appear.
        // While more than one toolbar height remains, alpha stays 1.
        mBinding!!.appBar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
                val scrollRange = appBarLayout.totalScrollRange
                val scroll = abs(i)
                val toolbarHeight = mBinding!!.toolbar.height
                val offsetToHideToolBar = scrollRange - scroll
                if (offsetToHideToolBar < toolbarHeight) {
                    val alpha = offsetToHideToolBar * 1f / toolbarHeight
                    mBinding!!.headerContent.alpha = alpha
                    if (alpha < 0.1f){
                        mBinding!!.containerToolbarTitle.visibleWithGone(true)
                        updateTitleVisibility(true)
                    }else {
                        mBinding!!.containerToolbarTitle.invisible()
                        updateTitleVisibility(false)
                    }
                } else {
                    mBinding!!.headerContent.alpha = 1f
                }
                // Parallax: the background moves at 60% of the scroll, so 250 px of scroll shifts
                // it by 150.
                mBinding!!.ivHeaderBg.scrollY = (scroll * 0.6f).toInt()
            }

            // Dims the post button to 0.6 alpha while the bar is fully collapsed; every other
            // state restores full opacity.
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
                when (state) {
                    AppBarStateChangeListener.State.COLLAPSED -> mBinding!!.ivPost.alpha = 0.6f
                    else -> mBinding!!.ivPost.alpha = 1f
                }
            }
        })
        mBinding!!.ivPost.setOnClickListener { onMoreClick() }
        mBinding!!.appBar.setOnClickListener { onSelfMoreClick() }
        mBinding!!.userAvatar.setVOnClickListener { gotoUserPersona(it) }
        mBinding!!.ivNotice.setOnClickListener { onNoticeClick() }
        mBinding!!.praiseContainer.setOnClickListener { onPraiseClick() }
        mBinding!!.medalEntry.setOnClickListener { onMedalClick() }
    }

    private fun onMedalClick(){
        ProfileMedalActivity.start(this@ProfileActivity, memberId)

    }

    private fun onBackClick() {
        finish()
    }

    /**
     * The avatar stays null until the profile has loaded; the preview helper gets the same view as
     * both arguments.
     */
    private fun onAvatarClick(view: View?) {
        // 头像预览
        val memberSocial = profileViewModel.memberSocial().value
        var avatar: String? = null
        if (memberSocial != null) {
            val  profile = memberSocial.profile
            if (profile != null) {
                avatar = profile.avatar
            }
        }
        PhotoPreviewHelper.previewImage(view, view, avatar)
    }

    private fun onShareClick() {
        shareProfile()
    }

    private fun onMoreClick(){
        showAddArticleDialog()
    }

    /**
     * Uses the scopes LiveData's self flag rather than isSelf to decide whether the background
     * sheet may open.
     */
    private fun onSelfMoreClick(){
        if (profileViewModel.scopes().value?.self == true) {
            showBackgroundDialog()
        }
    }

    private fun onNoticeClick() {
        ServiceRouter.buildNoticeSetting(memberId, profileNickname).navigate()
    }

    private fun  onPraiseClick() {
        showPraiseDialog()
    }

    /**
     * The rank string is read as a fraction. Null, empty or "0" gives "0%". "0.237" becomes 23.7,
     * which truncates to "23%".
     */
    private fun formatPercent(percentNumber: String?): String {
        return if (percentNumber.isNullOrEmpty() || percentNumber == "0") {
            "0%"
        }else{
            (percentNumber.toDouble() * 100).toInt().toString() + "%"
        }
    }

    /**
     * The description row is hidden when the description is null or empty, but its text is always
     * assigned, with the label prefix. The nickname is also kept in profileNickname, which
     * onNoticeClick and shareProfile read.
     */
    private fun bindProfileInfo(profile: MemberSocialProfile?) {
        if (profile == null ) {
            return
        }
        mBinding!!.userAvatar.setUserData(profile)
        profileNickname = profile.nickname
        mBinding!!.tvNickname.text = profileNickname // 昵称
        mBinding!!.containerToolbarTitle.text = profileNickname
        mBinding!!.tvDescription.visibility = if (!profile.description.isNullOrEmpty()) View.VISIBLE else View.GONE
        mBinding!!.tvDescription.text =
            mBinding!!.tvDescription.context.getString(R.string.comment_description) + ": " + profile.description // 个人简介
        bindStatsCounts(profile)
        mBinding!!.profileActionView.setUserName(profileNickname)
    }

    /**
     * The praise count shows bookmarks plus likes added together, for example 12 + 30 shown as 42.
     */
    private fun bindStatsCounts(profile: MemberSocialProfile?) {
        if (profile == null) {
            return
        }
        mBinding!!.tvFollowingCount.text = profile.following_count.toString() //关注数
        mBinding!!.tvFollowersCount.text = profile.followers_count.toString() //关注者
        mBinding!!.tvPraiseCount.text = (profile.bookmarked_count + profile.liked_count).toString() //赞和收藏
        mBinding!!.tvBadgesCount.text = profile.badges_count.toString() //勋章
    }

    private fun showAddArticleDialog() {
        val dialog = ChooseAddArticleDialog()
        dialog.setListener(AddArticleDialogListener(dialog, this))
        dialog.show(this)
    }

    /**
     * Does nothing until a profile is cached; the activities count goes through safeToInt before
     * it reaches the dialog.
     */
    private fun showPraiseDialog() {
        val value = profileViewModel.memberSocial().value
        val profile = value?.profile ?: return
        val dialog = BottomPraiseAndCollectDialog()
        dialog.setActivitiesCount(profile.activities_count?.safeToInt())
        dialog.setLikedCount(profile.liked_count)
        dialog.setBookmarkedCount(profile.bookmarked_count)
        dialog.show(context)
    }

    /**
     * Builds the horizontal list in code and puts it into collectionsContainer, replacing any
     * earlier child. It has 20dp padding on the left, top and right, none at the bottom, and 8dp
     * transparent item gaps (colour 0). The adapter is kept so onCollectionsChanged can update
     * data later without rebuilding.
     */
    private fun showCollections(collections: ArrayList<CollectionInfo>) {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        collectionsAdapter = ProfileCollectionsAdapter(context, memberId ?: "")
        val recyclerView = RecyclerView(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = collectionsAdapter
        recyclerView.setClipToPadding(false)
        recyclerView.setPadding(20.dp2pxFloat().toInt(), 20.dp2pxFloat().toInt(), 20.dp2pxFloat().toInt(), 0)
        recyclerView.addItemDecoration(RecyclerViewItemDecoration.Builder(context).color(0).thickness(8.dp2px()).build())

        mBinding!!.collectionsContainer.removeAllViews()
        mBinding!!.collectionsContainer.addView(recyclerView)
        collectionsAdapter?.updateData(collections)
    }

    /**
     * Reads followedUsers as it is now, so it runs again whenever that LiveData delivers profiles.
     * isOtherProfile must already be set, which bindProfile does before calling it.
     */
    private fun bindFollowedUsers() {
        mBinding!!.friendFollowedView.setUserParams(profileViewModel.followedUsers().value, isOtherProfile)
        mBinding!!.friendFollowedView.setOnClickListener { goFollowed(it) }
    }

    /**
     * The recommendation strip is offered only on other members' pages with a non-empty list. The
     * toggle collapses the container. Expansion happens only through
     * updateDiscoverVisibility(true) from onFollowChange.
     */
    private fun bindFollowUsers(users: List<FollowUser>) {
        if (users.isNotEmpty() && isSelf != true) {
            ViewHelper.applyTypeface(mBinding!!.tvDiscoverTitle)
            mBinding!!.ivDiscoverToggle.visibleWithGone(true)
            mBinding!!.ivDiscoverToggle.setOnClickListener {
                updateDiscoverVisibility(false)
            }
            mBinding!!.rvDiscover.withModels(FollowUserModelBuilder(users, this@ProfileActivity))
        } else {
            mBinding!!.ivDiscoverToggle.visibleWithGone(false)
            mBinding!!.discoverContainer.visibleWithGone(false)
        }
    }

    /**
     * Shows the container only when expanding and the list adapter has at least one item; a
     * missing adapter counts as 0 items.
     */
    private fun updateDiscoverVisibility(expand: Boolean) {
        val itemCount = mBinding!!.rvDiscover.adapter?.itemCount ?: 0
        if (itemCount <= 0 || !expand) {
            mBinding!!.discoverContainer.visibleWithGone(false)
        } else {
            mBinding!!.discoverContainer.visibleWithGone(true)
        }
    }

    /**
     * Copies the scopes' blocked flag into the cached profile and hands the same object back to
     * memberSocial, so the profile's scopes and the activity's blocked field agree. Null scopes
     * are ignored.
     */
    private fun onScopesChanged(scopes: Scopes?) {
        if (scopes == null) {
            return
        }
        blocked = scopes.blocked
        val value = profileViewModel.memberSocial().value
        value?.profile?.scopes?.blocked = scopes.blocked
        profileViewModel.memberSocial().safeSetValue(value)
    }

    /**
     * The ban check wins over blocking. A banned profile shows a clause text whose embedded link
     * part is coloured and made clickable through UserAgreementSpan. Otherwise, blocked takes
     * precedence over be-blocked when choosing the empty message. Only when neither applies does
     * the content come back and initTabs run.
     */
    private fun updateBlockState(blocked: Boolean,
                                 beBlocked: Boolean,
                                 memberSocial: MemberSocial?) {
        this.blocked = blocked
        if (memberSocial?.profile?.isBaned == true) {
            showEmptyState()
            mBinding!!.emptyView.dataEmptyIv.visibleWithGone(false)
            val span = UserAgreementSpan(mBinding!!.emptyView)
            val textChange = getString(R.string.comment_account_ban_community_clause)
            val content = getString(R.string.comment_banned_all_empty_text, textChange)
            // The span covers the inserted clause: start is where textChange first appears in the
            // formatted content, and end is start plus its length.
            val spannableString = SpannableString(content)
            val start = content.indexOf(textChange)
            val end = start + textChange.length
            spannableString.setSpan(
                ForegroundColorSpan(SkinCompatResources.getColor(mBinding!!.emptyView.context, R.color.link_text_color)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mBinding!!.emptyView.dataEmptyTv.movementMethod = LinkMovementMethod.getInstance()
            mBinding!!.emptyView.dataEmptyTv.text = spannableString
            return
        }
        if (blocked || beBlocked) {
            showEmptyState()
            val emptyText =
                if (blocked) R.string.comment_blocked_user else R.string.comment_be_blocked_user
            mBinding!!.emptyView.setDataEmpty(R.mipmap.common_list_empty, emptyText)
            return
        }
        mBinding!!.emptyView.visibility = View.GONE
        mBinding!!.collectionsContainer.visibility = View.VISIBLE
        mBinding!!.tabContainer.visibility = View.VISIBLE
        initTabs(memberSocial)
    }

    /**
     * Blank or null cover urls are ignored, so an existing cover is not cleared.
     */
    private fun onCoverChanged(cover: String?) {
        if (!cover.isNullOrBlank()) {
            loadCoverImage(cover)
        }
    }

    /**
     * Builds the share payload for the bridge. If any step throws, the exception is swallowed and
     * nothing is shared. For example, when no profile is cached, Gson serialises null as "null",
     * JSONObject("null") throws, and obj stays null.
     */
    private fun shareProfile() {
        var obj: JSONObject? = null
        val memberSocial = profileViewModel.memberSocial().value
        val profile = memberSocial?.profile
        val blocked = profileViewModel.scopes().value?.blocked ?: false
        val pagePath = "pages/social/profile/index?id=$memberId"
        val title = profileNickname

        val avatar = profile?.avatar

        var wwwURL = ShareUtils.buildShareUrl(WebViewUtils.getBaseUrl() + "/profiles/" + memberId)
        wwwURL = ShareUtils.appendShareSource(wwwURL)
        try {
            val shareData = JSONObject()
            shareData.put("url", wwwURL)
            shareData.put("title", title)
            shareData.put("desc", profile?.description ?: "")
            shareData.put("type", "profile")
            shareData.put("thumbImageUrl", avatar)
            shareData.put("wechatMiniProgram", true)
            shareData.put("miniProgramPath", pagePath)

            val gson = Gson()
            // Fills name from nickname when name is null. This writes to the same profile instance
            // that memberSocial holds, not to a copy.
            profile?.apply {
                name =  name ?: nickname
            }
            val profileStr = gson.toJson(profile)
            val memberSocialState = profileViewModel.memberSocial().value
            val profileStateStr = gson.toJson(memberSocialState?.profile_state)
            val profileJson = JSONObject(profileStr)
            profileJson.put("profile_state", JSONObject(profileStateStr))
            profileJson.put("blocked", blocked)
            shareData.put("profile", profileJson)
            obj = shareData
        } catch (ignored: Exception) {
        }
        if (obj != null) {
            BridgeCaller(this@ProfileActivity).lbShowShare(obj, EmptyDsCallback())
        }
    }

    /**
     * Public methods with a View parameter are the shape data-binding click handlers take; the
     * binding receives this activity in initDataBinding.
     */
    fun goFollowed(view: View) {
        gotoFollowList(User.TYPE_FOLLOWERS)
    }

    fun goFollowing(view: View) { //跳到关注的人列表
        gotoFollowList(User.TYPE_FOLLOWING)
    }

    /**
     * On success, a reminder toast shows only when turning the reminder on. The view model and
     * server profile are then updated, and an event is posted. If the callback's member id equals
     * memberId, onSpecialFollowChange also receives this event and repeats the update and refresh.
     */
    private fun onSpecialFollowClick() {
        if (memberId != null) {
            CommentDialogHelper.specialFollowUser(User.TYPE_MEMBER, memberId!!) { userType: String?, followMemberId: String?, success: Boolean, follow: Boolean ->
                if (!success) {
                    return@specialFollowUser
                }
                if (follow) {
                    ToastUtils.showToast(R.string.comment_follow_create_reminder)
                }
                profileViewModel.updateSpecialFollowing(follow)
                profileViewModel.refreshProfile(this, memberId, true)
                EventBus.getDefault().post(OnUserSpecialFollowChangeEvent(userType!!, followMemberId!!, true, follow))
            }
        }
    }

    /**
     * The posted special-follow value is true only if both the action view reported true and the
     * scopes captured in bindProfile already had special_following. Example: callback true, but
     * captured scopes false, gives false.
     */
    private fun postSpecialFollowEvent(scopes: Scopes?,
                                       memberId: String?,
                                       subscribe: Boolean,
                                       specialFollow: Boolean
    ) {
        EventBus.getDefault().post(
            OnUserSpecialFollowChangeEvent(
                User.TYPE_MEMBER,
                memberId ?: "",
                subscribe,
                specialFollow && scopes?.special_following == true
            )
        )
    }

    /**
     * The bell shows only for other members' pages that the viewer follows and has not blocked. A
     * muted or banned profile hides it afterwards regardless. The icon goes through the skin
     * resolver so the themed variant is used.
     */
    private fun updateSpecialFollowIcon(profile: MemberSocialProfile?) {
        val scopes: Scopes? = profile?.scopes
        if (isSelf == true || scopes == null || scopes.blocked || !scopes.following) {
            mBinding!!.ivSpecialFollow.visibility = View.GONE
        } else {
            mBinding!!.ivSpecialFollow.visibility = View.VISIBLE
            mBinding!!.ivSpecialFollow.setOnClickListener { onSpecialFollowClick() }
            val id = if (scopes.special_following) R.mipmap.comment_profile_remind_subscribe else R.mipmap.comment_profile_remind_unsubscribe
            mBinding!!.ivSpecialFollow.setImageResource(SkinCompatResources.getTargetResId(context, id))
        }
        if (profile?.isMuted == true || profile?.isBaned == true) {
            mBinding!!.ivSpecialFollow.visibility = View.GONE
        }
    }

    fun gotoUserPersona(view: View) {
        ServiceRouter.buildUserPersona(memberId)
            .navigate()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_profile
    }

    /**
     * 信息上报时的页面名称
     */
    override fun getSensorPageName(): String {
        return "lb_community_user_detail"
    }

    /**
     * The view models are obtained at activity scope, so the fragments can share the same
     * instances; the binding gets this activity for its click handlers.
     */
    override fun initDataBinding() {
        containerViewModel = getActivityViewModel(ContainerViewModel::class.java)
        profileViewModel = getActivityViewModel(ProfileViewModel::class.java)
        mBinding!!.setActivity(this)
    }

    override fun initObserver() {
        super.initObserver()
        // Block changes made elsewhere arrive through LiveEventBus rather than EventBus, and
        // onBlockToggled filters them by member id.
        LiveEventBus.get("user_block", BlockToggleResultWrapper::class.java).observe(this, Observer(::onBlockToggled))
        // 主页数据
        profileViewModel.memberSocial().observe(this, Observer(::onMemberSocialChanged))
        // A null recommendation list is skipped; an empty list still reaches bindFollowUsers,
        // which hides the strip.
        profileViewModel.recommendUsers().observe(this) { list ->
            if (list == null) {
                return@observe
            }
            bindFollowUsers(list)
        }
        profileViewModel.scopes().observe(this, Observer(::onScopesChanged))
        profileViewModel.collections().observe(this, Observer(::onCollectionsChanged))
        // 背景图
        profileViewModel.coverUrl().observe(this, Observer(::onCoverChanged))
        // Followed users rebind only when profiles is non-empty, so an empty reply leaves the
        // previous list on screen.
        profileViewModel.followedUsers().observe(this) { wrapper ->
            if (!wrapper.profiles.isNullOrEmpty()) {
                bindFollowedUsers()
            }
        }
    }

    /**
     * Null or empty replies are ignored, which keeps whatever list is already shown. The first
     * non-empty list builds the RecyclerView, and later lists reuse its adapter.
     */
    private fun onCollectionsChanged(collections: ArrayList<CollectionInfo>?) {
        if (collections.isNullOrEmpty()) {
            return
        }
        if (collectionsAdapter != null) {
            collectionsAdapter!!.updateData(collections)
        } else {
            showCollections(collections)
        }
    }

    override fun initParams() {
        // A 375:180 aspect from the screen width: a width of 1080 px gives 1080 × 180 / 375 =
        // 518.4, stored as 518.
        bannerHeight =
            (DensityUtils.getScreenWidth(context) * 180.0 / 375.0).toInt()
        statusBarHeight = QMUIStatusBarHelper.getStatusbarHeight(
            context
        )
    }

    /**
     * Order matters here. Listeners and view setup come first. Then the member id is settled: a
     * missing id falls back to the signed-in member, and isSelf is derived from the comparison.
     * Only after that are loads started with the final id, since every view-model call uses
     * memberId.
     */
    override fun initViews() {
        SystemUiUtils.applyWindowInsets(mBinding!!.rootContainer, true)
        SystemUiUtils.fitSystemBarMargin(mBinding!!.toolbar, false)
        // Gives a first guess for the header's top padding (status bar plus 48dp). The posted
        // block below runs after layout and replaces it with the toolbar's real bottom edge, which
        // is not known until layout finishes.
        mBinding!!.headerContent.setPadding(
            mBinding!!.headerContent.paddingLeft,
            StatusBarUtils.getStatusBarHeight(mBinding!!.headerContent.context) + CONTENT_TOP_PADDING.dp2px(),
            mBinding!!.headerContent.paddingRight,
            mBinding!!.headerContent.paddingBottom
        )
        mBinding!!.headerContent.post { mBinding!!.headerContent.setPadding(mBinding!!.headerContent.paddingLeft, mBinding!!.toolbar.bottom, mBinding!!.headerContent.paddingRight, mBinding!!.headerContent.paddingBottom) }
        initListener()
        // Another member's page gets the "more" icon; the viewer's own page, or a missing id, gets
        // the share icon.
        val resId = if (memberId != null && accountService.getMemberId() != memberId)
        R.mipmap.comment_title_more_night else R.mipmap.common_icon_share_night
        mBinding!!.ivMore.setImageResource(resId)
        if (!ConfigManager2.getInstance().isFeatureEnabled("profile_following_followers_activities")) {
            mBinding!!.statsContainer.visibleWithGone(false)
        }
        if (!ConfigManager2.getInstance().isFeatureEnabled("community_badge")) {
            mBinding!!.medalEntry.visibleWithGone(false)
        }
        // Sets a default message up front; updateBlockState overwrites it for the be-blocked and
        // banned cases.
        mBinding!!.emptyView.setDataEmpty(R.mipmap.common_list_empty, R.string.comment_blocked_user)
        val radius = 32.dp2pxFloat()
        mBinding!!.userAvatar.background = createShapeDrawable(context, R.color.front_bg_color_1, floatArrayOf(radius, radius, radius, radius))
        if (memberId.isNullOrEmpty()) {
            memberId = accountService.getMemberId()
        }
        if (isSelf != true) {
            isSelf = accountService.getMemberId() == memberId
        }
        memberId = if (isSelf == true) accountService.getMemberId() else memberId
        profileViewModel.loadProfile(this, memberId)
        profileViewModel.loadFollowedUsers(memberId, User.TYPE_MEMBER)
        profileViewModel.loadProfileExtras(this, memberId)
        bindFollowedUsers()
        ViewHelper.applyTypeface(mBinding!!.tvFollowingCount)
        ViewHelper.applyTypeface(mBinding!!.tvFollowersCount)
        ViewHelper.applyTypeface(mBinding!!.tvPraiseCount)
        ViewHelper.applyTypeface(mBinding!!.tvBadgesCount)
    }

    /**
     * The first resume skips the refresh because initViews has just started loadProfile. Every
     * later resume refreshes from the server. Collections reload on each resume unless the member
     * is blocked.
     */
    private var firstResume = true
    override fun onResume() {
        super.onResume()
        if (!firstResume) {
            profileViewModel.refreshProfile(this, memberId, true)
        }
        if (!blocked) {
            profileViewModel.loadCollections(this, memberId, true)
        }
        firstResume = false
        PageViewTracker.trackPageView("community_user_detail_view")
    }

    /**
     * Page-view tracking runs on every pause, using whatever profile is cached at that moment.
     */
    override fun onPause() {
        super.onPause()
        trackProfileView()
    }

    /**
     * Does nothing for null properties; otherwise it tags the stay tracker with the page name and
     * the member id.
     */
    override fun setStayTrackerProperties(properties: StayTrackerProperties?) {
        if (properties != null) {
            properties.pageName = getSensorPageName()
        }
        if (properties == null) {
            return
        }
        properties.contentId = memberId
    }

    /**
     * Nothing is sent before the profile loads. For the viewer's own page the follow state is
     * null; otherwise one of two literal labels is chosen from scopes.following.
     */
    private fun trackProfileView() {
        val memberSocial = profileViewModel.memberSocial().value
        val user = memberSocial?.profile ?: return
        val followingStr = if (isSelf != true) {
            if (profileViewModel.scopes().value?.following == true)
                "已关注"
            else
                "未关注"
        } else
            null
        TrackHelper.trackUserDetail(user.nickname, user.member_id,
            followingStr , "lb://page/profile?memberId=" + memberId)
    }

    /**
     * Receives follow changes from anywhere, including this page's own follow button. Only
     * successful changes for this member are applied. After a new follow, the recommendation strip
     * expands when recommendations exist and the "profile_discover_people" flag is on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowChange(event: OnUserFollowChangeEvent?) {
        if (event == null || event.member_id != memberId
            || !event.isSuccess) {
            return
        }
        profileViewModel.updateFollowing(event.isFollowing)
        profileViewModel.refreshProfile(this, memberId, true)
        if (event.isFollowing) {
            if (profileViewModel.recommendUsers().value.isNullOrEmpty()) {
                return
            }
            if (ConfigManager2.getInstance().isFeatureEnabled("profile_discover_people")) {
                updateDiscoverVisibility(true)
            }
        }
    }

    /**
     * Re-runs bindProfile and rebuilds the avatar background so skin-dependent colours and icons
     * are resolved again. The early return covers calls when no binding exists.
     */
    override fun applySkin() {
        super.applySkin()
        if (mBinding == null) {
            return
        }
        val memberSocial = profileViewModel.memberSocial().value
        bindProfile(memberSocial?.profile)
        val radius = 32.dp2pxFloat()
        mBinding!!.userAvatar.background = createShapeDrawable(context, R.color.front_bg_color_1, floatArrayOf(radius, radius, radius, radius))
        collectionsAdapter?.applySkin()
    }

    /**
     * Applies worn-badge changes only for the member on screen; the view model holds the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBadgeWearChangeEvent(event: BadgeWearChangeEvent) {
        if (event.getMemberId() != memberId) {
            return
        }
        profileViewModel.updateWearBadges(event.getWearBadges())
    }

    /**
     * Mirrors onFollowChange for the special-follow state: it is filtered by member and success,
     * then the flag is set and the profile refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSpecialFollowChange(event: OnUserSpecialFollowChangeEvent) {
        if (event.memberId != memberId || !event.success) {
            return
        }
        profileViewModel.updateSpecialFollowing(event.isSpecialFollow)
        profileViewModel.refreshProfile(this, memberId, true)
    }

    /**
     * Left empty, so this activity adds nothing here; insets are applied in initViews through
     * SystemUiUtils.
     */
    override fun setFitsSystemWindows() {
    }

    override fun translucentStatusBarColor() {
        QMUIStatusBarHelper.translucent(this)
    }

    /**
     * ActivityHelper.beforeCreate must run before super.onCreate, because the base class builds
     * the binding and runs the init hooks inside it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.beforeCreate(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * A position-indexed pager adapter over a fixed tab list. getItem creates a fragment by tab
     * type; unknown types get an EmptyFragment. The cache maps position to fragment and is kept in
     * sync by the instantiate and destroy overrides.
     */
    inner class PageAdapter constructor(fm: FragmentActivity, mTabs: ArrayList<ProfileIndexTab>) : FragmentStatePagerAdapter(fm.supportFragmentManager) {
        private val fragmentCache: MutableMap<Int, Fragment> = LinkedHashMap()
        var tabs: ArrayList<ProfileIndexTab>
            private set

        init {

            tabs = mTabs
        }

        /**
         * A cache hit returns the stored fragment. A miss creates one from the tab type, records
         * it in the matching activity field, and caches it under that position.
         */
        private fun getFragmentEnsureExist(position: Int): Fragment {
            var fragment: Fragment? = fragmentCache[position]
            if (fragment == null) {
                when (tabs[position].type) {
                    "activity" -> {
                        activityFragment = ProfileActivityFragment.newInstance(memberId)
                        fragment = activityFragment
                    }
                    "shareList" -> {
                        shareListFragment = ProfileShareListFragment.newInstance(memberId ?: "")
                        fragment = shareListFragment
                    }
                    "course" -> {
                        courseFragment = ProfileCourseFragment.newInstance(memberId)
                        fragment = courseFragment
                    }
                    "live" -> {
                        liveListFragment = ProfileLiveListFragment.newInstance(memberId ?: "")
                        fragment = liveListFragment
                    }
                    "stock" -> {
                        stockFragment = ProfileStockFragment.newInstance(memberId ?: "")
                        fragment = stockFragment
                    }
                    else -> fragment = EmptyFragment()
                }
                fragmentCache[position] = fragment!!
            }
            return fragment
        }

        override fun getCount(): Int {
            return tabs.size
        }

        override fun getItem(position: Int): Fragment {
            return getFragmentEnsureExist(position)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabs[position].text
        }

        /**
         * FragmentStatePagerAdapter may return a fragment restored from saved state instead of
         * calling getItem. Overwriting the cache entry keeps it pointing at the instance that is
         * actually shown.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            fragmentCache[position] = fragment
            return fragment
        }

        /**
         * Drops the cache entry before the base class removes the fragment, so a later getItem for
         * this position creates a new one.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            fragmentCache.remove(position)
            super.destroyItem(container, position, `object`)
        }
    }

    companion object {
        const val APPBARLAYOUT_COLLAPSED_HEIGHT = 68
        const val COLLAPSED_SHOW_HEIGHT = 20
        const val SHAPE_DRAWABLE_HEIGHT = 0
        /**
         * Extra top padding in dp added below the status bar for the header's first layout pass in
         * initViews.
         */
        private const val CONTENT_TOP_PADDING = 48
    }
}
