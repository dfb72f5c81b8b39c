/*
 * A follow button in a profile header that hides itself when no profile is given or when the
 * profile is one's own, muted or banned. setProfileParams shows the current state and sends taps
 * to CommentDialogHelper.followUser, with the button disabled while the request runs. On success
 * the profile object is updated, the button is redrawn, an OnUserFollowChangeEvent is posted on
 * the default EventBus and the page's callback gets the new state.
 */
package com.melritec.libcomment.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.global.entity.MemberSocialProfile
import com.melritec.common.global.entity.OnUserFollowChangeEvent
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.libcomment.R
import com.melritec.libcomment.util.CommentDialogHelper
import org.greenrobot.eventbus.EventBus
import skin.support.content.res.SkinCompatResources

/**
 * A profile's follow button: Follow / Following on another member's profile (none on one's own, a
 * muted or a banned one). A tap follows or unfollows; the change is posted as OnUserFollowChangeEvent
 * and told to the page's callback (member, following now, special follow).
 */
class ProfileActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val followButton = TextView(context).apply {
        gravity = Gravity.CENTER
        setPadding(16.dp2px(), 6.dp2px(), 16.dp2px(), 6.dp2px())
    }
    private var userName: String? = null

    init {
        orientation = HORIZONTAL
        addView(followButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setUserName(name: String?) {
        userName = name
        // The name becomes the button's accessibility description.
        followButton.contentDescription = name
    }

    fun setProfileParams(
        memberId: String?, profile: MemberSocialProfile?, isSelf: Boolean?,
        onFollowChanged: (String?, Boolean, Boolean) -> Unit
    ) {
        // A null isSelf is treated as another member's profile.
        if (profile == null || isSelf == true || profile.isMuted || profile.isBaned) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        // The scopes value wins when present, and otherwise the profile's own following flag is
        // used.
        bindFollowing(profile.scopes?.following ?: profile.following)
        followButton.setOnClickListener {
            // Disabling the button blocks repeat taps until followUser calls back.
            followButton.isEnabled = false
            CommentDialogHelper.followUser(profile.userType, memberId ?: profile.member_id) { _, id, success, following ->
                followButton.isEnabled = true
                if (!success) return@followUser
                // Both the profile and its scopes are updated, so a later setProfileParams with
                // this same profile shows the new state.
                profile.setFollowing(following)
                profile.scopes?.following = following
                bindFollowing(following)
                EventBus.getDefault().post(OnUserFollowChangeEvent(id, true, following))
                // The new state is passed as both the second and the third callback value.
                onFollowChanged(id, following, following)
            }
        }
    }

    private fun bindFollowing(following: Boolean) {
        followButton.setText(if (following) R.string.comment_followed else R.string.comment_follow)
        followButton.setTextColor(SkinCompatResources.getColor(context, if (following) R.color.text_color_2 else R.color.white))
        followButton.background = SkinCompatResources.getDrawable(
            context, if (following) R.drawable.comment_profile_following_bg else R.drawable.common_radius_bg_new_brand
        )
    }
}
