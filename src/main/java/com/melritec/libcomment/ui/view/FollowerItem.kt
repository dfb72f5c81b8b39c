/*
 * A mention-picker row built in code: the name with the searched keyword coloured, an optional
 * follow button and a divider. Epoxy sets the props and then calls bind, which works out all text,
 * colours and visibilities from them. A tap on the follow button calls
 * CommentDialogHelper.followUser. On success it writes the new state into the User, redraws only
 * if the row still holds that same user, and posts the outcome on EventBus. A tap elsewhere on the
 * row goes to the listener passed to onClick.
 */
package com.melritec.libcomment.ui.view

import android.content.Context
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.common.global.entity.OnUserFollowChangeEvent
import com.melritec.common.global.entity.User
import com.melritec.libcomment.R
import com.melritec.libcomment.util.CommentDialogHelper
import org.greenrobot.eventbus.EventBus

/**
 * A user row of the mention picker: the name (the searched keyword in the accent colour); a tap picks the user.
 * With [showFollowButton] (a share list's followers) it has a Follow / Following button: a tap follows or
 * unfollows and posts the change as OnUserFollowChangeEvent.
 */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class FollowerItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * IgnoreRequireHashCode lets Epoxy take a User as this prop without requiring User to
     * implement hashCode.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var user: User? = null

    @set:ModelProp
    var showDivider: Boolean = false

    @set:ModelProp
    var keyword: String? = null

    @set:ModelProp
    var showFollowButton: Boolean = false

    private val name = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        setTextColor(context.getColor(R.color.text_color_1))
        gravity = Gravity.CENTER_VERTICAL
        // At least 52 dp tall, so even a short name keeps the row at that height.
        minHeight = (52 * resources.displayMetrics.density).toInt()
    }
    private val followButton = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        setPadding((12 * resources.displayMetrics.density).toInt(), 0, (16 * resources.displayMetrics.density).toInt(), 0)
        setOnClickListener {
            // Takes the user at tap time; a tap on a row with no user does nothing.
            val member = user ?: return@setOnClickListener
            // On success the User object is changed in place, so any other row bound to the same
            // instance shows the new state on its next bind.
            CommentDialogHelper.followUser(member.member_id) { id, success, following ->
                if (success) member.following = following
                // Redraws only if the row still holds the same User instance; a row reused for
                // another user already shows that user's state.
                if (user === member) bind()
                // The event is posted whether or not the call succeeded, with the success flag for
                // receivers to check.
                EventBus.getDefault().post(OnUserFollowChangeEvent(id, success, following))
            }
        }
    }
    private val divider = View(context).apply { setBackgroundColor(context.getColor(R.color.color_82888D)) }

    init {
        orientation = VERTICAL
        // Left padding only, so the button and the divider reach the right edge.
        setPadding((16 * resources.displayMetrics.density).toInt(), 0, 0, 0)
        addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            // Zero width with weight 1 lets the name take all the width left of the button.
            addView(name, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(followButton)
            // The inner row receives taps itself, so it forwards them to the outer view, whose
            // listener comes from onClick.
            setOnClickListener { this@FollowerItem.performClick() }
        })
        addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, 1))
    }

    @CallbackProp
    fun onClick(listener: OnClickListener?) = setOnClickListener(listener)

    @AfterPropsSet
    fun bind() {
        // Uses the nickname, else the name, else empty text when there is no user.
        val text = user?.nickname?.takeIf { it.isNotEmpty() } ?: user?.name ?: ""
        val key = keyword
        // Finds the first match, ignoring case, and gives -1 when there is no keyword or no match,
        // in which case the name shows plain. For example, keyword "an" in "Daniel" gives 1, so
        // indexes 1 to 3 are coloured.
        val at = if (key.isNullOrEmpty()) -1 else text.indexOf(key, ignoreCase = true)
        name.text = if (at < 0) text else SpannableString(text).apply {
            // key!! holds here, because at is 0 or more only when key is not empty.
            setSpan(ForegroundColorSpan(context.getColor(R.color.color_geek_blue_5)), at, at + key!!.length, 0)
        }
        divider.visibility = if (showDivider) VISIBLE else GONE
        // Hidden on the viewer's own row even when showFollowButton is set.
        followButton.visibility = if (showFollowButton && user?.self != true) VISIBLE else GONE
        // A null following counts as not following, for both the label and its colour.
        followButton.setText(if (user?.following == true) R.string.comment_followed else R.string.comment_follow)
        followButton.setTextColor(context.getColor(if (user?.following == true) R.color.text_color_2 else R.color.color_geek_blue_5))
    }
}
