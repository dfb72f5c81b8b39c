/*
 * Shows the user's own hashtag containers in an Epoxy list driven by a Mavericks view model, with
 * pull-to-refresh. The action type is stored in the fragment arguments by newInstance, read back
 * in initParams, and then handed to every item and to the navigator on click. Each state change
 * runs invalidate, which ends the refresh animation and rebuilds the models. An empty list shows
 * an empty tip on success, a retry view on failure, and nothing while loading. Items report
 * exposure through the visibility tracker attached in initViews, and report clicks before
 * navigating.
 */
package com.melritec.libcomment.ui.fragment

import android.os.Bundle
import androidx.core.os.bundleOf
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.airbnb.mvrx.Fail
import com.airbnb.mvrx.MavericksView
import com.airbnb.mvrx.Success
import com.airbnb.mvrx.fragmentViewModel
import com.airbnb.mvrx.withState
import com.melritec.android.mdcomment.export.entity.Container
import com.melritec.android.mdcomment.export.util.ContainerTrackHelper
import com.melritec.common.base.MBaseFragment
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.FragContainerHashTagMyListBinding
import com.melritec.libcomment.ui.view.container.ContainerItemModel
import com.melritec.libcomment.util.ContainerNavigator
import com.melritec.libcomment.viewmodel.ContainerHashTagMyListViewModel
import stateview.renderEmpty
import stateview.renderError

class ContainerHashTagMyListFragment : MBaseFragment<FragContainerHashTagMyListBinding>(), MavericksView {

    private val viewModel: ContainerHashTagMyListViewModel by fragmentViewModel()

    /**
     * Stays "open" when there is no bundle or the "actionType" key is absent; newInstance writes
     * the value under that same key.
     */
    private var actionType: String = "open"

    override fun getLayoutId(): Int {
        return R.layout.frag_container_hash_tag_my_list
    }

    override fun initParams(bundle: Bundle?) {
        super.initParams(bundle)
        actionType = bundle?.getString("actionType") ?: "open"
    }

    override fun initDataBinding() {
        mBinding.lifecycleOwner = this
    }

    override fun initViews() {
        // Only pull-to-refresh is enabled. A refresh reloads through the view model, and the next
        // invalidate stops the spinner.
        mBinding.refreshLayout.setEnableLoadMore(false)
        mBinding.refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }
        val visibilityTracker = EpoxyVisibilityTracker() //实例化
        visibilityTracker.attach(mBinding.ervMyList) //绑定需要监听的
    }

    override fun invalidate() {
        // finishRefresh runs on every state emission, so the spinner also stops when a load fails.
        withState(viewModel) { state ->
            mBinding.refreshLayout.finishRefresh()
            mBinding.ervMyList.withModels {
                if (state.containers.isEmpty()) {
                    // If the list is empty and the async is neither Success nor Fail, such as
                    // while loading, no models are added.
                    if (state.myContainerAsync is Success) {
                        renderEmpty(tipRes = R.string.comment_hashtag_list_my_empty_tip)
                    } else if (state.myContainerAsync is Fail) {
                        renderError {
                            viewModel.refresh()
                        }
                    }
                } else {
                    state.containers.forEach { container ->
                        add(ContainerItemModel().apply {
                            // The id joins container id and title, so a retitled container gets a
                            // new model identity.
                            id("container_${container.id}_${container.title}")
                            container(container)
                            actionType(actionType)
                            clickListener {
                                onContainerClick(container)
                            }
                            // This callback only fires because the EpoxyVisibilityTracker is
                            // attached to this list in initViews.
                            onVisibilityStateChanged { _, _, visibilityState ->
                                // track exposure once the item becomes visible
                                if (visibilityState == 0) {
                                    ContainerTrackHelper.trackExposure(container, "话题聚合页", "我的话题")
                                }
                            }
                        })
                    }
                }
            }
        }
    }

    private fun onContainerClick(container: Container) {
        ContainerTrackHelper.trackClick(container, "话题聚合页", "我的话题")
        // The lambda passed in finishes the host activity when the navigator invokes it; the safe
        // call skips this once the fragment is detached.
        ContainerNavigator.open(activity, actionType, container) {
            activity?.finish()
        }
    }

    companion object Factory {
        fun newInstance(actionType: String = "open") = (ContainerHashTagMyListFragment()).apply {
            arguments = bundleOf(
                "actionType" to actionType
            )
        }
    }
}
