package com.melritec.libcomment.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.CollectionInfo
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.android.mdcomment.export.entity.TopicVoteDisRunWrapper
import com.melritec.common.utils.AppUtils
import com.melritec.common.utils.ToastUtils

/**
 * A collection's page (TopicCollectionActivity): the collection (name, counts, owner, the viewer's bookmark)
 * and its posts, a page at a time; renaming and deleting it.
 */
class TopicCollectionViewModel : ViewModel() {

    val collectionInfo = MutableLiveData<CollectionInfo>()
    /** The posts loaded so far; null until the first page came (or when it failed). */
    val articles = MutableLiveData<List<Article>?>()
    val noMoreData = MutableLiveData<Boolean>()
    val loadFailed = MutableLiveData<Boolean>()

    private var collectionId: String? = null
    private var lastId: String? = null
    private val handler = Handler(Looper.getMainLooper())

    fun initCollectionId(id: String?) {
        collectionId = id
    }

    /** Loads the collection; [isDelay] waits a moment first (after a change the server may still be counting). */
    fun fetchDetail(id: String, isDelay: Boolean = false) {
        val fetch = Runnable {
            CommentApi.collectionDetail(id).enqueue(object : RequestCallback<CollectionInfo>() {
                override fun onReqSuccess(result: CollectionInfo?) {
                    result?.let { collectionInfo.value = it }
                }
            })
        }
        if (isDelay) handler.postDelayed(fetch, DETAIL_DELAY_MS) else fetch.run()
    }

    /** The first page of posts, or with [loadMore] the page after those loaded. */
    fun fetchArticles(id: String?, loadMore: Boolean = false) {
        CommentApi.collectionTopics(id, if (loadMore) lastId else null).enqueue(object : RequestCallback<TopicActivityFeaturedWrapper>() {
            override fun onReqSuccess(result: TopicActivityFeaturedWrapper?) {
                val page = result?.articles.orEmpty()
                lastId = result?.next_params?.last_id
                loadFailed.value = false
                articles.value = if (loadMore) articles.value.orEmpty() + page else page
                noMoreData.value = lastId.isNullOrEmpty()
            }

            override fun onReqFailed(code: Int, message: String?) {
                loadFailed.value = true
            }
        })
    }

    /** The post [articleId] left the collection [id] (elsewhere): it leaves the list and the count. */
    fun removeArticle(id: String?, articleId: String) {
        if (id != collectionId || articles.value?.any { it.id == articleId } != true) return
        articles.value = articles.value.orEmpty().filter { it.id != articleId }
        collectionInfo.value?.let { collectionInfo.value = it.copy(topics_count = maxOf(0, (it.topics_count ?: 1) - 1)) }
    }

    fun deleteTopic(topicId: String) {
        if (articles.value?.any { it.id == topicId } == true) {
            articles.value = articles.value.orEmpty().filter { it.id != topicId }
        }
    }

    fun updateTopic(topic: Article) {
        val list = articles.value ?: return
        if (list.any { it.id == topic.id }) articles.value = list.map { if (it.id == topic.id) topic else it }
    }

    fun updateTopicVote(vote: TopicVoteDisRunWrapper) {
        val voteId = vote.vote?.id ?: return
        val list = articles.value ?: return
        list.filter { it.votes?.firstOrNull()?.vote?.id == voteId }.takeIf { it.isNotEmpty() }?.let { voted ->
            voted.forEach { it.setVotes(listOf(vote)) }
            articles.value = list
        }
    }

    /** Deletes the collection; [callback] gets whether it is gone. */
    fun deleteCollection(id: String?, callback: (Boolean) -> Unit) {
        CommentApi.deleteCollection(id).enqueue(object : RequestCallback<Any>() {
            override fun onReqSuccess(result: Any?) = callback(true)

            override fun onReqFailed(code: Int, message: String?) {
                ToastUtils.showToast(message)
                callback(false)
            }
        })
    }

    /** Renames the collection; the page and the lists that show it ("collection_name_modified") take the new name. */
    fun renameCollection(id: String?, name: String, callback: (Boolean) -> Unit) {
        CommentApi.renameCollection(id, name).enqueue(object : RequestCallback<CollectionInfo>() {
            override fun onReqSuccess(result: CollectionInfo?) {
                collectionInfo.value?.let { collectionInfo.value = it.copy(name = name) }
                AppUtils.postEvent("collection_name_modified", collectionInfo.value ?: result)
                callback(true)
            }

            override fun onReqFailed(code: Int, message: String?) {
                ToastUtils.showToast(message)
                callback(false)
            }
        })
    }

    override fun onCleared() {
        handler.removeCallbacksAndMessages(null)
    }

    private companion object {
        const val DETAIL_DELAY_MS = 1000L
    }
}
