package com.melritec.libcomment.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.Container
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper

/** A container's news page: the container, its posts a page at a time, and whether the last load failed or the list is at its end. */
class ContainerHashtagNewsViewModel : ViewModel() {
    private val container = MutableLiveData<Container>()
    private val articles = MutableLiveData<List<Article>>()
    private val loadError = MutableLiveData<Boolean>()
    private val noMoreData = MutableLiveData<Boolean>()
    private var containerId: String? = null
    private var hashtagId: String? = null
    private var lastId: String? = null

    fun getContainer(): MutableLiveData<Container> = container
    fun getArticles(): MutableLiveData<List<Article>> = articles
    fun getLoadError(): MutableLiveData<Boolean> = loadError
    fun getNoMoreData(): MutableLiveData<Boolean> = noMoreData

    /** The posts load for [id], the container's (isContainer) or the hashtag's. */
    fun setTarget(id: String?, isContainer: Boolean) {
        if (isContainer) containerId = id else hashtagId = id
    }

    /** The page's header: the container by its id or the hashtag by id or name. */
    fun onFirstResume(owner: LifecycleOwner, containerId: String?, hashtagId: String?, hashtag: String?) {
        CommentApi.hashtagDetail(containerId, hashtagId, hashtag).bindLifecycle(owner).enqueue(object : RequestCallback<Container>() {
            override fun onReqSuccess(result: Container?) {
                result?.let { container.value = it }
            }
        })
    }

    /** The first page (a refresh) or the page after the last post shown. */
    fun loadData(isLoadMore: Boolean) {
        CommentApi.hashtagTopics(hashtagId, false, if (isLoadMore) lastId else null, containerId)
            .enqueue(object : RequestCallback<TopicActivityFeaturedWrapper>() {
                override fun onReqSuccess(result: TopicActivityFeaturedWrapper?) {
                    val page = result?.articles.orEmpty()
                    lastId = result?.next_params?.last_id
                    loadError.value = false
                    articles.value = if (isLoadMore) articles.value.orEmpty() + page else page
                    noMoreData.value = lastId == null
                }

                override fun onReqFailed(code: Int, message: String?) {
                    loadError.value = true
                    articles.value = articles.value
                }
            })
    }
}
