package com.melritec.common.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

/** Picking images from the gallery, and the file behind a picked image's address. */
object FileUtils {

    @JvmStatic
    fun pickSingleImage(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode)
    }

    /** The gallery with several images allowed (at most [maxCount] are kept by the caller). */
    @JvmStatic
    fun pickImages(activity: Activity, maxCount: Int, requestCode: Int) {
        activity.startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1), requestCode)
    }

    /** The file path of a file: address, or of a media content: address (its DATA column); null when unknown. */
    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) {
                return it.getString(0)
            }
        }
        return null
    }

    /** The app's cache folder for images (made when missing). */
    @JvmStatic
    fun getImageCacheDir(): java.io.File =
        java.io.File(appcontext.AppContextHolder.getContext().cacheDir, "images").apply { mkdirs() }
}
