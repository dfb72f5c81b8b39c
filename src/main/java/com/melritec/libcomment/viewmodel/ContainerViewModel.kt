package com.melritec.libcomment.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.Container
import com.melritec.android.mdcomment.export.entity.ContainerSolicitArticleWrapper
import com.melritec.common.utils.ToastUtils
import com.melritec.libcomment.util.CommentDialogHelper

/**
 * A hashtag's page (ContainerHashTagActivity): the hashtag as loaded and whether the member follows it.
 * An institution's or media account's page (ContainerAccountActivity): the account as loaded and the
 * member's follow and special follow of it.
 */
class ContainerViewModel : ViewModel() {

    val containerData = MutableLiveData<Container>()

    /** Set once the member followed or unfollowed it here; null until then. */
    val starState = MutableLiveData<Boolean>()

    /** The page's tabs are built once. */
    val tabsInitialized = MutableLiveData<Boolean>()

    fun loadContainer(owner: LifecycleOwner, containerId: String?, hashtagId: String?, hashtag: String?) {
        CommentApi.hashtagDetail(containerId, hashtagId, hashtag).bindLifecycle(owner).enqueue(object : RequestCallback<Container>() {
            override fun onReqSuccess(result: Container?) {
                result?.let { containerData.value = it }
            }

            override fun onReqFailed(code: Int, message: String?) {
                ToastUtils.showToast(message)
            }
        })
    }

    private val subjectInfo = MutableLiveData<ContainerSolicitArticleWrapper>()
    private val hasInitialized = MutableLiveData<Boolean>()

    /** A call for posts' page (ContainerSolicitArticleActivity): the call as loaded. */
    fun subjectInfo(): MutableLiveData<ContainerSolicitArticleWrapper> = subjectInfo

    /** The call-for-posts page's pager is set up once. */
    fun hasInitialized(): MutableLiveData<Boolean> = hasInitialized

    fun requestSubject(owner: LifecycleOwner, id: String) {
        CommentApi.subjectDetail(id).bindLifecycle(owner).enqueue(object : RequestCallback<ContainerSolicitArticleWrapper>() {
            override fun onReqSuccess(result: ContainerSolicitArticleWrapper?) {
                result?.let { subjectInfo.value = it }
            }

            override fun onReqFailed(code: Int, message: String?) {
                ToastUtils.showToast(message)
            }
        })
    }

    fun changeStar(id: String?, star: Boolean, hashtagId: String?) {
        CommentApi.starHashtag(id, hashtagId, star).enqueue(object : RequestCallback<Boolean>() {
            override fun onReqSuccess(result: Boolean?) {
                starState.value = result == true
            }

            override fun onReqFailed(code: Int, message: String?) {
                ToastUtils.showToast(message)
            }
        })
    }

    private val followStatus = MutableLiveData<Boolean>()

    private val specialFollowStatus = MutableLiveData<Boolean>()

    fun followStatus(): MutableLiveData<Boolean> = followStatus

    fun specialFollowStatus(): MutableLiveData<Boolean> = specialFollowStatus

    fun loadVirtualContainer(owner: LifecycleOwner, accountId: String?) = loadAccount(owner, accountId, "virtual")

    fun loadMediaContainer(owner: LifecycleOwner, accountId: String?) = loadAccount(owner, accountId, "media")

    private fun loadAccount(owner: LifecycleOwner, accountId: String?, accountType: String) {
        CommentApi.accountDetail(accountId, accountType).bindLifecycle(owner).enqueue(object : RequestCallback<Container>() {
            override fun onReqSuccess(result: Container?) {
                result ?: return
                containerData.value = result
                followStatus.value = result.is_star == true
            }

            override fun onReqFailed(code: Int, message: String?) {
                ToastUtils.showToast(message)
            }
        })
    }

    /** Follows the account, or stops; a failure keeps the state it had (and ends the wait). */
    fun toggleFollow(accountId: String) {
        CommentDialogHelper.followUser(accountId) { _, success, following ->
            followStatus.value = if (success) following else followStatus.value == true
        }
    }
}
