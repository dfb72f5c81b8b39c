package com.melritec.libcomment.ui.widget

/** A topic shown in a post's topic tail: its type (Hashtag, Collection, Subject, Container), id, title and heat. */
class TopicSourceItem(
    val type: String?,
    val id: String?,
    title: String?,
    private val removable: Boolean,
    val heatLevel: Int? = null,
    val subjectId: String? = null
) {
    val title: String = title.orEmpty()

    fun isRemovable() = removable
}
