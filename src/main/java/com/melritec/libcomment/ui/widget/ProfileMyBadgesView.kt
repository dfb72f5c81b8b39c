/*
 * An Epoxy model view: the generated model sets the five props, then calls bind once all are set.
 * bind rewrites the three stacked text lines (title, count and worn badges) from those props
 * alone. The view keeps no other state.
 */
package com.melritec.libcomment.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.common.global.entity.BadgeItem
import com.melritec.libcomment.R

/**
 * The head of a badge wall: whose badges (a nickname, or none on one's own wall), how many of the
 * badges there are the member has, and which the member wears.
 */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class ProfileMyBadgesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * When true, the count shows the larger of the granted badges and maxBadges; otherwise it
     * shows maxBadges alone.
     */
    @set:ModelProp
    var showAll = false

    @set:ModelProp
    var userId: String? = null

    /**
     * This option lets Epoxy accept the list type without checking that it has a hashCode.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var highlightedBadges: List<BadgeItem>? = null

    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var badges: List<BadgeItem>? = null

    @set:ModelProp
    var maxBadges = 0

    private val title = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        setTextColor(context.getColor(R.color.white))
    }
    private val count = TextView(context).apply { setTextColor(context.getColor(R.color.text_color_2)) }
    private val worn = TextView(context).apply { setTextColor(context.getColor(R.color.text_color_2)) }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // The 20dp padding is scaled by screen density and truncated to whole pixels.
        val padding = (20 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(title)
        addView(count)
        addView(worn)
    }

    @AfterPropsSet
    fun bind() {
        // A non-null userId goes into the "wall of" string; a null one falls back to the plain
        // badges title.
        title.text = userId?.let { context.getString(R.string.comment_badges_wall_of, it) } ?: context.getString(R.string.comment_profile_badges)
        val owned = badges?.count { it.isGranted } ?: 0
        // E.g. with 5 granted and maxBadges 8, showAll gives 8, and with 10 granted it gives 10;
        // without showAll the count is always 8.
        count.text = context.getString(R.string.comment_badges_owned, if (showAll) maxOf(owned, maxBadges) else maxBadges)
        // Badges without a name are dropped, and when none are left the worn line is hidden.
        val names = highlightedBadges.orEmpty().mapNotNull { it.name }
        worn.visibility = if (names.isEmpty()) GONE else VISIBLE
        worn.text = names.joinToString(" · ")
    }
}
