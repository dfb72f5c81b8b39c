package com.melritec.libcomment.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.MemberSocial
import com.melritec.common.utils.ToastUtils

/** A member's persona page (ProfilePersonaActivity): the member's community page, or an empty state when it can't load. */
class ProfilePersonaViewModel : ViewModel() {
    private val socialInfo = MutableLiveData<MemberSocial?>()
    private val showEmptyState = MutableLiveData<Boolean>()

    fun socialInfo(): MutableLiveData<MemberSocial?> = socialInfo

    fun showEmptyState(): MutableLiveData<Boolean> = showEmptyState

    /** Loads [memberId]'s page; a failure leaves the empty state (with retry) when nothing shows yet, told when [tell]. */
    fun loadMemberSocial(owner: LifecycleOwner, memberId: String?, tell: Boolean) {
        CommentApi.getMemberSocialNoWitchInfo(memberId).bindLifecycle(owner).enqueue(object : RequestCallback<MemberSocial>() {
            override fun onReqSuccess(result: MemberSocial?) {
                showEmptyState.value = result == null
                socialInfo.value = result
            }

            override fun onReqFailed(code: Int, message: String?) {
                if (tell) ToastUtils.showToast(message)
                if (socialInfo.value == null) showEmptyState.value = true
            }
        })
    }

    /** Shows or hides a trade title on the member's profile ([value] "profit:1", "holding:0" ...), then reloads. */
    fun updateDisplaySetting(owner: LifecycleOwner, memberId: String?, value: String) =
        CommentApi.updateTitleDisplay(value, null).enqueue(reloading(owner, memberId))

    /** Shows ([show] 1) or hides the member's invest style on the profile, then reloads. */
    fun updateInvestStyleDisplay(owner: LifecycleOwner, memberId: String?, show: Int) =
        CommentApi.updateTitleDisplay(null, show).enqueue(reloading(owner, memberId))

    private fun reloading(owner: LifecycleOwner, memberId: String?) = object : RequestCallback<Any>() {
        override fun onReqSuccess(result: Any?) = loadMemberSocial(owner, memberId, false)

        override fun onReqFailed(code: Int, message: String?) = ToastUtils.showToast(message)
    }
}
