package com.melritec.core.image

import android.graphics.drawable.Drawable
import android.widget.ImageView

/** Loads [url] into this view, showing [placeholder] until it arrives (and when it fails). */
fun ImageView.loadImageWithPlaceholder(url: String, placeholder: Drawable?) = ImageLoader.load(this, url, placeholder)

/** Loads [icon] into this view with rounded corners of [corner] dp. */
fun ImageView.loadImage(icon: String, corner: Int) = ImageLoader.loadRounded(this, icon, corner)
