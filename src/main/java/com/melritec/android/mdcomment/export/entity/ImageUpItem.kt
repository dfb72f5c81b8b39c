package com.melritec.android.mdcomment.export.entity

/** An image being uploaded from the long-post editor: its data URL, progress and local path. */
data class ImageUpItem(
    private val id: String,
    private val value: String,
    private var progress: Int,
    val path: String?
) {
    fun getId() = id
    fun getValue() = value
    fun getProgress() = progress
    fun setProgress(progress: Int) {
        this.progress = progress
    }
}
