package com.melritec.watchlist.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.melritec.watchlist.R
import com.melritec.common.kotlin.extends_.dp

/** A row's small icons (position, delayed quote, live, earnings ...) side by side, each [mItemHeight] square. */
class StockItemIconView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /** One icon: a local [res], or else the picture at [url]; [title] is its description. */
    data class IconItem(val title: String, val res: Int, val url: String)

    private var mItemHeight = 12.dp

    fun setMItemHeight(height: Float) {
        if (mItemHeight == height) return
        mItemHeight = height
        for (i in 0 until childCount) {
            getChildAt(i).layoutParams = LayoutParams(height.toInt(), height.toInt()).apply { marginStart = 2.dp.toInt() }
        }
    }

    fun showIcons(icons: Array<IconItem>) {
        removeAllViews()
        icons.forEach { icon ->
            val view = ImageView(context)
            view.contentDescription = icon.title
            if (icon.res != 0) view.setImageResource(icon.res) else Glide.with(view).load(icon.url).into(view)
            addView(view, LayoutParams(mItemHeight.toInt(), mItemHeight.toInt()).apply { marginStart = 2.dp.toInt() })
        }
    }

    /** The market list rows' icons (StockItemView): holdings, live and delayed quote. */
    enum class IconType(val title: String, val res: Int) {
        ICON_HODLINGS("持仓提示", R.mipmap.icon_stock_holdings),
        ICON_LIVE("直播", R.mipmap.tg_live_on),
        ICON_DELAY_QUOTE("延迟行情", R.mipmap.icon_stock_delay_quote)
    }

    fun showIcons(icons: Array<IconType>) = showIcons(icons.map { IconItem(it.title, it.res, "") }.toTypedArray())
}
