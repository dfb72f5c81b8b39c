package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.melritec.common.global.entity.Stock
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.router.ServiceRouter
import com.melritec.market.R
import skin.support.content.res.SkinCompatResources

/** A shareholder's full name and the listed stocks it stands for, in a popup by its row; a stock opens its page. */
class NamePopWindow(private val context: Context, private val name: String, private val stocks: List<Stock>) {

    fun build(): PopupWindow {
        val box = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp2px(12), dp2px(8), dp2px(12), dp2px(8))
            setBackgroundColor(SkinCompatResources.getColor(context, R.color.front_bg_color_1))
        }
        val popup = PopupWindow(box, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        box.addView(row(name, R.color.text_color_1))
        stocks.forEach { stock ->
            box.addView(row("${stock.name.orEmpty()} ${stock.code.orEmpty()}".trim(), R.color.text_color_2).apply {
                setOnClickListener {
                    popup.dismiss()
                    ServiceRouter.toStockDetail(stock.counter_id).navigate()
                }
            })
        }
        popup.isOutsideTouchable = true
        return popup
    }

    private fun row(text: String, colorRes: Int): TextView = TextView(context).apply {
        this.text = text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(SkinCompatResources.getColor(context, colorRes))
        setPadding(0, dp2px(4), 0, dp2px(4))
    }
}
