/*
 * Shows, in a full-height bottom sheet, the user list that CommentLikeUsersViewModel loads for a
 * target type and id, with pull-to-refresh, load-more and a follow button on each row. newInstance
 * puts the title and target into arguments. onViewCreated reads them, fills any gaps from saved
 * state, wires the views, starts observing and asks for the first page. The view model's LiveData
 * feeds the adapter and stops the refresh or load-more animation. A follow tap hides the label
 * behind a spinner and calls CommentDialogHelper.followUser; the callback then restores the label,
 * broadcasts an OnUserFollowChangeEvent and redraws the row from the updated User.
 */
package com.melritec.libcomment.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.base.BaseBottomSheetDialogFragment
import com.melritec.common.global.entity.OnUserFollowChangeEvent
import com.melritec.common.global.entity.User
import com.melritec.common.uiLib.UserAvatarView
import com.melritec.common.uiLib.UserProfileNavigator
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.CommentFragmentLikeUsersBinding
import com.melritec.libcomment.util.CommentDialogHelper
import com.melritec.libcomment.viewmodel.CommentLikeUsersViewModel
import org.greenrobot.eventbus.EventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import skin.support.content.res.SkinCompatResources
import ui.ViewHelper

class LikeUsersDialog : BaseBottomSheetDialogFragment() {
    private var title: String? = null
    private var targetType: String? = null
    private var targetId: String? = null
    private lateinit var mBinding: CommentFragmentLikeUsersBinding
    /**
     * Scoped to the hosting activity rather than to this fragment, so the list and paging state
     * last as long as the activity and are shared with anything in it that asks for the same view
     * model class. Being lazy, it is first built in onViewCreated, when the fragment is attached.
     */
    private val viewModel: CommentLikeUsersViewModel by lazy {
        ViewModelProvider(activity as FragmentActivity).get(CommentLikeUsersViewModel::class.java)
    }
    /**
     * Rows are nullable. A null User shows empty texts and no follow button, and follow taps on it
     * are ignored.
     */
    private val adapter = object : BaseQuickAdapter<User?, BaseViewHolder>(
        R.layout.item_view_user, null
    ) {
        override fun convert(helper: BaseViewHolder, item: User?) {
            val avatarView = helper.getView<UserAvatarView>(R.id.view_avatar)
            avatarView.setUserData(item)
            helper.setText(R.id.tv_user_name, item?.name ?: "")
            helper.setText(R.id.tv_user_desc, item?.description ?: "")
            updateFollowButton(helper, item)
            val llFollow = helper.getView<View>(R.id.rl_follow)
            val tvFollow = helper.getView<TextView>(R.id.tv_follow)
            val progress = helper.getView<ProgressBar>(R.id.follow_progress)
            // Listeners are set again on every bind, replacing earlier ones, so a recycled holder
            // acts on the item it now shows.
            llFollow.setOnClickListener {
                onFollowClick(item, tvFollow, progress, helper, it)
            }
            helper.itemView.setOnClickListener {
                onItemClick(item, it)
            }
        }

        /**
         * 处理item的点击事件
         */
        private fun onItemClick(user: User?, v: View) {
            UserProfileNavigator.open(context, user)
        }

        /**
         * 处理关注按钮的点击事件
         */
        private fun onFollowClick(
            user: User?,
            tvFollow: TextView,
            progress: ProgressBar,
            helper: BaseViewHolder,
            v: View
        ) {
            if (user == null) {
                return
            }
            // The label stays hidden behind the spinner until onFollowResult puts it back.
            tvFollow.visibility = View.GONE
            progress.visibility = View.VISIBLE
            // The lambda passes the helper's two flags, in order, as isFollow and isSuccess of
            // onFollowResult.
            CommentDialogHelper.followUser(user.member_id) { memberId: String, s1: Boolean, s2: Boolean ->
                onFollowResult(tvFollow, progress, user, helper, memberId, s1, s2)
            }
        }

        /**
         * 处理关注结果的回调
         */
        private fun onFollowResult(
            tvFollow: TextView,
            progress: ProgressBar,
            user: User,
            helper: BaseViewHolder,
            memberId: String,
            isFollow: Boolean,
            isSuccess: Boolean
        ) {
            tvFollow.visibility = View.VISIBLE
            progress.visibility = View.GONE
            // The event is posted for every result, failed ones included, so other screens can
            // update their own copy of this member's follow state.
            EventBus.getDefault().post(OnUserFollowChangeEvent(memberId, isFollow, isSuccess))
            // isFollow is whether the request went through and isSuccess whether the user is now
            // followed. Only a request that went through updates the local user and redraws the
            // button; an unfollow also ends a mutual follow. A failure leaves the item unchanged.
            if (isFollow) {
                // For example, an unfollow that went through sets isFollowing and
                // isFollowEachOther to false, so a row shown as mutual falls to the plain follow
                // branch of updateFollowButton.
                user.isFollowing = isSuccess
                if (!isSuccess) user.isFollowEachOther = false
                updateFollowButton(helper, user)
            }
        }

        /**
         * 更新follow按钮的显示和状态
         */
        private fun updateFollowButton(
            helper: BaseViewHolder,
            item: User?
        ) {
            val llFollow = helper.getView<View>(R.id.rl_follow)
            val tvFollow = helper.getView<TextView>(R.id.tv_follow)
            // Branch order decides the look. Self hides the button first. Mutual is checked before
            // following, so a mutual follow shows the mutual label and icon rather than the plain
            // followed one. A null item matches none of the comparisons and ends in the hidden
            // else branch.
            if (item?.isSelf() == true) {
                // 自己：不显示
                llFollow.visibility = View.GONE
            } else if (item?.isFollowEachOther() == true) {
                // 互相关注：灰色的“互相关注”
                llFollow.visibility = View.VISIBLE
                // Drawables and colours are looked up through SkinCompatResources so that the
                // button follows the current skin.
                llFollow.background = SkinCompatResources.getDrawable(
                    context,
                    R.drawable.sp_rect_front_bg_color_r15
                )
                tvFollow.setTextColor(
                    SkinCompatResources.getColor(
                        context,
                        R.color.text_color_3
                    )
                )
                // getTargetResId resolves the skin's version of the mutual icon, drawn left of the
                // label. The other branches pass zeros to clear it, because a recycled row may
                // still carry it.
                tvFollow.setCompoundDrawablesWithIntrinsicBounds(
                    SkinCompatResources.getTargetResId(
                        context,
                        R.mipmap.ic_global_mutual
                    ), 0, 0, 0
                )
                tvFollow.setText(R.string.comment_follow_each_other)
            } else if (item?.isFollowing() == true) {
                // 已关注：灰色背景+“已关注”
                llFollow.visibility = View.VISIBLE
                llFollow.background = SkinCompatResources.getDrawable(
                    context,
                    R.drawable.sp_rect_front_bg_color_r15
                )
                tvFollow.setTextColor(
                    SkinCompatResources.getColor(
                        context,
                        R.color.text_color_3
                    )
                )
                tvFollow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                tvFollow.setText(R.string.comment_followed)
            } else if (item?.isFollowing() == false) {
                // 未关注
                llFollow.visibility = View.VISIBLE
                llFollow.background = SkinCompatResources.getDrawable(
                    context,
                    R.drawable.sp_rect_ff5000_width2_r999
                )
                tvFollow.setTextColor(
                    SkinCompatResources.getColor(
                        context,
                        R.color.common_color_new_brand
                    )
                )
                tvFollow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                tvFollow.setText(R.string.comment_follow)
            } else {
                // Reached only when no earlier comparison matched, for example for a null item.
                llFollow.visibility = View.GONE
            }
        }

    }

    /**
     * Both observers are tied to this fragment's lifecycle. Each new list replaces the adapter's
     * data as a whole. hasMore fires after a load and stops whichever spinner is running: true
     * just ends load-more, while false shows the no-more-data state, which stops further
     * load-more.
     */
    private fun observeData() {
        viewModel.likeUsers()
            .observe(this) { adapter.setNewData(it) }
        viewModel.hasMore().observe(this) {
            mBinding.refreshLayout.finishRefresh()
            if (it) {
                mBinding.refreshLayout.finishLoadMore()
            } else {
                mBinding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * Arguments take priority: a saved value only fills targetId or targetType when initParams
     * left it null or empty. The title is neither saved nor restored, so it comes from the
     * arguments alone.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            return
        }
        if (targetId.isNullOrEmpty()) {
            targetId = savedInstanceState.getString(TARGET_ID_KEY)
        }
        if (targetType.isNullOrEmpty()) {
            targetType = savedInstanceState.getString(TARGET_TYPE_KEY)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = CommentFragmentLikeUsersBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    /**
     * Saves the target so that restoreState can recover it when the arguments lack it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(TARGET_ID_KEY, targetId)
        outState.putString(TARGET_TYPE_KEY, targetType)
    }

    override fun onStart() {
        super.onStart()
        // This runs after super.onStart(), which shows the dialog, so the sheet view can be found
        // by id. The safe calls skip a missing sheet or missing layout params.
        disableDraggable()
        // 底部弹窗撑满高度
        dialog?.let {
            val bottomSheet = it.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here. Arguments are read first, and saved state then fills only what they
        // left empty. The adapter and listeners exist before the observers deliver data, and the
        // first-page request comes last. true asks for a fresh first page, and a null target is
        // sent as an empty string.
        initParams()
        restoreState(savedInstanceState)
        initView()
        observeData()
        viewModel.loadLikeUsers(true, targetType ?: "", targetId ?: "")
    }

    /**
     * 初始化参数
     */
    private fun initParams() {
        title = arguments?.getString(TITLE_KEY)
        targetType = arguments?.getString(TARGET_TYPE_KEY)
        targetId = arguments?.getString(TARGET_ID_KEY)
    }

    /**
     * 初始化view
     */
    private fun initView() {
        ViewHelper.setMediumTypeface(mBinding.tvTitle)
        mBinding.tvTitle.text = title
        mBinding.ivClose.setOnClickListener { dismissAllowingStateLoss() }
        mBinding.recyclerView.adapter = adapter
        mBinding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // false asks for the page after what is loaded; onRefresh below passes true to
                // start again from the first page.
                viewModel.loadLikeUsers(
                    false,
                    targetType ?: "",
                    targetId ?: ""
                )
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.loadLikeUsers(
                    true,
                    targetType ?: "",
                    targetId ?: ""
                )
            }
        })
    }

    /**
     * The same keys serve the arguments bundle and the saved-state bundle.
     */
    companion object {
        private const val TITLE_KEY = "title"
        private const val TARGET_TYPE_KEY = "target_type"
        private const val TARGET_ID_KEY = "target_id"

        /**
         * 创建实例
         */
        fun newInstance(
            title: String?,
            targetType: String?,
            targetId: String?
        ): LikeUsersDialog {
            // Passing the values as arguments lets the fragment manager restore them when it
            // recreates the dialog.
            val dialog = LikeUsersDialog()
            val bundle = Bundle()
            bundle.putString(TITLE_KEY, title)
            bundle.putString(TARGET_TYPE_KEY, targetType)
            bundle.putString(TARGET_ID_KEY, targetId)
            dialog.arguments = bundle
            return dialog
        }
    }
}
