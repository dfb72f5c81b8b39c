/*
 * Page-state listener extended with comment total changes and a request to navigate to comments.
 */
package com.melritec.android.mdcomment.export.inter

import com.melritec.common.mvvm.PageStateListener

interface CommentTotalListener : PageStateListener {

    fun onCommentTotalChanged(total: Int)

    fun onNaviToComment()
}
