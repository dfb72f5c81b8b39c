/*
 * Builds the body of a BaseDialogBuilder dialog: one inflated row per news item, stacked in a
 * column inside a ScrollView. createContentView is handed the dialog itself, so each row's click
 * can close it after passing the bean to onClick and opening the news through
 * MarketUtils.openTopNews.
 */
package com.melritec.market.mvp.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.melritec.common.uiLib.dialog.BaseDialogBuilder
import com.melritec.core.image.ImageLoader
import com.melritec.market.R
import com.melritec.market.mvvm.entity.StockTopNewsBean
import com.melritec.market.mvvm.utils.MarketUtils
import skin.support.content.res.SkinCompatResources

/**
 * The list of all a stock's top news (the top news card's count opens it): each row is its icon and title;
 * [onExposure] hears each row shown, [onClick] each row tapped, which opens the news and closes the list.
 */
class NewsDialogBuilder(
    context: Context,
    private val news: List<StockTopNewsBean>,
    private val onExposure: (StockTopNewsBean) -> Unit,
    private val onClick: (StockTopNewsBean) -> Unit,
) : BaseDialogBuilder(context) {

    /**
     * Rows follow the order of news. An empty list gives an empty scrolling column.
     */
    override fun createContentView(dialog: Dialog): View {
        val rows = LinearLayout(context)
        rows.orientation = LinearLayout.VERTICAL
        val pad = context.resources.getDimensionPixelSize(R.dimen.market_normal_left_right_margin)
        // Full margin on the sides, half of it at the top and bottom.
        rows.setPadding(pad, pad / 2, pad, pad / 2)
        rows.setBackgroundResource(R.color.front_bg_color_1)
        val inflater = LayoutInflater.from(context)
        for (bean in news) {
            // The row is inflated against rows without being attached, so its layout params are
            // made for a LinearLayout. addView below attaches it.
            val row = inflater.inflate(R.layout.item_stock_important_news_index, rows, false)
            // The placeholder id is resolved through SkinCompatResources, so it follows the
            // current skin.
            ImageLoader.loadImage(
                row.findViewById<ImageView>(R.id.img_type),
                bean.icon ?: "",
                SkinCompatResources.getTargetResId(context, R.mipmap.common_place_holder_rect),
            )
            row.findViewById<TextView>(R.id.tv_title)?.text = bean.title.toString()
            // onClick hears the bean before the news opens. The empty lambda is the open call's
            // callback, and the dialog closes last.
            row.setOnClickListener {
                onClick(bean)
                MarketUtils.openTopNews(bean, null) {}
                dialog.dismiss()
            }
            rows.addView(row)
            // This runs while the rows are built, once for each bean in order, not when a row
            // scrolls into view.
            onExposure(bean)
        }
        // A ScrollView takes a single child, so the rows go in as one column and a long list
        // scrolls.
        val scroll = ScrollView(context)
        scroll.addView(rows)
        return scroll
    }
}
