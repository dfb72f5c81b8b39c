package com.melritec.libnews.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import bookmark.BookmarkEvent
import callback.RequestCallback
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.CollectionInfo
import com.melritec.android.mdcomment.export.entity.CollectionList
import com.melritec.android.mdcomment.export.entity.MemberSocial
import com.melritec.android.mdcomment.export.entity.MemberStocks
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.common.global.entity.Stock
import com.melritec.common.utils.GsonConverter

/**
 * The research account's pages (DolphinSubResearchFragment, DolphinSubStockTrackFragment): its posts page by page with
 * its profile and collections, and the stocks it made calls on. The account is member [MEMBER_ID], as the stock
 * tracking page names it.
 */
class DolphinViewModel : ViewModel() {

    val articles = MutableLiveData<List<Article>>()
    val memberSocial = MutableLiveData<MemberSocial?>()
    val collections = MutableLiveData<List<CollectionInfo>>()
    /** True once the last page is in (no more to load). */
    val loadingState = MutableLiveData<Boolean>()
    /** True when the posts could not be loaded (the empty view offers a retry); false once a page is in. */
    val emptyState = MutableLiveData<Boolean>()

    val stocks = MutableLiveData<List<Stock>>()
    /** The stocks the last load added; empty when it added none (the list is exhausted). */
    val noMoreData = MutableLiveData<List<Stock>>()
    /** True once a load of the stocks ended, whether it succeeded or not. */
    val refreshFinished = MutableLiveData<Boolean>()

    private var lastId: String? = null

    /** A new load starts: a failure shown before goes. */
    fun reset() {
        if (emptyState.value == true) emptyState.value = false
    }

    /** The first page again with the account's profile and collections, or (refresh false) the page after the last one. */
    fun fetch(isRefresh: Boolean) {
        if (isRefresh) {
            lastId = null
            CommentApi.getMemberSocialNoWitchInfo(MEMBER_ID).enqueue(object : RequestCallback<MemberSocial>() {
                override fun onReqSuccess(result: MemberSocial?) {
                    memberSocial.value = result
                }
            })
            CommentApi.memberCollections(MEMBER_ID).enqueue(object : RequestCallback<CollectionList>() {
                override fun onReqSuccess(result: CollectionList?) {
                    collections.value = result?.collections.orEmpty()
                }
            })
        } else if (loadingState.value == true) {
            loadingState.value = true
            return
        }
        CommentApi.memberTopics(MEMBER_ID, lastId).enqueue(object : RequestCallback<TopicActivityFeaturedWrapper>() {
            override fun onReqSuccess(result: TopicActivityFeaturedWrapper?) {
                val page = result?.articles.orEmpty()
                lastId = result?.next_params?.last_id
                val known = if (isRefresh) HashSet() else articles.value.orEmpty().map { it.id }.toHashSet()
                articles.value = if (isRefresh) page else articles.value.orEmpty() + page.filter { known.add(it.id) }
                emptyState.value = false
                loadingState.value = lastId == null
            }

            override fun onReqFailed(code: Int, message: String?) {
                if (articles.value == null) articles.value = emptyList()
                emptyState.value = true
                loadingState.value = false
            }
        })
    }

    /** The stocks the account made calls on; a later load (refresh false) adds those not listed yet. */
    fun fetchStocks(isRefresh: Boolean) {
        CommentApi.memberStocks(MEMBER_ID).enqueue(object : RequestCallback<MemberStocks>() {
            override fun onReqSuccess(result: MemberStocks?) {
                val page = result?.topics.orEmpty().map { security ->
                    Stock().also {
                        it.counter_id = security.id
                        it.name = security.stockName
                    }
                }
                val known = if (isRefresh) HashSet() else stocks.value.orEmpty().map { it.counter_id }.toHashSet()
                val added = page.filter { known.add(it.counter_id) }
                stocks.value = if (isRefresh) added else stocks.value.orEmpty() + added
                noMoreData.value = added
                refreshFinished.value = true
            }

            override fun onReqFailed(code: Int, message: String?) {
                refreshFinished.value = true
            }
        })
    }

    // A changed copy: the rows keep the article they were built with.
    private fun change(id: String?, block: (Article) -> Unit) {
        val list = articles.value ?: return
        if (list.none { it.id == id }) return
        articles.value = list.map { if (it.id == id) GsonConverter.convert(it, Article::class.java)!!.also(block) else it }
    }

    fun updateLike(id: String?, liked: Boolean, count: Int) = change(id) { it.setLiked(liked, count) }

    fun updateCommentCount(id: String?, count: Int) = change(id) { it.setComments_count(count) }

    fun onBookmark(event: BookmarkEvent) = change(event.targetId) { it.scopes?.isBookmarked = event.bookmarked }

    companion object {
        const val MEMBER_ID = "2106669"
    }
}
