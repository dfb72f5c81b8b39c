/*
 * Each call changes the TopicConceptState only through setState: initId sets the target, loadData
 * checks the state, marks the request as loading and merges the answer into the list, and
 * updateArticleType and updateVote change the state without a request. The page's list, end flag
 * and request status all come from this one state object.
 */
package com.melritec.libcomment.viewmodel

import callback.RequestCallback
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.android.mdcomment.export.entity.TopicVoteDisRunWrapper
import com.melritec.common.mvvm.BaseMvRxViewModel
import com.melritec.common.utils.GsonConverter

/** The posts about a hot concept (TopicConceptCommentFragment): the server's posts that name it, page by page. */
class TopicConceptCommentViewModel(state: TopicConceptState) : BaseMvRxViewModel<TopicConceptState>(state) {

    /**
     * This only stores the target and loads nothing; loadData returns early until targetId is set.
     */
    fun initId(targetId: String?, targetType: String?) = setState { copy(targetId = targetId, targetType = targetType) }

    /**
     * This reloads the first page, so the answer replaces the list and resets the cursor.
     */
    fun refresh() = loadData(false)

    /** The first page, or with [loadMore] the page after the last one shown. */
    fun loadData(loadMore: Boolean) = withState { state ->
        if (state.targetId.isNullOrEmpty() || state.request is Loading || (loadMore && state.isNoMoreData)) return@withState
        // With the request marked Loading, a second call (for example a scroll and a pull
        // together) returns at the guard above until this one answers.
        setState { copy(request = Loading()) }
        // The cursor is sent only for a next page; null asks the server for the first page.
        val next = if (loadMore) state.lastId?.let { mapOf("last_id" to it) } else null
        // The state captured here is what the answer is checked against; the sort goes as text, so
        // 0 is sent as "0", and PAGE_SIZE asks for 20 posts.
        CommentApi.fetchTopicArticles("concept_topic", arrayOf(state.targetId), false, state.sort.toString(), null, PAGE_SIZE,
            next, null, state.articleType, null, !loadMore, null)
            .enqueue(object : RequestCallback<TopicActivityFeaturedWrapper>() {
                override fun onReqSuccess(result: TopicActivityFeaturedWrapper?) {
                    // A null result counts as an empty page, and a null cursor ends the paging
                    // (isNoMoreData becomes true).
                    val articles = result?.articles.orEmpty()
                    val lastId = result?.next_params?.last_id
                    setState {
                        if (articleType != state.articleType) return@setState this // a page of the type before
                        // Adding to this set returns false for an id already shown, so a post
                        // repeated on the next page is kept only once; a first page replaces the
                        // list as it comes.
                        val known = list.map { it.id }.toHashSet()
                        copy(
                            list = if (loadMore) list + articles.filter { known.add(it.id) } else articles,
                            lastId = lastId, isNoMoreData = lastId == null, request = Success(articles)
                        )
                    }
                }

                override fun onReqFailed(code: Int, message: String?) {
                    // The list and cursor stay as they were, and a Fail request no longer stops
                    // the guard in loadData, so a retry can start.
                    setState { copy(request = Fail(RuntimeException(message))) }
                }
            })
    }

    /** The filter picked [articleType]: the list empties and reloads with it, a load of the type before left unheard. */
    fun updateArticleType(articleType: Int) =
        setState { copy(articleType = articleType, lastId = null, list = emptyList(), isNoMoreData = false, request = Uninitialized) }

    /**
     * Each matching post is replaced by a Gson copy carrying the new vote, so the changed rows get
     * new objects while the others keep theirs.
     */
    fun updateVote(wrapper: TopicVoteDisRunWrapper) = setState {
        copy(list = list.map {
            if (it.votes?.firstOrNull()?.vote?.id == wrapper.vote?.id) GsonConverter.convert(it, Article::class.java)!!.also { a -> a.setVotes(listOf(wrapper)) } else it
        })
    }

    private companion object {
        /**
         * This is the number of posts asked for per request.
         */
        const val PAGE_SIZE = 20
    }
}
