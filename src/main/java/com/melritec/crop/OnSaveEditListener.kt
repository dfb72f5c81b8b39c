package com.melritec.crop

import android.graphics.Bitmap

/** Gets the picture a [com.melritec.crop.ui.PictureEditView] saved (null: nothing was clipped). */
fun interface OnSaveEditListener {
    fun onEditSaved(bitmap: Bitmap?)
}
