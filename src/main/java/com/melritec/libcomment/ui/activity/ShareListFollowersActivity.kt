/*
 * Shows the users who follow a share list, identified by the routed `id` extra, as an Epoxy list
 * with pull-to-refresh and load-more. `initViews` wires the refresh listeners and the LiveData
 * observers, then starts the first refresh. Each page or end-of-data signal from the view model
 * stops the refresh spinners and rebuilds the list. Follow changes reported over the event bus are
 * passed to the view model, so rows can show the new state without a reload.
 */
package com.melritec.libcomment.ui.activity

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.common.base.MBaseActivity
import com.melritec.common.eventbus.BindEventBus
import com.melritec.common.global.entity.OnUserFollowChangeEvent
import com.melritec.common.global.entity.User
import com.melritec.common.uiLib.UserProfileNavigator
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.CommentActivityShareListFollowersBinding
import com.melritec.libcomment.viewmodel.ShareListFollowersViewModel
import com.melritec.libcomment.ui.view.FollowerItemModel_
import emptystate.addEmptyState
import org.greenrobot.eventbus.Subscribe

@BindEventBus
@Route(path = "/community/sharelist/followers")
class ShareListFollowersActivity : MBaseActivity<CommentActivityShareListFollowersBinding>() {

    /**
     * Route parameter under the key "id". While it is null, `loadData` does nothing.
     */
    @JvmField
    @Autowired(name = "id")
    var id: String? = null

    private val viewModel: ShareListFollowersViewModel by lazy {
        ViewModelProvider(this).get(ShareListFollowersViewModel::class.java)
    }

    private fun observeViewModel() {
        // Both observers stop the refresh and load-more indicators, so whichever signal arrives
        // first ends the spinner.
        viewModel.getUserList().observe(this) {
            mBinding.refreshLayout.finishRefresh()
            mBinding.refreshLayout.finishLoadMore()
            renderUsers(it)
        }
        viewModel.getNoMoreData().observe(this) {
            mBinding.refreshLayout.finishRefresh()
            mBinding.refreshLayout.finishLoadMore()
            if (it) {
                // Once this is called, load-more is shown as exhausted and stops asking for
                // further pages.
                mBinding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }

    private fun renderUsers(users: List<User>?) {
        mBinding.recyclerView.withModels {
            // An empty or null list shows only the empty state. Its retry button runs a full
            // refresh rather than loading the next page.
            if (users.isNullOrEmpty()) {
                addEmptyState(hintResId = R.string.comment_follow_no_followers, retryClickListener = View.OnClickListener {
                    loadData(true)
                })
                return@withModels
            }
            users.forEach {
                add(FollowerItemModel_().apply {
                    // Epoxy needs a stable, distinct id for each row. Member 42 named Ann gives
                    // "42-Ann".
                    id(it.member_id + "-" + it.name)
                    user(it)
                    showFollowButton(true)
                    onClick { _: View? ->
                        UserProfileNavigator.open(context, it)
                    }
                })
            }
        }
    }

    private fun loadData(isRefresh: Boolean) {
        // `isRefresh` true asks for the list from the start. False asks for the next page.
        id?.let {
            viewModel.loadFollowers(it, isRefresh)
        }
    }

    override fun getLayoutId(): Int = R.layout.comment_activity_share_list_followers

    override fun initDataBinding() {
        mBinding.setLifecycleOwner(this)
    }

    override fun initViews() {
        mBinding.refreshLayout.run {
            setOnRefreshListener { loadData(true) }
            setOnLoadMoreListener { loadData(false) }
        }
        observeViewModel()
        loadData(true)
    }

    @Subscribe
    fun onUserFollowChangeEvent(event: OnUserFollowChangeEvent) {
        // Failed follow attempts are ignored, so the list only changes for follow changes that
        // succeeded.
        if (event.isSuccess) {
            viewModel.updateFollowState(event.member_id, event.isFollowing)
        }
    }
}
