/*
 * Shows topic groups as an Epoxy list with a tab bar that stays in step with it. The controller
 * builds header and item models from the Mavericks state in three passes (top group, main groups,
 * bottom group), and `invalidate` asks for a rebuild on every state change. The tab bar comes from
 * the view model's `containerGroups` LiveData, so tab indices follow that list rather than the
 * built models. User scrolling selects the tab of the first visible model's group, and tapping a
 * tab scrolls to that group's header. Item clicks are tracked and then passed to
 * `ContainerNavigator` with the `actionType` read from the arguments.
 */
package com.melritec.libcomment.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.airbnb.epoxy.EpoxyController
import com.airbnb.mvrx.MavericksView
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.Loading
import com.airbnb.mvrx.withState
import com.melritec.android.mdcomment.export.entity.Container
import com.melritec.android.mdcomment.export.entity.ContainerGroup
import com.melritec.android.mdcomment.export.util.ContainerTrackHelper
import com.melritec.android.mdnews.export.entity.BaseTabData
import com.melritec.common.base.MBaseFragment
import com.melritec.common.uiLib.epoxy.EmptyItemViewModel
import com.melritec.common.utils.RecyclerViewLocationUtil
import com.melritec.common.utils.track.EventTracker
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.FragContainerHashTagFindListBinding
import com.melritec.libcomment.ui.view.container.ContainerHeaderModel
import com.melritec.libcomment.ui.view.container.ContainerItemModel
import com.melritec.libcomment.util.ContainerNavigator
import com.melritec.libcomment.viewmodel.ContainerHashTagFindListState
import com.melritec.libcomment.viewmodel.ContainerHashTagFindListViewModel

class ContainerHashTagFindListFragment :
    MBaseFragment<FragContainerHashTagFindListBinding>(),
    MavericksView {
    /**
     * Supplies two inputs: the Mavericks state, read in `buildModels`, and the `containerGroups`
     * LiveData, used for the tabs and for tab lookups.
     */
    private val viewModel: ContainerHashTagFindListViewModel by fragmentViewModel()
    /**
     * Set on the first build that adds a top-group header. Later rebuilds therefore do not pull
     * the list back to the top group after the user has scrolled.
     */
    private var autoScrollDone = false
    /**
     * Starts as "open" and is replaced in `initParams`. It is handed to every item model and to
     * `ContainerNavigator`, so it has to be set before the first build.
     */
    private var actionType: String = "open"
    private val locationUtil: RecyclerViewLocationUtil by lazy { RecyclerViewLocationUtil() }
    /**
     * Each build reads the latest state through `withState`. A header is added only for a group
     * whose subjects are not empty. Item ids join group id, container id and title, so the same
     * container in two groups still gets distinct ids; for example group "a" with container 7
     * titled "x" gives "container_a_7_x".
     */
    private val containerController = object : EpoxyController() {
        override fun buildModels() {
            withState(viewModel) { state: ContainerHashTagFindListState ->
                if (CollectionUtils.isEmpty(state.groups)) {
                    // With no groups, the placeholder is added only when the request is not loading;
                    // otherwise the list builds empty.
                    if (state.request !is Loading) {
                        EmptyItemViewModel().let {
                            it.id("commonEmptyItemView-topic")
                            it.emptyText(R.string.common_no_data)
                            it.topMargin(DensityUtils.dp2px(40.0f))
                            it.bottomMargin(DensityUtils.dp2px(40.0f))
                            add(it)
                        }
                        return@withState
                    }
                    return@withState
                }


                val topContainerGroups = state.topGroup
                var topViewId: String? = null
                // `topViewId` is set only when this group has subjects. That makes it the signal
                // for the one-time auto scroll below.
                topContainerGroups?.let { group ->
                    if (!CollectionUtils.isEmpty(group.subjects)) {
                        topViewId = group.id
                        ContainerHeaderModel().let {
                            it.id("header_" + group.id)
                            it.groupId(group.id)
                            it.title(group.title)
                            add(it)
                        }
                    }

                    group.subjects?.forEach { container ->
                        ContainerItemModel().let {
                            it.id("container_" + group.id + "_" + container.id + "_" + container.title)
                            it.groupId(group.id)
                            it.container(container)
                            it.actionType(actionType)
                            it.clickListener { _: View? ->
                                onContainerClicked(container)
                            }
                            // The third callback argument is the visibility state reported by the
                            // tracker attached in `initViews`, not an adapter position. Exposure
                            // is sent only when it equals 0.
                            it.onVisibilityStateChanged { _, _, position ->
                                if (position == 0) {
                                    ContainerTrackHelper.trackExposure(
                                        container,
                                        "话题聚合页",
                                        "发现话题"
                                    )
                                }
                            }
                            add(it)
                        }
                    }
                }

                state.groups.forEach { group ->
                    if (!CollectionUtils.isEmpty(group.subjects)) {
                        ContainerHeaderModel().let {
                            it.id("header_" + group.id)
                            it.groupId(group.id)
                            it.title(group.title)
                            add(it)
                        }
                    }

                    group.subjects?.forEach { container ->
                        ContainerItemModel().let {
                            it.id("container_" + group.id + "_" + container.id + "_" + container.title)
                            it.groupId(group.id)
                            it.container(container)
                            it.actionType(actionType)
                            it.clickListener { _: View? ->
                                onContainerClicked(container)
                            }
                            it.onVisibilityStateChanged { _, _, position ->
                                if (position == 0) {
                                    ContainerTrackHelper.trackExposure(
                                        container,
                                        "话题聚合页",
                                        "发现话题"
                                    )
                                }
                            }
                            add(it)
                        }
                    }
                }

                val bottomContainersGroup = state.bottomGroup
                bottomContainersGroup?.let { group ->
                    if (!CollectionUtils.isEmpty(group.subjects)) {
                        ContainerHeaderModel().let {
                            it.id("header_" + group.id)
                            it.groupId(group.id)
                            it.title(group.title)
                            add(it)
                        }
                    }

                    group.subjects?.forEach { container ->
                        ContainerItemModel().let {
                            it.id("container_" + group.id + "_" + container.id + "_" + container.title)
                            it.groupId(group.id)
                            it.container(container)
                            it.actionType(actionType)
                            it.clickListener { _: View? ->
                                onContainerClicked(container)
                            }
                            it.onVisibilityStateChanged { _, _, position ->
                                if (position == 0) {
                                    ContainerTrackHelper.trackExposure(
                                        container,
                                        "话题聚合页",
                                        "发现话题"
                                    )
                                }
                            }
                            add(it)
                        }
                    }
                }

                // The scroll is posted with a 5 ms delay rather than run inside `buildModels`.
                // This way `scrollToGroup` reads `copyOfModels` after this build has reached the
                // adapter, not the previous model list.
                if (topViewId != null && !autoScrollDone) {
                    autoScrollDone = true
                    // locate the top group once
                    val viewId = topViewId
                    mBinding.ervHashtag.postDelayed({
                        scrollToGroup(viewId)
                        selectTabByGroup(viewId)
                    }, 5)
                }
            }
        }
    }

    /**
     * Casts the layout manager, so the list must use a `LinearLayoutManager`. A result of -1 or an
     * index at or beyond `itemCount` is turned into `NO_POSITION`, which callers use to skip the
     * lookup.
     */
    private fun findFirstVisiblePosition(recyclerView: RecyclerView): Int {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        layoutManager.orientation = RecyclerView.VERTICAL
        val position = layoutManager.findFirstVisibleItemPosition()
        return if (position < 0 || position >= layoutManager.itemCount) {
            RecyclerView.NO_POSITION
        } else position
    }

    override fun getLayoutId(): Int = R.layout.frag_container_hash_tag_find_list

    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    override fun initParams(bundle: Bundle?) {
        super.initParams(bundle)
        // Falls back to "open" when there is no bundle or no "actionType" key. This matches the
        // default in `newInstance`.
        actionType = bundle?.getString("actionType") ?: "open"
    }

    override fun initViews() {
        mBinding.ervHashtag.setController(containerController)
        mBinding.ervHashtag.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scroll callbacks that arrive while the list is idle are ignored, such as those
                // caused by layout or by `scrollToPosition`. Only drags and flings move the tab
                // selection, so a scroll started from a tab tap does not fight the tab.
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) return
                val visiblePosition = findFirstVisiblePosition(recyclerView)
                if (visiblePosition == RecyclerView.NO_POSITION) return
                // Only header and item models carry a group id. Any other model, such as the empty
                // placeholder, maps to null, and `selectTabByGroup` ignores null.
                val model = containerController.adapter.getModelAtPosition(visiblePosition)
                val containerGroupId = when (model) {
                    is ContainerHeaderModel -> model.groupId()
                    is ContainerItemModel -> model.groupId()
                    else -> null
                }
                selectTabByGroup(containerGroupId)
            }
        })
        // Visibility callbacks on the item models, and so exposure tracking, fire only while this
        // tracker is attached to the list.
        val impressionTracker = EpoxyVisibilityTracker()
        impressionTracker.attach(mBinding.ervHashtag)
        val underlying: LiveData<List<ContainerGroup>> = viewModel.containerGroups
        // Builds one tab per group in LiveData order. The default tab is the group with id
        // "lb_hashtag_top", the last match wins, and it is 0 if no group matches. For example, ids
        // [a, lb_hashtag_top, b] give `defaultIndex` 1.
        underlying.observe(viewLifecycleOwner) { groups: List<ContainerGroup> ->
            var defaultIndex = 0
            val temp = ArrayList<BaseTabData>()
            for ((index, group) in groups.withIndex()) {
                val data = BaseTabData()
                data.title = group.title
                temp.add(data)
                if (group.id == "lb_hashtag_top") {//默认讨论组
                    defaultIndex = index
                }
            }
            val titles = temp.map { it.title }
            // The click reports a tab position. `onTabClicked` turns that position back into a
            // group by its title.
            mBinding.tabLayout.initData(titles, defaultIndex) { position ->
                onTabClicked(position, titles)
            }
        }
        // Sets the title for the tab layout's pop-up window from a string resource.
        mBinding.tabLayout.setPopWindowTitle(getString(R.string.comment_hashtag_category))
    }


    override fun invalidate() {
        // Mavericks calls this after state changes. The rebuild re-runs `buildModels`, which reads
        // the current state itself.
        withState(viewModel) {
            mBinding.ervHashtag.requestModelBuild()
        }
    }

    private fun scrollToGroup(containerGroupId: String?) {
        // Null or empty ids do nothing.
        if (containerGroupId.isNullOrEmpty()) return
        val models = containerController.adapter.copyOfModels
        for ((position, model) in models.withIndex()) {
            // Matches headers only, so a group without subjects, which has no header, cannot be
            // scrolled to. The loop does not stop at the first match, so every header with this id
            // triggers a scroll and the last one decides where the list ends up.
            if (model is ContainerHeaderModel && model.groupId() == containerGroupId) {
                // Targets the first item under the header, clamped to the last index. A header at
                // 3 of 10 models gives 4, and a header at 9 of 10 stays at 9.
                val selectionIn = if (position + 1 >= models.size) {
                    models.size - 1
                } else {
                    position + 1
                }
                locationUtil.scrollToPosition(selectionIn, mBinding.ervHashtag)
            }
        }
    }

    /**
     * 话题点击
     */
    private fun onContainerClicked(container: Container) {
        // The click is tracked before navigating. The lambda finishes the host activity when
        // `ContainerNavigator` invokes it.
        ContainerTrackHelper.trackClick(container, "话题聚合页", "发现话题")
        ContainerNavigator.open(
            activity, actionType, container
        ) {
            activity?.finish()
        }
    }

    /**
     * 自动选中tab
     */
    private fun selectTabByGroup(containerGroupId: String?) {
        // Tab index equals the group's index in `containerGroups`, because the tabs were built
        // from the same list. If the LiveData holds no value yet, nothing is selected.
        containerGroupId ?: return
        val groups = viewModel.containerGroups.value
        groups?.forEachIndexed { index, group ->
            if (containerGroupId == group.id) {
                // If several groups share the id, each match sets the checked position and the
                // last one wins.
                mBinding.tabLayout.setCheckedPosition(index)
            }
        }
    }

    private fun onTabClicked(index: Int, titles: List<String?>) {
        // Groups are found by title, not by index. Every group with that title scrolls in turn,
        // and each one with a non-empty `title_cn` sends its own "category" event.
        val title = titles[index]
        val groups = viewModel.containerGroups.value

        groups?.forEach { group ->
            if (group.title == title) {
                scrollToGroup(group.id)
                if (!TextUtils.isEmpty(group.title_cn)) {
                    EventTracker.track("category", group.title_cn, null, null)
                }
            }
        }

    }


    companion object {
        /**
         * The default "open" matches the fallback in `initParams`, so omitting the argument
         * behaves the same as passing it.
         */
        fun newInstance(actionType: String = "open"): ContainerHashTagFindListFragment {
            return ContainerHashTagFindListFragment().apply {
                arguments = bundleOf(
                    "actionType" to actionType
                )
            }
        }
    }
}
