package com.melritec.libcomment.util

/** The posts deleted while the app runs, so pages can leave them out. */
object DeletedTopicRecorder {
    private val deleted = HashSet<String>()

    @JvmStatic
    fun record(id: String) {
        deleted.add(id)
    }
}
