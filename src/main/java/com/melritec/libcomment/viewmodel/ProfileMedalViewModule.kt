/*
 * Fetches a member's badges, social profile and ranked-badge accounts, and sends badge settings
 * and the chosen rank account to the server. Badges and profile land in four LiveData the pages
 * observe. The rank-account list and the settings result go to callbacks the caller passes. The
 * calls are independent of each other, and only loadMemberProfile binds its call to a
 * LifecycleOwner. Failures show the server's message as a toast, except in the profile load, which
 * ignores them.
 */
package com.melritec.libcomment.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.NewsStockApi
import callback.RequestCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.MemberSocial
import com.melritec.common.global.entity.BadgeItem
import com.melritec.common.global.entity.MemberSocialProfile
import com.melritec.common.global.entity.ProfileBadges
import com.melritec.common.global.entity.ProfileBadgesSetting
import com.melritec.common.global.entity.RankAccount
import com.melritec.common.utils.ToastUtils
import com.melritec.libcomment.entity.RankAccountList

/**
 * A member's badge wall (ProfileMedalActivity) and badge settings (ProfileMedalSettingActivity): the
 * wall, the badges the member wears and has, the member's profile, the accounts ranked badges come from.
 */
class ProfileMedalViewModule : ViewModel() {

    private val profileBadges = MutableLiveData<ProfileBadges>()
    private val wearBadges = MutableLiveData<List<BadgeItem>>()
    private val myBadges = MutableLiveData<List<BadgeItem>>()
    private val memberProfile = MutableLiveData<MemberSocialProfile>()

    fun profileBadges(): MutableLiveData<ProfileBadges> = profileBadges

    fun wearBadges(): MutableLiveData<List<BadgeItem>> = wearBadges

    fun myBadges(): MutableLiveData<List<BadgeItem>> = myBadges

    fun memberProfile(): MutableLiveData<MemberSocialProfile> = memberProfile

    fun loadBadges(memberId: String) {
        NewsStockApi.memberBadges(memberId).enqueue(object : RequestCallback<ProfileBadges>() {
            override fun onReqSuccess(result: ProfileBadges?) {
                // A null result changes neither LiveData, so observers keep the last wall they
                // had.
                result ?: return
                // myBadges is set before profileBadges, so an observer of the wall that reads
                // myBadges finds it already current.
                myBadges.value = result.obtained_badges.orEmpty()
                profileBadges.value = result
            }

            override fun onReqFailed(code: Int, message: String?) {
                ToastUtils.showToast(message)
            }
        })
    }

    /** The member's profile, with the badges the member wears. */
    fun loadMemberProfile(memberId: String, owner: LifecycleOwner) {
        CommentApi.getMemberSocialNoWitchInfo(memberId).bindLifecycle(owner).enqueue(object : RequestCallback<MemberSocial>() {
            override fun onReqSuccess(result: MemberSocial?) {
                val profile = result?.profile ?: return
                // The same order holds here: wear badges are set before the profile that holds
                // them, and a missing profile sets nothing.
                wearBadges.value = profile.wear_badges.orEmpty()
                memberProfile.value = profile
            }

            override fun onReqFailed(code: Int, message: String?) {}
        })
    }

    fun loadRankAccounts(onLoaded: (List<RankAccount>) -> Unit) {
        NewsStockApi.rankAccounts().enqueue(object : RequestCallback<RankAccountList>() {
            // The callback gets an empty list both for a null result and for missing accounts, and
            // it is not called at all on failure.
            override fun onReqSuccess(result: RankAccountList?) = onLoaded(result?.accounts.orEmpty())

            override fun onReqFailed(code: Int, message: String?) {
                ToastUtils.showToast(message)
            }
        })
    }

    /** Ranked badges come from [account] from now on; "comment_switch_rank_account" tells the pages. */
    fun switchRankAccount(account: RankAccount) {
        NewsStockApi.switchRankAccount(account.account_id).enqueue(object : RequestCallback<RankAccountList>() {
            override fun onReqSuccess(result: RankAccountList?) {
                // The bus carries the account passed in; the response is ignored.
                LiveEventBus.get("comment_switch_rank_account", RankAccount::class.java).post(account)
            }

            override fun onReqFailed(code: Int, message: String?) {
                ToastUtils.showToast(message)
            }
        })
    }

    /** Keeps [setting]; [onResult] hears whether the server took it. */
    fun updateSetting(setting: ProfileBadgesSetting, onResult: (Boolean) -> Unit) {
        // Sends the nine setting flags as separate arguments in this fixed order. The returned
        // setting is ignored, and only success is reported.
        NewsStockApi.updateBadgesSetting(
            setting.show_content, setting.show_order, setting.show_stock, setting.show_stock_rate, setting.show_assets_rate,
            setting.show_invest_rate, setting.dynamic_wear_stock, setting.dynamic_wear_stock_rate, setting.show_stock_amount
        ).enqueue(object : RequestCallback<ProfileBadgesSetting>() {
            override fun onReqSuccess(result: ProfileBadgesSetting?) = onResult(true)

            override fun onReqFailed(code: Int, message: String?) {
                ToastUtils.showToast(message)
                // onResult(false) follows the toast, while a success shows no message.
                onResult(false)
            }
        })
    }
}
