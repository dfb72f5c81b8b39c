package com.melritec.libcomment.viewmodel

import bookmark.BookmarkEvent
import callback.RequestCallback
import com.melritec.common.utils.GsonConverter
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.Success
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.android.mdcomment.export.entity.TopicVoteDisRunWrapper
import com.melritec.common.global.entity.BadgeItem
import com.melritec.libcomment.util.ArticleTracker
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * The posts about one stock (TopicStockArticleNewFragment and the lists built on it): pages of the
 * server's posts that name the stock, newest first, kept in one list that the page's events update.
 */
class TopicStockArticleViewModel(state: TopicActivityState) : MavericksViewModel<TopicActivityState>(state),
    TopicActivityViewModel {

    /**
     * The list [slug] of [counterId]'s posts from its first page, and the stock's key members, which the list
     * shows above the posts when it has no header rows of its own ([headerCount] 0).
     */
    fun loadFirstPage(slug: String, counterId: String?, headerCount: Int) {
        setState { copy(slug = slug, counterId = counterId) }
        loadArticles()
        if (headerCount == 0 && !counterId.isNullOrEmpty()) loadStockUsers(counterId)
    }

    private fun loadStockUsers(counterId: String) = viewModelScope.launch {
        val master = async { fetchMaster(counterId) }
        val speaker = async { fetchActiveSpeaker(counterId) }
        val daren = async { fetchDaren(counterId) }
        setState(TopicActivityViewModel.StockUsersMergeStateUpdate(master.await(), speaker.await(), daren.await()))
    }

    override fun updateState(reducer: (TopicActivityState) -> TopicActivityState) = setState(reducer)

    override fun loadFeatured(loadMore: Boolean, refresh: Boolean) = loadArticles(loadMore)

    override fun updateCounterId(counterId: String?) = setState { copy(counterId = counterId) }

    /** The first page again, or with [loadMore] the page after the last one shown. */
    fun loadArticles(loadMore: Boolean = false) = withState { state ->
        if (state.featuredResult is Loading || state.counterId.isNullOrEmpty() || (loadMore && !state.hasMore)) return@withState
        setState { copy(featuredResult = Loading(featuredResult())) }
        val next = if (loadMore) mapOf("last_id" to state.nextPage.last_id) else null
        CommentApi.fetchTopicArticles(state.slug, arrayOf(state.counterId), !loadMore, state.sort.toString(), null, PAGE_SIZE,
            next, state.memberId, state.articleType, null, !loadMore, null)
            .enqueue(object : RequestCallback<TopicActivityFeaturedWrapper>() {
                override fun onReqSuccess(result: TopicActivityFeaturedWrapper?) {
                    val page = result ?: TopicActivityFeaturedWrapper()
                    page.articles.orEmpty().forEach { ArticleTracker.track(it) }
                    setState {
                        val known = list.map { it.id }.toHashSet()
                        copy(
                            list = if (loadMore) list + page.articles.orEmpty().filter { known.add(it.id) } else page.articles.orEmpty(),
                            featured = if (loadMore) featured else page.featured.orEmpty(),
                            topped = if (loadMore) topped else page.topped.orEmpty(),
                            pinned = if (loadMore) pinned else page.pinned,
                            nextPage = page.next_params ?: nextPage.copy(last_id = null),
                            hasMore = page.next_params?.last_id != null,
                            featuredResult = Success(page)
                        )
                    }
                }

                override fun onReqFailed(code: Int, message: String?) {
                    setState { copy(featuredResult = Fail(RuntimeException(message))) }
                }
            })
    }

    /** Keeps the list to [memberId]'s posts (null: everyone's). */
    fun setMemberId(memberId: String?) = setState { copy(memberId = memberId) }

    fun setArticleType(articleType: Int) = setState { copy(articleType = articleType) }

    fun resetNeedToTop() = setState { copy(needToTop = false) }

    /** A post's appearing animation ended: the list goes back to its top, where the post is. */
    fun onTopicAnimCompleted() = setState { copy(needToTop = true) }

    /** A post just published on the stock goes on top. */
    fun addArticle(article: Article) = setState { copy(list = listOf(article) + list.filter { it.id != article.id }) }

    fun removeArticle(id: String?) = setState { copy(list = list.filter { it.id != id }) }

    fun updateArticle(article: Article) = setState { copy(list = list.map { if (it.id == article.id) article else it }) }

    /** An article of a pinned activity changed (e.g. the member took part): it replaces its copy. */
    fun onActivityArticleChanged(article: Article) = updateArticle(article)

    // A changed copy: the rows keep the article they were built with (Epoxy checks it is unchanged).
    private fun change(id: String?, block: (Article) -> Unit) = changeWhere({ it.id == id }, block)

    private fun changeWhere(matches: (Article) -> Boolean, block: (Article) -> Unit) = setState {
        copy(list = list.map { if (matches(it)) GsonConverter.convert(it, Article::class.java)!!.also(block) else it })
    }

    fun updateLike(id: String?, liked: Boolean, count: Int) = change(id) { it.setLiked(liked, count) }

    fun updateCommentCount(id: String?, count: Int) = change(id) { it.setComments_count(count) }

    /** The rows show no comments, only counts, which "comment_total_count" brings. */
    fun onCommentDeleted(commentId: String) = Unit

    fun updateBookmark(event: BookmarkEvent) = change(event.targetId) { it.scopes?.isBookmarked = event.bookmarked }

    fun updateVote(wrapper: TopicVoteDisRunWrapper) =
        changeWhere({ it.votes?.firstOrNull()?.vote?.id == wrapper.vote?.id }) { it.setVotes(listOf(wrapper)) }

    fun updateUserFollow(memberId: String?, following: Boolean) =
        changeWhere({ it.author?.member_id == memberId }) { it.author?.isFollowing = following }

    fun updateBadgeWear(memberId: String?, badges: List<BadgeItem>?) =
        changeWhere({ it.author?.member_id == memberId }) { it.author?.wear_badges = badges }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
