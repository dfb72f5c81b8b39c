/*
 * A feed row's post text view built in code, which Epoxy turns into a model from its ModelProp
 * setters. Once both props are set, setDataUI fills a title that hides when empty and a body
 * turned from HTML into plain text, clipped to five lines in feeds.
 */
package com.melritec.libcomment.ui.view.topic

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.epoxy.AfterPropsSet
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.libcomment.R
import skin.support.content.res.SkinCompatResources

/** A post's title and text in a feed row (a few lines in feeds, all of it elsewhere). */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class TopicItemContentPostView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    @set:ModelProp
    var inFeeds: Boolean = false

    @set:ModelProp(options = [ModelProp.Option.IgnoreRequireHashCode])
    var data: Article? = null

    private val title = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
    }
    private val body = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1))
    }

    init {
        orientation = VERTICAL
        // 16dp in pixels: at density 2.0 this is 32 px at the sides and 16 px at the top and
        // bottom.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        addView(title)
        addView(body)
    }

    /**
     * Runs after all props are set, so inFeeds is known when maxLines is chosen, whatever order
     * the setters ran in.
     */
    @AfterPropsSet
    fun setDataUI() {
        val article = data
        title.text = article?.title
        title.visibility = if (article?.title.isNullOrEmpty()) View.GONE else View.VISIBLE
        val html = article?.description_html ?: article?.body
        // description_html is preferred over body. Converting to a plain string drops links and
        // styling, and trim removes the blank lines fromHtml leaves around block tags.
        // FROM_HTML_MODE_COMPACT needs API 24.
        body.text = if (html.isNullOrEmpty()) "" else Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString().trim()
        body.maxLines = if (inFeeds) 5 else Int.MAX_VALUE
    }
}
