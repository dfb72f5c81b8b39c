package com.melritec.libnews.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.melritec.libnews.R

/** The red envelope mark on a live card (shown while the live hands out red envelopes). */
class NewsLiveRedTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    init {
        setImageResource(R.color.color_FF5000)
    }
}
