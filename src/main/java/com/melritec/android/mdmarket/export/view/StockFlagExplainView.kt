/*
 * Inflates a layout holding a row container, then fills that container with one inflated row per
 * mark of the StockFlags given. Each setStockFlags call replaces all rows, and a null or empty
 * list leaves the container empty.
 */
package com.melritec.android.mdmarket.export.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.android.mdmarket.export.R
import com.melritec.android.mdmarket.export.entity.StockFlags
import com.melritec.core.image.ImageLoader

/** The popup content that explains a stock's marks: one row (icon, name, meaning) each; a tap beside the rows is the empty click. */
open class StockFlagExplainView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    protected val rows: LinearLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.common_view_stock_flag_explain, this, true)
        // The inflated layout must contain ll_flag_rows, or the !! throws while the view is being
        // constructed.
        rows = findViewById(R.id.ll_flag_rows)!!
    }

    fun setStockFlags(stockFlags: StockFlags?) {
        rows.removeAllViews()
        stockFlags?.lists.orEmpty().forEach { flag ->
            val row = LayoutInflater.from(context).inflate(R.layout.item_stock_flag_explain, rows, false)
            ImageLoader.load(row.findViewById<ImageView>(R.id.iv_market), flag.logo)
            row.findViewById<TextView>(R.id.tv_name)!!.text = flag.name
            row.findViewById<TextView>(R.id.tv_desc)!!.text = flag.desc
            rows.addView(row)
        }
    }

    /**
     * The listener is set on this view itself, so it hears taps that no child consumes.
     */
    fun setEmptyClickListener(listener: View.OnClickListener) {
        setOnClickListener(listener)
    }
}
