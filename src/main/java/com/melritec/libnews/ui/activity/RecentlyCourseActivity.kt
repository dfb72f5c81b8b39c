/*
 * Shows a paged list of recently studied courses that can be opened, or multi-selected and deleted
 * in an edit mode. The shared view model keeps the edit flag, the course list, the selected ids
 * and a per-id selection map, and this activity observes them as LiveData. Row binding reads the
 * edit flag and the selection map on every bind, so each change to either is followed by a full
 * adapter refresh. Selection changes flow through toggleSelection or the select-all handler, which
 * update both the map and the id list and then re-emit the id list so the bottom bar buttons
 * update.
 */
package com.melritec.libnews.ui.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.base.MBaseActivity
import com.melritec.common.kotlin.extends_.refresh
import com.melritec.common.kotlin.extends_.safeSetValue
import com.melritec.common.kotlin.recycler.finishLoading
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.ColorUtils
import com.melritec.common.utils.ToastUtils
import com.melritec.libnews.R
import com.melritec.libnews.databinding.ActRecentlyCourseBinding
import com.melritec.libnews.databinding.ItemCourseStudyScheduleBinding
import com.melritec.libnews.entity.RecentlyCourse
import com.melritec.libnews.viewmodel.CollegeRecentlyViewModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import global.longbridge.libpierui.adapter.BaseBindingAdapter

@Route(path = "/news_live/recently_course")
class RecentlyCourseActivity : MBaseActivity<ActRecentlyCourseBinding>() {
    /**
     * Assigned in initDataBinding, which must run before the observers and views are set up
     * because both read it.
     */
    private lateinit var model : CollegeRecentlyViewModel
    lateinit var adapter: BaseBindingAdapter<ItemCourseStudyScheduleBinding, RecentlyCourse>
    /**
     * Offset passed to the next page request; it holds the size of the last non-empty list
     * received, so after a first page of 20 items the next request starts at 20.
     */
    private var loadedCount = 0
    private val pageSize = 20

    companion object {
        /**
         * A null context returns without starting anything.
         */
        fun start(context: Context?) {
            context ?: return
            context.startActivity(Intent(context, RecentlyCourseActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_recently_course
    }

    override fun initDataBinding() {
        model = getActivityViewModel(CollegeRecentlyViewModel::class.java)
        // Exposes this activity to the layout binding, which can reach the public methods such as
        // toggleEditStatus that nothing in this class calls.
        mBinding.activity = this
    }

    override fun initObserver() {
        model.editMode()
            .observe(this) { isEditMode ->
                onEditModeChanged(isEditMode)
            }
        model.selectedIds()
            .observe(this) { list ->
                onSelectionChanged(list)
            }

        model.courseList()
            .observe(this) { list ->
                onCourseListChanged(list)
            }

        // True from this LiveData disables load-more and may add the list tail footer (see
        // onLoadMoreStateChanged).
        model.noMoreData()
            .observe(this) { isLoadingMore ->
                onLoadMoreStateChanged(isLoadingMore)
            }

        model.requestResult()
            .observe(this) { isEmpty ->
                onEmptyStateChanged(isEmpty)
            }
    }

    override fun initViews() {
        LbTrackerManager.trackPageStart("20051")
        mBinding.ratv.setTextColor(ColorUtils.createStateColors(R.color.text_color_2, R.color.link_text_color))
        // The delete button stays disabled until onSelectionChanged sees at least one selected id.
        mBinding.ratv.isEnabled = false
        mBinding.ratv.setOnClickListener {
            onDeleteClick(it)
        }
        mBinding.cbSelectAll.isSelected = false
        mBinding.cbSelectAll.setOnClickListener {
            onSelectAllClick(it)
        }
        mBinding.ratvEdit.setTextColor(ColorUtils.createStateColors(R.color.text_color_2, R.color.link_text_color))

        // Rows bind from whatever the model's course list holds when the adapter is built; later
        // emissions only trigger notifyDataSetChanged.
        adapter = object : BaseBindingAdapter<ItemCourseStudyScheduleBinding, RecentlyCourse>(model.courseList().value) {
            override fun getLayoutResId(viewType: Int): Int {
                return R.layout.item_course_study_schedule
            }

            override fun onBindItem(binding: ItemCourseStudyScheduleBinding?, item: RecentlyCourse?, position: Int, holder: BaseViewHolder?) {
                binding?.data = item
                // The check icon is shown only while edit mode is exactly true; a null edit value
                // hides it.
                binding?.ivCheck?.visibility = if (model.editMode().value == true) View.VISIBLE else View.GONE
                // A course missing from the selection map binds as unchecked.
                binding?.ivCheck?.isSelected = model.selectedStates().get(item?.id) ?: false
                binding?.ivCheck?.setOnClickListener {
                    onCourseItemClick(item, it)
                }
            }

            @SensorsDataInstrumented
            private fun onCourseItemClick(course: RecentlyCourse?, view: View) {
                toggleSelection(course, view)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
        adapter.setOnItemClickListener { item: Any?, holder: RecyclerView.ViewHolder?, position: Int ->
            onItemClick(item, holder, position)
        }
        mBinding.rvRecently.adapter = adapter
        mBinding.img.setOnButtonClickListener {
            onRetryClick()
        }
        // Initial load always starts from offset zero.
        refreshCourse()
    }

    /**
     * Both taps on the check icon and row taps in edit mode land here, so either gesture selects
     * the same way.
     */
    private fun toggleSelection(course: RecentlyCourse?, view: View) {
        LbTrackerManager.trackClick("20051", 2)
        // The view's state is read before it is flipped, so the stored value already equals the
        // new state: an unchecked icon stores true and then becomes checked.
        model.selectedStates().put(course?.id, !view.isSelected)
        view.isSelected = !view.isSelected
        // A course with a null id updates only the map and the view, never the id list.
        course?.id?.let {
            if (view.isSelected) {
                model.selectedIds().value?.add(it)
            } else {
                model.selectedIds().value?.remove(it)
            }
        }
        // 通知数据从变化
        model.selectedIds().refresh()
    }

    private fun onEditModeChanged(isEditMode: Boolean) {
        mBinding.llBottom.visibility = if(isEditMode) View.VISIBLE else View.GONE
        mBinding.ratvEdit.text = if(isEditMode) getString(R.string.common_complete) else getString(R.string.commont_edit)
        mBinding.rvRecently.adapter?.notifyDataSetChanged()
    }

    private fun onSelectionChanged(list: ArrayList<String>)  {
        mBinding.ratv.isEnabled = list.size > 0
        // Select-all shows checked only when every listed course is selected, e.g. 3 of 3; an
        // empty list with no selection leaves it unchecked.
        mBinding.cbSelectAll.isSelected = list.size > 0 && list.size == model.courseList().value?.size
    }

    @SensorsDataInstrumented
    private fun onDeleteClick(it: View) {
        // The click is tracked even when the id list is null and nothing is deleted.
        model.selectedIds()
            .value
            ?.let {
                LbTrackerManager.trackClick("20051", 4)
                // Each selected id is parsed with toInt, so the ids are expected to be decimal
                // integer strings.
                val ids = arrayListOf<Int>()
                it.forEach { id ->
                    ids.add(id.toInt())
                }
                showProgress()
                model.deleteCourses(ids.toTypedArray()) { success, reason ->
                    dismissProgress()
                    if (success) {
                        ToastUtils.showSuccessToast(reason ?: this.getString(R.string.common_delete_success))
                    } else {
                        ToastUtils.showFailToast(reason ?: this.getString(R.string.common_delete_failure))
                    }
                    // Once the list is empty the tail footer is dropped so it does not sit under
                    // an empty view.
                    if ((model.courseList().value?.size ?: 0) == 0) {
                        adapter.removeAllFooterView()
                    }
                    // Emitting true routes through onEmptyStateChanged, which shows the empty view
                    // only if no courses remain.
                    model.requestResult().safeSetValue(true)
                }
            }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    @SensorsDataInstrumented
    private fun onSelectAllClick(it: View) {
        LbTrackerManager.trackClick("20051", 3)
        // The button's new state decides whether every course is selected or every course is
        // cleared.
        it.isSelected = !it.isSelected

        model.courseList().value?.let { courses ->
            if(it.isSelected) {
                courses.forEach { course ->
                    model.selectedStates().put(course.id, true)
                    // Ids already in the list are skipped so selecting all twice adds no
                    // duplicates.
                    if (model.selectedIds()
                            .value?.contains(course.id) == false
                    ) {
                        model.selectedIds().value?.add(
                            course.id
                        )
                    }
                }
            } else {
                courses.forEach { course ->
                    model.selectedStates().put(course.id, false)
                    model.selectedIds().value?.remove(course.id)
                }
            }
        }
        model.selectedIds().refresh()
        // A full refresh is needed because each row reads its check state from the selection map
        // during binding.
        adapter.notifyDataSetChanged()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    private fun onItemClick(item: Any?, holder: RecyclerView.ViewHolder?, position: Int) {
        item?.let {
            if (it is RecentlyCourse) {
                // Outside edit mode a tap opens the course detail; in edit mode it toggles
                // selection instead.
                if (model.editMode().value != true) {
                    CourseDetailActivity.start(context, it.id)
                    LbTrackerManager.trackClickWithContent("20051", 5, it.title)
                } else { // 编辑模式
                    // The check icon is looked up inside the tapped row so toggleSelection can
                    // flip the icon's own selected state.
                    val ivCheckView = holder?.itemView?.findViewById<ImageView>(R.id.iv_check)
                    ivCheckView?.let { view -> toggleSelection(it, view) }
                }
            }
        }
    }

    fun toggleEditStatus() {
        // A null edit flag counts as off, so the first call turns edit mode on.
        model.editMode().safeSetValue(!(model.editMode().value ?: false))
        // Tracked only on the switch that leaves edit mode.
        if (model.editMode().value != true) {
            LbTrackerManager.trackClick("20051", 1)
        }
    }

    private fun onCourseListChanged(list: ArrayList<RecentlyCourse>) {
        // Ends any running refresh or load-more animation before the list is redrawn.
        mBinding.refreshLayout.finishLoading()
        if (list.size > 0) {
            // An empty result keeps the previous offset instead of resetting it.
            loadedCount = list.size
        }
        adapter.notifyDataSetChanged()
        // Edit mode cannot be entered while there are no courses.
        mBinding.ratvEdit.isEnabled = list.size > 0
    }

    private fun onLoadMoreStateChanged(isLoadingMore: Boolean) {
        // Footers are cleared on every emission so at most one tail footer is ever attached.
        adapter.removeAllFooterView()
        if (isLoadingMore) {
            mBinding.refreshLayout.setEnableLoadMore(false)
            if ((model.courseList().value?.size ?: 0) > 0) {
                adapter.addFooterView(createFooterView())
            }
        } else {
            mBinding.refreshLayout.setEnableLoadMore(true)
        }
        adapter.notifyDataSetChanged()
    }

    private fun onEmptyStateChanged(isEmpty: Boolean?) {
        mBinding.refreshLayout.finishLoading()
        // Hidden first so a null value leaves the placeholder hidden.
        mBinding.img.visibility = View.GONE
        if (isEmpty == true) {
            mBinding.img.setDataEmpty(R.mipmap.common_list_empty, R.string.college_course_learning_no_record_title, R.string.college_course_learning_no_record_content)
            // The empty placeholder is configured but appears only when the list holds no courses.
            mBinding.img.visibility = if ((model.courseList().value?.size ?: 0) == 0) View.VISIBLE else View.GONE
        } else if(isEmpty == false) {
            // On false, a populated list keeps its rows and gets a network error toast, while an
            // empty list shows the error state whose button retries.
            if ((model.courseList().value?.size ?: 0) > 0) {
                ToastUtils.showToast(R.string.common_network_error)
            } else {
                mBinding.img.showError(false)
            }
        }
    }

    private fun onRetryClick() {
        refreshCourse()
    }

    private fun createFooterView(): View {
        return LayoutInflater.from(context).inflate(R.layout.common_list_tail_with_transparent, null)
    }

    /**
     * Resetting the offset makes the model reload from the first page.
     */
    fun refreshCourse() {
        loadedCount = 0
        getRecentlyCourse()
    }

    fun getRecentlyCourse() {
        // Requests pageSize items starting at loadedCount.
        model.loadRecentlyCourse(loadedCount, pageSize)
    }

    override fun finish() {
        super.finish()
        // Ends the page timing started in initViews, after the activity has been told to finish.
        LbTrackerManager.trackPageEnd("20051")
    }
}
