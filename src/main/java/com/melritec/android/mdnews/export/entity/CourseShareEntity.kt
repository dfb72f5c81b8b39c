package com.melritec.android.mdnews.export.entity

import com.melritec.common.uiLib.listener.ShareDialogListener

/**
 * What a course (or one of its chapters) is shared with; listener hears the share panel's actions.
 */
data class CourseShareEntity(
    val id: String?,
    val title: String?,
    val subtitle: String?,
    val cover: String?,
    val author_id: String?,
    val chapterId: String? = null,
    val type: Int? = null,
    val isBookmark: Boolean? = null,
    val isTop: Boolean = false,
    val listener: ShareDialogListener? = null,
)
