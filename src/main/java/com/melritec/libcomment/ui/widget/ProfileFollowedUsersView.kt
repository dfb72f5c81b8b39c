/*
 * Builds a horizontal row of an avatar strip and a caption in code. The row starts hidden, and
 * only setUserParams changes that. Each visible call rebuilds the strip and the caption from the
 * FollowedUsers it gets. Avatars and names both come from the first three profiles, while the
 * number of remaining members comes from the larger of the reported total and the list size.
 */
package com.melritec.libcomment.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.android.mdcomment.export.entity.FollowedUsers
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.uiLib.UserAvatarView
import com.melritec.libcomment.R

/**
 * A profile's "followed by" row: up to three avatars of members the viewer follows who follow this
 * member, and their names. Shown only on another member's profile and when there are such members.
 */
class ProfileFollowedUsersView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Holds one avatar view per shown member; it is cleared and refilled on every visible bind.
     */
    private val avatars = LinearLayout(context)
    private val text = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(avatars)
        addView(text)
        text.setTextColor(context.getColor(R.color.text_color_2))
        // Stays hidden until setUserParams finds followers to show, so an unbound row takes no
        // space.
        visibility = GONE
    }

    fun setUserParams(users: FollowedUsers?, isOtherProfile: Boolean) {
        // A null users or a null profiles list counts as empty, which hides the row.
        val profiles = users?.profiles.orEmpty()
        if (!isOtherProfile || profiles.isEmpty()) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        avatars.removeAllViews()
        profiles.take(MAX_AVATARS).forEach { user ->
            val avatar = UserAvatarView(context)
            avatar.setUserData(user)
            avatars.addView(avatar, LayoutParams(20.dp2px(), 20.dp2px()).apply { marginEnd = 4.dp2px() })
        }
        // A profile with neither nickname nor name adds an empty entry between the commas.
        val names = profiles.take(MAX_AVATARS).joinToString(", ") { it.nickname ?: it.name ?: "" }
        // The total is at least the list size, so a missing server total still counts the listed
        // profiles; e.g. total 7 with three names gives the "more" text with 4.
        val total = maxOf(users?.total ?: 0, profiles.size)
        text.text = if (total > MAX_AVATARS) {
            context.getString(R.string.comment_profile_followed_by_more, names, total - MAX_AVATARS)
        } else {
            context.getString(R.string.comment_profile_followed_by, names)
        }
    }

    companion object {
        private const val MAX_AVATARS = 3
    }
}
