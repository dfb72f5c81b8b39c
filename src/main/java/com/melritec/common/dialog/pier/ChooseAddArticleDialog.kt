package com.melritec.common.dialog.pier

import android.os.Bundle
import android.view.View
import com.melritec.common.R
import com.melritec.common.global.entity.Feature
import com.melritec.common.uiLib.dialog.BaseDialog

/**
 * Asks what to write: an article or a topic post. A call for posts that takes only one kind ([defaultCategory]
 * "post" or "tweet") offers only that one.
 */
class ChooseAddArticleDialog @JvmOverloads constructor(private val defaultCategory: String? = null) : BaseDialog() {

    interface Listener {
        fun onAddArticle()
        fun onAddTopic()

        /** The dialog closed. */
        fun onDismiss() {}
    }

    /** Told the kind the member chose ("post" or "tweet") with the feature to write it as, or that they backed out. */
    interface ChooseToAddArticleClickListener {
        fun chooseArticleCancel(dialog: ChooseAddArticleDialog?)
        fun chooseToAddArticle(dialog: ChooseAddArticleDialog?, type: String, feature: Feature)
    }

    private var listener: Listener? = null
    private var chooseListener: ChooseToAddArticleClickListener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setOnChooseListener(listener: ChooseToAddArticleClickListener?) {
        chooseListener = listener
    }

    override fun getContentLayoutResId(): Int = 0

    override fun onCancel(dialog: android.content.DialogInterface) {
        super.onCancel(dialog)
        chooseListener?.chooseArticleCancel(this)
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setTitle(R.string.common_add_article_title)
        if (defaultCategory != "tweet") {
            setLeftBtn(R.string.common_add_article) {
                listener?.onAddArticle()
                chooseListener?.chooseToAddArticle(this, "post", Feature())
            }
        }
        if (defaultCategory != "post") {
            setRightBtn(R.string.common_add_topic) {
                listener?.onAddTopic()
                chooseListener?.chooseToAddArticle(this, "tweet", Feature())
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }
}
