/*
 * A plain text view whose setData shows the guess's title, or clears the text when the data or its
 * guess is absent.
 */
package com.melritec.libcomment.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import com.melritec.libcomment.entity.Guessing

/** The stock's price-trend guessing card: the guess's title. */
class StockGuessingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun setData(data: Guessing?, lifecycle: Lifecycle) {
        text = data?.guess?.title
    }
}
