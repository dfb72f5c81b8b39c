package com.melritec.libcomment.viewmodel

import android.os.Handler
import android.os.Looper
import bookmark.BookmarkEvent
import callback.RequestCallback
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.Success
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.CollectionSelectedWrapper
import com.melritec.android.mdcomment.export.entity.MemberStocks
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.android.mdcomment.export.entity.TopicVoteDisRunWrapper
import com.melritec.common.mvvm.BaseMvRxViewModel
import com.melritec.common.utils.GsonConverter

/** The profile's activity tab (ProfileActivityFragment): a member's posts, page by page, kept up to date by the page's events. */
class ProfileActivityViewModel(state: ProfileState) : BaseMvRxViewModel<ProfileState>(state) {

    fun setMemberId(memberId: String) = setState { copy(memberId = memberId) }

    /** Shows the posts of [kind] ("0" all, "1" naming the stock [action], "2" with a call on the stock [action]). */
    fun setSelection(action: String, kind: String) = setState {
        copy(kind = kind, selectedAction = action, currentSecurityCode = if (kind == "1") action else "")
    }

    /** The first page again, or (refresh false) the page after the last one shown; [onLoaded] runs on the main thread once it is in the state. */
    fun fetchList(refresh: Boolean = true, onLoaded: (() -> Unit)? = null) = withState { state ->
        if (state.memberId.isEmpty() || (!refresh && state.isNoMoreData)) return@withState
        setState { copy(request = Loading()) }
        val lastId = if (refresh) null else state.lastId
        val request = if (state.kind == "0" || state.selectedAction.isEmpty()) {
            CommentApi.memberTopics(state.memberId, lastId)
        } else {
            CommentApi.fetchTopicArticles(
                if (state.kind == "2") "stock_view" else "stock_topic", arrayOf(state.selectedAction), false, null, null,
                PAGE_SIZE, lastId?.let { mapOf("last_id" to it) }, state.memberId, 0, null, refresh, null
            )
        }
        request.enqueue(object : RequestCallback<TopicActivityFeaturedWrapper>() {
            override fun onReqSuccess(result: TopicActivityFeaturedWrapper?) {
                val articles = result?.articles.orEmpty()
                val next = result?.next_params?.last_id
                setState {
                    // A page for a selection changed meanwhile is dropped.
                    if (kind != state.kind || selectedAction != state.selectedAction) return@setState this
                    val known = list.map { it.id }.toHashSet()
                    copy(
                        list = if (refresh) articles else list + articles.filter { known.add(it.id) },
                        lastId = next, isNoMoreData = next == null, request = Success(articles)
                    )
                }
                onLoaded?.let { loaded -> withState { Handler(Looper.getMainLooper()).post(loaded) } }
            }

            override fun onReqFailed(code: Int, message: String?) {
                setState { copy(request = Fail(RuntimeException(message))) }
            }
        })
    }

    /** The first page again; [onLoaded] runs once, when this reload's page is in the state. */
    fun reloadList(refresh: Boolean, onLoaded: () -> Unit) = fetchList(refresh, onLoaded)

    /** The stocks [memberId]'s posts name most, for the tab row. */
    fun fetchFeatureStocks(memberId: String) {
        CommentApi.memberStocks(memberId).enqueue(object : RequestCallback<MemberStocks>() {
            override fun onReqSuccess(result: MemberStocks?) {
                val stocks = result?.featured.orEmpty()
                setState { copy(featueTabStocks = stocks, featureTotalCount = stocks.size) }
            }

            override fun onReqFailed(code: Int, message: String?) {}
        })
    }

    /** A post the member just published goes on top. */
    fun addArticle(article: Article) = setState { copy(list = listOf(article) + list.filter { it.id != article.id }) }

    fun updateArticle(article: Article) = setState { copy(list = list.map { if (it.id == article.id) article else it }) }

    fun deleteArticle(id: String) = setState { copy(list = list.filter { it.id != id }) }

    /** A post's appearing animation ended: the list goes back to its top, where the post is. */
    fun onTopicAnimCompleted() = setState { copy(needToTop = true) }

    fun clearNeedToTop() = setState { copy(needToTop = false) }

    // A changed copy: the rows keep the article they were built with.
    private fun change(matches: (Article) -> Boolean, block: (Article) -> Unit) = setState {
        copy(list = list.map { if (matches(it)) GsonConverter.convert(it, Article::class.java)!!.also(block) else it })
    }

    fun updateArticleLike(id: String, liked: Boolean, count: Int) = change({ it.id == id }) { it.setLiked(liked, count) }

    fun updateCommentCount(id: String, count: Int) = change({ it.id == id }) { it.setComments_count(count) }

    /** The rows show comment counts only, which "comment_total_count" brings. */
    fun deleteComment(id: String) = Unit

    /** The rows show no comments, so a comment's like changes nothing here. */
    fun updateCommentLike(id: String, liked: Boolean, count: Int) = Unit

    /** A post was put in or taken out of a collection: its saved count follows. */
    fun updateCollection(wrapper: CollectionSelectedWrapper) = change({ it.id == wrapper.topic_id }) {
        it.setBookmarkes_count(maxOf(0, it.bookmarkes_count + if (wrapper.added) 1 else -1))
    }

    fun updateVote(wrapper: TopicVoteDisRunWrapper) =
        change({ it.votes?.firstOrNull()?.vote?.id == wrapper.vote?.id }) { it.setVotes(listOf(wrapper)) }

    fun updateBookmark(event: BookmarkEvent) = change({ it.id == event.targetId }) { it.scopes?.isBookmarked = event.bookmarked }

    fun updateUserFollow(memberId: String?, following: Boolean) =
        change({ it.author?.member_id == memberId }) { it.author?.isFollowing = following }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
