/*
 * Pages through one kind of community notification, with pull to refresh and load more.
 * onCreateView wires the SmartRefreshLayout's two gestures to load and starts a first refresh.
 * load asks the repository for the page after the last listed id, or from the top, then replaces
 * or extends the adapter's data and settles both the refresh and the load-more states. The kind
 * comes from the "type" argument that newInstance stores.
 */
package com.melritec.libcomment.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import callback.RequestCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.common.uiLib.UserAvatarView
import com.melritec.libcomment.R
import com.melritec.libcomment.entity.CommunityNotification
import com.melritec.libcomment.entity.CommunityNotificationPage
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import repository.NotificationCommunityRepository

/** One tab of the community notifications page: all (0), notices (1), replies (2), follows (3), likes (4). */
class NotificationCommunityFragment : Fragment() {
    private val repository = NotificationCommunityRepository()
    /**
     * Set in onCreateView before the first load, because every load callback ends by updating it.
     */
    private lateinit var refreshLayout: SmartRefreshLayout
    private val adapter = object : BaseQuickAdapter<CommunityNotification, BaseViewHolder>(R.layout.comment_item_community_notification) {
        override fun convert(holder: BaseViewHolder, item: CommunityNotification) {
            holder.getView<UserAvatarView>(R.id.view_avatar).setUserData(item.user)
            holder.setText(R.id.tv_user_name, item.user?.name ?: "")
            // Kinds 2, 3 and 4 build their text from string resources, and kind 2 also puts the
            // content into it; any other kind shows the content as it is, or an empty string when
            // it is null.
            holder.setText(R.id.tv_action, when (item.kind) {
                2 -> context.getString(R.string.comment_notification_replied, item.content ?: "")
                3 -> context.getString(R.string.comment_notification_followed)
                4 -> context.getString(R.string.comment_notification_liked)
                else -> item.content ?: ""
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.comment_fragment_notification_community, container, false)
        // The layout's root must itself be the SmartRefreshLayout, or this cast throws.
        refreshLayout = root as SmartRefreshLayout
        root.findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = adapter
        refreshLayout.setOnRefreshListener { load(true) }
        refreshLayout.setOnLoadMoreListener { load(false) }
        // During onCreateView the view lifecycle owner is not yet published, so this first load
        // binds to the fragment itself through the fallback in load.
        load(true)
        return root
    }

    /** [refresh]: the first page again; else the page after the listed ones. */
    private fun load(refresh: Boolean) {
        // The id of the last listed notification is the cursor: if the rows end with id "n42", the
        // next page follows "n42". An empty list also gives null, the same as a refresh.
        val lastId = if (refresh) null else adapter.data.lastOrNull()?.id
        // requireArguments throws when no arguments were set; a missing "type" key reads as 0,
        // which is the all tab.
        repository.notifications(requireArguments().getInt(TYPE), lastId).bindLifecycle(viewLifecycleOwnerLiveData.value ?: this)
            .enqueue(object : RequestCallback<CommunityNotificationPage>() {
                override fun onReqSuccess(result: CommunityNotificationPage?) {
                    val page = result?.notifications.orEmpty()
                    // A refresh replaces the rows and a load more appends the new page after them.
                    if (refresh) adapter.setList(page) else adapter.addData(page)
                    refreshLayout.finishRefresh()
                    // A has_more that is false or null marks the list as complete, so load more
                    // stops asking for pages.
                    if (result?.has_more == true) refreshLayout.finishLoadMore() else refreshLayout.finishLoadMoreWithNoMoreData()
                }

                override fun onReqFailed(code: Int, message: String?) {
                    // A failure closes both indicators as unsuccessful, whichever gesture started
                    // it, and leaves the rows unchanged.
                    refreshLayout.finishRefresh(false)
                    refreshLayout.finishLoadMore(false)
                }
            })
    }

    companion object {
        /**
         * The same key is written by newInstance and read in load.
         */
        private const val TYPE = "type"

        fun newInstance(type: Int) = NotificationCommunityFragment().apply {
            arguments = Bundle().apply { putInt(TYPE, type) }
        }
    }
}
