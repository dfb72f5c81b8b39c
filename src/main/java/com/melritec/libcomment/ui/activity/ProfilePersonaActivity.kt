/*
 * Shows a member's persona page as a list built from the view model's social info: a basic-info
 * model, a certification model and, when any title part is visible, a trade-info model.
 * loadMemberSocial fills the socialInfo and showEmptyState LiveData, and their observers request a
 * rebuild. The withModels block then reads the current values rather than the observed ones.
 * Reloads come from the empty-state retry, a rank-account switch event, and onResume after the
 * certification model reports an edit.
 */
package com.melritec.libcomment.ui.activity

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.common.base.MBaseActivity
import com.melritec.common.global.entity.ProfileTitle
import com.melritec.common.global.entity.RankAccount
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.router.service.FollowAgentService
import com.melritec.common.router.service.FollowService
import com.melritec.common.router.service.GlobalCommentService
import com.melritec.common.router.service.MarketService
import com.melritec.common.router.service.NewsService
import com.melritec.common.router.service.WealthDataService
import com.melritec.common.router.service.WealthService
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ActProfilePersonaBinding
import com.melritec.libcomment.ui.view.profile.NumberUtils2
import com.melritec.libcomment.ui.view.profile.ProfileBasicInfoModel
import com.melritec.libcomment.ui.view.profile.StockTextUtils
import com.melritec.libcomment.viewmodel.ProfilePersonaViewModel
import emptyview.emptyState
import services.route

@Route(group = "community", path = "/profile/portrait")
class ProfilePersonaActivity : MBaseActivity<ActProfilePersonaBinding>() {

    /**
     * Filled under the key memberId; if it stays null, isOwnProfile is true only when the account
     * service also returns null.
     */
    @JvmField
    @Autowired(name = "memberId")
    var memberId: String? = null
    private var isOwnProfile = false

    // Set when the cert info was edited elsewhere; the data is reloaded on the next resume
    private var needsRefresh = false
    /**
     * The when is keyed on AccountService's own class, so the first branch supplies the provider.
     */
    private val accountService: AccountService by lazy {
        val provider: IProvider? = when (AccountService::class.java) {
            AccountService::class.java -> ServiceRouter.accountService().route().navigation() as IProvider?
            GlobalCommentService::class.java -> ServiceRouter.globalCommentService().route().navigation() as IProvider?
            NewsService::class.java -> ServiceRouter.newsService().route().navigation() as IProvider?
            WealthService::class.java -> ServiceRouter.wealthService().route().navigation() as IProvider?
            WealthDataService::class.java -> ServiceRouter.wealthDataService().route().navigation() as IProvider?
            MarketService::class.java -> ServiceRouter.marketService().route().navigation() as IProvider?
            FollowAgentService::class.java -> ServiceRouter.followAgentService().route().navigation() as IProvider?
            FollowService::class.java -> ServiceRouter.followService().route().navigation() as IProvider?
            else -> throw IllegalArgumentException("${AccountService::class.java.name} is not supported!")
        }
        // A null or differently typed provider makes this cast throw on first access.
        provider as AccountService
    }
    /**
     * Scoped to this activity, so the same view model instance is returned for its lifetime.
     */
    private val viewModel: ProfilePersonaViewModel by lazy {
        ViewModelProvider(this).get(ProfilePersonaViewModel::class.java)
    }

    override fun getLayoutId() = R.layout.act_profile_persona

    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    override fun initObserver() {
        // Any new social info, including null, triggers a rebuild.
        viewModel.socialInfo().observe(this, Observer { socialInfo ->
            mBinding.recyclerView.requestModelBuild()
        })
        // Only true requests a rebuild; a false value leaves the current models in place.
        viewModel.showEmptyState().observe(this, Observer { isEmpty ->
            if (isEmpty) mBinding.recyclerView.requestModelBuild()
        })
        // Switching the ranked account reloads the social info for the same memberId.
        LiveEventBus.get("comment_switch_rank_account", RankAccount::class.java)
            .observe(this, Observer<RankAccount> { rankAccount ->
                refreshData()
            })
    }

    override fun initViews() {
        // Computed once here, so the title and the isSelf flags reflect memberId as it is at this
        // point.
        isOwnProfile = memberId == accountService.getMemberId()
        mBinding.titleBar.titleBarTitle.text =
            context?.getString(
                if (isOwnProfile) R.string.account_my_persona
                else R.string.comment_profile_persona
            )
        // The builder reads LiveData values at build time, so each change must be followed by
        // requestModelBuild to show up.
        mBinding.recyclerView.withModels {
            val socialInfo = viewModel.socialInfo().value
            when (socialInfo) {
                // With no social info, the list is empty unless showEmptyState is true, which adds
                // a retry view.
                null -> {
                    if (viewModel.showEmptyState().value == true) {
                        emptyState {
                            refreshData()
                        }
                    }
                }

                else -> {
                    val basicInfoModel = ProfileBasicInfoModel()
                    // Fixed ids keep each model matched to the same row across rebuilds.
                    basicInfoModel.id("profileBasicInfoView")
                    basicInfoModel.memberSocial(socialInfo)
                    add(basicInfoModel)
                    val certInfoModel = StockTextUtils()
                    certInfoModel.id("profileCertInfoView")
                    certInfoModel.isSelf(isOwnProfile)
                    certInfoModel.memberSigns(socialInfo.member_signs)
                    // An edit only sets a flag; the reload waits until the activity resumes.
                    certInfoModel.onEdited { needsRefresh = true }
                    add(certInfoModel)
                    if (socialInfo.title.hasVisibleTitle) {
                        val tradeInfoModel = NumberUtils2()
                        tradeInfoModel.id("profileTradeInfoView")
                        tradeInfoModel.isSelf(isOwnProfile)
                        tradeInfoModel.profileTitle(socialInfo.title)
                        // For the "investStyle" key showTime must be non-null, since !! throws
                        // otherwise; other keys pass value.
                        tradeInfoModel.onSwitchChanged { key, value, showTime ->
                            if (key == "investStyle") {
                                viewModel.updateInvestStyleDisplay(this@ProfilePersonaActivity, memberId, showTime!!)
                            } else {
                                // Null or empty values are ignored, so no display update is sent.
                                if (!value.isNullOrEmpty()) {
                                    viewModel.updateDisplaySetting(this@ProfilePersonaActivity, memberId, value)
                                }
                            }
                        }
                        add(tradeInfoModel)
                    }
                }
            }

        }
        refreshData()
    }

    /**
     * For example, if holding exists but is not displayable and another member views it, holding
     * counts as hidden. The section still appears if profit is visible or invest_style_grid is
     * nonzero; a grid of 0 hides invest style.
     */
    private val ProfileTitle?.hasVisibleTitle: Boolean
        get() {
            if (this == null) return false
            val holdingVisible = holding?.exist == true &&
                    (isOwnProfile || holding.displayable)
            val profitVisible = profit?.exist == true &&
                    (isOwnProfile || profit.displayable)
            val investStyleVisible = invest_style != null && invest_style.invest_style_grid != 0
            return holdingVisible || profitVisible || investStyleVisible
        }

    private fun refreshData() {
        // Always passes true, the same as every other reload path here.
        viewModel.loadMemberSocial(this, memberId, true)
    }

    override fun onResume() {
        super.onResume()
        if (needsRefresh) {
            // Cleared before reloading, so one edit causes one reload.
            needsRefresh = false
            refreshData()
        }
    }
}
