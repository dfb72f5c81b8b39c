/*
 * Comment input contract: open the input, set a target name, report totals through a listener, and
 * react to show and hide.
 */
package com.melritec.android.mdcomment.export.inter

interface CommentInputView {

    fun setCommentTotalListener(listener: CommentTotalListener?)

    fun showInput()

    fun onShow()

    fun onHide()

    fun setTargetName(targetName: String?)
}
