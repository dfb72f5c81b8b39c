package com.melritec.libcomment.util

import com.alibaba.android.arouter.launcher.ARouter
import com.melritec.android.mdcomment.export.service.CommentBuildService

/** Opens an article a list row was tapped on. */
object ArticleClickHelper {

    /** The article [postUUID] of type [categoryUUID] (Article.TYPE_*); [ttype] is how it was reached, [source] its outside link. */
    fun handleClick(categoryUUID: Int, postUUID: String?, ttype: String?, source: String?) {
        ARouter.getInstance().navigation(CommentBuildService::class.java)
            ?.openArticleDetail(categoryUUID, postUUID, null, false, ttype, source)
    }
}
