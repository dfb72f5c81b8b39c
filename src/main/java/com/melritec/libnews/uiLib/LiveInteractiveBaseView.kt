/*
 * Shared rendering for live-chat message views. A subclass assigns viewAvatar and tvTime after
 * inflating its own layout. Its setViewData then calls renderAvatar and renderTimeline to fill
 * them, and getRole to build the prefix placed before the sender's name. Helpers skip any view
 * that is still null. Tapping the avatar opens the sender's profile and posts a refresh event on
 * the default EventBus.
 */
package com.melritec.libnews.uiLib

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.annotation.StringRes

import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.uiLib.UserAvatarView
import com.melritec.common.uiLib.UserProfileNavigator
import com.melritec.core.uitls.CollectionUtils
import com.melritec.libnews.R
import com.melritec.libnews.entity.LiveMessagesEntity

import event.LiveRefreshEvent

import org.greenrobot.eventbus.EventBus

import skin.support.widget.SkinCompatFrameLayout

abstract class LiveInteractiveBaseView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : SkinCompatFrameLayout(context, attrs, defStyleAttr) {

    /**
     * While this is null, renderAvatar does nothing.
     */
    var viewAvatar: UserAvatarView? = null
    var tvTime: TextView? = null
    /**
     * When true, renderTimeline hides the time view even if the message carries time text.
     */
    var hideTimeline: Boolean = false

    /**
     * Implementations receive possibly null messages and choose how to show or hide themselves.
     */
    abstract fun setViewData(message: LiveMessagesEntity.Message?)

    /**
     * Resolved once per view; getRole compares its member id with each message's sender.
     */
    @JvmField
    val accountService: AccountService =
            ServiceRouter.accountService()

    fun renderAvatar(msg: LiveMessagesEntity.Message?) {
        // A null message leaves the avatar's earlier data and click listener in place.
        msg?.let { message ->
            viewAvatar?.apply {
                setUserData(message.profile)
            }
            // The lambda captures this message, so each call replaces the previous listener.
            viewAvatar?.setOnClickListener { onAvatarClick(message, it) }
        }
    }

    fun renderTimeline(msg: LiveMessagesEntity.Message?) {
        msg?.let { message ->
            tvTime?.apply {
                // Null or empty text gives GONE rather than INVISIBLE, so the time view takes no
                // space.
                if (hideTimeline || TextUtils.isEmpty(message.displayTimeLine)) {
                    visibility = GONE
                } else {
                    visibility = VISIBLE
                    text = message.displayTimeLine
                }
            }
        }
    }

    private fun onAvatarClick(message: LiveMessagesEntity.Message, view: View) {
        UserProfileNavigator.openProfile(context, message.member_id.toString())
        // Posted after the profile navigation call, to any LiveRefreshEvent subscriber on the
        // default bus.
        EventBus.getDefault().post(LiveRefreshEvent())
    }

    // Label shown before the sender's name: the current user, the user's first tag, anchor or assistant.
    fun getRole(msg: LiveMessagesEntity.Message?): String {
        return msg?.run {
            when {
                // The ids are compared as strings, and a match takes priority over tags and kind.
                // A non-empty prefix always ends with a space (tags ["T"] gives "T "), so the name
                // can be appended directly. A null msg or no matching rule gives "".
                member_id.toString() == accountService.getMemberId() -> getString(R.string.news_live_detail_role_me) + " "
                user != null -> {
                    if (!CollectionUtils.isNullOrEmpty(user.tags)) {
                        "${user.tags[0]} "
                    } else if (user.kind == 1) {
                        "${getString(R.string.news_live_detail_role_anchor)} "
                    } else if (user.kind == 2) {
                        "${getString(R.string.news_live_detail_role_assistant)} "
                    } else ""
                }
                else -> ""
            }
        } ?: ""
    }

    fun getString(@StringRes res: Int): String =
            context.getString(res)
}
