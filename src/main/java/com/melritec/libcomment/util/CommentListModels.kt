/*
 * Builds the Epoxy rows of a comment list and defines the plain text row that several of them use.
 * buildCommentModels adds a header, a write row, and an empty row when nothing loaded. It then
 * walks [list] in order: each main comment opens a thread, and each non-main comment after it
 * counts as one shown reply. When the next main comment or the end of the list arrives, a more row
 * is added if the thread's replies_count is above the replies counted. Replies must therefore come
 * right after their main comment. CommentTextRowModel creates its TextView in code rather than
 * from a layout.
 */
package com.melritec.libcomment.util

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Success
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel
import com.melritec.android.mdcomment.export.entity.Comment
import com.melritec.android.mdcomment.export.event.CommentUnFoldEvent
import com.melritec.common.kotlin.extends_.dp
import com.melritec.libcomment.R
import com.melritec.libcomment.ui.view.CommentDetailListHeaderView
import com.melritec.libcomment.ui.view.CommentDetailListHeaderViewModel_
import com.melritec.libcomment.ui.view.CommentFoldButtonModel_
import com.melritec.libcomment.ui.view.TopicCommentModel
import com.melritec.libcomment.ui.view.TopicReplyModel
import org.greenrobot.eventbus.EventBus
import prefs.AppPreferences
import skin.support.content.res.SkinCompatResources

/**
 * The rows of a comment list (CommonCommentListFragment): a header with the count and the sort
 * switch, a "write a comment" row ([inputClick]), then each comment of [list] with its shown replies
 * and, where its thread holds more, a row that shows them all ([loadMoreChildren] with the comment's id).
 * Tapping a comment replies to it ([replyClick]), holding it offers its actions ([longClick]).
 */
fun EpoxyController.buildCommentModels(
    context: Context?,
    targetId: String?,
    targetType: String?,
    list: List<Comment>,
    totalCount: Int,
    isAuthor: Boolean,
    hasFoldedComments: Boolean,
    inputClick: View.OnClickListener,
    loadMoreChildren: (String?) -> Unit,
    replyClick: (Comment) -> Unit,
    longClick: (Comment) -> Unit,
    dataRequest: Async<*>,
    noMoreData: Boolean
) {
    // Without a context no rows are added at all, not even the header.
    context ?: return
    // The header's sort comes from the switch position saved in AppPreferences, falling back to
    // the newest tab when none is saved.
    CommentDetailListHeaderViewModel_().id("comment_list_header").text(context.getString(R.string.comment_list_title))
        .commentCount(totalCount)
        .commentSort(CommentDetailListHeaderView.positionToSort(AppPreferences.getInt(CommentDetailListHeaderView.SWITCH_ACTION_POSITION, CommentDetailListHeaderView.TAB_NEWEST)))
        .addTo(this)
    CommentTextRowModel("comment_list_input", context.getString(R.string.comment_write_hint), inputClick).addTo(this)
    // Only a request that has succeeded shows the empty row, so a list still loading or failed
    // shows no empty message.
    if (list.isEmpty() && dataRequest is Success) {
        CommentTextRowModel("comment_list_empty", context.getString(R.string.comment_list_empty), null).addTo(this)
    }
    // The thread being walked and how many of its replies were added so far; addMoreRow reads
    // both.
    var main: Comment? = null
    var shown = 0
    fun addMoreRow() {
        val parent = main ?: return
        // Example: replies_count 5 with 2 replies added gives 5 > 2, so a row reading 5 is added;
        // with all 5 added, no row.
        if (parent.replies_count > shown) {
            val text = context.getString(R.string.comment_more_replies, parent.replies_count)
            // The parent id in the row id keeps each thread's more row distinct.
            CommentTextRowModel("comment_more_${parent.id}", text, View.OnClickListener { loadMoreChildren(parent.id) }).addTo(this)
        }
    }
    list.forEach { comment ->
        if (comment.isMainComment) {
            // Closes the previous thread before this one starts; for the first main comment main
            // is still null, so nothing is added.
            addMoreRow()
            main = comment
            shown = 0
            TopicCommentModel(comment).listeners(replyClick, longClick).addTo(this)
        } else {
            // A reply that comes before any main comment is counted but belongs to no thread, so
            // it never leads to a more row.
            shown++
            TopicReplyModel(comment).listeners(replyClick, longClick).addTo(this)
        }
    }
    // The last thread has no following main comment to close it, so it is closed here.
    addMoreRow()
    if (hasFoldedComments) {
        // The tap posts CommentUnFoldEvent with the target on the default EventBus; this builder
        // adds no rows for it.
        CommentFoldButtonModel_().id("comment_list_fold")
            .itemClickListener(View.OnClickListener { EventBus.getDefault().post(CommentUnFoldEvent(targetId, targetType)) })
            .addTo(this)
    }
}

/** A line of text in a comment list; [click] makes it a button. */
class CommentTextRowModel(id: String, private val text: String, private val click: View.OnClickListener?) : EpoxyModel<TextView>() {
    init {
        id(id)
    }

    /**
     * No layout resource; buildView creates the view.
     */
    override fun getDefaultLayout() = 0

    /**
     * One fixed view type for every row of this class, so Epoxy recycles these TextViews only
     * among each other.
     */
    override fun getViewType() = -1010

    override fun buildView(parent: ViewGroup) = TextView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(16.dp(), 10.dp(), 16.dp(), 10.dp())
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
    }

    override fun bind(view: TextView) {
        view.text = text
        // Rows with a click are blue and rows without one use the secondary text colour, both read
        // through the skin resources.
        view.setTextColor(SkinCompatResources.getColor(view.context, if (click != null) R.color.color_geek_blue_5 else R.color.text_color_2))
        // A null click removes any listener that a recycled view kept from an earlier bind.
        view.setOnClickListener(click)
    }

    /**
     * The click is compared by identity, so a listener made anew on each build, as the more row's
     * is, makes the row unequal and rebound every time.
     */
    override fun equals(other: Any?) = other is CommentTextRowModel && other.text == text && other.click === click

    /**
     * Hashes text only, which agrees with equals because equal rows share their text.
     */
    override fun hashCode() = text.hashCode()
}
