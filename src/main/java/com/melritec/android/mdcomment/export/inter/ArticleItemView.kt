/*
 * Contract for a view that displays one Article, accepts a click listener for tracking and redraws
 * when renderUI is called.
 */
package com.melritec.android.mdcomment.export.inter

import android.view.View
import com.melritec.android.mdcomment.export.entity.Article

interface ArticleItemView {

    fun renderUI()

    fun setArticleData(article: Article)

    fun setItemClickTrackListener(itemClickListener: View.OnClickListener)
}
