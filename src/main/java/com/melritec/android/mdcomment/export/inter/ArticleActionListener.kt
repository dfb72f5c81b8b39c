/*
 * Selection and change callbacks for articles; every method has a default, so implementers
 * override only what they need.
 */
package com.melritec.android.mdcomment.export.inter

import com.melritec.android.mdcomment.export.entity.Article

interface ArticleActionListener {

    /**
     * Returns false by default, so nothing counts as selected unless overridden.
     */
    fun isSelected(id: String?): Boolean = false

    fun setSelectedIds(ids: List<String>?) = Unit

    fun onArticleChanged(article: Article?) = Unit
}
