package com.melritec.search.ui.ocr

import android.content.Intent

/**
 * Ends the crop page with the pictures it wrote ("imgs", as [CropImagesActivity.CROP_RESPONSE_CODE]); a page not
 * cut (no bitmap written) keeps its own file. Nothing written: the page stays.
 */
class SaveFilesCallback(private val activity: CropImagesActivity) : (List<String?>?) -> Unit {
    override fun invoke(paths: List<String?>?) {
        if (paths == null || activity.isFinishing) return
        val originals = activity.intent.getStringArrayExtra("imgs") ?: emptyArray()
        val imgs = originals.mapIndexed { i, original -> paths.getOrNull(i) ?: original }
        activity.setResult(CropImagesActivity.CROP_RESPONSE_CODE, Intent().putExtra("imgs", imgs.toTypedArray()))
        activity.finish()
    }
}
