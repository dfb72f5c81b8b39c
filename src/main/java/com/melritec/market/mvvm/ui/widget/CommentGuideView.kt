package com.melritec.market.mvvm.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.manager.dialog.IDialog
import com.melritec.common.manager.dialog.OnIDialogDismissListener
import com.melritec.market.R

/**
 * The stock page's bubble pointing at the comment button: a title and a line of text. DialogManager
 * shows it in turn with the page's other popups; a tap closes it.
 */
class CommentGuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), IDialog {
    private val titleView: TextView
    private val contentView: TextView
    private var dismissListener: OnIDialogDismissListener? = null

    init {
        orientation = VERTICAL
        setBackgroundResource(R.mipmap.bg_guide_pop)
        LayoutInflater.from(context).inflate(R.layout.market_view_comment_guide, this, true)
        titleView = findViewById<TextView>(R.id.tv_guide_title)!!
        contentView = findViewById<TextView>(R.id.tv_guide_content)!!
        setOnClickListener { dismiss() }
    }

    fun setView(title: CharSequence?, content: CharSequence?) {
        titleView.text = title
        contentView.text = content
    }

    override fun showIDialog() {
        visibility = View.VISIBLE
    }

    override fun setDialogDismissListener(listener: OnIDialogDismissListener?) {
        dismissListener = listener
    }

    /** Hides the bubble; DialogManager then shows the next popup. */
    fun dismiss() {
        if (visibility == View.GONE) return
        visibility = View.GONE
        dismissListener?.onDismiss()
    }
}
