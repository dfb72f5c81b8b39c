/*
 * Holds the recommended feed as Mavericks state. loadData fetches pages from NewsStockApi.feed and
 * writes the articles, the first page's top and in-feed boxes, the cursor and the request's Async
 * into CircleListState. The update methods answer events by rewriting the matching entries of
 * list, and all but updateArticle change the object GsonConverter.convert returns rather than the
 * one already in the list. loadData ignores calls while a request is Loading.
 */
package com.melritec.libcomment.viewmodel

import api.NewsStockApi
import callback.RequestCallback
import com.melritec.common.utils.GsonConverter
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.Container
import com.melritec.android.mdcomment.export.entity.TopicActivityFeatured
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedTarget
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.android.mdcomment.export.entity.TopicVoteDisRunWrapper
import com.melritec.common.global.entity.BadgeItem
import com.melritec.libcomment.util.ArticleTracker
import bookmark.BookmarkEvent

/** The recommended feed (CircleListFragment): its articles, the boxes above and between them, and the last request. */
data class CircleListState(
    val list: List<Article> = emptyList(),
    val topInserts: List<TopicActivityFeatured> = emptyList(),
    val feedInserts: List<TopicActivityFeatured> = emptyList(),
    val algoId: String? = null,
    val lastId: String? = null,
    val request: Async<TopicActivityFeaturedWrapper> = Uninitialized,
    val newRecommendCount: Int = 0,
    val needToTop: Boolean = false
) : MavericksState

class CircleListViewModel(state: CircleListState) : MavericksViewModel<CircleListState>(state) {

    /** The first page ([isRefresh], or a load with no cursor yet), else the next page appended. */
    fun loadData(isRefresh: Boolean = false, isLoading: Boolean = true) = withState { state ->
        if (state.request is Loading) return@withState
        // A first page is loaded on a refresh, when no cursor is held, or when isLoading is false.
        // For example, loadData(isLoading = false) with a cursor held still asks with a null
        // cursor and replaces the list.
        val first = isRefresh || state.lastId == null || !isLoading
        // Set before the request goes out, so a second loadData arriving before the answer stops
        // at the Loading check.
        setState { copy(request = Loading()) }
        NewsStockApi.feed(if (first) null else state.lastId).enqueue(object : RequestCallback<TopicActivityFeaturedWrapper>() {
            override fun onReqSuccess(result: TopicActivityFeaturedWrapper?) {
                // A null body counts as an empty page: on a first load it empties the list and
                // both box lists, and lastId becomes null.
                val page = result ?: TopicActivityFeaturedWrapper()
                val received = page.articles.orEmpty()
                received.forEach { ArticleTracker.track(it) }
                setState {
                    // These are the ids of the list as it stands when the reducer runs. known.add
                    // drops articles already shown or repeated within the page. On a first load
                    // add is never called, so known stays the old list for the count below.
                    val known = list.map { it.id }.toHashSet()
                    // Example: with old ids a,b, a first page a,c,d sets list to a,c,d and
                    // newRecommendCount to 2; a next page c,e then appends only e. needToTop turns
                    // true only for a first page asked with isRefresh.
                    copy(
                        list = if (first) received else list + received.filter { known.add(it.id) },
                        topInserts = if (first) page.topped.orEmpty() else topInserts,
                        feedInserts = if (first) page.featured.orEmpty() else feedInserts,
                        algoId = page.algo_id,
                        lastId = page.next_params?.last_id,
                        request = Success(page),
                        newRecommendCount = if (first) received.count { it.id !in known } else 0,
                        needToTop = first && isRefresh
                    )
                }
            }

            override fun onReqFailed(code: Int, message: String?) {
                // The list, the inserts and the cursor stay as they were; only request turns to
                // Fail, which lets loadData run again.
                setState { copy(request = Fail(RuntimeException(message))) }
            }
        })
    }

    /**
     * With the defaults this loads the first page while no cursor is held, and otherwise the page
     * after lastId.
     */
    fun retry() = loadData()

    fun resetNeedToTop() = setState { copy(needToTop = false) }

    // A changed copy: the rows keep the article they were built with (Epoxy checks it is unchanged).
    private fun change(id: String?, block: (Article) -> Unit) = setState {
        // Each article with the id is replaced by the converted object, and block changes that
        // object. An id that matches nothing still produces a new list holding the same elements.
        copy(list = list.map { if (it.id == id) GsonConverter.convert(it, Article::class.java)!!.also(block) else it })
    }

    fun updateLike(id: String, liked: Boolean, count: Int) = change(id) { it.setLiked(liked, count) }

    fun updateCommentCount(id: String, count: Int) = change(id) { it.setComments_count(count) }

    fun updateBookmark(event: BookmarkEvent) = change(event.targetId) { it.scopes?.isBookmarked = event.bookmarked }

    fun updateFollow(memberId: String?, following: Boolean) = setState {
        copy(list = list.map { if (it.author?.member_id == memberId) GsonConverter.convert(it, Article::class.java)!!.also { a -> a.author?.isFollowing = following } else it })
    }

    fun updateBadges(memberId: String?, badges: MutableList<BadgeItem>?) = setState {
        copy(list = list.map { if (it.author?.member_id == memberId) GsonConverter.convert(it, Article::class.java)!!.also { a -> a.author?.wear_badges = badges } else it })
    }

    fun updateTopicVote(wrapper: TopicVoteDisRunWrapper) = setState {
        // A wrapper without a vote id leaves the state as it was. Otherwise, an article whose
        // first vote has that id gets its votes replaced by this single wrapper.
        val voteId = wrapper.vote?.id ?: return@setState this
        copy(list = list.map { if (it.votes?.firstOrNull()?.vote?.id == voteId) GsonConverter.convert(it, Article::class.java)!!.also { a -> a.setVotes(listOf(wrapper)) } else it })
    }

    /**
     * The event's article goes in as given, without conversion, at the position of the article
     * with the same id.
     */
    fun updateArticle(article: Article) = setState { copy(list = list.map { if (it.id == article.id) article else it }) }

    /** A container (hashtag) changed: the articles under it show the new one. */
    fun updateContainer(container: Container) = setState {
        copy(list = list.map { article -> if (article.containers?.any { it.id == container.id } == true) GsonConverter.convert(article, Article::class.java)!!.also { a -> a.containers?.replaceAll { if (it.id == container.id) container else it } } else article })
    }

    fun removeArticle(id: String?) = setState { copy(list = list.filter { it.id != id }) }

    fun deleteArticle(article: Article) = removeArticle(article.id)

    fun deleteComment(commentId: String) = Unit

    fun handleHotEventsBox(box: TopicActivityFeatured) = Unit

    fun updateActivityTarget(target: TopicActivityFeaturedTarget?, showTargetsCount: Int) = Unit

    fun closeAdPopup(id: String?) = setState {
        copy(topInserts = topInserts.filter { it.id != id }, feedInserts = feedInserts.filter { it.id != id })
    }

    fun closeInsertItem(item: TopicActivityFeatured?) = closeAdPopup(item?.id)

    /**
     * Only reports the dislike to ArticleTracker; the article stays in list.
     */
    fun dislikeArticle(id: String?, type: Int, algoId: String?, comment: String?) {
        ArticleTracker.trackAction(id, type, algoId, comment)
    }
}
