package com.melritec.libcomment.ui.view

import android.text.Html
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel
import com.melritec.android.mdcomment.export.entity.Comment
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.utils.AppUtils
import com.melritec.common.utils.ColorAnimUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.ui.view.topic.TopicItemVoteViewModel_
import com.melritec.libcomment.viewmodel.TopicArticleNewDetailState
import skin.support.content.res.SkinCompatResources

/**
 * The rows of a post's detail page: the post (short posts, with their vote; long ones show in the page above, their
 * vote under them), a comments title and the comments.
 */
object TopicDetailModelBuilder {

    @JvmStatic
    fun build(controller: EpoxyController, state: TopicArticleNewDetailState, host: Any?) {
        val article = state.article ?: return
        // A short post shows whole in its detail row (its vote, pictures, files and order card with it).
        if (!article.isTopicPost) {
            TopicDetailItemViewModel_().id("detail_post").data(article).addTo(controller)
        } else if (!article.votes.isNullOrEmpty()) {
            TopicItemVoteViewModel_().id("detail_vote").voteData(article).addTo(controller)
        }
        CommentTitleModel(state.commentCount).addTo(controller)
        val byParent = state.comments.groupBy { if (it.isMainComment) "0" else it.parent_id }
        // Each comment is followed by its replies, and each reply by the replies to it.
        fun addReplies(parentId: String?, level: Int) {
            byParent[parentId].orEmpty().forEach { comment ->
                when (level) {
                    0 -> TopicCommentModel(comment)
                    1 -> TopicReplyModel(comment)
                    else -> ChildCommentModel(comment)
                }.addTo(controller)
                addReplies(comment.id, level + 1)
            }
        }
        addReplies("0", 0)
    }
}

/** The comments title with their count. */
class CommentTitleModel(private val count: Int) : EpoxyModel<TextView>() {
    init {
        id("comment_title")
    }

    override fun getDefaultLayout() = 0

    // Built in code: a view type of its own (layout-less models would share 0).
    override fun getViewType() = -1001

    override fun buildView(parent: ViewGroup) = TextView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(16.dp(), 12.dp(), 16.dp(), 8.dp())
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    }

    override fun bind(view: TextView) {
        view.text = view.resources.getString(R.string.comment_title_count, count)
        view.setTextColor(SkinCompatResources.getColor(view.context, R.color.text_color_1))
    }

    override fun equals(other: Any?) = other is CommentTitleModel && other.count == count

    override fun hashCode() = count
}

/** A comment row: who wrote it and what, indented by its [level] of reply. */
abstract class CommentRowModel(private val comment: Comment, private val level: Int) :
    EpoxyModel<LinearLayout>() {
    init {
        id("comment_${comment.id}")
    }

    private var onClick: ((Comment) -> Unit)? = null
    private var onLongClick: ((Comment) -> Unit)? = null
    private var flash: Runnable? = null

    fun comment(): Comment? = comment

    /** Tapping the row runs [click] and holding it [longClick] (null: nothing). */
    fun listeners(click: ((Comment) -> Unit)?, longClick: ((Comment) -> Unit)?) = apply {
        onClick = click
        onLongClick = longClick
    }

    override fun getDefaultLayout() = 0

    override fun getViewType() = -1002 - level

    override fun buildView(parent: ViewGroup) = LinearLayout(parent.context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding((16 + 24 * level).dp(), 8.dp(), 16.dp(), 8.dp())
        addView(TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f) })
        addView(TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f) })
    }

    override fun bind(view: LinearLayout) {
        val name = view.getChildAt(0) as TextView
        val body = view.getChildAt(1) as TextView
        name.text = comment.user?.name
        name.setTextColor(SkinCompatResources.getColor(view.context, R.color.text_color_2))
        body.text = Html.fromHtml(comment.body_html.orEmpty(), Html.FROM_HTML_MODE_COMPACT).toString().trim()
        body.setTextColor(SkinCompatResources.getColor(view.context, R.color.text_color_1))
        val normal = SkinCompatResources.getColor(view.context, R.color.front_bg_color_1)
        view.setBackgroundColor(normal)
        // A new comment flashes the highlight 500 ms after it is bound, then has the normal background again.
        if (comment.needAnim) view.postDelayed(Runnable {
            ColorAnimUtils.animateBackground(view, normal, SkinCompatResources.getColor(view.context, R.color.color_geek_blue_5)) {
                view.setBackgroundColor(normal)
                AppUtils.postEvent("comment_anim_completed", true)
            }
        }.also { flash = it }, 500)
        view.setOnClickListener(onClick?.let { click -> View.OnClickListener { click(comment) } })
        view.setOnLongClickListener(onLongClick?.let { hold -> View.OnLongClickListener { hold(comment).let { true } } })
    }

    override fun unbind(view: LinearLayout) {
        super.unbind(view)
        flash?.let { view.removeCallbacks(it) }
        flash = null
    }

    override fun equals(other: Any?) = other is CommentRowModel && other.javaClass == javaClass && other.comment == comment &&
        other.comment.needAnim == comment.needAnim && other.onClick === onClick && other.onLongClick === onLongClick

    override fun hashCode() = comment.hashCode() * 31 + if (comment.needAnim) 1 else 0
}

/** A comment on the post. */
class TopicCommentModel(comment: Comment) : CommentRowModel(comment, 0)

/** A reply to a comment. */
class TopicReplyModel(comment: Comment) : CommentRowModel(comment, 1)

/** A reply to a reply. */
class ChildCommentModel(comment: Comment) : CommentRowModel(comment, 2) {
    fun commentId(): String? = comment()?.id
}
