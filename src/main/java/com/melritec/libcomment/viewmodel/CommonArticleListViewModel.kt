package com.melritec.libcomment.viewmodel

import callback.RequestCallback
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.TopicActivityFeatured
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.common.utils.GsonConverter

/**
 * A list of articles the server keeps by [kind] and [source] (the 7x24 flash news: "Post",
 * "stock_flash"), kept to the market [filters] and with [isImportant] to the important ones. The
 * articles, the first page's featured boxes, the cursor and the last request.
 */
data class CommonArticleListState(
    val kind: String? = null,
    val source: String? = null,
    val filters: String? = null,
    val isImportant: Boolean = false,
    val filterAll: Boolean = false,
    val list: List<Article> = emptyList(),
    val featuredBoxes: List<TopicActivityFeatured> = emptyList(),
    val lastId: String? = null,
    val noMoreData: Boolean = false,
    val dataRequest: Async<TopicActivityFeaturedWrapper> = Uninitialized
) : MavericksState {
    fun request(): Async<TopicActivityFeaturedWrapper> = dataRequest

    fun featured(): List<TopicActivityFeatured> = featuredBoxes
}

class CommonArticleListViewModel(state: CommonArticleListState) : MavericksViewModel<CommonArticleListState>(state) {

    /** The load asked last; an answer to an earlier one is dropped. */
    @Volatile private var generation = 0

    /** The list's filter changes; the next [loadArticles] fetches with it. [from] (the page asking) is not kept: nothing reads it. */
    fun updateFilter(kind: String?, source: String?, filters: String?, isImportant: Boolean, filterAll: Boolean, @Suppress("UNUSED_PARAMETER") from: String?) =
        setState { copy(kind = kind, source = source, filters = filters, isImportant = isImportant, filterAll = filterAll) }

    /**
     * The first page again, or with [loadMore] the page after the last one shown. [hasData]: the page
     * shows articles already, which a failed first page leaves in place (without, the list empties).
     * A first page replaces a running load (its answer is dropped); a load-more waits out any load.
     */
    fun loadArticles(loadMore: Boolean = false, hasData: Boolean = false) = withState { state ->
        if (loadMore && (state.dataRequest is Loading || state.noMoreData)) return@withState
        val asked = ++generation
        setState { copy(dataRequest = Loading(dataRequest())) }
        CommentApi.flashArticles(state.kind, state.source, if (state.filterAll) null else state.filters, state.isImportant,
            if (loadMore) state.lastId else null, PAGE_SIZE)
            .enqueue(object : RequestCallback<TopicActivityFeaturedWrapper>() {
                override fun onReqSuccess(result: TopicActivityFeaturedWrapper?) {
                    val page = result ?: TopicActivityFeaturedWrapper()
                    val articles = page.articles.orEmpty()
                    setState {
                        if (asked != generation) return@setState this
                        val known = list.map { it.id }.toHashSet()
                        copy(
                            list = if (loadMore) list + articles.filter { known.add(it.id) } else articles,
                            featuredBoxes = if (loadMore) featuredBoxes else page.featured.orEmpty(),
                            lastId = page.next_params?.last_id,
                            noMoreData = page.next_params?.last_id == null,
                            dataRequest = Success(page)
                        )
                    }
                }

                override fun onReqFailed(code: Int, message: String?) {
                    setState {
                        if (asked != generation) return@setState this
                        copy(list = if (loadMore || hasData) list else emptyList(), dataRequest = Fail(RuntimeException(message)))
                    }
                }
            })
    }

    /** A post's comment count changed (a changed copy: the rows keep the article they were built with). */
    fun updateCommentCount(id: String?, count: Int) = setState {
        copy(list = list.map { if (it.id == id) GsonConverter.convert(it, Article::class.java)!!.also { a -> a.setComments_count(count) } else it })
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
