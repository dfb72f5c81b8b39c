/*
 * Receives comment actions by type code, plus notifications when comments are shown or hidden.
 */
package com.melritec.android.mdcomment.export.inter

interface CommentActionHandler {

    fun onCommentAction(type: Int)
    fun onCommentShow()
    fun onCommentHide()

    companion object {
        const val ACTION_TYPE_FIRST = 0
        const val ACTION_TYPE_SECOND = 1
    }
}
