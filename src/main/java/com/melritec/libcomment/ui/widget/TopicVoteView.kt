/*
 * A skinnable vertical layout with a title and a status text view. setData fills them or hides the
 * whole view. applySkin recolours both texts from the current skin.
 */
package com.melritec.libcomment.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.android.mdcomment.export.entity.TopicVoteDis
import com.melritec.core.uitls.DensityUtils
import com.melritec.libcomment.R
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout

/** A post's vote as a list shows it: its question and how many voted (and whether it ended). */
class TopicVoteView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {

    private val title = TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f) }
    private val status = TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f) }

    init {
        orientation = VERTICAL
        val padding = DensityUtils.dp2px(12f)
        setPadding(padding, padding, padding, padding)
        addView(title)
        addView(status)
        // Sets the initial text colours from the skin now that the text views exist.
        applySkin()
    }

    /** Shows [vote]; none hides the view. */
    fun setData(vote: TopicVoteDis?) {
        if (vote == null) {
            visibility = GONE
            return
        }
        // Shown again here because an earlier null bind may have hidden a reused view.
        visibility = VISIBLE
        title.text = vote.title
        // The ended flag picks one of two strings, and both are formatted with the submitted
        // count.
        status.text = context.getString(
            if (vote.ended) R.string.comment_vote_ended else R.string.comment_vote_running, vote.submitteds_count
        )
    }

    /** No padding above or below (inside a quoted post). */
    fun setNoVerPadding() = setPadding(paddingLeft, 0, paddingRight, 0)

    override fun applySkin() {
        super.applySkin()
        // The safe calls keep this working if it runs during the superclass constructor, before
        // the text views are assigned.
        title?.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
        status?.setTextColor(SkinCompatResources.getColor(context, R.color.text_color_3))
    }
}
