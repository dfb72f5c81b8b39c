/*
 * Event payload pairing a comment with an optional language and an optional translation status
 * code.
 */
package com.melritec.android.mdcomment.export.event

import com.melritec.android.mdcomment.export.entity.Comment

data class CommentTranslateEvent(
        val comment: Comment,
        val curLanguage: String? = null,
        val translate_status: Int? = null
)
