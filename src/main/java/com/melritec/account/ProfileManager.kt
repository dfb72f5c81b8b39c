package com.melritec.account

import com.melritec.account.mvp.model.entity.MemberInfoBean

/**
 * The member's community profile (the community guide, /sns/profile, closes on it): it stands once the server's
 * profile holds an avatar and a nickname.
 */
object ProfileManager {

    /** Hears whether the profile stands. */
    fun interface ProfileCheckCallback {
        fun onChecked(confirmed: Boolean)
    }

    /** Reloads the member's profile and tells [callback] whether it stands (false when the server can't answer). */
    fun checkProfile(callback: ProfileCheckCallback) {
        AccountManager.requestMemberInfo(null, object : AccountManager.MemberInfoCallback() {
            override fun onMemberInfoGet(data: MemberInfoBean?) {
                callback.onChecked(AccountManager.getAvatar().isNotEmpty() && AccountManager.getNickname().isNotEmpty())
            }

            override fun onReqFailed(errorCode: Int, message: String?) {
                callback.onChecked(false)
            }
        }, false)
    }
}
