package com.melritec.libcomment.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The day between a list's posts of different days. */
class TopicTimeHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setTimeText(text: String?) {
        this.text = text
    }
}
