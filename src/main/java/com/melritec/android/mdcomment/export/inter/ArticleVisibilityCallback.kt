package com.melritec.android.mdcomment.export.inter

import com.melritec.android.mdcomment.export.entity.Article

/** Told when an article of a list comes into or goes out of view (position in the list, when known). */
interface ArticleVisibilityCallback {
    fun onVisibilityChanged(position: Int?, article: Article, visible: Boolean)
}
