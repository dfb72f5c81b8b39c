/*
 * Shows a paged, refreshable list of articles for one stock, with the data held in a view model
 * scoped to this fragment. On the first resume it shows a skeleton and asks for the first page.
 * Pull-to-refresh and load-more call `loadArticles`, and the LiveData observers hide the skeleton,
 * close the refresh states and rebuild the Epoxy models. Those models show the articles, an error
 * row or an empty row, and the `loaded` flag gates them. The class is open: subclasses can change
 * `getTabKey`, and `emptyMessageRes` is protected so they can set it. Follow changes arrive over
 * EventBus and are passed to the view model.
 */
package com.melritec.market.mvvm.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.airbnb.epoxy.EpoxyRecyclerView
import com.melritec.android.mdcomment.export.api.ApiComponentHolder
import com.melritec.android.mdcomment.export.service.CommentBuildService
import com.melritec.android.mdcomment.export.util.SkeletonHelper
import com.melritec.common.base.MBaseFragment
import com.melritec.common.global.entity.OnUserFollowChangeEvent
import com.melritec.common.global.entity.StockDetail
import com.melritec.market.R
import com.melritec.market.databinding.MarketFragmentStockDetailDeepDataSelectBinding
import com.melritec.market.mvp.ui.dialog.OverviewShareDialog2
import com.melritec.market.mvp.ui.fragment.StockDetailDeepDataFragment
import com.melritec.market.mvvm.utils.MarketUtils
import com.melritec.market.mvvm.viewmodel.StockDetailDeepDataArticlesViewModel
import page.Refreshable
import emptystate.addEmptyState
import epoxymodels.EmptyStateModels
import share.ShareData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import skin.support.content.res.SkinCompatResources

open class StockDetailDeepDataSelectFragment : MBaseFragment<MarketFragmentStockDetailDeepDataSelectBinding>(),
    Refreshable {

    /**
     * Created on first access with this fragment as owner, so it lives as long as the fragment
     * does.
     */
    protected val viewModel: StockDetailDeepDataArticlesViewModel by lazy {
        ViewModelProvider(this).get(StockDetailDeepDataArticlesViewModel::class.java)
    }

    /**
     * Null falls back to the common "list empty" text when the empty row is built.
     */
    protected var emptyMessageRes: Int? = null
    /**
     * False until the first load is requested; until then `withModels` adds no rows.
     */
    private var loaded = false
    private var stockDetail: StockDetail? = null

    override fun getLayoutId(): Int = R.layout.market_fragment_stock_detail_deep_data_select

    override fun initDataBinding() {}

    protected open fun getTabKey(): String = "tab_deep_data_selected_articles"

    override fun initParams(bundle: Bundle?) {
        emptyMessageRes = R.string.market_deep_data_no_selection
        stockDetail = arguments?.getSerializable("stockDetail") as? StockDetail
        // The counter id may be null when no detail was passed.
        viewModel.setCounterId(stockDetail?.counter_id)
    }

    override fun initViews() {
        mBinding.refreshLayout.setOnRefreshListener { loadData(true) }
        mBinding.refreshLayout.setOnLoadMoreListener { loadData(false) }
        mBinding.ervList.itemAnimator = null
        mBinding.ervList.setPreserveFocusAfterLayout(false)
        initRvList(mBinding.ervList, false)
        observeViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if an object registers twice, so any earlier registration is cleared
        // first.
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume loads; later resumes keep the current list.
        if (!loaded) {
            SkeletonHelper.show(mBinding.skeletonContainer, R.layout.comment_dynamic_news_list_skeleton)
            loadData(true)
            loaded = true
        }
    }

    private fun initRvList(epoxyRecyclerView: EpoxyRecyclerView, isShare: Boolean) {
        epoxyRecyclerView.withModels {
            // An empty or missing list shows the error row when `loadError` is true and the
            // empty-state row otherwise; both retry with a refresh.
            if (loaded) {
                val articles = viewModel.articleList().value
                if (articles.isNullOrEmpty()) {
                    if (viewModel.loadError().value == true) {
                        EmptyStateModels.addErrorModel(this, {
                            loadData(true)
                        })
                    } else {
                        addEmptyState(emptyMessageRes ?: com.melritec.common.R.string.common_list_empty) {
                            loadData(true)
                        }
                    }
                } else {
                    // When sharing, only the first three articles are shown
                    val list = if (isShare) articles.subList(0, articles.size.coerceAtMost(3)) else articles
                    // The service is looked up for each article.
                    list.forEachIndexed { index, dynamic ->
                        val service: CommentBuildService =
                            ApiComponentHolder.commentBuildService()
                        // Each article becomes one model added to this controller, with the prefix
                        // and flags shown here.
                        service.addArticleModel(
                            this,
                            dynamic,
                            "dolphin_",
                            false, null, null
                        )
                    }
                }
            }
        }
    }

    /**
     * For this fragment, onShare opens the share dialog and does not reload data. The list gets an
     * opaque skinned background before it is handed to the dialog.
     */
    override fun onShare() {
        val epoxyRecycler: View = mBinding.ervList
        epoxyRecycler.setBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1))
        // The share tag combines the stock's counter id with this fragment's tab key, so a
        // subclass that overrides `getTabKey` gets its own tag.
        val tagName = StockDetailDeepDataFragment.DeepDataTab.buildTag(stockDetail?.counter_id, getTabKey())
        val shareData: ShareData = MarketUtils.buildShareInfo(
            tagName,
            stockDetail,
            R.string.market_financial_deep_data_analysis
        )
        OverviewShareDialog2(epoxyRecycler, stockDetail, null, shareData, true)
            .show(childFragmentManager)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserFollow(onUserFollowChangeEvent: OnUserFollowChangeEvent) {
        // Failed follow changes are ignored, so the list keeps its current follow state.
        if (!onUserFollowChangeEvent.isSuccess) return
        viewModel.updateFollowState(onUserFollowChangeEvent.member_id, onUserFollowChangeEvent.isFollowing)
    }

    private fun observeViewModel() {
        // Every new list hides the skeleton and rebuilds the models from the view model's current
        // value.
        viewModel.articleList().observe(this) { articles ->
            SkeletonHelper.hide(mBinding.skeletonContainer)
            mBinding.ervList.requestModelBuild()
        }
        // True means there is no more data, so both refresh and load-more finish with the
        // no-more-data state; false finishes them normally.
        viewModel.noMoreData().observe(this) { isLoading ->
            if (isLoading) {
                mBinding.refreshLayout.finishRefreshWithNoMoreData()
                mBinding.refreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                mBinding.refreshLayout.finishRefresh()
                mBinding.refreshLayout.finishLoadMore()
            }
        }
        // The skeleton is hidden on any value; models are rebuilt only when an error is reported,
        // so the error row can appear.
        viewModel.loadError().observe(this) { isEmpty ->
            SkeletonHelper.hide(mBinding.skeletonContainer)
            if (isEmpty) {
                mBinding.ervList.requestModelBuild()
            }
        }
    }

    /**
     * True restarts from the first page; false asks for the next page.
     */
    private fun loadData(isRefresh: Boolean) {
        viewModel.loadArticles(isRefresh)
    }

    /**
     * Always builds the base class, so subclasses need their own factory.
     */
    companion object Factory {
        fun create(stockDetail: StockDetail? = null): StockDetailDeepDataSelectFragment {
            val fragment = StockDetailDeepDataSelectFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("stockDetail", stockDetail)
            }
            return fragment
        }
    }
}
