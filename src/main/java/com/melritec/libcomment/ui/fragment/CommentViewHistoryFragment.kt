/*
 * Lists the user's viewing history as topics and posts, with pull to refresh and paging. The first
 * load waits for the first onResume; after that, refresh reloads from the start and load more asks
 * for the next page, both through the view model. When the history list changes, an Epoxy model
 * rebuild is requested, and the hasMore value ends the refresh and load-more indicators. A
 * "view_history_clear" event from the bus clears the history through the view model.
 */
package com.melritec.libcomment.ui.fragment

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.get
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.common.base.MBaseFragment
import com.melritec.common.kotlin.extends_.DimenUtils
import com.melritec.common.uiLib.epoxy.DividerModel
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.FragCommonArticleListBinding
import com.melritec.libcomment.util.ArticleEpoxyHelper
import com.melritec.libcomment.viewmodel.CommentViewHistoryViewModel
import epoxymodels.EmptyStateModels

class CommentViewHistoryFragment : MBaseFragment<FragCommonArticleListBinding>() {

    companion object {

        private const val ARG_TARGET_TYPE = "targetType"

        fun newInstance(targetType: String?): CommentViewHistoryFragment {
            return CommentViewHistoryFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TARGET_TYPE, targetType)
                }
            }
        }
    }

    private var targetType: String? = null

    /**
     * Created on first use and scoped to this fragment.
     */
    private val viewModel by lazy { ViewModelProvider(this).get<CommentViewHistoryViewModel>() }

    /**
     * Keeps onResume from starting a new load each time the fragment comes back into view.
     */
    private var hasLoaded = false

    override fun getLayoutId(): Int = R.layout.frag_common_article_list

    override fun initDataBinding() {

    }

    override fun initParams(bundle: Bundle?) {
        // Reads the fragment arguments directly rather than the bundle passed in.
        targetType = arguments?.getString(ARG_TARGET_TYPE)
    }

    override fun initObserver() {
        // Observed with the host context as owner, so this subscription follows that context's
        // lifecycle, not the fragment's.
        LiveEventBus.get("view_history_clear", Boolean::class.javaObjectType).observe(
            context as LifecycleOwner,
            Observer { viewModel.clearHistory() })

        viewModel.historyList().observe(this, Observer {
            mBinding.recyclerView.requestModelBuild()
        })

        // Every page result ends the refresh indicator; load more either finishes normally or is
        // marked as having no more data.
        viewModel.hasMore().observe(this, Observer { hasMore: Boolean? ->
            mBinding.refreshLayout.finishRefresh()
            if (hasMore!!) {
                mBinding.refreshLayout.finishLoadMore()
            } else {
                mBinding.refreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }

    private fun loadData(isReset: Boolean) {
        viewModel.loadHistory(isReset, targetType)
    }

    override fun initViews() {
        mBinding.refreshLayout.setOnRefreshListener {
            loadData(true)
        }
        mBinding.refreshLayout.setOnLoadMoreListener {
            loadData(false)
        }

        mBinding.recyclerView.withModels {
            when {
                // A null list is kept apart from an empty one, so the empty view appears only
                // after a load has returned no items.
                viewModel.historyList().value == null -> {
                    // No data loaded yet, nothing to show
                }
                viewModel.historyList().value!!.isEmpty() -> {
                    EmptyStateModels.addEmptyView(this, R.string.comment_view_history_empty, null)
                }
                else -> {
                    // 20 dp, converted to pixels, used for the divider's left, right and top
                    // margins.
                    val padding = DimenUtils.dp2px(20)
                    viewModel.historyList().value?.forEachIndexed { pos, commentHistoryResource ->
                        commentHistoryResource.target?.let {
                            if (it.isTopic) {
                                ArticleEpoxyHelper.addTopicHeader(this, pos)
                                ArticleEpoxyHelper.addTopicModel(
                                    this,
                                    it,
                                    pos,
                                    showDivider = false,
                                    showActions = false
                                )
                                val dividerModel = DividerModel()
                                // The id comes from the list position, for example "3_bottom_line"
                                // for position 3, so each divider has its own id.
                                dividerModel.id("$pos" + "_bottom_line")
                                dividerModel.marginLeft(padding)
                                dividerModel.marginRight(padding)
                                dividerModel.marginTop(padding)
                                add(dividerModel)
                            } else if (it.isPost) {
                                ArticleEpoxyHelper.addPostModel(this, it, showSource = true, showDivider = false)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // onResume runs on every return to the screen; only the first time starts a fresh load.
        if (!hasLoaded) {
            hasLoaded = true

            loadData(true)
        }
    }
}
