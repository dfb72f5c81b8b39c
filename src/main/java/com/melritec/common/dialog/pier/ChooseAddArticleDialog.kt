package com.melritec.common.dialog.pier

import android.os.Bundle
import android.view.View
import com.melritec.common.R
import com.melritec.common.uiLib.dialog.BaseDialog

/**
 * Asks what to write: an article or a topic post.
 */
class ChooseAddArticleDialog : BaseDialog() {

    interface Listener {
        fun onAddArticle()
        fun onAddTopic()

        /** The dialog closed. */
        fun onDismiss() {}
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun getContentLayoutResId(): Int = 0

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setTitle(R.string.common_add_article_title)
        setLeftBtn(R.string.common_add_article) { listener?.onAddArticle() }
        setRightBtn(R.string.common_add_topic) { listener?.onAddTopic() }
        super.onViewCreated(view, savedInstanceState)
    }
}
