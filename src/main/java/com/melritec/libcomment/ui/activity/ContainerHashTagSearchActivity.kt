/*
 * Hashtag search page: a debounced text input drives cursor-paged hashtag searches, and an Epoxy
 * list shows the results. Each edit either schedules a delayed first-page search through the
 * handler or clears everything through resetSearch. searchContainers is the only writer of the
 * cursor and list after a request, and it discards responses for a keyword that is no longer
 * current. Load-more calls searchContainers with the stored cursor, and setLoadMoreState settles
 * the footer afterwards. Picking a row hands the container to ContainerNavigator along with
 * actionType.
 */
package com.melritec.libcomment.ui.activity

import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.melritec.android.mdcomment.export.entity.Container
import com.melritec.android.mdcomment.export.entity.ContainerSearchWrapper
import com.melritec.android.mdcomment.export.util.ContainerTrackHelper
import com.melritec.common.base.MBaseActivity
import com.melritec.common.kotlin.extends_.ListExtKt2.merge
import com.melritec.common.kotlin.extends_.launchOnUi
import com.melritec.common.utils.AppUtils
import com.melritec.common.utils.EditTextUtils
import com.melritec.core.network.NetworkResult
import com.melritec.core.network.await
import com.melritec.core.uitls.MaxWidthInputFilter
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.ActContainerHashtagSearchBinding
import com.melritec.libcomment.ui.view.container.ContainerItemModel
import com.melritec.libcomment.util.ContainerNavigator
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import emptyview.emptyState
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import api.NewsStockApi
import kotlin.jvm.JvmField

/**
 * Container hashtag search/selection page.
 *
 * Route: /hashtag/search
 * Params:
 *   keyword    - search keyword (String)
 *   actionType - action on a picked hashtag, "open" by default, "select" when choosing one (String)
 */
@Route(path = "/hashtag/search", group = "community")
class ContainerHashTagSearchActivity : MBaseActivity<ActContainerHashtagSearchBinding>() {

    /**
     * Holds the keyword of the most recent edit, so the text watcher and the stale-response check
     * both compare against it.
     */
    @Autowired(name = "keyword")
    @JvmField
    var keyword: String? = null

    /**
     * Passed to every row and to ContainerNavigator. The value "select" also enables the
     * create-new entry on an empty first page.
     */
    @Autowired(name = "actionType")
    @JvmField
    var actionType: String = "open"

    /**
     * Null until initViews creates it, which is why the watcher calls it with null-safe operators.
     */
    private var handler: ActivityHandler? = null

    /** Pagination cursor from API response */
    private var searchScore: String = ""
    /**
     * Together with searchScore, this is the cursor sent with each request. Both are empty for a
     * first page, and both stay empty after the last page.
     */
    private var searchId: String = ""

    /** Current list of containers (for load-more merging) */
    private var containerList: List<Container>? = null

    // ---- Handler ----

    class ActivityHandler(activity: ContainerHashTagSearchActivity) : Handler(activity.mainLooper) {
        /**
         * The weak reference stops a queued message from keeping a finished activity alive. If the
         * activity is gone, the message does nothing.
         */
        private val activityRef = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Every delayed message starts a fresh first-page search for whatever keyword is
            // current when it runs.
            if (msg.what == LOAD_MESSAGE_WHAT) {
                activityRef.get()?.searchContainers(false)
            }
        }
    }

    // ---- Companion ----

    companion object {
        private const val LOAD_MESSAGE_WHAT = 1
        /**
         * Each edit cancels the pending message and schedules a new one. Typing "a" then "ab"
         * within 100 ms therefore produces one search, for "ab".
         */
        private const val SEARCH_DELAY_MILLIS = 100L
    }

    // ---- Setup ----

    override fun getLayoutId(): Int {
        return R.layout.act_container_hashtag_search
    }

    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    private fun showKeyboard() {
        EditTextUtils.showSoftInput(mBinding.editText)
    }

    override fun initViews() {
        handler = ActivityHandler(this)

        // Back button
        mBinding.containerTitleBackIv.setOnClickListener { onBackClicked(it) }

        // Search input filter
        mBinding.editText.filters = arrayOf<InputFilter>(
            MaxWidthInputFilter(mBinding.editText.paint, 15)
        )
        mBinding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                mBinding.filterClearIv.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
                val keywordStr = s.toString()
                // Skips text that equals the stored keyword. In initViews, setText(initialKeyword)
                // matches keyword, so no delayed search is queued and the direct call below runs
                // instead.
                if (keyword != keywordStr) {
                    val currentHandler = handler
                    if (currentHandler != null && currentHandler.hasMessages(LOAD_MESSAGE_WHAT)) {
                        handler?.removeMessages(LOAD_MESSAGE_WHAT)
                    }
                    keyword = keywordStr
                    if (keywordStr.isNotEmpty()) {
                        handler?.sendEmptyMessageDelayed(LOAD_MESSAGE_WHAT, SEARCH_DELAY_MILLIS)
                    } else {
                        // Clearing the text resets the page at once, with no network call.
                        resetSearch()
                    }
                }
            }
        })

        // Clear search button
        mBinding.filterClearIv.setOnClickListener { onClearClicked(it) }

        // Smart refresh layout: no pull-to-refresh, only load-more
        mBinding.smartRefreshLayout.setEnableRefresh(false)
        // The footer stays off until searchContainers enables it for a non-empty keyword.
        mBinding.smartRefreshLayout.setEnableLoadMore(false)
        mBinding.smartRefreshLayout.setOnLoadMoreListener { onLoadMoreRequested(it) }

        // RecyclerView with Epoxy
        mBinding.ervContainerList.withModels {
            // Rebuilt on each requestModelBuild. A null or empty containerList shows the empty
            // state instead of rows.
            val list = containerList
            if (list != null && list.isNotEmpty()) {
                list.forEach { container ->
                    add(ContainerItemModel().apply {
                        id("container_" + container.id + "_" + container.title)
                        container(container)
                        keyword(this@ContainerHashTagSearchActivity.keyword)
                        actionType(this@ContainerHashTagSearchActivity.actionType)
                        clickListener { v ->
                            this@ContainerHashTagSearchActivity.onContainerSelected(container)
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        }
                        onVisibilityStateChanged { _, _, index ->
                            // 0: the item became visible
                            if (index == 0) {
                                // Reports the exposure with fixed page and source labels, the same
                                // pair that trackClick uses.
                                ContainerTrackHelper.trackExposure(container, "话题聚合页", "搜索话题")
                            }
                        }
                    })
                }
            } else {
                emptyState()
            }
        }
        // The onVisibilityStateChanged callbacks above only fire once this tracker is attached to
        // the list.
        val epoxyTracker = EpoxyVisibilityTracker()
        epoxyTracker.attach(mBinding.ervContainerList)

        // Pre-fill keyword and trigger initial search
        val initialKeyword = keyword
        if (!initialKeyword.isNullOrEmpty()) {
            mBinding.editText.setText(initialKeyword)
            mBinding.editText.setSelection(mBinding.editText.text.length)
            // Called directly because the watcher ignores the prefilled text.
            searchContainers(false)
        }

        // Show keyboard
        mBinding.editText.postDelayed({ showKeyboard() }, 300)
    }

    // ---- Event Handlers ----

    @SensorsDataInstrumented
    private fun onBackClicked(view: View) {
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onClearClicked(view: View) {
        mBinding.editText.setText("")
        // Clearing fires the watcher with empty text, which runs resetSearch before the keyboard
        // is shown again.
        EditTextUtils.showSoftInput(mBinding.editText)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * SmartRefreshLayout load-more listener.
     */
    private fun onLoadMoreRequested(refreshLayout: RefreshLayout) {
        searchContainers(true)
    }

    /**
     * Container selected - tracks the selection and hands the container to the selection helper.
     */
    private fun onContainerSelected(container: Container) {
        ContainerTrackHelper.trackClick(container, "话题聚合页", "搜索话题")
        // If the navigator invokes the lambda, it posts a completion event and closes the page.
        ContainerNavigator.open(this, actionType, container) {
            AppUtils.postEvent("container_select_completed", true)
            finish()
        }
    }

    // ---- Helpers ----

    private fun resetSearch() {
        // Clears the cursor and the list and disables load-more, then rebuilds so the empty state
        // appears.
        searchScore = ""
        searchId = ""
        containerList = null
        mBinding.smartRefreshLayout.setEnableLoadMore(false)
        mBinding.ervContainerList.requestModelBuild()
    }

    /** Update SmartRefreshLayout finished state. */
    private fun setLoadMoreState(noMoreData: Boolean, isEnableLoadMore: Boolean = true): Job {
        // Always ends the load-more spinner. If isEnableLoadMore is false, the footer is turned
        // off; otherwise it is turned on and its no-more-data flag is set.
        return lifecycleScope.launchOnUi {
            mBinding.smartRefreshLayout.finishLoadMore()
            if (!isEnableLoadMore) {
                mBinding.smartRefreshLayout.setEnableLoadMore(isEnableLoadMore)
            } else {
                mBinding.smartRefreshLayout.setEnableLoadMore(true)
                mBinding.smartRefreshLayout.setNoMoreData(noMoreData)
            }
        }
    }

    /**
     * Searches hashtags for the current keyword; [isLoadMore] appends the next page.
     */
    private fun searchContainers(isLoadMore: Boolean) {
        // A first-page search drops the old cursor so the request starts from the top.
        if (!isLoadMore) {
            searchScore = ""
            searchId = ""
        }
        mBinding.smartRefreshLayout.setEnableLoadMore(!keyword.isNullOrEmpty())
        lifecycleScope.launchOnUi {
            // Captured before the await so the check below can tell whether the text changed
            // meanwhile.
            val searchKeyword = keyword
            val response: NetworkResult<ContainerSearchWrapper> = NewsStockApi.searchHashtags(
                searchKeyword,
                searchScore,
                searchId
            ).await()
            // Drops a response if the keyword changed while it was in flight.
            if (searchKeyword != keyword) {
                if (isLoadMore) {
                    // Only a load-more has a running footer spinner to stop.
                    mBinding.smartRefreshLayout.finishLoadMore()
                }
                return@launchOnUi
            }
            if (response.isSuccess) {
                val searchWrapper = response.data
                val responseList = searchWrapper?.hashtag_list ?: emptyList()
                val nextCursor = searchWrapper?.next
                // No next cursor leaves both values empty, which marks the last page.
                searchScore = nextCursor?.score ?: ""
                searchId = nextCursor?.id ?: ""

                containerList = if (isLoadMore) {
                    // A load-more merges the new page into the existing rows. A first-page search
                    // replaces them.
                    merge(containerList ?: emptyList(), responseList)
                } else {
                    responseList
                }

                // "select" mode: insert a "create new" option if no results exist
                var hasSearchInsert = false
                if (!isLoadMore) {
                    val list = containerList
                    // Only on a first page in "select" mode with no results: the list becomes a
                    // single entry built from the searched keyword.
                    if (list.isNullOrEmpty() && actionType == "select") {
                        containerList = listOf<Container>(Container.createForInsert(searchKeyword))
                        hasSearchInsert = true
                    }
                }

                mBinding.ervContainerList.requestModelBuild()
                // An empty page or a missing next cursor marks the end, for example a load-more
                // that returns 0 items after 20.
                val noMoreData = responseList.isEmpty() || (searchScore.isEmpty() && searchId.isEmpty())
                val list = containerList
                // For example, 20 results with a next cursor give noMoreData false and a live
                // footer. The lone inserted entry disables the footer, so nothing can be loaded
                // after it.
                val isEnableLoadMore = if (!list.isNullOrEmpty() && !hasSearchInsert) {
                    true
                } else {
                    false
                }
                setLoadMoreState(noMoreData = noMoreData, isEnableLoadMore = isEnableLoadMore)
            } else {
                // On failure, the list and cursor stay as they were and the footer is re-enabled
                // without the end flag, so another load-more can retry.
                setLoadMoreState(false)
            }
        }
    }
}
