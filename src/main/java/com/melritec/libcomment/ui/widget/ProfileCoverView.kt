/*
 * An image view that loads a cover url as a bitmap with Glide, shows it, and hands the same bitmap
 * to the page's callback.
 */
package com.melritec.libcomment.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * A profile's background image: loads the url and hands the picture to the page (which shows it
 * behind the header).
 */
class ProfileCoverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    /**
     * The callback is read when the load finishes, so one set after setImageUrl but before loading
     * ends still gets the bitmap.
     */
    private var bgBitmapCallback: ((Bitmap) -> Unit)? = null

    fun setBgBitmapCallback(callback: (Bitmap) -> Unit) {
        bgBitmapCallback = callback
    }

    fun setImageUrl(url: String?) {
        // A null or empty url starts no load and leaves any earlier image in place.
        if (url.isNullOrEmpty()) return
        // Glide.with(this) ties the request to the lifecycle of the page that hosts this view.
        Glide.with(this).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                setImageBitmap(resource)
                bgBitmapCallback?.invoke(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}
