package com.melritec.libcomment.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The position card the writer shares in a long post: the card drawn by the position panel (bitmapEvent, shown by
 * the editor), the images to upload (light, dark, share) and whether it shows a single position.
 */
class StockPositionViewModel : ViewModel() {
    private val bitmapEvent = MutableLiveData<Bitmap>()
    private var positionBitmaps: Array<Bitmap> = emptyArray()
    private var singlePosition = true

    fun getBitmapEvent() = bitmapEvent

    fun getPositionBitmaps() = positionBitmaps

    fun getSinglePosition() = singlePosition

    /** Clears the last card before the panel opens. */
    fun prepare() {
        positionBitmaps = emptyArray()
    }

    /** The panel drew its card: [card] for the light and dark themes and the share image. */
    fun setCard(card: Bitmap, single: Boolean) {
        singlePosition = single
        positionBitmaps = arrayOf(card, card, card)
        bitmapEvent.value = card
    }
}
