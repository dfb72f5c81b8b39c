/*
 * Shows a member's badge wall as an Epoxy list, built one way for the signed-in member's own wall
 * and another way for someone else's. The target member id comes from the intent extra and falls
 * back to the signed-in account; comparing it with the signed-in id sets the self flag, which
 * controls the settings button and which model builder runs. initViews registers the model-build
 * callback, subscribes to the view model's profile-badge, member-profile and my-badge LiveData and
 * to the rank-account event bus, then loads data. Each LiveData emission rebuilds the whole list
 * from the view model's current values. On the own wall, groups tied to the rank account offer a
 * tooltip dialog that leads to a bottom sheet for switching accounts, and a switch event reloads
 * everything.
 */
package com.melritec.libcomment.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.EpoxyController
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.entity.ProfileBadges
import com.melritec.common.global.entity.RankAccount
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.tintRes
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.uiLib.epoxy.ItemSpace
import com.melritec.common.uiLib.epoxy.myTitleModel
import com.melritec.common.uiLib.epoxy.spaceView
import com.melritec.common.uiLib.epoxy.titleGroupModel
import com.melritec.core.uitls.systemui.SystemUiUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.CommentActivityProfileMedalBinding
import com.melritec.libcomment.dialog.BottomSwitchRankAccountDialog
import com.melritec.libcomment.dialog.ProfileMedalSwitchRankDialog
import com.melritec.libcomment.ui.widget.profileBadgeDividerView
import com.melritec.libcomment.ui.widget.profileBadgeRowItemView
import com.melritec.libcomment.ui.widget.profileMyBadgesView
import com.melritec.libcomment.viewmodel.ProfileMedalViewModule

import kotlin.math.ceil
import kotlin.math.min

import skin.support.content.res.SkinCompatResources

import unnamed.setVisible

@Route(path = "/community/medal_detail")
class ProfileMedalActivity : MBaseActivity<CommentActivityProfileMedalBinding>() {
    /**
     * initParams reassigns this from the intent extra under the same key, so that value, or the
     * signed-in id when it is empty, is what every later step uses.
     */
    @Autowired(name = MEMBER_ID)
    @JvmField
    var member_id: String? = null
    /**
     * Set once in initParams before initViews runs; it decides the settings button's visibility
     * and which builder runs on every model build.
     */
    private var isSelfProfile = false

    companion object {
        const val MEMBER_ID = "memberId"
        /**
         * A null member id is allowed here; initParams then treats the page as the signed-in
         * member's own wall.
         */
        fun start(context: Context, member_id: String?) {
            val intent = Intent(context, ProfileMedalActivity::class.java)
            intent.putExtra(MEMBER_ID, member_id)
            context.startActivity(intent)
        }
    }

    private var accountService =
        ServiceRouter.accountService()

    override fun getSensorPageName(): String {
        return "lb_community_badge_wall_list"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Epoxy stores this spacing as a process-wide default for carousels created afterwards, so
        // other screens' carousels also get zero spacing from this point on.
        Carousel.setDefaultItemSpacingDp(0)
        super.onCreate(savedInstanceState)
    }

    override fun initParams() {
        member_id = intent.getStringExtra(MEMBER_ID)
        // Null and empty extras are treated alike. If the account service also has no id,
        // member_id stays null and loadData requests nothing.
        if (member_id.isNullOrEmpty()) member_id = accountService.getMemberId()
        // Plain string equality. When the extra was missing the comparison is true by
        // construction, including the case where both ids are null.
        isSelfProfile = accountService.getMemberId() == member_id
    }

    override fun getLayoutId(): Int {
        return R.layout.comment_activity_profile_medal
    }

    override fun initViews() {
        mBinding.ivSetting.setVisible(isSelfProfile)
        // The back icon comes from the skin resources and is tinted white; the !! throws if the
        // skin lookup returns no drawable.
        mBinding.ivBack.setImageDrawable(
            SkinCompatResources.getDrawable(
                this,
                R.mipmap.common_title_bar_back
            )!!.apply { tintRes(R.color.white) }
        )
        mBinding.ivBack.setOnClickListener {
            finish()
        }
        mBinding.ivSetting.setOnClickListener {
            ProfileMedalSettingActivity.start(this)
        }
        // This callback runs on every requestModelBuild. Until profileBadges holds a value it adds
        // no models, so the list stays empty before the first badge load arrives.
        mBinding.recyclerView.withModels {
            if (viewModel.profileBadges().value == null) return@withModels
            if (isSelfProfile) {
                buildSelfModels()
            } else {
                buildOtherModels()
            }
        }
        observeViewModel()
        loadData()
    }

    override fun initDataBinding() {
    }

    /**
     * Created on first use, which is either the model-build callback or observeViewModel.
     * ViewModelProvider scopes it to this activity, so the same instance survives configuration
     * changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this
        ).get(ProfileMedalViewModule::class.java)
    }

    /**
     * Three layouts for another member's wall. With zero obtained badges it shows a fixed empty
     * state. When isShowObtainAll is not true it shows the worn badges followed by a privacy
     * message. Otherwise it shows the worn badges padded with blank rows. The header always
     * receives showAll(false) and the member's nickname.
     */
    private fun EpoxyController.buildOtherModels() {
        val padding = 16.dp()
        // Nullable Boolean: a null value, or a missing profileBadges, falls into the privacy
        // branch because that branch tests != true rather than == false.
        val showObtainAll = viewModel.profileBadges().value?.isShowObtainAll
        val obtainedBadgesCount = viewModel.profileBadges().value?.badges_count ?: 0
        val highlightedBadges = viewModel.wearBadges().value
        val myBadges = viewModel.myBadges().value
        profileMyBadgesView {
            id("profileMyBadgesView")
            showAll(false)
            userId(viewModel.memberProfile().value?.nickname)
            highlightedBadges(highlightedBadges)
            badges(myBadges)
            maxBadges(obtainedBadgesCount)
        }
        // badges_count defaults to 0 when profileBadges is null, though the build callback has
        // already returned in that case. The empty state stacks a 162dp gap, a divider, the two
        // titles, a divider, a 154dp gap and a final divider.
        if (obtainedBadgesCount <= 0) {
            spaceView {
                id("obtainedBadges_profileBadgeRowItemView_space_1")
                space(ItemSpace(0, 162.dp()))
            }
            profileBadgeDividerView {
                id("obtainedBadges_empty__profileBadgeDividerView_1")
                horizontalPadding(padding)
            }
            myTitleModel {
                id("obtainedBadges_empty_title")
                textSize(18f)
                textColor(SkinCompatResources.getColor(context, R.color.white))
                text(getString(R.string.comment_badges_wear_empty_title_ta))
                marginTop(51.dp())
                bold(true)
                center(true)
            }
            myTitleModel {
                id("obtainedBadges_empty_title_sub")
                textSize(14f)
                textColor(SkinCompatResources.getColor(context, R.color.text_color_2))
                text(getString(R.string.comment_badges_wear_empty_title_ta_sub))
                marginTop(4.dp())
                marginBottom(51.dp())
                center(true)
            }
            profileBadgeDividerView {
                id("obtainedBadges_empty__profileBadgeDividerView_2")
                horizontalPadding(padding)
            }
            spaceView {
                id("obtainedBadges_profileBadgeRowItemView_space_3")
                space(ItemSpace(0, 154.dp()))
            }
            profileBadgeDividerView {
                id("obtainedBadges_empty__profileBadgeDividerView_3")
                horizontalPadding(padding)
            }
        } else if (showObtainAll != true) {
            val badges = highlightedBadges
            val badgesSize = badges?.size ?: 0
            // Worn badges are laid out three per row: for 7 badges, i is 0, 3 and 6, and min clips
            // the last subList to [6, 7). The first row gets 30dp of space above it and later rows
            // 22dp. Model ids embed i so each row keeps a stable, unique id.
            for (i in 0 until badgesSize step 3) {
                val subBadges = badges?.subList(i, min(i + 3, badgesSize))
                spaceView {
                    id("unObtained_profileBadgeRowItemView_space_$i")
                    space(ItemSpace(0, if (i == 0) 30.dp() else 22.dp()))
                }
                profileBadgeRowItemView {
                    id("wearBadges_profileBadgeRowItemView${i}")
                    badges(subBadges)
                    isWorn(true)
                }
                profileBadgeDividerView {
                    id("obtainedBadges_profileBadgeDividerView$i")
                    horizontalPadding(padding)
                }
            }
            // With no worn badges, a blank 154dp row and a divider stand in for the badge rows so
            // the privacy message is not pushed up against the header.
            if (badgesSize <= 0) {
                spaceView {
                    id("obtainedBadges_profileBadgeRowItemView_space_1")
                    space(ItemSpace(0, 154.dp()))
                }
                profileBadgeDividerView {
                    id("obtainedBadges_empty__profileBadgeDividerView_1")
                    horizontalPadding(padding)
                }
            }
            // In this branch the privacy title and subtitle appear whether or not any worn badges
            // were shown above them.
            myTitleModel {
                id("obtainedBadges_empty_title")
                textSize(18f)
                textColor(SkinCompatResources.getColor(context, R.color.white))
                text(getString(R.string.comment_badges_wear_empty_title_privacy))
                marginTop(51.dp())
                bold(true)
                center(true)
            }
            myTitleModel {
                id("obtainedBadges_empty_title_sub")
                textSize(14f)
                textColor(SkinCompatResources.getColor(context, R.color.text_color_2))
                text(getString(R.string.comment_badges_wear_empty_title_privacy_sub))
                marginTop(4.dp())
                marginBottom(51.dp())
                center(true)
            }
            profileBadgeDividerView {
                id("obtainedBadges_empty__profileBadgeDividerView_2")
                horizontalPadding(padding)
            }
            spaceView {
                id("obtainedBadges_profileBadgeRowItemView_space_3")
                space(ItemSpace(0, 154.dp()))
            }
            profileBadgeDividerView {
                id("obtainedBadges_empty__profileBadgeDividerView_3")
                horizontalPadding(padding)
            }
        } else {
            val badges = highlightedBadges
            val badgesSize = badges?.size ?: 0
            for (i in 0 until badgesSize step 3) {
                val subBadges = badges?.subList(i, min(i + 3, badgesSize))
                spaceView {
                    id("obtainedBadges_profileBadgeRowItemView_space_$i")
                    space(ItemSpace(0, if (i == 0) 30.dp() else 22.dp()))
                }
                profileBadgeRowItemView {
                    id("obtainedBadges_profileBadgeRowItemView${i}")
                    badges(subBadges)
                    isWorn(true)
                }
                spaceView {
                    id("obtainedBadges_profileBadgeRowItemView_space2_$i")
                    space(ItemSpace(0, 4.dp()))
                }
                profileBadgeDividerView {
                    id("obtainedBadges_profileBadgeDividerView$i")
                    horizontalPadding(padding)
                }
            }
            // Fill up with empty rows so that at least three rows are shown
            val count = 3 - ceil((badgesSize / 3.0)).toInt()
            // Worked example: 4 worn badges give ceil(4 / 3.0) = 2 rows, so count is 1 and one
            // 154dp blank row is added. With 10 badges (4 rows) count is -1 and the range is
            // empty, so no filler is added.
            for (i in 0 until count) {
                spaceView {
                    id("obtainedBadges_profileBadgeRowItemView_space3${i}")
                    space(ItemSpace(0, 154.dp()))
                }
                profileBadgeDividerView {
                    id("obtainedBadges_empty_profileBadgeDividerView3${i}")
                    horizontalPadding(padding)
                }
            }
        }
    }

    /**
     * Own-wall layout: the header with showAll(true), then the worn badges in rows of three or an
     * empty prompt, then the full catalogue of badge groups from profileBadges.badges, each group
     * titled and laid out three per row. It ends with a 20dp bottom spacer.
     */
    private fun EpoxyController.buildSelfModels() {
        val padding = 16.dp()
        val highlightedBadges = viewModel.wearBadges().value
        val myBadges = viewModel.myBadges().value
        val badgesCount = viewModel.profileBadges().value?.badges_count ?: 0
        profileMyBadgesView {
            id("profileMyBadgesView")
            showAll(true)
            highlightedBadges(highlightedBadges)
            badges(myBadges)
            maxBadges(badgesCount)
        }
        // Covers both a null and an empty worn list. Because isNullOrEmpty carries a Kotlin
        // contract, highlightedBadges is smart-cast to non-null in the else branch.
        if (highlightedBadges.isNullOrEmpty()) {
            myTitleModel {
                id("obtainedBadges_empty_title")
                textSize(18f)
                textColor(SkinCompatResources.getColor(context, R.color.white))
                text(getString(R.string.comment_badges_wear_empty_title))
                marginTop(62.dp())
                bold(true)
                center(true)
            }
            myTitleModel {
                id("obtainedBadges_empty_title_sub")
                textSize(14f)
                textColor(SkinCompatResources.getColor(context, R.color.text_color_2))
                text(getString(R.string.comment_badges_wear_empty_title_sub))
                marginTop(4.dp())
                marginBottom(48.dp())
                center(true)
            }
            profileBadgeDividerView {
                id("obtainedBadges_empty__profileBadgeDividerView")
                horizontalPadding(padding)
            }
        } else {
            val badges = highlightedBadges
            val badgesSize = badges.size
            for (i in 0 until badgesSize step 3) {
                val subBadges = badges.subList(i, min(i + 3, badgesSize))
                spaceView {
                    id("obtainedBadges_profileBadgeRowItemView_space_$i")
                    // Same 30dp/22dp spacing as in buildOtherModels; here the Int is chosen first
                    // and converted with dp() once.
                    space(ItemSpace(0, (if (i == 0) 30 else 22).dp()))
                }
                profileBadgeRowItemView {
                    id("obtainedBadges_profileBadgeRowItemView${i}")
                    badges(subBadges)
                    isSelf(true)
                    isWorn(true)
                }
                spaceView {
                    id("obtainedBadges_profileBadgeRowItemView_space2_$i")
                    space(ItemSpace(0, 4.dp()))
                }
                profileBadgeDividerView {
                    id("obtainedBadges_profileBadgeDividerView$i")
                    horizontalPadding(padding)
                }
            }
        }
        val profileBadges = viewModel.profileBadges().value
        val badges = profileBadges?.badges
        // Without any badge groups the method returns here, so the catalogue titles and the 20dp
        // bottom spacer are not added either.
        if (profileBadges == null || badges.isNullOrEmpty()) {
            return
        }
        myTitleModel {
            id("unObtainedBadges_title")
            textSize(18f)
            textColor(SkinCompatResources.getColor(context, R.color.white))
            text(getString(R.string.comment_badges_system))
            marginTop(32.dp())
            marginStart(20.dp())
            bold(true)
        }
        myTitleModel {
            id("unObtainedBadges_title_sub")
            textSize(14f)
            textColor(SkinCompatResources.getColor(context, R.color.text_color_2))
            text(getString(R.string.comment_badges_system_dec))
            marginStart(20.dp())
        }
        // Groups whose items list is null are skipped entirely, title included. Ids combine
        // groupIndex and the row start so rows in different groups never share an id.
        badges.forEachIndexed { groupIndex, badgeGroup ->
            badgeGroup.items?.let { badgeItems ->
                titleGroupModel {
                    id("allObtainedBadges_group${groupIndex}")
                    textSize(14f)
                    textColor(Color.parseColor("#959A9E"))
                    text(badgeGroup.group_name)
                    marginTop(20.dp())
                    marginStart(20.dp())
                    bold(true)
                    // Groups that depend on the rank account get an info icon offering to switch it
                    val rankFeature = profileBadges.tooltip
                    // The info icon and its click handler are added only when this group's key is
                    // listed in switch_account_groups and can_switch is true. A null tooltip fails
                    // both checks, so the title is shown without an icon.
                    if (rankFeature?.switch_account_groups?.contains(badgeGroup.key) == true && profileBadges.tooltip?.can_switch == true) {
                        iconRes(R.mipmap.common_ic_tip_info)
                        iconSize(12.dp())
                        clickListener {
                            showTooltipDialog(profileBadges, it)
                        }
                    }
                }
                val badgesSize = badgeItems.size
                // Every catalogue row, the first included, is preceded by the same 18dp gap.
                // Unlike worn-badge rows, these rows are not marked as worn and have no divider
                // after them.
                val lineSpace = 18.dp()
                for (i in 0 until badgesSize step 3) {
                    val subBadges = badgeItems.subList(i, min(i + 3, badgesSize))
                    spaceView {
                        id("allObtained_profileBadgeRowItemView_space_${groupIndex}_$i")
                        space(ItemSpace(0, lineSpace))
                    }
                    profileBadgeRowItemView {
                        id("allObtained_profileBadgeRowItemView${groupIndex}_${i}")
                        badges(subBadges)
                        isSelf(true)
                    }
                }
            }
        }
        spaceView {
            id("profileBadgeRowItemView_space_bottom")
            space(ItemSpace(0, 20.dp()))
        }
    }

    /**
     * The dialog title comes from resources and its body from the tooltip text, which may be null.
     * The right button starts the account switch and the left one only closes the dialog.
     */
    private fun showTooltipDialog(model: ProfileBadges, view: View) {
        ProfileMedalSwitchRankDialog.newInstance(
            getString(R.string.comment_badges_source_from_title),
            model.tooltip?.tooltip,
            false
        ).apply {
            setRightBtn(
                R.string.comment_badges_switch_account_btn
            ) {
                onSwitchAccountClick(this, it)
            }
            setLeftBtn(R.string.comm_ok) {
                onOkClick(this, it)
            }
        }.show(this)
    }

    private fun onSwitchAccountClick(
        dialog: ProfileMedalSwitchRankDialog,
        view: View
    ) {
        // The tooltip dialog is closed before the accounts are requested, so the bottom sheet
        // appears only once loadRankAccounts calls back.
        dialog.dismiss()
        showSwitchRankAccountDialog()
    }

    private fun onOkClick(dialog: ProfileMedalSwitchRankDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Every observer triggers a full rebuild rather than a targeted update. Because the builders
     * read all values fresh, the order in which the LiveData emit does not matter.
     */
    private fun observeViewModel() {
        viewModel.profileBadges().observe(this) {
            mBinding.recyclerView.requestModelBuild()
        }
        viewModel.memberProfile().observe(this) {
            mBinding.recyclerView.requestModelBuild()
        }
        viewModel.myBadges().observe(this) {
            mBinding.recyclerView.requestModelBuild()
        }
        // Subscribed for this activity's lifecycle under the "comment_switch_rank_account" key, so
        // a RankAccount posted on that key while the screen is alive reaches onRankAccountChanged.
        LiveEventBus.get(
            "comment_switch_rank_account",
            RankAccount::class.java
        ).observe(this) { rankAccount ->
            onRankAccountChanged(rankAccount)
        }
    }

    /**
     * The posted account itself is not read; the screen reloads the profile and badges and relies
     * on the resulting emissions to rebuild the list.
     */
    private fun onRankAccountChanged(rankAccount: RankAccount) {
        loadData()
    }

    /**
     * Uses the night navigation-bar colour here instead of whatever the base class would apply.
     */
    override fun changeNavigationBarColor() {
        val navigationBarColor =
            ContextCompat.getColor(this, R.color.common_navigation_bar_color_night)
        SystemUiUtils.setNavigationBarColor(this, navigationBarColor)
    }

    private fun showSwitchRankAccountDialog() {
        // The bottom sheet is built only in the callback, bound to the accounts the view model
        // delivers, and shown with the activity's context.
        viewModel.loadRankAccounts {
            BottomSwitchRankAccountDialog().apply {
                bindData(it)
                show(this@ProfileMedalActivity.context)
            }
        }
    }

    private fun loadData() {
        // Does nothing when member_id is null. Otherwise it requests the member profile and the
        // badges, whose LiveData emissions then trigger model rebuilds through the observers.
        member_id?.let {
            viewModel.loadMemberProfile(it, this)
            viewModel.loadBadges(it)
        }
    }
}
