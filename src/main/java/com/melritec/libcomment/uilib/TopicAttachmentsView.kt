/*
 * A skinnable vertical list rebuilt on every setData. Each attachment with a non-empty url becomes
 * a link-coloured TextView, and its click passes the url to UrlRouter.
 */
package com.melritec.libcomment.uilib

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.global.entity.CommonPhoto
import com.melritec.common.router.UrlRouter
import com.melritec.core.uitls.DensityUtils
import com.melritec.libcomment.R
import skin.support.content.res.SkinCompatResources
import skin.support.widget.SkinCompatLinearLayout

/** The files attached to a post, a row each with its name; a tap opens the file. */
class TopicAttachmentsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    /** Shows [attachments]; none hides the view. */
    fun setData(attachments: List<CommonPhoto>?) {
        removeAllViews()
        // Entries with a null or empty url are dropped before counting, so a list of only such
        // entries hides the view.
        val files = attachments.orEmpty().filter { !it.url.isNullOrEmpty() }
        visibility = if (files.isEmpty()) GONE else VISIBLE
        // Gives each row 8dp above and below.
        val padding = DensityUtils.dp2px(8f)
        files.forEach { file ->
            addView(TextView(context).apply {
                // The label is the url's last path segment; e.g. a url ending in /docs/report.pdf
                // shows report.pdf, and one with no path segment shows the whole url.
                text = Uri.parse(file.url).lastPathSegment ?: file.url
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setTextColor(SkinCompatResources.getColor(context, R.color.link_text_color))
                setPadding(0, padding, 0, padding)
                setOnClickListener { UrlRouter.open(context, file.url) }
            })
        }
    }
}
