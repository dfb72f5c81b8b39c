/*
 * Lists product names top to bottom, one 14sp line each in text_color_1. initContentParams clears
 * earlier lines first, so each call replaces the list; a null or empty list leaves the layout
 * empty.
 */
package com.melritec.market.mvp.ui.widget.stocknoquote

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melritec.market.R

/**
 * The no-quote company's product list (StockDetailNoQuoteCompanyProductView): one line of text
 * per product, rebuilt on each initContentParams.
 */
class DynamicContentLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun initContentParams(products: List<String>?) {
        removeAllViews()
        products?.forEach { product ->
            addView(TextView(context).apply {
                text = product
                // The float setter is in sp, so the text scales with the user's font size.
                textSize = 14f
                setTextColor(ContextCompat.getColor(context, R.color.text_color_1))
            })
        }
    }
}
