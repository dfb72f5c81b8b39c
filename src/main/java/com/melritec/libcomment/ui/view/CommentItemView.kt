package com.melritec.libcomment.ui.view

import android.view.View
import android.widget.TextView
import com.melritec.android.mdcomment.export.entity.Comment

/** What a comment row shares with the folded comment rows. */
class CommentItemView private constructor() {
    companion object {
        /** Shows the "translated" tag under [content] while the comment shows in [current], a language other than its own. */
        @JvmStatic
        fun bindTranslation(comment: Comment?, current: String?, tag: TextView, content: TextView) {
            val original = comment?.locale_option?.original
            tag.visibility = if (!current.isNullOrEmpty() && !original.isNullOrEmpty() && current != original) View.VISIBLE else View.GONE
        }
    }
}
