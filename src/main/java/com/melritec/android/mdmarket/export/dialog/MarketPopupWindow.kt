/*
 * Builds a full-width popup whose content is one vertical LinearLayout. setData clears the layout
 * and adds one TextView per market. A click on a row reports that row's index to the listener and
 * dismisses the popup. Calling setData again rebuilds every row.
 */
package com.melritec.android.mdmarket.export.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.melritec.market.R
import skin.support.content.res.SkinCompatResources

/** A drop-down list of markets; the current one in the highlight colour; a tap tells the listener and closes it. */
class MarketPopupWindow(private val context: Context) : PopupWindow(context) {
    private val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        contentView = list
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable, together with outside touch and the background set below, lets the back key
        // or a tap outside close the popup.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(SkinCompatResources.getColor(context, R.color.front_bg_color_1)))
    }

    fun setData(markets: List<MarketItem>, listener: OnMarketSelectListener?) {
        list.removeAllViews()
        markets.forEachIndexed { pos, market ->
            list.addView(TextView(context).apply {
                // Falls back to the code when a market has no name.
                text = market.name ?: market.code
                // 16dp in pixels; at density 2 that is 32px at the sides and 16px above and below.
                val padding = (16 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding / 2, padding, padding / 2)
                setTextColor(SkinCompatResources.getColor(context, if (market.selected) R.color.color_blue else R.color.text_color_1))
                setOnClickListener {
                    // pos is the index in the markets list passed to this call.
                    listener?.onSelect(pos)
                    dismiss()
                }
            })
        }
    }
}
