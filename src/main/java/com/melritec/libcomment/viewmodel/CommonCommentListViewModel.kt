package com.melritec.libcomment.viewmodel

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Html
import api.CommunityApi
import api.NewsStockApi
import appcontext.AppContextHolder
import callback.RequestCallback
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MavericksState
import com.airbnb.mvrx.MavericksViewModel
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized
import com.google.gson.JsonElement
import com.melritec.android.mdcomment.export.entity.Comment
import com.melritec.android.mdcomment.export.entity.CommentList
import com.melritec.common.mvvm.NetworkCall
import com.melritec.common.utils.ToastUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.ui.view.CommentDetailListHeaderView
import prefs.AppPreferences

/**
 * The comments on a target (a news article "Post", a course, ...) as one list: each comment, then
 * its thread of replies ([REPLIES_SHOWN] of them until [unfolded] holds the comment's id).
 * [comments] is what the server sent; [list] what is shown. [sort] 1: most liked first, else newest first.
 */
data class CommonCommentListState(
    val targetType: String? = null,
    val targetId: String? = null,
    val comments: List<Comment> = emptyList(),
    val unfolded: Set<String> = emptySet(),
    val sort: Int = 0,
    val dataRequest: Async<CommentList> = Uninitialized,
    // The server sends a target's comments in one page.
    val noMoreData: Boolean = false,
    val totalCount: Int? = null,
    val isAuthor: Boolean = false,
    // The server folds no comments here.
    val hasFoldedComments: Boolean = false,
    val naviToCommentProperty: Boolean = false,
    val version: Int = 0
) : MavericksState {

    val list: List<Comment>
        get() {
            val byId = comments.associateBy { it.id }
            fun root(c: Comment): Comment {
                var at = c
                while (!at.isMainComment) at = byId[at.parent_id] ?: return at
                return at
            }
            // Replies read oldest first under their comment.
            val threads = comments.asReversed().filter { !it.isMainComment }.groupBy { root(it).id }
            val mains = comments.filter { it.isMainComment }.let { all ->
                if (sort == 1) all.sortedByDescending { it.likes_count } else all
            }
            return mains.flatMap { main ->
                val replies = threads[main.id].orEmpty()
                main.replies_count = replies.size
                listOf(main) + if (main.id in unfolded) replies else replies.take(REPLIES_SHOWN)
            }
        }

    companion object {
        const val REPLIES_SHOWN = 2
    }
}

class CommonCommentListViewModel(state: CommonCommentListState) : MavericksViewModel<CommonCommentListState>(state) {

    /** Shows the comments on [type] [id] and loads them. */
    fun setTarget(type: String?, id: String?) {
        // The sort the member picked last, on any comment list.
        val position = AppPreferences.getInt(CommentDetailListHeaderView.SWITCH_ACTION_POSITION, CommentDetailListHeaderView.TAB_NEWEST)
        setState { copy(targetType = type, targetId = id, sort = CommentDetailListHeaderView.positionToSort(position)) }
        getNextPageList()
    }

    /** Loads the comments again ([loadMore]: asked for by a pull at the list's end; the server sends them in one page either way). */
    fun getNextPageList(loadMore: Boolean = false) = withState { state ->
        val id = state.targetId?.takeIf { it.isNotEmpty() } ?: return@withState
        setState { copy(dataRequest = Loading()) }
        NewsStockApi.comments(id).enqueue(object : RequestCallback<CommentList>() {
            override fun onReqSuccess(result: CommentList?) {
                // The server lists them oldest first.
                val comments = result?.comments.orEmpty().reversed()
                setState { copy(comments = comments, totalCount = comments.size, noMoreData = true, dataRequest = Success(result ?: CommentList())) }
            }

            override fun onReqFailed(code: Int, message: String?) {
                setState { copy(dataRequest = Fail(NetworkCall(code, message))) }
            }
        })
    }

    /** Shows all replies of comment [parentId]. */
    fun loadMoreFollowerComment(parentId: String?) = setState { copy(unfolded = unfolded + parentId.orEmpty()) }

    /** The sort switch of the list's header moved to [position] (CommentDetailListHeaderView's tabs). */
    fun switchComment(position: Int) = setState { copy(sort = CommentDetailListHeaderView.positionToSort(position)) }

    /** A comment written here goes on top, and the page scrolls to the comments. */
    fun addFirstComment(comment: Comment) = setState {
        copy(comments = listOf(comment) + comments, totalCount = (totalCount ?: 0) + 1, naviToCommentProperty = true)
    }

    /** A reply shows in its comment's thread, which opens. */
    fun insertReply(comment: Comment) = setState {
        val root = generateSequence(comment) { c -> comments.firstOrNull { it.id == c.parent_id } }.last()
        copy(comments = listOf(comment) + comments, totalCount = (totalCount ?: 0) + 1, unfolded = unfolded + root.id.orEmpty())
    }

    /** A deleted comment goes, with its replies. */
    fun deleteOneComment(id: String?) = setState {
        val gone = mutableSetOf(id)
        while (comments.any { it.parent_id in gone && it.id !in gone }) comments.forEach { if (it.parent_id in gone) gone += it.id }
        val left = comments.filter { it.id !in gone }
        copy(comments = left, totalCount = left.size)
    }

    fun updateCommentLiked(id: String?, liked: Boolean, count: Int) = changeComments({ it.id == id }) { it.setLiked(liked, count) }

    /** A comment now shown in another language (the event's copy of it). */
    fun handleCommentTranslated(comment: Comment) = setState {
        copy(comments = comments.map { if (it.id == comment.id) comment else it }, version = version + 1)
    }

    fun updateIsAuthor(isAuthor: Boolean) = setState { copy(isAuthor = isAuthor) }

    fun updateUserFollow(memberId: String?, following: Boolean) = changeComments({ it.user != null && it.user.member_id == memberId }) { it.user.isFollowing = following }

    /** Reports the comment to the moderators. */
    fun reportComment(comment: Comment, targetId: String?, targetType: String?) {
        CommunityApi.report("Comment", comment.id).enqueue(object : RequestCallback<JsonElement>() {
            override fun onReqSuccess(result: JsonElement?) = ToastUtils.showToast(R.string.comment_report_done)
        })
    }

    /** The target's author deletes a comment on it. */
    fun authorCommentDelete(comment: Comment, targetId: String?, targetType: String?) {
        NewsStockApi.deleteComment(comment.id).enqueue(object : RequestCallback<Any>() {
            override fun onReqSuccess(result: Any?) = deleteOneComment(comment.id)

            override fun onReqFailed(code: Int, message: String?) = ToastUtils.showToast(message)
        })
    }

    /** Copies the comment's text. */
    fun copyComment(comment: Comment) {
        val context = AppContextHolder.getContext()
        val text = Html.fromHtml(comment.body_html.orEmpty(), Html.FROM_HTML_MODE_COMPACT).toString().trim()
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("comment", text))
        ToastUtils.showToast(R.string.comment_copied)
    }

    private fun changeComments(which: (Comment) -> Boolean, change: (Comment) -> Unit) = setState {
        val changed = comments.filter(which)
        if (changed.isEmpty()) this else copy(version = version + 1).also { changed.forEach(change) }
    }
}
