/*
 * Shows one course group as a paged list, with the group picked by the "type" and "name"
 * arguments. The fragment's own CollegeViewModel publishes the course list, a no-more-data flag
 * and a load result, and these drive the adapter, the list footer and the empty view. Refresh and
 * load-more requests arrive through the activity-scoped CollegeMainViewModel and are handled only
 * while this fragment is visible and its type is the current one. dataCount carries the offset for
 * the next page between these paths. For the "subscribe" type, EventBus events also drop items
 * from the list or reload it.
 */
package com.melritec.libnews.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.melritec.android.mdcomment.export.api.ApiComponentHolder
import com.melritec.android.mdcomment.export.service.CommentBuildService
import com.melritec.android.mdnews.export.entity.CourseInfo
import com.melritec.common.base.MBaseFragment
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.track.ArticleTracker
import com.melritec.libnews.R
import com.melritec.libnews.databinding.FragCollegeCourseBinding
import com.melritec.libnews.ui.activity.CourseDetailActivity
import com.melritec.libnews.ui.adapter.CourseInfoAdapter
import com.melritec.libnews.viewmodel.CollegeMainViewModel
import com.melritec.libnews.viewmodel.CollegeViewModel
import course.CourseSubscribeInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

@SuppressLint("NotifyDataSetChanged")
class CollegeCourseFragment : MBaseFragment<FragCollegeCourseBinding>() {

    companion object {
        /**
         * The group type and name are stored under "type" and "name", which initParams reads back
         * with getStringExtra.
         */
        fun newInstance(groupType: String?, groupName: String?): CollegeCourseFragment {
            val args = Bundle()
            args.putString("type", groupType)
            args.putString("name", groupName)
            val fragment = CollegeCourseFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var hasLoaded = false
    private val pageSize = 20
    /**
     * Offset for the next page request: it is set to the list size on each non-empty list update
     * and reset to 0 by refreshData. For example, after a first page of 20 items, loadData asks
     * for 20 more starting at 20.
     */
    private var dataCount = 0
    private var courseName = ""
    private var courseType = ""

    private lateinit var adapter: CourseInfoAdapter

    private val commentService: CommentBuildService by lazy { ApiComponentHolder.commentBuildService() }
    private val model: CollegeViewModel by lazy { getFragmentViewModel(CollegeViewModel::class.java) }
    private val mainViewModel: CollegeMainViewModel by lazy { getActivityViewModel(CollegeMainViewModel::class.java) }

    override fun getLayoutId(): Int {
        return R.layout.frag_college_course
    }

    override fun initDataBinding() {
        mBinding.fragment = this
    }

    override fun initObserver() {
        model.courseList().observe(this) {
            onCourseListChanged(it)
        }

        model.noMoreData().observe(this) {
            onLoadingChanged(it)
        }

        model.loadResult().observe(this) {
            onEmptyStateChanged(it)
        }
    }

    override fun initParams(savedInstanceState: Bundle?) {
        super.initParams(savedInstanceState)
        courseType = getStringExtra("type") ?: ""
        courseName = getStringExtra("name") ?: ""
    }

    override fun initViews() {
        // The second argument selects adapter mode 1 for the "subscribe" type and 0 for every
        // other type.
        adapter = CourseInfoAdapter(model.courseList().value, if (courseType == "subscribe") 1 else 0)
        adapter.setOnItemClickListener { o, viewHolder, position ->
            onCourseItemClick(o, viewHolder, position)
        }

        val decoration: CourseItemDecoration = CourseItemDecoration()
        mBinding.newsList.addItemDecoration(decoration)
        mBinding.newsList.adapter = adapter
        mBinding.newsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scroll deltas reach commentService only while the fragment is resumed, so a
                // paused or background fragment does not report scrolling.
                if (lifecycle.currentState != Lifecycle.State.RESUMED) {
                    return
                }
                commentService.onListScrolled(recyclerView, dy, false)
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        mBinding.fragmentEmptyView.setOnButtonClickListener {
            onRetryClick()
        }
    }

    fun loadData() {
        model.loadMoreCourses(courseType, dataCount, pageSize)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseSubscribeStatusChanged(eventData: CourseSubscribeInfo) {
        // Status 1 reloads the whole list from offset 0. Status 0 removes each item whose id
        // matches courseId from the live list, using the iterator so removal during the loop does
        // not throw ConcurrentModificationException.
        when (eventData.status) {
            1 -> {
                refreshData(true)
            }
            0 -> {
                val list = model.courseList().value!!
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().id == eventData.courseId) {
                        iterator.remove()
                    }
                }

                // If the last item was removed, the list is refreshed so the empty state comes
                // from a real load rather than from an empty adapter.
                if (model.courseList().value!!.size == 0) {
                    refreshData(true)
                } else {
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (courseType == "subscribe") {
            // EventBus throws if the same subscriber registers twice, so any earlier registration
            // is cleared first.
            EventBus.getDefault().unregister(this)
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (courseType == "subscribe") {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
        // The shared event observers are attached only while the fragment is visible and are
        // removed when it is hidden, so hidden sibling fragments ignore refresh and load-more
        // events.
        if (isVisible) {
            mainViewModel.refreshEvent().observe(this, refreshObserver)
            mainViewModel.loadMoreEvent().observe(this, loadObserver)
        } else {
            mainViewModel.refreshEvent().removeObserver(refreshObserver)
            mainViewModel.loadMoreEvent().removeObserver(loadObserver)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume triggers a load, and it passes refresh=false. Every resume,
        // including the first, reports the list position to commentService with the final flag set
        // to true.
        if (!hasLoaded) {
            refreshData(false)
            hasLoaded = true
        }
        commentService.onListScrolled(mBinding.newsList, mBinding.newsList.scrollY, true)
    }

    /**
     * Both observers are kept in fields so that the same instances can be detached in
     * onFragmentVisibleChange.
     */
    private val loadObserver = Observer<Boolean> {
        onLoadTriggered(it)
    }

    private val refreshObserver = Observer<Boolean> {
        onRefreshTriggered(it)
    }

    fun refreshData(refresh: Boolean) {
        dataCount = 0
        model.refreshCourses(courseType, dataCount, pageSize, refresh)
    }

    // region private
    private fun onCourseListChanged(it: ArrayList<CourseInfo>) {
        // An empty update keeps the previous offset.
        if (it.size > 0) {
            dataCount = it.size
        }
        adapter.notifyDataSetChanged()
    }

    private fun onLoadingChanged(it: Boolean) {
        // The map is copied and set back as a new value so that observers of noMoreDataMap are
        // notified. The entry is keyed by this fragment's courseType.
        val map = mainViewModel.noMoreDataMap().value!!.toMutableMap()
        map[courseType] = it

        mainViewModel.noMoreDataMap().value = map

        adapter.removeAllFooterView()
        if (it) {
            val list = model.courseList().value!!
            // The end-of-list footer appears only when there is data and the content is taller
            // than the RecyclerView, meaning the list can actually scroll.
            if (list.size > 0 && mBinding.newsList.computeVerticalScrollRange() > mBinding.newsList.height) {
                adapter.addFooterView(createFooterView())
            }
        }

        adapter.notifyDataSetChanged()
    }

    private fun onEmptyStateChanged(it: Boolean?) {
        // Resetting both shared events to false when a load finishes clears any pending trigger.
        // The observers ignore false, so this reset does not start a new load.
        mainViewModel.refreshEvent().value = false
        mainViewModel.loadMoreEvent().value = false
        mBinding.fragmentEmptyView.visibility = View.GONE

        // true means the load succeeded, and the empty view is shown only when no course arrived.
        // false shows the error state, but only when there is nothing else to display. null leaves
        // the view hidden.
        if (it == true) {
            setEmptyView()
            mBinding.fragmentEmptyView.visibility =
                if (model.courseList().value!!.size == 0) View.VISIBLE else View.GONE
        } else if (it == false) {
            if (model.courseList().value!!.isEmpty()) {
                mBinding.fragmentEmptyView.showError(false)
            }
        }
    }

    private fun onCourseItemClick(o: Any?, viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Clicked items that are not CourseInfo are ignored. The clicked position is sent as
        // "order" in the tracking event.
        val courseInfo = (o as? CourseInfo) ?: return
        CourseDetailActivity.start(context, courseInfo.id)

        val collegeMap: MutableMap<String, String> = HashMap()
        collegeMap["order"] = position.toString()

        LbTrackerManager.trackEvent("20050", 4, courseInfo.title, collegeMap)
        ArticleTracker.trackClick(courseInfo.id, "课程", "学堂")
    }

    private fun onRetryClick() {
        refreshData(true)
    }

    private fun onLoadTriggered(relay: Boolean) {
        // Load-more runs only for a true event and only when the activity's current type equals
        // this fragment's type.
        if (relay && mainViewModel.currentType().value == courseType) {
            loadData()
        }
    }

    private fun onRefreshTriggered(relay: Boolean) {
        if (relay && mainViewModel.currentType().value == courseType) {
            refreshData(true)
        }
    }

    private fun createFooterView(): View {
        return LayoutInflater.from(context).inflate(R.layout.common_list_tail_with_transparent, null)
    }

    private fun setEmptyView() {
        mBinding.fragmentEmptyView.setDataEmpty(R.mipmap.common_list_empty, R.string.college_course_no_title)
    }
    // endregion

    // region public
    fun scrollToTop() {
        mBinding?.newsList?.scrollToPosition(0)
    }
    // endregion
}
