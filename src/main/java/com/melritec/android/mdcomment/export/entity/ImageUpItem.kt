package com.melritec.android.mdcomment.export.entity

/** An image being uploaded from the long-post editor: its value (data URL, then the uploaded URL), progress and local file. */
class ImageUpItem(
    private val id: String,
    private var value: String?,
    private var progress: Int,
    private val filePath: String?
) {
    fun getId() = id
    fun getValue() = value
    fun setValue(value: String?) {
        this.value = value
    }
    fun getProgress() = progress
    fun setProgress(progress: Int) {
        this.progress = progress
    }
    fun getFilePath() = filePath
}
