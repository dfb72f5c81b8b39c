/*
 * Used as a function, it adds one FollowerItemModel_ per recommended user to the Epoxy controller
 * it is invoked with.
 */
package com.melritec.libcomment.ui.activity

import com.airbnb.epoxy.EpoxyController
import com.melritec.android.mdcomment.export.entity.FollowUser
import com.melritec.common.uiLib.UserProfileNavigator
import com.melritec.libcomment.ui.view.FollowerItemModel_

/** The profile's "discover people" list: a row per recommended member; a tap opens their profile. */
class FollowUserModelBuilder(private val users: List<FollowUser>, private val activity: ProfileActivity) : (EpoxyController) -> Unit {

    override fun invoke(controller: EpoxyController) {
        users.forEachIndexed { i, item ->
            val user = item.user ?: return@forEachIndexed
            FollowerItemModel_().run {
                // Keying the id on member_id lets Epoxy match each row across builds.
                id("profile-recommend-${user.member_id}")
                user(user)
                // Every entry gets a divider except the last: with three users, rows 0 and 1 have
                // one.
                showDivider(i < users.size - 1)
                onClick { _ -> UserProfileNavigator.openProfile(activity, user.member_id) }
                controller.add(this)
            }
        }
    }
}
