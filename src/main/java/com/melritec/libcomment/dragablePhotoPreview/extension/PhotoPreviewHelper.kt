package com.melritec.libcomment.dragablePhotoPreview.extension

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.melritec.common.global.entity.CommonPhoto
import com.melritec.core.image.ImageLoader
import java.io.File

/** Shows a picture (e.g. an avatar) over the whole screen; a tap closes it. */
object PhotoPreviewHelper {

    /** Previews [url], opened from [view] ([from] is where the picture sat); nothing without a url. */
    @JvmStatic
    fun previewImage(view: View?, from: View?, url: String?) {
        val context = view?.context ?: return
        if (url.isNullOrEmpty()) return
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(image, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        ImageLoader.loadImage(image, url)
        dialog.show()
    }

    /** Previews the [index]th of [photos], opened from [from] (one of the grid's [views]). */
    @JvmStatic
    fun showPreview(views: List<View>?, from: View?, photos: List<CommonPhoto>?, index: Int, downloadDir: File?) {
        previewImage(from, from, photos?.getOrNull(index)?.url)
    }
}
