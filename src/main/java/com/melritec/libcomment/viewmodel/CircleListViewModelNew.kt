/*
 * Keeps the community feed in a private mutable list and pushes it out through LiveData. loadPage
 * asks NewsStockApi.feed with the held cursor and replaces or extends articles, then publish posts
 * the first page's wrapper together with the list to featuredData. refresh clears the cursor and
 * bumps generation, so the answer to any request started earlier is dropped and the next load
 * fetches the first page. The fields are set through value, which LiveData accepts only on the
 * main thread.
 */
package com.melritec.libcomment.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.NewsStockApi
import callback.RequestCallback
import com.melritec.common.utils.GsonConverter
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.TopicActivityFeatured
import com.melritec.android.mdcomment.export.entity.TopicActivityFeaturedWrapper
import com.melritec.android.mdcomment.export.entity.TopicVoteDisRunWrapper
import com.melritec.libcomment.util.ArticleTracker

/**
 * The community feed: pages of articles from the server, kept in one list that the feed's events
 * (likes, comments, votes, follows, posts written here) update in place.
 */
class CircleListViewModelNew : ViewModel() {
    val featuredData = MutableLiveData<TopicActivityFeaturedWrapper>()
    val emptyData = MutableLiveData<Boolean>()
    val scrollTopData = MutableLiveData<Boolean>()
    val recommendCountData = MutableLiveData<Int>()
    val reloadScrollData = MutableLiveData<Boolean>()
    val noMoreData = MutableLiveData<Boolean>()

    private var articles = mutableListOf<Article>()
    /**
     * The first page's wrapper, which publish pairs with articles; it stays null until a first
     * page answers with a body.
     */
    private var page: TopicActivityFeaturedWrapper? = null
    /**
     * The cursor for the next page; null means the next loadPage asks for the first page.
     */
    private var lastId: String? = null
    private var loading = false
    /**
     * Counts refreshes. Each callback compares it with the value it started with and drops its
     * answer when they differ.
     */
    private var generation = 0

    fun refresh(fromPush: Boolean = false) {
        lastId = null
        // Cleared so the refresh is not blocked by a load still out; that load's answer is dropped
        // through generation.
        loading = false
        generation++
        loadPage(resetContent = false, fromPush = fromPush)
    }

    fun reload() {
        refresh()
        reloadScrollData.value = true
    }

    fun resetList() {
        scrollTopData.value = false
    }

    /** First page when there is no cursor yet, else the next one, appended. */
    fun loadPage(resetContent: Boolean, fromPush: Boolean) {
        if (loading) return
        loading = true
        val first = lastId == null
        val gen = generation
        NewsStockApi.feed(lastId).enqueue(object : RequestCallback<TopicActivityFeaturedWrapper>() {
            override fun onReqSuccess(result: TopicActivityFeaturedWrapper?) {
                // A stale answer returns here without touching loading, which refresh has already
                // cleared.
                if (gen != generation) return
                loading = false
                val received = result?.articles.orEmpty()
                received.forEach { ArticleTracker.track(it) }
                if (first) {
                    // Example: with list ids a,b, a first page a,c gives a count of 1, and the
                    // list becomes a,c.
                    val known = articles.map { it.id }.toSet()
                    recommendCountData.value = received.count { it.id !in known }
                    articles = received.toMutableList()
                    page = result
                } else {
                    val known = articles.map { it.id }.toHashSet()
                    articles.addAll(received.filter { known.add(it.id) })
                }
                // A page without a cursor leaves lastId null, so the next loadPage asks for the
                // first page again and replaces the list.
                lastId = result?.next_params?.last_id
                noMoreData.value = lastId.isNullOrEmpty()
                if (first && fromPush) {
                    scrollTopData.value = true
                }
                emptyData.value = false
                publish()
            }

            override fun onReqFailed(code: Int, message: String?) {
                if (gen != generation) return
                loading = false
                noMoreData.value = false
                // A failure posts an empty wrapper only before any first page has arrived, so the
                // screen still gets an answer. Later failures leave the shown feed as it was.
                if (page == null) {
                    emptyData.value = false
                    featuredData.value = TopicActivityFeaturedWrapper()
                }
            }
        })
    }

    private fun publish() {
        featuredData.value = TopicActivityFeaturedWrapper.of(page, articles)
    }

    private fun update(id: String, change: (Article) -> Unit) = updateWhere({ it.id == id }, change)

    /** Changes copies of the matching articles: the feed's rows keep the article they were built with (Epoxy checks it is unchanged). */
    private fun updateWhere(matches: (Article) -> Boolean, change: (Article) -> Unit) {
        val indices = articles.indices.filter { matches(articles[it]) }
        if (indices.isEmpty()) return
        // Each match is replaced by the converted object with change applied, so the instance a
        // row was built with is never passed to change. A single publish covers all matches.
        indices.forEach { articles[it] = GsonConverter.convert(articles[it], Article::class.java)!!.also(change) }
        publish()
    }

    fun addArticle(article: Article) {
        // An article already in the list is taken out first, so a post shows once, at the top.
        articles.removeAll { it.id == article.id }
        articles.add(0, article)
        publish()
    }

    fun updateArticle(article: Article) {
        val index = articles.indexOfFirst { it.id == article.id }
        if (index < 0) return
        articles[index] = article
        publish()
    }

    fun removeArticle(id: String?) {
        if (articles.removeAll { it.id == id }) publish()
    }

    fun updateLikeState(id: String, liked: Boolean, count: Int) = update(id) { it.setLiked(liked, count) }

    fun updateCommentCount(id: String, count: Int) = update(id) { it.setComments_count(count) }

    fun updateBookmark(id: String?, bookmarked: Boolean) =
        updateWhere({ it.id == id && it.scopes?.isBookmarked == !bookmarked }) {
            it.scopes?.isBookmarked = bookmarked
            // The count never goes below zero: an unbookmark at 0 stays 0.
            it.bookmarkes_count = maxOf(0, it.bookmarkes_count + if (bookmarked) 1 else -1)
        }

    fun updateVote(wrapper: TopicVoteDisRunWrapper) {
        val voteId = wrapper.vote?.id ?: return
        updateWhere({ it.votes?.firstOrNull()?.vote?.id == voteId }) { it.setVotes(listOf(wrapper)) }
    }

    fun updateFollow(memberId: String?, following: Boolean) =
        updateWhere({ it.author?.member_id == memberId }) { it.author?.isFollowing = following }

    fun dismissPopup(id: String?) {
        val current = page ?: return
        page = current.without(id)
        publish()
    }

    fun onActionClick(item: TopicActivityFeatured?) {
        dismissPopup(item?.id)
    }

    private val shownHotEvents = hashSetOf<String?>()

    /** A hot-events box came into view. */
    fun showHotEvent(item: TopicActivityFeatured) {
        // updateHotEvent refreshes only for boxes whose ids were recorded here.
        shownHotEvents.add(item.id)
    }

    /** A hot event changed: a box that shows it is reloaded. */
    fun updateHotEvent(id: String?, type: String?) {
        val boxes = page?.featured.orEmpty() + page?.topped.orEmpty()
        if (boxes.any { it.id in shownHotEvents && it.articles.orEmpty().any { a -> a.id == id } }) {
            // A full refresh clears the cursor and loads the first page again; type is not read.
            refresh()
        }
    }

    fun trackArticleAction(id: String?, type: Int, algoId: String?, emoji: String?) {
        ArticleTracker.trackAction(id, type, algoId, emoji)
    }
}
