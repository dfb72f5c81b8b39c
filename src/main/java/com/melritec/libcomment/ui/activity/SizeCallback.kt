package com.melritec.libcomment.ui.activity

/** The measured height of an image the editor inserts, with the json that describes it. */
interface SizeCallback {
    fun onSize(height: Int, jsonString: String?)
}
