/*
 * An Epoxy model that builds one centred, padded text view in the link colour with a fixed label;
 * its only prop is the click listener. The label and colour are set once in buildView, while bind
 * and unbind only attach and remove the listener.
 */
package com.melritec.libnews.uiLib

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.epoxy.EpoxyModelWithView
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.libnews.R
import skin.support.content.res.SkinCompatResources

/** The research page's mark above the post that was on top at the last visit: "Read up to here, tap to refresh". */
class QuoteUtils : EpoxyModelWithView<TextView>() {
    private var clickListener: View.OnClickListener? = null

    fun clickListener(clickListener: View.OnClickListener?) = apply { this.clickListener = clickListener }

    override fun buildView(parent: ViewGroup): TextView = TextView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER
        setPadding(0, 8.dp2px(), 0, 8.dp2px())
        setText(R.string.news_dolphin_last_visit)
        setTextColor(SkinCompatResources.getColor(context, R.color.link_text_color))
    }

    override fun bind(view: TextView) {
        view.setOnClickListener(clickListener)
    }

    override fun unbind(view: TextView) {
        // Clearing the listener here keeps a recycled view from running this model's listener.
        view.setOnClickListener(null)
    }
}
