package com.melritec.android.libui.marquee

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import android.widget.ViewFlipper

/** Shows a list of lines one at a time, turning to the next every few seconds. */
class MarqueeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewFlipper(context, attrs) {

    init {
        flipInterval = 3000
    }

    /** Shows [lines] in turn (one line: just that one); an empty list shows nothing. */
    fun startWithList(lines: List<String>) {
        stopFlipping()
        removeAllViews()
        for (line in lines) {
            val text = TextView(context)
            text.text = line
            text.setSingleLine()
            addView(text)
        }
        if (lines.size > 1) startFlipping()
    }
}
