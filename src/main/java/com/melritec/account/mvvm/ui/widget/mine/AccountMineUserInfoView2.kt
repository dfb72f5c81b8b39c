/*
 * Header block of the personal center page. It inflates the user-info layout and shows or hides
 * the avatar, name, profile link, follow, follower, collection and history entries according to
 * remote config switches. It then fills them from account and social data. initData fetches member
 * info through AccountManager and refreshes the account-status label. loadMemberProfile and
 * setMemberSocialInfo receive social data from the caller and store it in memberSocial, which the
 * follow and follower click handlers read later. refreshMemberInfo fetches only the history view
 * count. Two LiveEventBus observers, bound to the hosting context as lifecycle owner, rerun
 * initData after an avatar or nickname update and reset the history count when history is cleared.
 */
package com.melritec.account.mvvm.ui.widget.mine

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.account.R
import com.melritec.account.AccountManager
import com.melritec.account.AccountConfig
import com.melritec.account.mvp.model.entity.MemberInfoBean
import com.melritec.account.mvvm.ui.widget.BaseAccountView
import com.melritec.account.utils.AccountCacheUtils
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.MemberSocial
import com.melritec.android.mdcomment.export.uilib.widget.ProfileBadgeNameView
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.global.entity.LoadMemberInfoFinish
import com.melritec.common.global.entity.LoadSocialProfileFinish
import com.melritec.common.global.entity.User
import com.melritec.common.kotlin.extends_.id
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.LongPortService
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.UserAvatarView
import com.melritec.common.utils.AbConfigManager
import com.melritec.common.utils.UrlBuilder
import com.melritec.core.uitls.DensityUtils
import com.melritec.core.uitls.LogUtils
import org.greenrobot.eventbus.EventBus
import unnamed.visible
import callback.RequestCallback2
import prefs.AppPreferences
import analytics.AnalyticsTracker

/***
 * 个人中心上面的视图
 */
class AccountMineUserInfoView2 constructor(context: Context, attrs: AttributeSet?) : BaseAccountView(context, attrs) {
    /**
     * The non-null `as` cast throws if the router returns null or another type, so the view cannot
     * be constructed without an account service.
     */
    private val accountService: AccountService = ServiceRouter.instance.accountService() as AccountService
    private val longPortService: LongPortService = ServiceRouter.instance.longPortService() as LongPortService

    /**
     * Inflated without attaching so init can add it itself; its click listener makes any tap not
     * consumed by a child act as a profile tap.
     */
    private val inflatedView: View = LayoutInflater.from(context).inflate(R.layout.layout_account_user_info2, this, false)
    private val rivUserAvatar: UserAvatarView by id(R.id.riv_user_avatar)

    private val tvMinePage: TextView by id(R.id.tv_mine_page)
    private val clUserInfo: ViewGroup by id(R.id.cl_user_info)
    private val tvUserName by id<TextView>(R.id.tv_user_name)
    private val profileBadgeNameView: ProfileBadgeNameView by id(R.id.profileBadgeNameView)

    private val clContainer by id<ConstraintLayout>(R.id.cl_container)
    private val llMyFollow: LinearLayout by id(R.id.ll_my_follow)
    private val llFollow: LinearLayout by id(R.id.ll_follow)
    private val llCollect: LinearLayout by id(R.id.ll_collect)
    private val llHistory: LinearLayout by id(R.id.ll_history)
    private val tvOpenAccountStatus: TextView by id(R.id.tv_open_account_status)
    private val tvFans: TextView by id(R.id.tv_fans)
    private val tvModelFollow: TextView by id(R.id.tv_model_follow)
    private val tvModelCollect: TextView by id(R.id.tv_model_collect)
    private val tvHistory: TextView by id(R.id.tv_history)
    /**
     * Set only by setMemberSocialInfo, and only when the profile is non-null; until then follow
     * and follower taps do nothing.
     */
    private var memberSocial: MemberSocial? = null

    init {
        // The layout is added before initView runs, because initView hides children, measures
        // visible ones and may hide this whole view.
        addView(inflatedView)
        setPadding(0, 0, 0, DensityUtils.dp2px(4f))
        initView()
        // Both casts of context require the host to be a LifecycleOwner such as an activity,
        // otherwise construction throws; observers stop when that owner is destroyed.
        LiveEventBus.get("user_update_avatar_nickname", Boolean::class.javaObjectType)
                .observe(context as LifecycleOwner, Observer<Boolean> { success ->
                    if (success) {
                        // Reloads only when the event carries true; a false update leaves the
                        // shown name and status as they are.
                        initData()
                    }
                })
        LiveEventBus.get("view_history_clear", Boolean::class.javaObjectType)
            .observe(context as LifecycleOwner, Observer<Boolean> {
                // Runs on every clear event whatever its payload, setting the count straight to
                // "0" without a new fetch.
                tvHistory.text = "0"
            })
    }

    override fun initData() {
        loadMemberInfo()
        // Both callbacks redraw the label, so it refreshes whether the refresh succeeds or fails;
        // the item is ignored because updateAccountStatus reads the current account from the
        // service itself.
        accountService.refreshAccountStatus(object : AccountService.StatusCallback {
            override fun onStatusGet(item: CapitalAccountItem?) {
                updateAccountStatus()
            }

            override fun onFailed() {
                updateAccountStatus()
            }
        })
    }

    private fun initView() {
        // Each config key below hides one section when disabled; the avatar switch also hides the
        // name and status line.
        val isUserIdIcon = ConfigManager2.getInstance().isEnable("mine_tab_useridicon")
        if (!isUserIdIcon) {
            rivUserAvatar.visible(false)
            tvUserName.visible(false)
            tvOpenAccountStatus.visible(false)
            // With the avatar row gone, the user-info group is pinned to both top and bottom of
            // root_view so it sits vertically centred.
            clUserInfo.layoutParams = (clUserInfo.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                bottomToBottom = R.id.root_view
                topToTop = R.id.root_view
            }
        }

        val isProfile = ConfigManager2.getInstance().isEnable("mine_tab_profile")
        if (!isProfile) {
            tvMinePage.visible(false)
        }

        val isCollection = ConfigManager2.getInstance().isEnable("mine_tab_collection")
        if (!isCollection) {
            llCollect.visible(false)
        }

        val follow = ConfigManager2.getInstance().isEnable("me_following_followers")
        if (!follow) {
            llMyFollow.visible(false)
            llFollow.visible(false)
        }

        val historyTab = ConfigManager2.getInstance().isEnable("mine_tab_history")
        if (!historyTab) {
            llHistory.visible(false)
        }

        // When all five switches are off, the whole view is hidden and setup stops here, so no
        // bold text, placeholders or click listeners are applied.
        if (!isUserIdIcon && !isProfile && !isCollection && !follow && !historyTab) {
            visible(false)
            return
        } else {
            clContainer.layoutParams = clContainer.layoutParams.apply {
                // Counts the direct children of clContainer still VISIBLE after the hides above;
                // for example, if only one remains, the container wraps it, otherwise it fills the
                // parent width.
                width = if (clContainer.children.count { it.visibility == VISIBLE } == 1) {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }

        tvUserName.paint.isFakeBoldText = true
        tvFans.paint.isFakeBoldText = true
        tvModelFollow.paint.isFakeBoldText = true
        tvModelCollect.paint.isFakeBoldText = true
        tvHistory.paint.isFakeBoldText = true

        context?.let {
            // Placeholder text plus a space is shown in all four counters until real counts
            // arrive.
            val dataText = context.getString(R.string.common_text_placeholder) + " "
            tvFans.text = dataText
            tvModelFollow.text = dataText
            tvModelCollect.text = dataText
            tvHistory.text = dataText

        }

        // Avatar, profile link, name and the rest of the block all open the profile; each passes
        // its own element name to click tracking.
        rivUserAvatar.setOnClickListener {
            openProfileAndTrack()
            trackClickPosition("头像")
        }

        tvMinePage.setOnClickListener {
            openProfileAndTrack()
            trackClickPosition("个人主页")
        }

        tvUserName.setOnClickListener {
            openProfileAndTrack()
            trackClickPosition("昵称")
        }

        inflatedView.setOnClickListener {
            openProfileAndTrack()
            trackClickPosition("其他区域")
        }
        // Both go through trackFollowTab, which navigates only once social data with a profile has
        // been stored.
        llMyFollow.setOnClickListener {
            trackFollowTab(User.TYPE_FOLLOWING)
        }
        llFollow.setOnClickListener {
            trackFollowTab(User.TYPE_FOLLOWERS)
        }
        llCollect.setOnClickListener {
            // Collection taps open the collection page through the login-guarded web route before
            // tracking.
            ServiceRouter.to_login_Web(CommonConst.CommonUrls.MY_COLLECTION).navigation()
            trackClickPosition("收藏")
        }
        llHistory.setOnClickListener {
            ServiceRouter.toBrowseHistory().navigation()
        }
    }

    /**
     * 跳转个人中心社区个人主页并埋点
     */
    private fun openProfileAndTrack() {
        // Navigation happens only when the profile switch is on, but the tracker event below is
        // sent on every call.
        if (ConfigManager2.getInstance().isEnable("mine_tab_profile")) {
            ServiceRouter.to_login_WebMineHome(true).navigation()
        }
        LbTrackerManager.trackEvent("40000", 13)
    }

    /**
     * 给链接拼接关注数、粉丝数和昵称参数
     */
    private fun buildSocialUrl(url: String): String {
        val params = HashMap<String, String>()
        params["followingCount"] = memberSocial?.profile?.following_count.toString()
        params["followersCount"] = memberSocial?.profile?.followers_count.toString()
        params["title"] = AccountManager.getNickname() ?: ""
        val result = UrlBuilder.appendParams(url, params)
        LogUtils.d(AccountMineUserInfoView2::class.java.simpleName, result)
        return result
    }

    /**
     * 跳转我的关注/粉丝页
     */
    private fun trackFollowTab(citeTab: String) = memberSocial?.let { memberInfo ->
        memberInfo.profile?.let { user ->
            val name = user?.nickname ?: ""
            val memberId = user?.member_id ?: ""
            // Missing counts default to "0" and missing name or member id to an empty string
            // before being passed to the fans page.
            val stockNum = user?.following_count?.toString() ?: "0"
            val fansNum = user?.followers_count?.toString() ?: "0"
            ServiceRouter
                    .to_login_WebFansPage(citeTab, name, memberId, stockNum, fansNum)
                    .navigation()
            // Any tab value other than TYPE_FOLLOWING is tracked as the followers element.
            trackClickPosition(if (citeTab == User.TYPE_FOLLOWING) "关注" else "粉丝")
        }
        Unit
    }

    /**
     * 埋点
     */
    private fun trackClickPosition(elementName: String) = AnalyticsTracker.trackClick("个人主页区", elementName)

    fun refreshMemberInfo() {
        // Fetches social data for the current member id but uses it only for the history count;
        // isFromCache is ignored and failures leave the text unchanged.
        CommentApi.getMemberSocialNoWitchInfo(accountService.getMemberId())
                .enqueue(object : RequestCallback2<MemberSocial>() {
                    override fun onReqSuccess(isFromCache: Boolean, result: MemberSocial?) {
                        result?.takeIf { it.profile != null }?.let {
                            // A negative count is shown as 0 and anything above 999 as "999+ ";
                            // for example -3 gives "0", 42 gives "42" and 1500 gives "999+ ".
                            tvHistory.text = "${if (it.profile.views_count < 0) 0 else it.profile.views_count}".let {
                                if (it.toInt() > 999) "999+ " else it
                            }
                        }
                    }

                    override fun onReqFailed(code: Int, msg: String) {

                    }
                })
    }

    private fun loadMemberInfo() {
        context?.let {
            // Shows the stored nickname before the fetch, so the name does not sit empty while
            // waiting.
            if (!TextUtils.isEmpty(AccountManager.getNickname())) {
                tvUserName.text = AccountManager.getNickname()
            }
            AccountManager.getInstance().fetchMemberInfo(it, object : AccountManager.MemberInfoCallback() {
                override fun onReqFailed(code: Int, msg: String?) {
                }

                override fun onMemberInfoUpdate(memberInfo: MemberInfoBean?, isCache: Boolean) {
                    // A null result is dropped; only non-cached results post LoadMemberInfoFinish,
                    // so listeners hear about fresh data once rather than for a cached copy too.
                    memberInfo ?: return
                    if (!isCache) {
                        EventBus.getDefault().post(LoadMemberInfoFinish())
                    }
                    onMemberInfoLoaded(memberInfo, isCache)
                }
            })
        }
    }

    private fun onMemberInfoLoaded(memberInfoBean: MemberInfoBean, isCache: Boolean) {
        // The settings cache is updated only for a fresh result that carries settings.
        memberInfoBean.setting?.let {
            if (!isCache) {
                AccountCacheUtils.updateSettingCache()
            }
        }

        // Avatar, certification and nickname are read from AccountManager rather than from the
        // bean; an empty nickname falls back to the welcome string.
        rivUserAvatar.setUserData(AccountManager.getAvatar(), AccountManager.isCertified())
        if (!TextUtils.isEmpty(AccountManager.getNickname())) {
            tvUserName.text = AccountManager.getNickname()
        } else {
            tvUserName.text = getContext().getString(R.string.account_welcome_lb)
        }

        updateAccountStatus()
    }

    /**
     * 更新账户状态
     */
    fun updateAccountStatus() {
        // Three cases: a guest sees a login prompt; on a security-account device the label shows
        // the current account number, or AccountConfig's security number when there is no current
        // account; otherwise it shows the member account id.
        if (AccountManager.getInstance().isGuest()) {
            tvOpenAccountStatus.text = getContext().getString(R.string.common_login_for_more)
        } else {
            if (AbConfigManager.DeviceTypeHelper.isSecurityAccount()) {
                val item = accountService.getCurrentAccount()
                tvOpenAccountStatus.text = "${getContext().getString(R.string.account_security_no_label)}: ${if (item != null) item.no else AccountConfig.getSecurityNo()}"
            } else {
                tvOpenAccountStatus.text = "${getContext().getString(R.string.account_label)}: ${AccountManager.getMemberAccountId()}"
            }
        }
    }

    fun loadMemberProfile(result: MemberSocial?) {
        // A null result or one without a profile is ignored entirely, leaving stored account data
        // and the shown counts as they were.
        result?.takeIf { it.profile != null }?.let {
            AccountManager.setMemberDescription(it.profile.description)
            AccountManager.setMemberCertified(it.profile.isCertification)
            if (it.talent != null) {
                AccountManager.getInstance().setTalentKind(it.talent.kind)
            } else {
                // A missing talent entry sets the talent kind to 1.
                AccountManager.getInstance().setTalentKind(1)
            }
            AccountManager.setInviteCode(it.profile.invite_code)
            // The drawer is disabled only when disable_trends_drawer equals 2; a missing
            // profile_state counts as not 2.
            AppPreferences.setDisableTrendsDrawer(it.profile_state?.disable_trends_drawer == 2)
            // The featured-user flag is written only when profile_state is present, so the
            // previous stored value stays otherwise.
            it.profile_state?.let { state ->
                AppPreferences.setNewsFeaturedUser(state.isNews_featured_user)
            }

            EventBus.getDefault().post(LoadSocialProfileFinish())
            // The avatar is redrawn because the certification flag stored just above feeds its
            // badge.
            rivUserAvatar.setUserData(AccountManager.getAvatar(), AccountManager.isCertified())
            setMemberSocialInfo(it)
        }
    }

    fun setMemberSocialInfo(memberSocialInfo: MemberSocial?) {
        // The fallback branch hides collect, history, follow and follower sections when the
        // argument is null and also when its profile is null, since the inner let then yields
        // null.
        memberSocialInfo?.let { memberSocialInfo1 ->
            memberSocialInfo1.profile?.let { user ->
                this.memberSocial = memberSocialInfo

                // Deferred with post so widths are measured before the badge space is computed.
                post {
                    val isEnableBedgeWall = ConfigManager2.getInstance().isEnable("community_badge")
                    if (isEnableBedgeWall) {
                        profileBadgeNameView.visible(true)

                        // Space left for badges is the group width minus the profile link, the
                        // name text and both start margins; for example 1000 − 200 − 300 − 16 − 8
                        // gives 476 px.
                        val w = clUserInfo.width - tvMinePage.width

                        val remainW = w - tvUserName.paint.measureText(tvUserName.text?.toString() ?: "") -
                                ((tvUserName.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0) -
                                ((profileBadgeNameView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0)


                        // Reads the stored field when the posted block runs, not the argument, so
                        // a later call replaces what is drawn.
                        profileBadgeNameView.setData(memberSocial?.profile?.wear_badges, memberSocial?.profile, remainW.toInt(), R.color.front_bg_color_1)
                    } else {
                        profileBadgeNameView.visible(false)
                    }
                }

                // Negative counts are clamped to 0; followers go to tvFans, following to
                // tvModelFollow and bookmarks to tvModelCollect.
                var followers = user.followers_count
                var following = user.following_count
                var fansNum = user.bookmarks_count
                followers = if (followers < 0) 0 else followers
                following = if (following < 0) 0 else following
                fansNum = if (fansNum < 0) 0 else fansNum
                tvFans.text = "${followers}"
                tvModelFollow.text = "${following}"
                tvModelCollect.text = "${fansNum}"
            }
        } ?: run {
            llCollect.visibility = View.GONE
            llHistory.visibility = View.GONE
            llFollow.visibility = View.GONE
            llMyFollow.visibility = View.GONE
        }
    }

}
