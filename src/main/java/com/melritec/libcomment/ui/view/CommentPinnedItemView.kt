/*
 * A vertical card, built in code, showing a pinned article's title and author name. Epoxy sets
 * article and then calls bind. bind copies the article's fields into the two text views and sets a
 * tap that routes to the topic detail page with the article id.
 */
package com.melritec.libcomment.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.common.router.ServiceRouter
import com.melritec.libcomment.R

/** A pinned article's card in a container's carousel: its title and author; a tap opens it. */
@ModelView(autoLayout = ModelView.Size.WRAP_WIDTH_WRAP_HEIGHT)
class CommentPinnedItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * IgnoreRequireHashCode lets Epoxy take an Article as this prop without requiring Article to
     * implement hashCode.
     */
    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var article: Article? = null

    private val title = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // Long titles stop at two lines.
        maxLines = 2
    }
    private val author = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setTextColor(context.getColor(R.color.color_82888D))
    }

    init {
        orientation = VERTICAL
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setBackgroundResource(R.drawable.bg_topic_vote_share)
        addView(title)
        addView(author)
    }

    @AfterPropsSet
    fun bind() {
        val item = article
        // Falls back to description_html, set as it is, when the title is null or empty.
        title.text = item?.title?.takeIf { it.isNotEmpty() } ?: item?.description_html
        author.text = item?.author?.name
        // The tap uses the article captured at bind time; with no article or no id it does
        // nothing.
        setOnClickListener {
            item?.id?.let { id -> ServiceRouter.build("/community/topic_detail").withString("id", id).navigation(context) }
        }
    }
}
