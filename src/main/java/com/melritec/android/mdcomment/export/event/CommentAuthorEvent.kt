/*
 * Event payload flagging authorship of a target; every field has a default value.
 */
package com.melritec.android.mdcomment.export.event

data class CommentAuthorEvent(
    val is_author: Boolean = false,
    val target_id: String? = null,
    val target_type: String? = null
)
