/*
 * Shows a refreshable Epoxy list of articles for one topic target, with a popup filter that
 * switches the article type. Bundle arguments give the view model its target id and type. Filter
 * picks and vote events from the event bus push changes into the view model, and addListModels
 * draws its state list with dividers between rows. Refresh and load-more either run through the
 * SmartRefreshLayout's animated auto mode or call the view model directly, depending on the
 * enabled flags.
 */
package com.melritec.libcomment.ui.fragment

import android.os.Bundle
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.mvrx.MavericksView
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.withState
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melritec.android.mdcomment.export.entity.TopicVoteDisRunWrapper
import com.melritec.android.mdcomment.export.inter.ArticleListView
import com.melritec.android.mdcomment.export.inter.DataActionListener
import com.melritec.common.global.entity.PopupListItemBean
import com.melritec.common.mvvm.BaseMvRxListFragment
import com.melritec.common.mvvm.BaseMvRxViewModel
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.FragTopicConceptCommentBinding
import com.melritec.libcomment.util.addArticleModel
import com.melritec.libcomment.util.addItemDivider
import com.melritec.libcomment.viewmodel.TopicConceptCommentViewModel
import com.melritec.libcomment.viewmodel.TopicConceptState
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlin.jvm.JvmField
import appcontext.AppContextHolder

@Route(path = "/community/comment_topic_concept_fragment")
class TopicConceptCommentFragment :
    BaseMvRxListFragment<TopicConceptState, FragTopicConceptCommentBinding>(),
    MavericksView,
    ArticleListView {

    @Autowired(name = "target_type")
    @JvmField
    var targetType: String? = null

    @Autowired(name = "target_id")
    @JvmField
    var targetId: String? = null

    /**
     * Position in filterItems of the current filter. It starts at 0, which matches the only item
     * built as selected.
     */
    private var selectedIndex = 0

    /**
     * Built once from the string array. Each item carries its own position, and only the first is
     * flagged selected, so the number of filters follows the array's length.
     */
    private val filterItems: List<PopupListItemBean>  by lazy {
        mutableListOf<PopupListItemBean>().apply {
            AppContextHolder.getResources().getStringArray(R.array.concept_topic_filter).forEachIndexed { index, string ->
                add(PopupListItemBean(string, index, index == 0))
            }
        }
    }

    private val viewModel:TopicConceptCommentViewModel by fragmentViewModel()

    override fun initParams(bundle: Bundle?) {
        super.initParams(bundle)
        // A missing argument becomes an empty string, so viewModel.initId gets a non-null value
        // for both ids.
        targetType = bundle?.getString("target_type") ?: ""
        targetId = bundle?.getString("target_id") ?: ""
        viewModel.initId(targetId, targetType)
    }

    override fun initViews() {
        super.initViews()
        observeVoteChanges()
        mBinding.filterSelector.setData(filterItems, selectedIndex)
        mBinding.filterSelector.text = filterItems[selectedIndex].displayStr
        mBinding.filterSelector.setOnClickListener {
            mBinding.filterSelector.showPopupSelector { index ->
                selectedIndex = index
                mBinding.filterSelector.text = filterItems[index].displayStr
                // map the selected filter position to the article type of the list
                val articleType = when (index) {
                    // For example, position 1 gives type 1 and position 2 gives type 5, while
                    // position 0 or any later position falls back to type 0.
                    1->{1}
                    2-> 5
                    else ->{0}
                }
                // Reselecting the filter that is already active still updates the label, but
                // setArticleType skips the reload because the type is unchanged.
                setArticleType(articleType)
            }
        }
    }

    private fun observeVoteChanges() {
        // The observer is bound to the fragment's lifecycle, so vote events only reach the view
        // model while the fragment is active.
        LiveEventBus.get(
            "topic_vote_changed",
            TopicVoteDisRunWrapper::class.java
        ).observe(this, { onTopicVoteChanged(it) })
    }

    private fun onTopicVoteChanged(wrapper: TopicVoteDisRunWrapper) {
        viewModel.updateVote(wrapper)
    }


    override fun getLayoutId(): Int {
        return R.layout.frag_topic_concept_comment
    }

    override fun getRecyclerView(): EpoxyRecyclerView {
        return mBinding.ervList
    }

    override fun refreshData() {
        viewModel.refresh()
    }

    override fun setArticleListener(listener: DataActionListener?) {
    }

    override fun getRefreshLayout(): SmartRefreshLayout? = mBinding?.refreshLayout

    override fun addListModels(controller: EpoxyController) {
        withState(viewModel) {
            // A divider goes before every row but the first, so n articles give n-1 dividers.
            // Every row is tagged "HotConcept", whatever the targetType field holds.
            it.list.forEachIndexed { index, article ->
                if (index != 0) {
                    controller.addItemDivider(index)
                }
                controller.addArticleModel(article, index, targetType = "HotConcept")
            }
        }
    }

    override fun getStateSource(): BaseMvRxViewModel<TopicConceptState> = viewModel

    /**
     * The layout's animated refresh is used only when refreshEnabled is set. Otherwise the view
     * model reloads with no animation.
     */
    override fun onRefreshStart() {
        if (isRefreshEnabled()) mBinding.refreshLayout.autoRefresh() else refreshData()
    }

    override fun onRefreshEnd() {
        // Without load-more enabled, this makes the same loadData(true) call that loadMoreData
        // uses.
        if (isLoadMoreEnabled()) mBinding.refreshLayout.autoLoadMore() else viewModel.loadData(true)
    }

    override fun loadMoreData() {
        viewModel.loadData(true)
    }


    /**
     * Reports how many items are loaded so far, not a fixed page length.
     */
    override fun getPageSize(): Int {
        return withState(viewModel) { it.list.size }
    }

    override fun getArticleTypeValue(): Int {
        return withState(viewModel) { it.articleType }
    }

    /**
     * True turns on pull-to-refresh and starts the animated refresh, returning early if the
     * binding is absent. False reloads through the view model alone.
     */
    override fun setShowAnimation(showAnimation: Boolean) {
        if (showAnimation) {
            if (mBinding == null) return
            mBinding.refreshLayout.setEnableRefresh(true)
            mBinding.refreshLayout.autoRefresh()
        } else {
            refreshData()
        }
    }

    override fun setArticleType(articleType: Int) {
        withState(viewModel) {
            // Only a real change of type updates the view model and forces an animated refresh. An
            // equal type leaves both the state and the list untouched.
            if (it.articleType != articleType) {
                viewModel.updateArticleType(articleType)
                setShowAnimation(true)
            }
        }
    }

    /**
     * Starts false, so until a caller sets it, onRefreshStart bypasses the layout's refresh
     * animation.
     */
    private var refreshEnabled = false

    override fun setRefreshEnabled(enableRefresh: Boolean) {
        refreshEnabled = enableRefresh
    }

    override fun isRefreshEnabled(): Boolean {
        return refreshEnabled
    }

    override fun scrollToPosition(pos: Int, smooth: Boolean) {
        // Smooth scrolling animates to the position, while the other branch jumps there at once.
        if (smooth) {
            mBinding.ervList.smoothScrollToPosition(pos)
        } else {
            mBinding.ervList.scrollToPosition(pos)
        }
    }


}
