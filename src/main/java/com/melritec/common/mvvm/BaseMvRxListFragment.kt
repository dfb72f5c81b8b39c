/*
 * Runs a paged Epoxy list driven by a Mavericks view model and a pull-to-refresh layout. Each
 * state change rebuilds the models and, once per finished request, settles the layout, may show a
 * failure toast, notifies the listener and calls onRequestFinished. Model building picks empty,
 * error or header-plus-list models from the same state. Subclasses supply the views, state source,
 * loading calls and list models.
 */
package com.melritec.common.mvvm

import android.text.TextUtils
import android.view.View
import androidx.annotation.CallSuper
import androidx.databinding.ViewDataBinding
import com.airbnb.epoxy.DiffResult
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.epoxy.OnModelBuildFinishedListener
import com.airbnb.mvrx.Async
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MavericksView
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized
import com.airbnb.mvrx.withState
import com.melritec.common.base.MBaseFragment
import com.melritec.common.utils.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import epoxymodels.EmptyStateModels

abstract class BaseMvRxListFragment<S : ListState, B : ViewDataBinding> : MBaseFragment<B>(), MavericksView, OnModelBuildFinishedListener {

    protected var listener: PageStateListener? = null
    /**
     * Assigned only inside the withModels callback, so it stays null until the first model build
     * runs.
     */
    protected var controller: EpoxyController? = null

    abstract fun getRefreshLayout(): SmartRefreshLayout?
    abstract fun getRecyclerView(): EpoxyRecyclerView
    abstract fun getStateSource(): BaseMvRxViewModel<S>

    // 为 true 时空数据由 buildEmptyModels 构建
    open val isEmptyLoadingEnabled: Boolean get() = false

    /**
     * Read in initViews and on each handled request, so a change applies from the next of these.
     */
    private var refreshEnabled = true
    private var loadMoreEnabled = true

    // RecyclerView 是否可以下拉刷新
    open fun isRefreshEnabled(): Boolean = refreshEnabled

    open fun setRefreshEnabled(enabled: Boolean) {
        refreshEnabled = enabled
    }

    // RecyclerView 是否可以上拉加载
    open fun isLoadMoreEnabled(): Boolean = loadMoreEnabled

    open fun setLoadMoreEnabled(enabled: Boolean) {
        loadMoreEnabled = enabled
    }

    /** Ends a load-more the list's host started. */
    open fun finishLoadMore() {
        getRefreshLayout()?.finishLoadMore()
    }

    // 下拉刷新
    abstract fun refreshData()

    // 上拉加载
    abstract fun loadMoreData()

    // 重试点击事件
    protected val retryClickListener = View.OnClickListener {
        // Runs the same reload as pull-to-refresh, then reports the click to the tracking helper.
        refreshData()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    // MvRx 状态监听
    override fun invalidate() {
        // Skips pending or unstarted requests, so the list keeps its previous models until a
        // result arrives.
        withState(getStateSource()) { state ->
            if (state.request is Loading || state.request is Uninitialized) return@withState

            controller?.requestModelBuild()

            dispatchRequestState(state.request, state.isNoMoreData, state.list)
        }
    }

    // 上一次处理的请求状态
    private var lastRequest: Async<*>? = null

    /**
     * Mavericks may call invalidate several times for one state; the identity check on the Async
     * instance means each result is handled once, while a new Success or Fail object passes even
     * with equal content.
     */
    private fun dispatchRequestState(dataRequest: Async<*>, noMoreData: Boolean, dataList: List<*>) {
        if (dataRequest is Loading || dataRequest is Uninitialized) return
        if (dataRequest === lastRequest) return

        lastRequest = dataRequest
        // Read before the finish calls below, so it reflects whether a pull-down refresh was
        // running when the result arrived.
        val inRefreshState = getRefreshLayout()?.isRefreshing == true
        getRefreshLayout()?.setEnableRefresh(isRefreshEnabled())
        getRefreshLayout()?.setEnableLoadMore(isLoadMoreEnabled())

        if (noMoreData) {
            getRefreshLayout()?.finishRefreshWithNoMoreData()
            getRefreshLayout()?.finishLoadMoreWithNoMoreData()
            // An empty list disables load-more even when isLoadMoreEnabled() is true.
            getRefreshLayout()?.setEnableLoadMore(dataList.isNotEmpty() && isLoadMoreEnabled())
        } else {
            getRefreshLayout()?.finishRefresh()
            getRefreshLayout()?.finishLoadMore()
            getRefreshLayout()?.setEnableLoadMore(isLoadMoreEnabled())
        }

        // Only failures with items already shown get a toast; an empty failed list shows the error
        // model instead.
        if (dataRequest is Fail && dataList.isNotEmpty()) {
            // Only NetworkCall errors yield a message; an empty message or exactly "request
            // failed" shows nothing.
            val message = (dataRequest.error as? NetworkCall)?.message ?: ""
            if (!TextUtils.isEmpty(message) && "request failed" != message) {
                ToastUtils.show(message)
            }
        }

        // Both callbacks fire whichever gesture started the request.
        listener?.let {
            it.onRefreshFinished(noMoreData)
            it.onLoadMoreFinished(noMoreData)
        }

        // 通知请求结束，isRefresh 为结束前是否处于下拉刷新状态
        onRequestFinished(inRefreshState, noMoreData)
    }

    /**
     * Subclass hook, called last, after the layout and listener are updated.
     */
    open fun onRequestFinished(isRefresh: Boolean, noMoreData: Boolean) {
    }

    override fun initDataBinding() {
        // 将 BaseFragment中的DataBinding对象的生命周期与Fragment绑定
        mBinding.lifecycleOwner = this
    }

    @CallSuper
    override fun initViews() {
        getRefreshLayout()?.setOnRefreshListener { refreshData() }
        getRefreshLayout()?.setOnLoadMoreListener { loadMoreData() }
        getRefreshLayout()?.setEnableRefresh(isRefreshEnabled())
        getRefreshLayout()?.setEnableLoadMore(isLoadMoreEnabled())


        // No item animator, so rebuilding models on each state update plays no change animations.
        getRecyclerView().itemAnimator = null
        getRecyclerView().setPreserveFocusAfterLayout(false)
        buildModels()
        controller?.addModelBuildListener(this)
    }

    // 列表头部 models
    open fun addHeaderModels(controller: EpoxyController) {
    }

    // 列表 models
    abstract fun addListModels(controller: EpoxyController)

    // 空界面显示
    open fun buildEmptyModels(controller: EpoxyController) {
    }

    // 绑定 RecyclerView 的 EpoxyController 并构建 models
    open fun buildModels() {
        // The lambda runs on every model build, re-storing the controller and reading the current
        // state.
        getRecyclerView().withModels {
            this@BaseMvRxListFragment.controller = this
            observeState()
        }
    }

    /**
     * An empty list yields only an empty or error model, with no header; otherwise headers precede
     * list models.
     */
    open fun observeState() {
        withState(getStateSource()) { state ->
            if (state.request is Loading || state.request is Uninitialized) return@withState
            this@BaseMvRxListFragment.controller?.let {
                if (state.list.isEmpty()) {
                    when (state.request) {
                        is Success -> {
                            // Opted-in subclasses draw their own empty page; otherwise the shared
                            // empty model with retry is used.
                            if (isEmptyLoadingEnabled) {
                                buildEmptyModels(it)
                            } else {
                                EmptyStateModels.addEmptyModel(it, retryListener = retryClickListener)
                            }
                        }
                        is Fail -> EmptyStateModels.addErrorModel(it, retryListener = retryClickListener)
                        else -> {}
                    }
                    return@withState
                }

                addHeaderModels(it)
                addListModels(it)
            }
        }

    }

    override fun onModelBuildFinished(result: DiffResult) {
    }

    /**
     * Ends any running refresh or load-more on pause.
     */
    override fun onPause() {
        super.onPause()
        getRefreshLayout()?.let {
            it.finishRefresh()
            it.finishLoadMore()
        }
    }
}
