package com.melritec.market.mvvm.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.common.global.entity.FPageResult
import com.melritec.core.network.DownloadManager
import com.melritec.core.network.NetworkRequest
import com.melritec.core.network.annotation.GET
import com.melritec.core.network.annotation.Param

/**
 * A stock's deep-data articles (StockDetailDeepDataSelectFragment), a page at a time: the selected ones, or all
 * of them ([setSelectedOnly] false).
 */
class StockDetailDeepDataArticlesViewModel : ViewModel() {

    interface Api {
        /** The stock's deep-data articles after [lastId] (the previous page's next_params), [size] of them. */
        @GET("/v1/quote/deep_data/articles")
        fun articles(@Param("counter_id") counterId: String?, @Param("selected") selected: Boolean,
                     @Param("last_id") lastId: String?, @Param("size") size: Int): NetworkRequest<FPageResult<Article>>
    }

    private val api: Api by lazy { DownloadManager.getInstance().create(Api::class.java) }
    private val articles = MutableLiveData<List<Article>>()
    private val noMoreData = MutableLiveData<Boolean>()
    private val loadError = MutableLiveData<Boolean>()
    private var counterId: String? = null
    private var selectedOnly = true
    private var nextParams: String? = null

    fun articleList(): LiveData<List<Article>> = articles

    /** True once the last page has come. */
    fun noMoreData(): LiveData<Boolean> = noMoreData

    /** True when the last load failed. */
    fun loadError(): LiveData<Boolean> = loadError

    fun setCounterId(counterId: String?) {
        this.counterId = counterId
    }

    fun setSelectedOnly(selectedOnly: Boolean) {
        this.selectedOnly = selectedOnly
    }

    /** The first page again ([isRefresh]), else the next one after those shown. */
    fun loadArticles(isRefresh: Boolean) {
        api.articles(counterId, selectedOnly, if (isRefresh) null else nextParams, PAGE_SIZE)
            .enqueue(object : RequestCallback<FPageResult<Article>>() {
                override fun onReqSuccess(result: FPageResult<Article>?) {
                    nextParams = result?.next_params
                    loadError.value = false
                    noMoreData.value = result?.has_more != true
                    articles.value = (if (isRefresh) emptyList() else articles.value.orEmpty()) + result?.list.orEmpty()
                }

                override fun onReqFailed(code: Int, message: String?) {
                    noMoreData.value = false
                    loadError.value = true
                }
            })
    }

    /** The author [memberId] is followed ([following]) or no longer: the articles' follow state follows. */
    fun updateFollowState(memberId: String?, following: Boolean) {
        val list = articles.value ?: return
        list.mapNotNull { it.author }.filter { it.member_id == memberId }.forEach { it.isFollowing = following }
        articles.value = list
    }

    private companion object {
        const val PAGE_SIZE = 10
    }
}
