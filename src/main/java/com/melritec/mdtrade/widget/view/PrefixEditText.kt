package com.melritec.mdtrade.widget.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** The edit field under the order page's number inputs (DealEditText2): a fixed prefix (a sign) may stand before the text. */
open class PrefixEditText(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AppCompatEditText(context, attrs, defStyleAttr) {

    private var prefix: String = ""

    /** Shows [prefix] before the text ("" for none); it is not part of the text. */
    fun setPrefix(prefix: String?) {
        this.prefix = prefix ?: ""
        requestLayout()
        invalidate()
    }

    override fun getCompoundPaddingLeft(): Int =
        super.getCompoundPaddingLeft() + if (prefix.isEmpty()) 0 else paint.measureText(prefix).toInt()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (prefix.isNotEmpty()) {
            paint.color = currentTextColor
            val left = super.getCompoundPaddingLeft() + scrollX
            canvas.drawText(prefix, left.toFloat(), getLineBounds(0, null).toFloat(), paint)
        }
    }
}
