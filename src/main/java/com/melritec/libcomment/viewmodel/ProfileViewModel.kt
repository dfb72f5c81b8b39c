package com.melritec.libcomment.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.CollectionInfo
import com.melritec.android.mdcomment.export.entity.CollectionList
import com.melritec.android.mdcomment.export.entity.FollowUser
import com.melritec.android.mdcomment.export.entity.FollowUserList
import com.melritec.android.mdcomment.export.entity.FollowedUsers
import com.melritec.android.mdcomment.export.entity.MemberSocial
import com.melritec.common.global.entity.BadgeItem
import com.melritec.common.global.entity.Scopes
import com.melritec.common.utils.ToastUtils

/**
 * A member's profile page (ProfileActivity): the profile as loaded, the viewer's relation to the
 * member (scopes), the member's collections and background, the members the viewer follows who
 * follow the member, and members to follow.
 */
class ProfileViewModel : ViewModel() {

    private val memberSocial = MutableLiveData<MemberSocial?>()
    private val scopes = MutableLiveData<Scopes>()
    private val collections = MutableLiveData<ArrayList<CollectionInfo>>()
    private val coverUrl = MutableLiveData<String>()
    private val followedUsers = MutableLiveData<FollowedUsers>()
    private val recommendUsers = MutableLiveData<List<FollowUser>>()
    private var collectionsLoaded = false

    fun memberSocial(): MutableLiveData<MemberSocial?> = memberSocial

    fun scopes(): MutableLiveData<Scopes> = scopes

    fun collections(): MutableLiveData<ArrayList<CollectionInfo>> = collections

    fun coverUrl(): MutableLiveData<String> = coverUrl

    fun followedUsers(): MutableLiveData<FollowedUsers> = followedUsers

    fun recommendUsers(): MutableLiveData<List<FollowUser>> = recommendUsers

    fun loadProfile(owner: LifecycleOwner, memberId: String?) = refreshProfile(owner, memberId, false)

    /** Loads the profile again; a failure is told only when [silent] is false. */
    fun refreshProfile(owner: LifecycleOwner, memberId: String?, silent: Boolean) {
        CommentApi.getMemberSocialNoWitchInfo(memberId).bindLifecycle(owner).enqueue(object : RequestCallback<MemberSocial>() {
            override fun onReqSuccess(result: MemberSocial?) {
                result ?: return
                result.profile?.scopes?.let { scopes.value = it }
                memberSocial.value = result
            }

            override fun onReqFailed(code: Int, message: String?) {
                if (!silent) ToastUtils.showToast(message)
            }
        })
    }

    /** Members the viewer follows who follow [memberId]. */
    fun loadFollowedUsers(memberId: String?, userType: String) {
        CommentApi.followedBy(memberId).enqueue(object : RequestCallback<FollowedUsers>() {
            override fun onReqSuccess(result: FollowedUsers?) {
                result?.let { followedUsers.value = it }
            }

            override fun onReqFailed(code: Int, message: String?) {}
        })
    }

    /** What the page shows beside the profile: the member's collections. */
    fun loadProfileExtras(owner: LifecycleOwner, memberId: String?) = loadCollections(owner, memberId, false)

    /** The member's collections; once loaded, only a [refresh] loads them again. */
    fun loadCollections(owner: LifecycleOwner, memberId: String?, refresh: Boolean) {
        if (collectionsLoaded && !refresh) return
        collectionsLoaded = true
        CommentApi.memberCollections(memberId).bindLifecycle(owner).enqueue(object : RequestCallback<CollectionList>() {
            override fun onReqSuccess(result: CollectionList?) {
                collections.value = result?.collections ?: arrayListOf()
            }

            override fun onReqFailed(code: Int, message: String?) {
                collectionsLoaded = false
            }
        })
    }

    fun loadRecommendUsers(owner: LifecycleOwner, memberId: String?) {
        CommentApi.recommendUsers(memberId).bindLifecycle(owner).enqueue(object : RequestCallback<FollowUserList>() {
            override fun onReqSuccess(result: FollowUserList?) {
                recommendUsers.value = result?.users ?: emptyList()
            }

            override fun onReqFailed(code: Int, message: String?) {}
        })
    }

    fun updateBlocked(blocked: Boolean) = updateScopes { it.blocked = blocked }

    fun updateFollowing(following: Boolean) = updateScopes { it.following = following }

    fun updateSpecialFollowing(specialFollowing: Boolean) = updateScopes { it.special_following = specialFollowing }

    /** The viewer's relation changed here: a changed copy of the scopes is posted. */
    private fun updateScopes(change: (Scopes) -> Unit) {
        val copy = Scopes()
        scopes.value?.let {
            copy.self = it.self
            copy.bookmarked = it.bookmarked
            copy.following = it.following
            copy.blocked = it.blocked
            copy.special_following = it.special_following
            copy.be_blocked = it.be_blocked
        }
        change(copy)
        scopes.value = copy
    }

    /** The member wears other badges now: the profile shows them. */
    fun updateWearBadges(badges: List<BadgeItem>?) {
        val value = memberSocial.value ?: return
        value.profile?.wear_badges = badges
        memberSocial.value = value
    }

    /** The member's introduction was edited ([intro]): the profile shows it. */
    fun updateIntro(intro: String) {
        val value = memberSocial.value ?: return
        value.profile?.description = intro
        memberSocial.value = value
    }

    /** The member picked a new background ([url], uploaded): it is kept and shown. */
    fun updateAvatar(memberId: String, url: String) {
        CommentApi.updateCover(url).enqueue(object : RequestCallback<CollectionList.Cover>() {
            override fun onReqSuccess(result: CollectionList.Cover?) {
                coverUrl.value = result?.cover ?: url
            }

            override fun onReqFailed(code: Int, message: String?) {
                ToastUtils.showToast(message)
            }
        })
    }
}
