/*
 * Shows the comment list for one target, identified by a type and id, and rebuilds its Epoxy
 * models from the Mavericks view model state on every invalidate. The target comes from the
 * argument bundle, written by newInstance or routed in, and initParams hands it to the view model
 * before any page is requested. State subscriptions and invalidate report refresh, load-more,
 * total-count and scroll events to an optional CommentTotalListener. EventBus and LiveEventBus
 * events for deletes, likes, translations, folding, author status and follows are forwarded to the
 * view model. Comments and replies returned by the input dialogs are inserted into state, which
 * triggers another build.
 */
package com.melritec.libcomment.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.airbnb.epoxy.DiffResult
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.OnModelBuildFinishedListener
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MavericksView
import com.airbnb.mvrx.Uninitialized
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.withState
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.mdcomment.export.entity.Comment
import com.melritec.android.mdcomment.export.entity.LikeToggleResultWrapper
import com.melritec.android.mdcomment.export.event.CommentAuthorEvent
import com.melritec.android.mdcomment.export.event.CommentFoldTipCloseEvent
import com.melritec.android.mdcomment.export.event.CommentTranslateEvent
import com.melritec.android.mdcomment.export.event.CommentUnFoldEvent
import com.melritec.android.mdcomment.export.inter.CommentInputView
import com.melritec.android.mdcomment.export.inter.CommentTotalListener
import com.melritec.common.base.MBaseFragment
import com.melritec.common.global.entity.OnUserFollowChangeEvent
import com.melritec.common.manager.ConfigManager
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.FragCommonCommentListBinding
import com.melritec.libcomment.entity.event.CommentLongClickConfig
import com.melritec.libcomment.util.CommentDialogHelper
import com.melritec.libcomment.util.buildCommentModels
import com.melritec.libcomment.viewmodel.CommonCommentListState
import com.melritec.libcomment.viewmodel.CommonCommentListViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/community/comment_comment_fragment")
class CommonCommentListFragment : MBaseFragment<FragCommonCommentListBinding>(), MavericksView,
    CommentInputView {
    /**
     * Lets callers build the fragment directly instead of through the router, using the same
     * argument keys that initParams reads.
     */
    companion object {
        @JvmStatic
        fun newInstance(
            targetType: String,
            targetId: String,
            targetName: String?
        ): CommonCommentListFragment {
            return CommonCommentListFragment().apply {
                arguments = Bundle().apply {
                    putString("target_type", targetType)
                    putString("target_id", targetId)
                    // A null name leaves the key out, and initParams then stores "" for it.
                    targetName?.let { putString("target_name", it) }
                }
            }
        }
    }

    /**
     * The three target fields are overwritten in initParams; a missing argument becomes "", not
     * null.
     */
    @JvmField
    @Autowired(name = "target_type")
    var targetType: String? = null

    @JvmField
    @Autowired(name = "target_id")
    var targetId: String? = null

    @JvmField
    @Autowired(name = "target_name")
    var targetName: String? = null

    /**
     * Set through setCommentTotalListener; every call on it is null-safe, so no events are
     * reported until a listener is set.
     */
    private var listener: CommentTotalListener? = null

    /**
     * fragmentViewModel scopes the view model to this fragment, so it survives configuration
     * changes together with its state.
     */
    private val viewModel: CommonCommentListViewModel by fragmentViewModel()
    /**
     * Assigned inside the model-building lambda from initViews, so it stays null until that lambda
     * runs; until then the calls on it do nothing.
     */
    private var controller: EpoxyController? = null

    override fun getLayoutId(): Int = R.layout.frag_common_comment_list

    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    override fun initObserver() {
        // Fires when dataRequest or noMoreData changes and the fragment is attached.
        viewModel.onEach(
            CommonCommentListState::dataRequest,
            CommonCommentListState::noMoreData,
            UniqueOnly("dataRequest-noMoreData")
        ) { request, noMoreData ->
            if (!isDetached && isAdded) {
                // Only a finished request, neither Uninitialized nor Loading, ends both refresh
                // and load-more, passing the same noMoreData flag to each.
                if (request !is Uninitialized && request !is Loading<*>) {
                    listener?.onRefreshFinished(noMoreData)
                    listener?.onLoadMoreFinished(noMoreData)
                }
            }
        }
        viewModel.onEach(
            CommonCommentListState::naviToCommentProperty,
            UniqueOnly("toCommentsTop")
        ) {
            if (!isDetached && isAdded) {
                // A false value is ignored, so only a change to true scrolls the host to the
                // comments.
                if (it) {
                    listener?.onNaviToComment()
                }
            }
        }
        // Translated comments are handed to the view model, and the observer is tied to this
        // fragment's lifecycle.
        LiveEventBus.get("comment_translate", CommentTranslateEvent::class.java)
            .observe(this, Observer<CommentTranslateEvent> { event ->
                viewModel.handleCommentTranslated(event.comment)
            })
    }

    override fun initParams(args: Bundle?) {
        super.initParams(args)
        targetType = args?.getString("target_type") ?: ""
        targetId = args?.getString("target_id") ?: ""
        targetName = args?.getString("target_name") ?: ""
        // setTarget runs before onShow can request a page, so the first request already knows the
        // target.
        viewModel.setTarget(targetType, targetId)
    }

    override fun initViews() {
        mBinding.epoxyView.withModels {
            controller = this
        }
    }

    override fun invalidate() = withState(viewModel) { state ->
        if (state.totalCount != null) {
            listener?.onCommentTotalChanged(state.totalCount)
            listener?.onLoadMoreFinished(state.noMoreData)
        }
        // Each state change replaces the model builder and rebuilds the whole list; the lambdas
        // below route item clicks back into the view model or the dialogs.
        mBinding.epoxyView.withModels {
            buildCommentModels(
                context,
                targetId,
                targetType,
                state.list,
                state.totalCount ?: 0,
                state.isAuthor,
                state.hasFoldedComments,
                View.OnClickListener {
                    showInput()
                },
                { parentId ->
                    viewModel.loadMoreFollowerComment(parentId)
                },
                { comment ->
                    showReplyDialog(comment)
                },
                { comment ->
                    val showReportEntry =
                        (ConfigManager.getInstance().isEnabled("social.report.admin") && !comment.is_owner) ||
                            (state.isAuthor && !comment.is_owner)
                    val showAuthorBlock = state.isAuthor && comment.isMainComment
                    val showCopy = comment.user?.isSelf != true && comment.user?.isBlocked != true
                    // Report shows when the admin flag is on or the viewer is the author, never on
                    // one's own comment; for example, an author viewing someone else's comment
                    // gets it. Author block appears only on main comments for the author, and copy
                    // is hidden for one's own or a blocked user's comment.
                    val config = CommentLongClickConfig(
                        showReport = showReportEntry,
                        showAuthorBlock = showAuthorBlock,
                        showCopy = showCopy,
                        showInquiry = true
                    )
                    // The four callbacks are reply, report, author delete and copy, in that order,
                    // and each acts on the long-pressed comment.
                    CommentDialogHelper.alertCommentLongClick(
                        context,
                        config,
                        comment,
                        null,
                        { showReplyDialog(comment) },
                        {
                            viewModel.reportComment(
                                comment,
                                comment.target_id,
                                comment.target_type
                            )
                        },
                        {
                            viewModel.authorCommentDelete(
                                comment,
                                comment.target_id,
                                comment.target_type
                            )
                        },
                        {
                            viewModel.copyComment(
                                comment
                            )
                        }
                    )
                },
                dataRequest = state.dataRequest,
                noMoreData = state.noMoreData
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentFoldTipCloseEvent(@Suppress("UNUSED_PARAMETER") event: CommentFoldTipCloseEvent) {
        // Rebuilds the models from the current state without fetching anything.
        controller?.requestModelBuild()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentUnFoldEvent(event: CommentUnFoldEvent) {
        // Unfold events for other targets are ignored.
        if (event.getTargetId() == targetId && event.getTargetType() == targetType) {
            viewModel.getNextPageList(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unregistering first prevents EventBus from throwing when this instance is already
        // registered.
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().register(this)

        // These observers are bound to the fragment lifecycle, so they stop when it is destroyed.
        LiveEventBus.get("comment_delete", String::class.java).observe(this, Observer<String> {
            viewModel.deleteOneComment(it)
        })
        LiveEventBus.get("comment_like", LikeToggleResultWrapper::class.java)
            .observe(this, Observer<LikeToggleResultWrapper> {
                viewModel.updateCommentLiked(it.target_id, it.isLiked, it.likeCount())
            })
        // The boxed Integer class is used to match the type under which the position is posted.
        LiveEventBus.get("switch_action_position", Int::class.javaObjectType).observe(this, Observer<Int> {
            viewModel.switchComment(it)
        })
    }

    private fun showReplyDialog(comment: Comment?) {
        if (comment == null) {
            return
        }
        val replierName = comment.user?.name ?: ""
        // A reply to a sub comment goes under its parent and refers to the sub comment itself
        val isSubComment = !comment.parent_id.isNullOrEmpty() && !"0".equals(comment.parent_id)
        // For example, a comment with id 42 and an empty parent gives parentId 42 and no reply id,
        // while id 57 under parent 42 gives parentId 42 and reply id 57.
        val parentId = if (isSubComment) comment.parent_id else comment.id
        val replyCommentId = if (isSubComment) comment.id else null
        CommentDialogHelper.alertCommentAddedInputMsgDialog(
            context,
            targetType,
            targetId,
            replierName,
            parentId,
            replyCommentId
        ) {
            // A null result means nothing was posted, so the state is left unchanged.
            if (it != null) {
                viewModel.insertReply(it)
            }
        }
    }

    override fun setCommentTotalListener(listener: CommentTotalListener?) {
        this.listener = listener
    }

    override fun showInput() {
        // Without a target there is nothing to comment on, so no dialog opens.
        if (targetType.isNullOrEmpty() || targetId.isNullOrEmpty()) {
            return
        }
        CommentDialogHelper.alertCommentAddedInputMsgDialog(
            context,
            targetType,
            targetId,
            targetName ?: "",
            null,
            null,
            true
        ) { comment ->
            if (comment == null) return@alertCommentAddedInputMsgDialog
            if (comment != null) {
                // needAnim is set on the new comment before it is inserted at the top of the list.
                comment.needAnim = true
                viewModel.addFirstComment(comment)
            }
            // The listener removes itself after its first build, so it fires once per submitted
            // comment, and it is not added when the dialog returns no comment. The 200 ms post
            // lets the diffed models reach the view before scrolling to the comments.
            controller?.addModelBuildListener(object : OnModelBuildFinishedListener {
                override fun onModelBuildFinished(result: DiffResult) {
                    view?.postDelayed({
                        listener?.onNaviToComment()
                    }, 200L)
                    controller?.removeModelBuildListener(this)
                }
            })
        }
    }

    override fun onShow() {
        // Showing and hiding both ask the view model for the next page, differing only in the
        // argument passed.
        viewModel.getNextPageList(true)
    }

    override fun onHide() {
        viewModel.getNextPageList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so no EventBus events reach the destroyed
        // fragment.
        EventBus.getDefault().unregister(this)
    }

    override fun setTargetName(targetName: String?) {
        this.targetName = targetName
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateIsAuthor(event: CommentAuthorEvent) {
        // Author status only changes for events that match this target.
        if (event.target_id == targetId && event.target_type == targetType) {
            viewModel.updateIsAuthor(event.is_author)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserFollow(onUserFollowChangeEvent: OnUserFollowChangeEvent) {
        // Failed follow changes are ignored; successful ones update that member's follow state in
        // the list.
        if (!onUserFollowChangeEvent.isSuccess) {
            return
        }
        viewModel.updateUserFollow(onUserFollowChangeEvent.member_id, onUserFollowChangeEvent.isFollowing())
    }
}
