/*
 * Shows a paged list of securities for one target, drawn from CommonStockViewModel state.
 * newInstance stores the target type, id and name as arguments; initParams reads them back and
 * passes type and id to the view model's setSource. initViews starts a refresh and wires
 * pull-to-refresh and load-more to the view model. Each state change re-renders the list in
 * invalidate, while two observers switch off load-more and publish the total count.
 */
package com.melritec.libcomment.ui.fragment

import android.os.Bundle
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MavericksView
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.withState
import com.melritec.android.mdcomment.export.event.TotalCountEvent
import com.melritec.common.base.MBaseFragment
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.FragCommonStockViewBinding
import com.melritec.libcomment.ui.view.securityItem
import com.melritec.libcomment.viewmodel.CommonStockViewModel
import com.melritec.libcomment.viewmodel.CommonStockViewState
import org.greenrobot.eventbus.EventBus

class CommonStockViewFragment : MBaseFragment<FragCommonStockViewBinding>(),
    MavericksView {

    private val viewModel: CommonStockViewModel by fragmentViewModel()

    private var targetName: String? = null

    override fun getLayoutId(): Int = R.layout.frag_common_stock_view

    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    override fun initObserver() {
        // When visited is null or empty, the refresh layout stops offering load-more. UniqueOnly
        // keeps a value that was already delivered from being delivered again when the view
        // restarts.
        viewModel.onEach(CommonStockViewState::visited, UniqueOnly("visited")) { o: String? ->
            if (!isDetached && isAdded) {
                mBinding.refresh.setNoMoreData(o.isNullOrEmpty())
            }
        }
        viewModel.onEach(CommonStockViewState::total, UniqueOnly("total")) {
            if (!isDetached && isAdded) {
                // The total count leaves this fragment only through the event bus, as a
                // TotalCountEvent.
                EventBus.getDefault().post(TotalCountEvent(it))
            }
        }
    }

    override fun initParams(arguments: Bundle?) {
        if (arguments == null) {
            return
        }
        // A missing type or id becomes an empty string. The name stays nullable and is only handed
        // to each row.
        val targetType = arguments.getString("target_type") ?: ""
        val targetId = arguments.getString("target_id") ?: ""
        val targetName = arguments.getString("target_name")
        this.targetName = targetName
        viewModel.setSource(targetType, targetId)
    }

    override fun initViews() {
        viewModel.refresh()
        mBinding.refresh.setOnRefreshListener { viewModel.refresh() }
        mBinding.refresh.setOnLoadMoreListener {
            viewModel.loadMore(false)
        }
    }

    override fun invalidate() = withState(viewModel) { state ->
        if (state.request.complete) {
            mBinding.refresh.finishRefresh()
            mBinding.refresh.finishLoadMore()
        }
        mBinding.rvList.withModels(
            securityList@{
                state.securities.forEachIndexed { index, it ->
                    securityItem {
                        // For example, counter_id "A" at index 2 with null trends gives "A_2_0". A
                        // change in the trend count yields a new id, so that row is rebuilt.
                        id("${it.counter_id}_${index}_${it.security_trends?.size ?: 0}")
                        pageIndex(state.pageIndex)
                        pageSize(state.pageSize)
                        targetName(targetName)
                        counterId(it.counter_id)
                        securityTrends(it.security_trends)
                        yearTopicCount(it.year_topics_count)
                        topicDescription(it.last_topic_description)
                    }
                }
            }
        )
    }


    companion object {
        /**
         * 个股主题传播列表
         */
        @JvmStatic
        fun newInstance(
            targetType: String,
            targetId: String,
            targetName: String? = "--"
        ): CommonStockViewFragment {
            val fragment = CommonStockViewFragment()
            val args = Bundle()
            args.putString("target_type", targetType)
            args.putString("target_id", targetId)
            args.putString("target_name", targetName)
            fragment.arguments = args
            return fragment
        }
    }
}
