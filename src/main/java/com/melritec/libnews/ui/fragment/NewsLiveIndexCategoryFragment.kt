/*
 * Shows one category's live entries in a two-column Epoxy grid, pages them through a Mavericks
 * view model and reports exposures and clicks to analytics. The category id comes from the
 * fragment arguments in initParams, and onResume requests the first page only once per instance.
 * Observers set up in initObserver rebuild the list whenever the entries or their request state
 * change, and they post app-wide events for load completion and for whether more pages exist.
 * Entries that become visible queue a deferred exposure, and clicks open the detail page and
 * record a click event.
 */
package com.melritec.libnews.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.MavericksView
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.Uninitialized
import com.airbnb.mvrx.UniqueOnly
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.withState
import com.alibaba.android.arouter.launcher.ARouter
import com.melritec.android.mdcomment.export.service.CommentBuildService
import com.melritec.android.mdnews.export.entity.LiveEntity
import com.melritec.common.base.MBaseFragment
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.AppUtils
import com.melritec.common.utils.GridSpaceItemDecoration
import com.melritec.common.utils.track.DeferredTrack
import com.melritec.common.utils.track.ExposureTracker
import com.melritec.common.utils.track.TrackHelper
import com.melritec.core.uitls.DensityUtils
import com.melritec.libnews.R
import com.melritec.libnews.databinding.NewsFragmentLiveIndexCategoryBinding
import com.melritec.libnews.uiLib.LiveIndexItemViewModel
import com.melritec.libnews.viewmodel.NewsLiveIndexCategoryFragmentViewModel
import com.melritec.libnews.viewmodel.NewsLiveIndexCategoryState
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import emptyview.emptyState
import listeners.VisibilityChangeListener

class NewsLiveIndexCategoryFragment : MBaseFragment<NewsFragmentLiveIndexCategoryBinding>(), MavericksView {

    companion object {
        const val ARG_CATEGORY_ID: String = "categoryId"

        /**
         * The id is stored under ARG_CATEGORY_ID. A null id is still put in the bundle, and
         * initParams turns it into an empty string.
         */
        fun newInstance(categoryId: String?): NewsLiveIndexCategoryFragment {
            return NewsLiveIndexCategoryFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CATEGORY_ID, categoryId)
                }
            }
        }
    }


    /**
     * Keeps onResume from requesting the first page again each time the fragment resumes. Later
     * pages come only through loadMore and refresh.
     */
    private var initialLoadDone: Boolean = false

    private val viewModel: NewsLiveIndexCategoryFragmentViewModel by fragmentViewModel()

    private var categoryId: String = ""

    private val commentService: CommentBuildService by lazy {
        ARouter.getInstance().navigation(CommentBuildService::class.java)
    }

    @Suppress("LeakingThis")
    private val exposureTracker = ExposureTracker()

    private val visibilityTracker: EpoxyVisibilityTracker by lazy {
        EpoxyVisibilityTracker()
    }

    @Suppress("LeakingThis")
    private val liveVisibilityListener = LiveVisibilityListener()

    private fun onLiveEntityReceived(liveEntity: LiveEntity) {
        viewModel.updateLive(liveEntity)
    }

    override fun getLayoutId(): Int {
        return R.layout.news_fragment_live_index_category
    }

    override fun initDataBinding() {
        mBinding.setLifecycleOwner(this)
    }

    override fun initObserver() {
        // Each subscription uses a fixed UniqueOnly id, and the isDetached and isAdded guards stop
        // events from being posted once the fragment is gone. Both Success and Fail count as
        // finished, so the finish event fires whether or not the request worked.
        viewModel.onEach(NewsLiveIndexCategoryState::dataRequest, UniqueOnly("dataRequest")) {
            if (isDetached || !isAdded) {
                return@onEach
            }
            if (it is Success || it is Fail) {
                AppUtils.postEvent("news_live_load_finish", true)
            }
        }
        viewModel.onEach(NewsLiveIndexCategoryState::loadMore, UniqueOnly("loadMore")) {
            if (isDetached || !isAdded) {
                return@onEach
            }
            AppUtils.postEvent("news_live_has_more", it)
        }

        // Pairs the entry list with its request state so the grid is rebuilt only after a request
        // settles. For example, while categoryLives is Loading, the models already on screen stay
        // unchanged.
        viewModel.onEach(NewsLiveIndexCategoryState::lives, NewsLiveIndexCategoryState::categoryLives, UniqueOnly("categoryLives-dataRequest")) { data, asyncData ->
            if (isDetached || !isAdded) {
                return@onEach
            }
            if (asyncData is Loading || asyncData is Uninitialized) {
                return@onEach
            }
            mBinding.erListLive.withModels {
                if (data.isEmpty()) {
                    emptyState(R.string.news_live_empty_tip)
                } else {
                    data.forEachIndexed { index, liveEntity ->
                        LiveIndexItemViewModel().apply {
                            // Because the id includes the index, the same entity at positions 0
                            // and 3 still gets two distinct ids, "live_item0_<id>" and
                            // "live_item3_<id>".
                            id("live_item${index}_${liveEntity.id}")
                            liveEntity(liveEntity)
                            // Every item takes one span, so each row of the 2-span grid holds two
                            // entries.
                            spanSizeOverride { _, _, _ -> 1 }
                            visibleListener(liveVisibilityListener)
                            itemClickListener {
                                trackLiveClick(liveEntity, it)
                            }
                        }.also { add(it) }
                    }
                }

            }
        }

        // Entities posted under "news_live_subscribe" are handed to the view model's updateLive.
        AppUtils.observe(this, "news_live_subscribe", LiveEntity::class.java) {
            onLiveEntityReceived(it)
        }
    }

    override fun initParams(bundle: Bundle?) {
        super.initParams(bundle)
        categoryId = getStringExtra(ARG_CATEGORY_ID) ?: ""

    }

    override fun initViews() {
        visibilityTracker.attach(mBinding.erListLive)

        mBinding.erListLive.layoutManager = GridLayoutManager(context, 2)

        // The two dp values are converted to pixels before they reach the decoration for the
        // two-column grid.
        mBinding.erListLive.addItemDecoration(GridSpaceItemDecoration(2,
                DensityUtils.dp2px(20f),
                DensityUtils.dp2px(19f)))

        mBinding.erListLive.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scroll deltas go to the comment service only while the fragment is resumed, with
                // the flag set to false.
                if (lifecycle.currentState != Lifecycle.State.RESUMED)
                    return
                commentService.onListScrolled(recyclerView, dy, false)
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    override fun invalidate() {

    }

    override fun onResume() {
        super.onResume()
        // On each resume, the comment service gets the list's current scrollY with the flag set to
        // true, unlike the scroll callback.
        commentService.onListScrolled(mBinding.erListLive, mBinding.erListLive.scrollY, true)
        if (!initialLoadDone) {
            // This requests page 1 for the category with the flag set to false. loadMore passes
            // true instead.
            viewModel.requestLives(categoryId, 1, false)
            initialLoadDone = true
        }
    }

    fun hasMore(): Boolean {
        // Reads hasMore synchronously from the view model's current state.
        return withState(viewModel) { it.hasMore }
    }

    fun loadMore() {
        viewModel.loadMoreLives(true)
    }

    fun scrollToTop() {
        mBinding?.erListLive?.scrollToPosition(0)
    }


    fun refresh() {
        // Restarts from page 1 for the same category.
        viewModel.refreshLives(categoryId, 1)
    }

    inner class LiveVisibilityListener : VisibilityChangeListener<LiveEntity> {

        override fun onVisibilityChanged(position: Int?, data: LiveEntity, visible: Boolean) {
            // The key combines the entity id with this fragment's class name. For example, id 42
            // gives "42_" followed by the class name, so add and remove match the same pending
            // exposure.
            val key = "${data.id}_${this@NewsLiveIndexCategoryFragment.javaClass.name}"
            if (visible) {
                // The tracking call is wrapped in a DeferredTrack, so the exposure is recorded
                // only when the tracker runs it and not at the moment of visibility.
                exposureTracker.add(DeferredTrack(key) {
                    trackExposure(data)
                })
            } else if (mBinding.erListLive.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                // Pending exposure is only dropped while the list is actually scrolling
                exposureTracker.remove(key)
            }
        }

        private fun trackExposure(data: LiveEntity) {
            TrackHelper.trackExposure("${data.id}", "动态直播", "直播", null, null)
        }
    }

    /**
     * Navigates to the live detail page first, then records a click with the same labels used for
     * exposures, and finally reports the view click to the Sensors auto-track helper.
     */
    private fun trackLiveClick(entity: LiveEntity, view: View) {
        ServiceRouter.liveDetail(entity.id)
            .navigation(requireActivity())
        TrackHelper.trackClick("${entity.id}", "动态直播", "直播", null, null)

        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
