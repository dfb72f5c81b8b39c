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
import com.melritec.android.mdcomment.export.entity.Comment
import com.melritec.android.mdcomment.export.entity.CommentList
import com.melritec.android.mdcomment.export.entity.TopicDetail
import com.melritec.android.mdcomment.export.entity.TopicVoteDisRunWrapper
import com.melritec.android.mdcomment.export.event.CommentUnFoldEvent
import com.melritec.common.global.entity.BadgeItem
import com.melritec.common.mvvm.NetworkCall
import com.melritec.core.uitls.JsonUtils
import com.melritec.libcomment.entity.TopicPayment
import share.ShareData

/**
 * A post's detail page: the post, its comments (newest first) and what the page's events change in
 * them. [version] moves when a post or comment is changed in place, so the page rebuilds.
 */
data class TopicArticleNewDetailState(
    val articleId: String? = null,
    val replyTo: String? = null,
    val language: String? = null,
    val article: Article? = null,
    val articleRequest: Async<TopicDetail> = Uninitialized,
    val comments: List<Comment> = emptyList(),
    val commentCount: Int = 0,
    val hasNext: Boolean? = null,
    /** The post as JSON for the long-post page's renderTopic(); only long posts have it. */
    val dataString: String? = null,
    val toCommentsTop: Boolean = false,
    val shareData: ShareData? = null,
    val unfolded: Boolean = false,
    val actionPosition: Int = 0,
    val webViewLayoutChanged: Boolean = false,
    val loadArticleDetailFinish: Boolean = false,
    val loadCommentsFinish: Boolean = false,
    // This page asks the server for no recommended articles, ads or user lists, so those are done.
    val loadRecommendArticlesFinish: Boolean = true,
    val loadSocialAdFinish: Boolean = true,
    val loadUsersFinish: Boolean = true,
    val version: Int = 0
) : MavericksState

class TopicArticleNewDetailViewModel(state: TopicArticleNewDetailState) : MavericksViewModel<TopicArticleNewDetailState>(state) {

    var loadStartTime = 0L
    var webViewLoadFinish = false

    fun initArticle(id: String, replyTo: String?) {
        setState { copy(articleId = id, replyTo = replyTo) }
        refreshData(false)
    }

    /** Loads the post and its comments again ([pullDown]: the user pulled the page). */
    fun refreshData(pullDown: Boolean) = withState { state ->
        val id = state.articleId ?: return@withState
        setState { copy(articleRequest = Loading(), loadArticleDetailFinish = false) }
        NewsStockApi.getTopicDetail(id, state.language).enqueue(object : RequestCallback<TopicDetail>() {
            override fun onReqSuccess(result: TopicDetail?) {
                val article = result?.topic
                if (article == null) {
                    onReqFailed(-1, "no topic")
                    return
                }
                setState {
                    copy(
                        article = article,
                        articleRequest = Success(result),
                        commentCount = article.comments_count,
                        dataString = if (article.isTopicPost) JsonUtils.toJson(article) else null,
                        shareData = shareDataOf(article),
                        loadArticleDetailFinish = true
                    )
                }
            }

            override fun onReqFailed(code: Int, message: String?) {
                setState { copy(articleRequest = Fail(NetworkCall(code, message)), loadArticleDetailFinish = true) }
            }
        })
        loadComments()
    }

    private fun shareDataOf(article: Article) = ShareData().apply {
        shareTitle = article.title
        shareType = "Topic"
        shareId = article.id
        targetUrl = article.detail_url
    }

    /** The server sends a post's comments in one page, so a load-more loads them again. */
    fun loadMoreComments() = loadComments()

    private fun loadComments() = withState { state ->
        val id = state.articleId ?: return@withState
        NewsStockApi.comments(id).enqueue(object : RequestCallback<CommentList>() {
            override fun onReqSuccess(result: CommentList?) {
                val comments = result?.comments.orEmpty().reversed()
                setState { copy(comments = comments, hasNext = false, loadCommentsFinish = true) }
            }

            override fun onReqFailed(code: Int, message: String?) {
                setState { copy(loadCommentsFinish = true) }
            }
        })
    }

    fun isDataLoaded(): Boolean = com.airbnb.mvrx.withState(this) { it.loadArticleDetailFinish && it.loadCommentsFinish }

    /** A comment written on this page goes on top and the page scrolls to the comments. */
    fun addComment(comment: Comment) = setState {
        comment.needAnim = true
        copy(comments = listOf(comment) + comments.filter { it.id != comment.id }, commentCount = commentCount + 1, toCommentsTop = true)
    }

    /** A deleted comment goes, with its replies. */
    fun deleteComment(id: String?) = setState {
        val left = comments.filter { it.id != id && it.parent_id != id }
        if (left.size == comments.size) this else copy(comments = left, commentCount = maxOf(0, commentCount - (comments.size - left.size)))
    }

    fun updateCommentLike(id: String?, liked: Boolean, count: Int) = setState {
        val comment = comments.firstOrNull { it.id == id } ?: return@setState this
        comment.setLiked(liked, count)
        copy(version = version + 1)
    }

    /** A comment now shown in another language (the event's copy of it). */
    fun updateCommentTranslation(comment: Comment) = setState {
        copy(comments = comments.map { if (it.id == comment.id) comment else it }, version = version + 1)
    }

    fun onCommentAnimCompleted() = setState {
        comments.forEach { it.needAnim = false }
        copy(toCommentsTop = false)
    }

    /** A blocked member's comments are no longer shown. */
    fun updateUserBlocked(memberId: String?, blocked: Boolean) = setState {
        if (!blocked) this else copy(comments = comments.filter { it.user?.member_id != memberId })
    }

    fun switchActionPosition(position: Int) = setState { copy(actionPosition = position) }

    /** Shows the post in [language]: the server sends it translated. */
    fun translateArticle(language: String) {
        setState { copy(language = language) }
        refreshData(false)
    }

    fun updateArticleLike(id: String, liked: Boolean, count: Int) = updateArticleIf(id) { it.setLiked(liked, count) }

    fun updateArticle(article: Article) = setState { copy(article = article, dataString = if (article.isTopicPost) JsonUtils.toJson(article) else dataString) }

    fun updateBookmark(bookmarked: Boolean) = updateArticleIf(null) { article ->
        val scopes = article.scopes ?: return@updateArticleIf
        if (scopes.isBookmarked != bookmarked) {
            scopes.isBookmarked = bookmarked
            article.bookmarkes_count = maxOf(0, article.bookmarkes_count + if (bookmarked) 1 else -1)
        }
    }

    fun updateTopicVote(vote: TopicVoteDisRunWrapper) = updateArticleIf(null) { article ->
        article.votes = article.votes?.map { if (it.vote?.id == vote.vote?.id) vote else it }
    }

    fun updateBadgeWear(memberId: String?, badges: List<BadgeItem>?) = setState {
        (listOfNotNull(article?.author) + comments.mapNotNull { it.user }).filter { it.member_id == memberId }.forEach { it.wear_badges = badges }
        copy(version = version + 1)
    }

    fun unfoldComments(event: CommentUnFoldEvent) = setState {
        if (event.targetId == articleId) copy(unfolded = true) else this
    }

    fun markWebViewLayoutChanged(changed: Boolean) = setState { copy(webViewLayoutChanged = changed) }

    /** Whether the post is paid for, from the server's copy of it. */
    fun loadTopicPayment(callback: (TopicPayment?) -> Unit) = withState { state ->
        NewsStockApi.getTopicDetail(state.articleId, state.language).enqueue(object : RequestCallback<TopicDetail>() {
            override fun onReqSuccess(result: TopicDetail?) = callback(result?.topic?.let { TopicPayment(it.payment) })

            override fun onReqFailed(code: Int, message: String?) = callback(null)
        })
    }

    /** Changes the shown post in place ([id]: only that post) and rebuilds the page. */
    private fun updateArticleIf(id: String?, change: (Article) -> Unit) = setState {
        val shown = article ?: return@setState this
        if (id != null && id != shown.id) return@setState this
        // A changed copy: the page's rows keep the article they were built with (Epoxy checks it is unchanged).
        val changed = GsonConverter.convert(shown, Article::class.java)!!.also(change)
        copy(article = changed, version = version + 1)
    }
}
