/*
 * Lists the members of one follow list and lets each row follow or unfollow its member. initParams
 * reads back the three arguments that newInstance writes. initViews wires the adapter and the
 * empty text and then calls load, which replaces users with the fetched page and shows the empty
 * text when nothing came back. A row's button calls toggle, which writes the returned following
 * flag into that same User object, redraws its row and posts a FollowUserChangeEvent. users is the
 * adapter's only data and is changed only inside the request callbacks.
 */
package com.melritec.libcomment.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.NewsStockApi
import callback.RequestCallback
import com.melritec.common.base.MBaseFragment
import com.melritec.common.global.entity.User
import com.melritec.libcomment.R
import com.melritec.libcomment.databinding.FragFollowUserListBinding
import com.melritec.libcomment.databinding.ItemFollowUserBinding
import com.melritec.libcomment.entity.FollowResult
import com.melritec.libcomment.entity.FollowUserPage
import com.melritec.libcomment.entity.event.FollowUserChangeEvent
import org.greenrobot.eventbus.EventBus

/**
 * The members someone follows (followType "following") or their followers ("followers"); each row
 * follows or unfollows its member.
 */
class FollowUserListFragment : MBaseFragment<FragFollowUserListBinding>() {

    private var memberType: String? = null
    /**
     * Compared with User.TYPE_FOLLOWING to pick the empty text; any other value, blank included,
     * gets the followers text.
     */
    private var followType: String = ""
    /**
     * Blank when the argument is missing; load still sends it as it is.
     */
    private var followId: String = ""
    /**
     * UserAdapter reads this list directly, so every change to it must be followed by a notify
     * call.
     */
    private val users = mutableListOf<User>()
    /**
     * An inner class, so it reaches users and toggle of this fragment.
     */
    private val adapter = UserAdapter()

    companion object {
        // The keys written here must match the ones initParams reads.
        fun newInstance(memberType: String?, followType: String, followId: String) = FollowUserListFragment().apply {
            arguments = Bundle().apply {
                putString("memberType", memberType)
                putString("followType", followType)
                putString("followId", followId)
            }
        }
    }

    override fun getLayoutId() = R.layout.frag_follow_user_list

    override fun initParams(arguments: Bundle?) {
        memberType = arguments?.getString("memberType")
        followType = arguments?.getString("followType") ?: ""
        followId = arguments?.getString("followId") ?: ""
    }

    override fun initViews() {
        mBinding.rvUsers.layoutManager = LinearLayoutManager(context)
        mBinding.rvUsers.adapter = adapter
        // Chosen once from followType; it stays hidden until load finds the list empty.
        mBinding.tvEmpty.setText(if (followType == User.TYPE_FOLLOWING) R.string.comment_follow_no_following else R.string.comment_follow_no_followers)
        load()
    }

    private fun load() {
        // Bound to this fragment's lifecycle through bindLifecycle.
        NewsStockApi.followUsers(followId, followType).bindLifecycle(this).enqueue(object : RequestCallback<FollowUserPage>() {
            override fun onReqSuccess(result: FollowUserPage?) {
                // Clearing first makes a reload replace the rows instead of appending; a null
                // result leaves the list empty and shows tvEmpty.
                users.clear()
                users.addAll(result?.users.orEmpty())
                // Every row may have changed, so the whole list is redrawn.
                adapter.notifyDataSetChanged()
                mBinding.tvEmpty.visibility = if (users.isEmpty()) View.VISIBLE else View.GONE
            }
        })
    }

    private fun toggle(user: User) {
        // A user without member_id cannot be toggled, so the tap does nothing.
        val id = user.member_id ?: return
        NewsStockApi.toggleFollow(id).bindLifecycle(this).enqueue(object : RequestCallback<FollowResult>() {
            override fun onReqSuccess(result: FollowResult?) {
                // Without a result the row keeps its old state.
                result ?: return
                user.following = result.following
                // The row is found again through the user object rather than a saved position.
                adapter.notifyItemChanged(users.indexOf(user))
                // the member's own following list changed
                EventBus.getDefault().post(FollowUserChangeEvent("following", result.following))
            }
        })
    }

    /**
     * Keeps the row's binding so onBindViewHolder reaches its views directly.
     */
    private class Holder(val binding: ItemFollowUserBinding) : RecyclerView.ViewHolder(binding.root)

    private inner class UserAdapter : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemFollowUserBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = users.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val user = users[position]
            holder.binding.tvName.text = user.name
            // The signed-in member's own row has no follow button.
            holder.binding.tvFollow.visibility = if (user.isSelf) View.GONE else View.VISIBLE
            holder.binding.tvFollow.setText(if (user.isFollowing) R.string.comment_followed else R.string.comment_follow)
            // The selected state mirrors isFollowing alongside the text.
            holder.binding.tvFollow.isSelected = user.isFollowing
            // The click listener captures this row's user and is set again on each bind, so a
            // recycled row never toggles its previous user.
            holder.binding.tvFollow.setOnClickListener { toggle(user) }
        }
    }
}
