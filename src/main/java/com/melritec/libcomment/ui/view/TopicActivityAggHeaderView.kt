/*
 * Epoxy item view for an aggregated activity header: a row of overlapping avatars, the acting
 * users' names as clickable links, and a sentence describing the action with an optional icon.
 * Epoxy sets aggAction, userData, needAvatar and viewPaddingBottom, then calls setData, which
 * applies the bottom padding in dp and rebuilds the avatars, names and action text in turn from
 * those props. Each bind step clears or overwrites what it draws, so a recycled view shows only
 * the latest props. Taps on an avatar or a name go through onUserClick, which opens the user's
 * profile only when the user has an id.
 */
package com.melritec.libcomment.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.libui.span.SpanTouchListener
import com.melritec.common.global.entity.User
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.uiLib.UserAvatarView
import com.melritec.common.uiLib.UserProfileNavigator
import com.melritec.libcomment.R
import skin.support.SkinCompatManager
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources

@SuppressLint("NonConstantResourceId")
@ModelView(defaultLayout = R.layout.view_topic_activity_agg_header)
class TopicActivityAggHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : SkinCompatConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Bottom padding in dp, converted with dp() in setData; it is also the Epoxy default for
         * viewPaddingBottom.
         */
        const val DEFAULT_PADDING_BOTTOM = 12
    }

    /**
     * Each view lookup is cached on first use, and !! throws if the layout lacks the id.
     */
    private val flAggUserAvatar by lazy { findViewById<FrameLayout>(R.id.fl_agg_user_avatar)!! }
    private val ivActivityAction by lazy { findViewById<ImageView>(R.id.iv_activity_action)!! }
    private val tvAggUserName by lazy { findViewById<TextView>(R.id.tv_agg_user_name)!! }
    private val tvAggDesc by lazy { findViewById<TextView>(R.id.tv_agg_desc)!! }

    /**
     * Activity type key; bindAction maps it to a label and, when avatars are hidden, to an icon.
     * An unknown or null key gives an empty label and no icon.
     */
    @set:ModelProp
    var aggAction: String? = null

    /**
     * Users behind the activity; only the first three get avatars and names, while more than three
     * adds a count to the description.
     */
    @set:ModelProp
    var userData: List<User>? = null



    /**
     * When true the avatar row is drawn and the action icon hidden; when false the avatars are
     * removed and a mapped icon may show instead.
     */
    @set:ModelProp
    var needAvatar: Boolean = true

    @set:ModelProp(defaultValue = "DEFAULT_PADDING_BOTTOM")
    var viewPaddingBottom: Int = DEFAULT_PADDING_BOTTOM

    private fun onUserClick(user: User?) {
        // TextUtils.isEmpty is true for a null id, so a null user or one without an id is ignored.
        if (TextUtils.isEmpty(user?.id)) {
            return
        }
        UserProfileNavigator.open(context, user)
    }

    private fun bindAction() {
        var action = ""
        val actionString = StringBuilder()
        when (aggAction) {
            "CreateSharelist" -> {
                action = context.getString(R.string.activity_action_create_sharelist)
            }
            "SubscribeSharelist" -> {
                action = context.getString(R.string.activity_action_subscribe_sharelist)
            }
            "Follow" -> {
                action = context.getString(R.string.activity_action_follow)
            }
            "FocusStock" -> {
                action = context.getString(R.string.activity_action_follow)
            }
            "Like" -> {
                action = context.getString(R.string.activity_action_like)
            }
            "Bookmark" -> {
                action = context.getString(R.string.activity_action_favorite)
            }
            "CreateComment" -> {
                action = context.getString(R.string.activity_action_reply)
            }
            "SubmitVote" -> {
                action = context.getString(R.string.activity_action_vote)
            }
            "CreateLive" -> {
                action = context.getString(R.string.activity_action_create_live)
            }
            "SubLive" -> {
                action = context.getString(R.string.activity_action_subscribe_live)
            }
            "LikeAndComment" -> {
                action = context.getString(R.string.activity_action_like_and_reply)
            }
            "CreateContentComment" -> {
                action = context.getString(R.string.activity_action_reply)
            }
        }
        // Example: five users with "Like" give the count string formatted with 5 followed by the
        // like label; three users give the like label alone.
        userData?.let {
            if (it.size > 3) {
                actionString.append(context.getString(R.string.activity_action_user_count, it.size))
            }
        }
        actionString.append(action)
        tvAggDesc.text = actionString.toString()
        // The icon only appears when avatars are off, so the header never shows both avatars and
        // the action icon.
        if (needAvatar) {
            ivActivityAction.visibility = View.GONE
        } else {
            // -1 marks an action without an icon, such as CreateSharelist or FocusStock, which
            // leaves the icon hidden.
            var actionIcon = -1

            when (aggAction) {
                "SubmitVote" -> {
                    actionIcon = R.mipmap.ic_activity_action_vote
                }
                "CreateContentComment" -> {
                    actionIcon = R.mipmap.ic_activity_action_comment
                }
                "Follow" -> {
                    actionIcon = R.mipmap.ic_activity_action_follow
                }
                "Like" -> {
                    actionIcon = R.mipmap.ic_activity_action_like
                }
                "Bookmark" -> {
                    actionIcon = R.mipmap.ic_activity_action_favorite
                }
                "LikeAndComment" -> {
                    actionIcon = R.mipmap.ic_activity_action_comment
                }
                "CreateComment" -> {
                    actionIcon = R.mipmap.ic_activity_action_comment
                }
            }
            if (actionIcon != -1) {
                ivActivityAction.visibility = View.VISIBLE
                ivActivityAction.setImageResource(actionIcon)
            } else {
                ivActivityAction.visibility = View.GONE
            }
        }
    }

    private fun bindAvatars() {
        flAggUserAvatar.removeAllViews()
        if (needAvatar) {
            // An empty list ends here; a null list falls through and adds nothing.
            userData?.size?.let { if (it == 0) return }
            val iconSize = 20.dp()
            // Avatars are 20dp wide, so two users overlap by 4dp, and three overlap by 12dp at
            // margins 0, 8 and 16dp.
            val leftGap = (if ((userData?.size ?: 0) <= 2) 16 else 8).dp()
            // Uses the _night stroke colour while a skin (the night one) is on.
            val avatarStrokeColor = ContextCompat.getColor(context, if (!SkinCompatManager.getInstance().curSkinName.isNullOrEmpty()) {
                R.color.front_bg_color_1_night
            } else {
                R.color.front_bg_color_1
            })
            val lineWidth = 1.dp.toFloat()
            userData?.let {
                it.forEachIndexed {
                    index, user ->
                    val avatarView = UserAvatarView(context)
                    val lpUserView = FrameLayout
                            .LayoutParams(iconSize, iconSize)
                    lpUserView.marginStart = index * leftGap
                    // Inserting at index 0 puts each new avatar behind the earlier ones, so the
                    // first user is drawn on top.
                    flAggUserAvatar.addView(avatarView, 0, lpUserView)
                    avatarView.setUserData(user, lineWidth, avatarStrokeColor)
                    avatarView.setOnClickListener {
                        onUserClick(user)
                    }
                    // This return leaves bindAvatars itself, because forEachIndexed is inline.
                    if (index == 2) {
                        // 若大于3个 则结束
                        return
                    }
                }
            }
        }
    }

    private fun bindUserNames() {
        // An empty list clears the names; a null list falls through and sets an empty builder.
        userData?.size?.let {
            if (it == 0) {
                tvAggUserName.text = ""
                return
            }
        }
        val users = SpannableStringBuilder()
        userData?.forEachIndexed { index, user ->
            if (index < 3) {
                if (users.isNotEmpty()) {
                    users.append("、")
                }
                // begin and begin plus the name length bound the span to just this name, leaving
                // the separator unclickable.
                val begin = users.length
                users.append(SpannableString(user.name))
                users.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onUserClick(user)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // The colour is read from the skin each time the span is drawn, so the
                        // link follows the current skin; underlining is turned off.
                        ds.color = SkinCompatResources.getColor(context, R.color.text_color_1_supplement)
                        ds.isUnderlineText = false
                    }
                }, begin, begin + user.name.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            }

        }
        tvAggUserName.text = users
        tvAggUserName.setOnTouchListener(SpanTouchListener())

    }

    @AfterPropsSet
    fun setData() {
        // Only the bottom padding changes; the other sides keep their current values.
        setPadding(paddingStart, paddingTop, paddingEnd, viewPaddingBottom.dp())
        bindAvatars()
        bindUserNames()
        bindAction()
    }
}
