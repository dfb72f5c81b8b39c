/*
 * Shows the blocked-user list in a paged recycler with pull-to-refresh and load-more, driven by
 * BlackListViewModel. initViews wires the refresh listeners, registers the observers and starts
 * the first load. The view model's users LiveData rebuilds the Epoxy rows, hasMore closes the
 * refresh and load-more indicators, and a "user_block" bus event removes an unblocked member from
 * the list.
 */
package com.melritec.account.mvp.ui.activity

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.account.R
import com.melritec.account.databinding.AccountActivityBlackListBinding
import com.melritec.account.mvvm.ui.widget.UserItemModel
import com.melritec.account.mvvm.viewmodel.BlackListViewModel
import com.melritec.android.mdcomment.export.entity.BlockToggleResultWrapper
import com.melritec.common.base.MBaseActivity
import epoxymodels.EmptyStateModels

@Route(path = "/account/block_list")
class BlackListActivity : MBaseActivity<AccountActivityBlackListBinding>() {

    /**
     * Created lazily on first access, which happens in initObserver, and scoped to this activity
     * so it survives configuration changes.
     */
    private val viewModel: BlackListViewModel by lazy {
        ViewModelProvider(this).get(BlackListViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.account_activity_black_list
    }

    override fun initDataBinding() {
    }

    override fun initObserver() {
        viewModel.users.observe(this) {
            val users = viewModel.users.value
            mBinding.recyclerView.withModels {
                // A null or empty list shows a placeholder instead of rows: loadFailed true gives
                // the error view, anything else gives the empty-list message, and both retry with
                // a full reload.
                if(users.isNullOrEmpty()) {
                    val retryListener = View.OnClickListener { loadData() }
                    if(viewModel.loadFailed.value == true) {
                        EmptyStateModels.addErrorModel(this, retryListener)
                    } else {
                        EmptyStateModels.addEmptyView(this, R.string.comment_black_list_empty, retryListener)
                    }
                    return@withModels
                }

                users.forEach { user ->
                    UserItemModel().also {
                        // The id is built from member_id so Epoxy can diff rows; two users with
                        // the same member_id would get the same id.
                        it.id("blackUserItemView_${user.member_id}")
                        it.bindUser(user)
                        add(it)
                    }
                }
            }
        }

        viewModel.hasMore.observe(this) {
            // The refresh indicator is closed on every hasMore update, whether the load came from
            // a refresh or a load-more.
            mBinding.refreshLayout.finishRefresh()
            // Only an explicit false marks the end of the data; a null value falls through to a
            // normal finishLoadMore.
            if(it == false) {
                mBinding.refreshLayout.finishLoadMoreWithNoMoreData()
                return@observe
            }
            mBinding.refreshLayout.finishLoadMore()
        }

        LiveEventBus.get("user_block", BlockToggleResultWrapper::class.java).observe(this) {
            val memberId = it.memberId
            // Events without a memberId are ignored.
            if(memberId != null){
                viewModel.removeUser(memberId)
            }
        }
    }

    override fun initViews() {
        mBinding.refreshLayout.setOnRefreshListener { onRefresh() }
        mBinding.refreshLayout.setOnLoadMoreListener { onLoadMore() }
        initObserver()
        loadData()
    }

    private fun onRefresh() {
        loadData()
    }

    private fun onLoadMore() {
        loadData(false)
    }

    /**
     * Refresh and retry use the default true to reload from the start; load-more passes false to
     * fetch the next page.
     */
    private fun loadData(isRefresh: Boolean = true) {
        viewModel.loadData(isRefresh)
    }
}
