/*
 * An Epoxy model with no layout that shows one post as a timeline event. Its four setters chain to
 * fill the index, the last-row flag, the article and the tap listener. buildView makes a vertical
 * layout with two text views and a line, and bind fills them by child position, so the child order
 * in buildView and bind must match. equals and hashCode compare the index, isLast and the article
 * but not the listener, so a new listener alone doesn't count as a change.
 */
package com.melritec.libcomment.ui.view

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.epoxy.EpoxyModelWithView
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.ui.activity.ArticleClickListenerImpl
import skin.support.content.res.SkinCompatResources

/**
 * One post of a container's news page as an event of its timeline: when it was posted and its
 * title (its text when it has none), a line below all but the last. Built in code.
 */
class ContainerEventItemView : EpoxyModelWithView<LinearLayout>() {
    private var index = 0
    private var isLast = false
    private var item: Article? = null
    private var clickListener: ArticleClickListenerImpl? = null

    fun index(index: Int) = apply { this.index = index }

    fun isLast(isLast: Boolean) = apply { this.isLast = isLast }

    fun item(item: Article?) = apply { this.item = item }

    fun clickListener(clickListener: ArticleClickListenerImpl?) = apply { this.clickListener = clickListener }

    override fun buildView(parent: ViewGroup): LinearLayout = LinearLayout(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = LinearLayout.VERTICAL
        // No bottom padding here: the line's top margin gives the space under the text.
        setPadding(16.dp2px(), 12.dp2px(), 16.dp2px(), 0)
        // Child 0 is the time, child 1 is the title and child 2 is the line; bind reads them by
        // these indexes.
        addView(TextView(context).apply { setTextColor(SkinCompatResources.getColor(context, R.color.text_color_3)) })
        addView(TextView(context).apply { setTextColor(SkinCompatResources.getColor(context, R.color.text_color_1)) })
        addView(View(context).apply {
            setBackgroundColor(SkinCompatResources.getColor(context, R.color.text_color_3))
            // A full-width line, 1 px tall, 12 dp below the text.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1).apply { topMargin = 12.dp2px() }
        })
    }

    override fun bind(view: LinearLayout) {
        // created_at is read as seconds and multiplied by 1000 for milliseconds; a missing date is
        // taken as 0.
        val article = item
        (view.getChildAt(0) as TextView).text = DateUtils.formatTime(NumberUtils.parseLong(article?.created_at ?: "0") * 1000)
        (view.getChildAt(1) as TextView).text = article?.title?.takeIf { it.isNotEmpty() } ?: article?.body
        // GONE rather than INVISIBLE, so the last row takes no space for its line.
        view.getChildAt(2).visibility = if (isLast) View.GONE else View.VISIBLE
        // A tap on a row with no article does nothing.
        view.setOnClickListener { v -> article?.let { clickListener?.onArticleClick(v, it) } }
    }

    override fun unbind(view: LinearLayout) {
        // Drops the listener so a reused view doesn't call back with this model's article.
        view.setOnClickListener(null)
    }

    override fun equals(other: Any?): Boolean = other is ContainerEventItemView && super.equals(other) &&
        index == other.index && isLast == other.isLast && item == other.item

    /**
     * Mixes the same three fields into the base hash with factor 31, in step with equals.
     */
    override fun hashCode(): Int = ((super.hashCode() * 31 + index) * 31 + isLast.hashCode()) * 31 + (item?.hashCode() ?: 0)
}
