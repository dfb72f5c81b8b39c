package com.melritec.libcomment.util

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melritec.libcomment.entity.event.CommentDialogStatusChangeEvent

/** Keeps the comment being answered above the keyboard while the comment input is open. */
class CommentKeyboardHelper(private val rootParams: FrameLayout.LayoutParams) {

    /** Scrolls [list] so that the row at [position] is at its top while the keyboard is open. */
    fun scrollToComment(event: CommentDialogStatusChangeEvent, root: View, list: RecyclerView, position: Int) {
        if (!event.isKeyboardOpened() || position < 0) {
            return
        }
        val manager = list.layoutManager
        if (manager is LinearLayoutManager) {
            manager.scrollToPositionWithOffset(position, 0)
        } else {
            list.scrollToPosition(position)
        }
        root.requestLayout()
    }
}
