package com.melritec.libcomment.util

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.melritec.core.uitls.DateUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import api.CommunityApi
import api.NewsStockApi
import callback.LikeToggleCallback
import callback.RequestCallback
import com.google.gson.JsonElement
import com.melritec.android.mdcomment.export.api.CommentApi
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.android.mdcomment.export.entity.FollowUserList
import com.melritec.android.mdcomment.export.entity.Comment
import com.melritec.android.mdcomment.export.entity.LikeToggleResultWrapper
import com.melritec.common.router.ServiceRouter
import share.ShareData
import com.melritec.common.utils.ShareUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.dialog.collection.TopicCollectionSelectDialog
import com.melritec.libcomment.entity.event.CommentLongClickConfig
import com.melritec.libcomment.entity.FollowResult

/** The dialogs of the community pages: write a comment or reply, report, delete, follow. */
object CommentDialogHelper {

    /** Hears the long-post editor's outcome: the published post, or that it closed without one. */
    interface AddArticleListener {
        fun onArticleAdded(article: Article)

        fun onCompleted()
    }

    /** The listener of the editor opened next (cleared once it reported). */
    @JvmStatic
    var addArticleListener: AddArticleListener? = null

    /** The actions of a post's "more" menu. */
    interface TopicMoreActionListener {
        fun onReport()

        fun onDelete()

        fun onMemberMenuClick()
    }

    /** The member asked to see fewer posts like [article]. */
    fun interface UninterestedListener {
        fun onUninterested(article: Article)
    }

    /** Whether the member may comment: signed in and not banned (a toast says so). */
    @JvmStatic
    fun checkCommentPermission(): Boolean {
        val account = ServiceRouter.accountService()
        if (account.isLoggedIn() && account.isBanned()) ToastUtils.showToast(R.string.comment_account_baning_toast)
        return account.isLoggedIn() && !account.isBanned()
    }

    /** Likes [article] or takes the like back; [callback] hears the answer (pages take it from the "article_like" event). */
    @JvmStatic
    fun likeOrUnlikeArticle(article: Article, callback: LikeToggleCallback) {
        NewsStockApi.toggleLike(article.id).enqueue(object : RequestCallback<LikeToggleResultWrapper>() {
            override fun onReqSuccess(result: LikeToggleResultWrapper?) = callback.onResult(true, result)

            override fun onReqFailed(code: Int, message: String?) = callback.onResult(false, null)
        })
    }

    /**
     * A post's "more" menu: share ([onShare]), save or unsave ([isBookmarked]: the member's bookmark, none when unknown),
     * not interested ([uninterested], others' posts in the feed), report (others' posts), delete (the member's own;
     * [onDeleted] gets it once gone), add to collection (the member's own, with [showAddToCollection]: the
     * collection picker). [reportListener], [editListener], [trackData] and [inDetailType] are for menus with those rows.
     */
    @JvmStatic
    fun alertTopicMoreDialog(
        context: Context?, article: Article, onDeleted: ((Article?) -> Unit)?, reportListener: Any?, uninterested: UninterestedListener?,
        editListener: Any?, inFeeds: Boolean, showAddToCollection: Boolean, isBookmarked: Boolean?, trackData: ShareData?,
        onShare: (() -> Unit)?, inDetailType: String
    ) {
        context ?: return
        val own = article.author?.member_id != null && article.author?.member_id == ServiceRouter.accountService().getMemberId()
        val actions = listOfNotNull(
            onShare?.let { R.string.comment_share to it },
            isBookmarked?.let { saved ->
                (if (saved) R.string.comment_favorite_cancel else R.string.common_favorite) to { ShareUtils.toggleBookmark("Topic", article.id, saved) }
            },
            (R.string.comment_add_to_collection to { TopicCollectionSelectDialog(article.id).show(context) }).takeIf { own && showAddToCollection },
            uninterested?.takeIf { inFeeds && !own }?.let { l -> R.string.comment_uninterested to { l.onUninterested(article) } },
            (R.string.comment_report to { alertReportDialog(context, article.id, "Topic") }).takeIf { !own },
            (R.string.comment_delete to { alertDeleteTopicDialog(context, article) { onDeleted?.invoke(it) } }).takeIf { own }
        )
        AlertDialog.Builder(context)
            .setItems(actions.map { context.getString(it.first) }.toTypedArray()) { _, which -> actions[which].second() }
            .show()
    }

    /** Shows [dialog] over [context]'s page (a FragmentActivity) under [tag]. */
    @JvmStatic
    fun showDialogFragment(dialog: DialogFragment, context: Context?, tag: String) {
        val activity = context as? FragmentActivity ?: return
        dialog.show(activity.supportFragmentManager, tag)
    }

    /** A comment was written (null: it was not). */
    fun interface OnCommentAddedListener {
        fun onCommentAdded(comment: Comment?)
    }

    /** Asks whether to report the post ([type] "Topic") and reports it. */
    @JvmStatic
    fun alertReportDialog(context: Context?, id: String?, type: String) {
        context ?: return
        AlertDialog.Builder(context)
            .setMessage(R.string.comment_report_confirm)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                CommunityApi.report(type, id).enqueue(object : RequestCallback<JsonElement>() {
                    override fun onReqSuccess(result: JsonElement?) = ToastUtils.showToast(R.string.comment_report_done)
                })
            }
            .show()
    }

    /** Asks whether to delete the member's own post and deletes it; [onDeleted] gets the post once it is gone. */
    @JvmStatic
    fun alertDeleteTopicDialog(context: Context?, article: Article, onDeleted: (Article?) -> Unit) {
        context ?: return
        AlertDialog.Builder(context)
            .setMessage(R.string.comment_delete_topic_confirm)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                NewsStockApi.deleteTopic(article.id).enqueue(object : RequestCallback<Any>() {
                    override fun onReqSuccess(result: Any?) = onDeleted(article)
                })
            }
            .show()
    }

    /** A comment on the post. */
    @JvmStatic
    fun alertTopicAddedInputMsgDialog(context: Context?, article: Article, listener: OnCommentAddedListener) =
        alertCommentAddedInputMsgDialog(context, "Topic", article.id, "", null, null, true, listener)

    /** A reply to [replyId] (else [commentId]) on [targetId], written to [userName]. */
    @JvmStatic
    fun alertCommentAddedInputMsgDialog(
        context: Context?, type: String?, targetId: String?, userName: String, commentId: String?, replyId: String?,
        listener: OnCommentAddedListener
    ) = alertCommentAddedInputMsgDialog(context, type, targetId, userName, commentId, replyId, false, listener)

    /** A comment on [targetId] ([root]: on the item itself), or a reply as above. */
    @JvmStatic
    fun alertCommentAddedInputMsgDialog(
        context: Context?, type: String?, targetId: String?, userName: String, commentId: String?, replyId: String?,
        root: Boolean, listener: OnCommentAddedListener
    ) {
        context ?: return
        val input = EditText(context)
        input.hint = if (root || userName.isEmpty()) context.getString(R.string.comment_write_hint)
        else context.getString(R.string.comment_reply_hint, userName)
        AlertDialog.Builder(context)
            .setView(input)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.comment_send) { _, _ ->
                val body = input.text.toString().trim()
                if (body.isEmpty() || targetId == null) return@setPositiveButton
                val parentId = if (!replyId.isNullOrEmpty()) replyId else commentId
                NewsStockApi.createComment(type, targetId, body, parentId).enqueue(object : RequestCallback<Comment>() {
                    override fun onReqSuccess(result: Comment?) = listener.onCommentAdded(result)

                    override fun onReqFailed(code: Int, message: String?) = ToastUtils.showToast(message)
                })
            }
            .show()
    }

    /** The actions a held comment offers, as [config] says: reply, ask ([onInquiry], when given), report, delete (the target's author), copy. */
    @JvmStatic
    fun alertCommentLongClick(
        context: Context?, config: CommentLongClickConfig, comment: Comment, onInquiry: (() -> Unit)?, onReply: () -> Unit,
        onReport: () -> Unit, onDelete: () -> Unit, onCopy: () -> Unit
    ) {
        context ?: return
        val actions = listOfNotNull(
            R.string.comment_reply to onReply,
            onInquiry?.takeIf { config.showInquiry }?.let { R.string.comment_inquiry to it },
            (R.string.comment_report to onReport).takeIf { config.showReport },
            (R.string.comment_delete to onDelete).takeIf { config.showAuthorBlock },
            (R.string.comment_copy to onCopy).takeIf { config.showCopy }
        )
        AlertDialog.Builder(context)
            .setItems(actions.map { context.getString(it.first) }.toTypedArray()) { _, which -> actions[which].second() }
            .show()
    }

    /** Follows the member, or stops; [onResult] gets (member, success, following now). */
    @JvmStatic
    fun followUser(memberId: String?, onResult: (String, Boolean, Boolean) -> Unit) {
        val id = memberId ?: return
        NewsStockApi.toggleFollow(id).enqueue(object : RequestCallback<FollowResult>() {
            override fun onReqSuccess(result: FollowResult?) = onResult(id, true, result?.following ?: false)

            override fun onReqFailed(code: Int, message: String?) = onResult(id, false, false)
        })
    }

    /** Hears a follow's outcome: (type, member, success, following now). */
    fun interface FollowResultListener {
        fun onResult(userType: String?, memberId: String, success: Boolean, following: Boolean)
    }

    /** [followUser] for a member of [userType]; [onResult] gets (type, member, success, following now). */
    @JvmStatic
    fun followUser(userType: String?, memberId: String?, onResult: FollowResultListener) =
        followUser(memberId) { id, success, following -> onResult.onResult(userType, id, success, following) }

    /** A post view's listeners: the post was deleted from its menu ([MoreListener]), shared, reported, edited. */
    fun interface MoreListener {
        fun onDeleted(article: Article?)
    }

    fun interface ShareListener {
        fun onShare()
    }

    fun interface ReportListener {
        fun onReport(article: Article?)
    }

    fun interface EditListener {
        fun onEdit(article: Article?)
    }

    /** The follow of [memberId] changed (isFollow: the request went through; isFollowed: following now). */
    fun interface FollowChangeListener {
        fun onFollowChange(memberId: String?, isFollow: Boolean, isFollowed: Boolean)
    }

    /** The post's quoted target ([type]: Post, Event, Course, Chapter) was opened. */
    fun interface OnTargetClickListener {
        fun onTargetClick(id: String?, type: String?)
    }

    /** [alertTopicMoreDialog] as a post view asks it: [canShare] false leaves sharing out, [onShare] shares. */
    @JvmStatic
    fun alertTopicMoreDialog(
        context: Context?, article: Article, moreListener: MoreListener?, reportListener: ReportListener?, editListener: EditListener?,
        uninterested: UninterestedListener?, inFeeds: Boolean, showAddToCollection: Boolean, canShare: Boolean?, trackData: ShareData?,
        onShare: Runnable?, inDetailType: String
    ) = alertTopicMoreDialog(
        context, article, { moreListener?.onDeleted(it) }, reportListener, uninterested, editListener, inFeeds, showAddToCollection,
        null, trackData, onShare?.takeIf { canShare != false }?.let { share -> { share.run() } }, inDetailType
    )

    /** The title of an order card's chart: its first and last day (and that the orders are a demo account's). */
    @JvmStatic
    fun setOrderTitle(view: TextView, startMillis: Long, endMillis: Long, counterId: String?, isDemo: Boolean) {
        val title = DateUtils.formatDate(startMillis, "yyyy/MM/dd") + " - " + DateUtils.formatDate(endMillis, "yyyy/MM/dd")
        view.text = if (isDemo) title + " · " + view.context.getString(R.string.comment_order_demo) else title
    }

    /** The order card's periods in months; a card's month count gives its period's index (the longest for others). */
    @JvmField
    val ORDER_PERIOD_MONTHS = intArrayOf(1, 3, 6, 12)

    @JvmStatic
    fun convertMonthToIndex(month: Int): Int = ORDER_PERIOD_MONTHS.indexOf(month).takeIf { it >= 0 } ?: ORDER_PERIOD_MONTHS.size - 1

    /** Turns the special follow of the member (told when they post) on or off; [onResult] gets (type, member, success, on now). */
    @JvmStatic
    fun specialFollowUser(userType: String, memberId: String, onResult: (String?, String?, Boolean, Boolean) -> Unit) {
        CommentApi.toggleSpecialFollow(memberId).enqueue(object : RequestCallback<FollowUserList.SpecialFollow>() {
            override fun onReqSuccess(result: FollowUserList.SpecialFollow?) =
                onResult(userType, memberId, true, result?.special_following ?: false)

            override fun onReqFailed(code: Int, message: String?) {
                ToastUtils.showToast(message)
                onResult(userType, memberId, false, false)
            }
        })
    }
}
