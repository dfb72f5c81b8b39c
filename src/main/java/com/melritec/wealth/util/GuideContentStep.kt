/*
 * Builds one guide bubble by inflating the layout named by layoutRes, filling the title and
 * content text views and hiding whichever text is blank. Its button calls the dismiss callback if
 * one is set. Subclasses change only the layout and the fit position.
 */
package com.melritec.wealth.util

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.melritec.android.libui.guideview.GuideComponent
import com.melritec.wealth.R
import global.longbridge.libpierui.button.RoundButton

open class GuideContentStep(val title: String, val content: String) : GuideComponent() {
    override fun getView(inflater: LayoutInflater): View {
        return inflater.inflate(layoutRes, null).apply {
            val tvTitle = findViewById<TextView>(R.id.tv_title)!!
            tvTitle.text = title
            tvTitle.visibility = if (title.isBlank()) View.GONE else View.VISIBLE

            val tvContent = findViewById<TextView>(R.id.tv_content)!!
            tvContent.text = content
            tvContent.visibility = if (content.isBlank()) View.GONE else View.VISIBLE

            findViewById<RoundButton>(R.id.rb_view_more)!!.setOnClickListener {
                dismissCallback?.onDismiss()
            }
        }
    }

    /**
     * Every layout returned here must contain tv_title, tv_content and rb_view_more, because
     * getView asserts each lookup with !! and throws if one is missing.
     */
    open val layoutRes: Int get() = R.layout.common_dialog_guide

    override fun getFitPosition(): Int = 16
}
