/*
 * Gives a two-page ViewPager2 one FollowUserListFragment per page, all for the same member.
 */
package com.melritec.libcomment.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.melritec.common.global.entity.User
import com.melritec.libcomment.ui.fragment.FollowUserListFragment

/** FollowUserActivity's pages: the member's following list first, their followers second. */
class FollowUserFragmentAdapter(private val memberId: String, activity: FragmentActivity) : FragmentStateAdapter(activity) {

    /**
     * The fixed count matches the two list types chosen in createFragment.
     */
    override fun getItemCount() = 2

    /**
     * Position 0 gives the following list, and any other position gives the followers list.
     */
    override fun createFragment(position: Int): Fragment = FollowUserListFragment.newInstance(
        null, if (position == 0) User.TYPE_FOLLOWING else User.TYPE_FOLLOWERS, memberId)
}
