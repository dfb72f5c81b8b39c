package com.melritec.android.mdcomment.export.entity

/** A button of the long-post editor's tool bar. */
data class ToolsItem(
    val text: String,
    val src: Int,
    val des: String?,
    val action: String,
    var color: Int,
    val id: Int
)
