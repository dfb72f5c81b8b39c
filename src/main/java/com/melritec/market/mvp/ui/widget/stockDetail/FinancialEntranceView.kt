/*
 * Rebuilds its children on every bindData: an optional tips line, then one brand-coloured line per
 * link, which opens the link's URL through UrlRouter when tapped. The whole view is hidden when
 * there are neither tips nor links.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.common.router.UrlRouter
import com.melritec.market.R
import com.melritec.market.mvvm.entity.StockDetailFinancialLink
import skin.support.content.res.SkinCompatResources
import unnamed.setVisible

/** The line under a statement card's table ([counterId]'s, under [title]): its tips and its links (a tap opens the link); hidden without either. */
class FinancialEntranceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun bindData(counterId: String, title: String, tips: String?, entries: List<StockDetailFinancialLink>?) {
        // Clearing first makes a repeated bind replace the lines instead of adding to them.
        removeAllViews()
        setVisible(!tips.isNullOrEmpty() || !entries.isNullOrEmpty())
        if (!tips.isNullOrEmpty()) {
            addView(TextView(context).apply {
                text = tips
                textSize = 12f
                setTextColor(SkinCompatResources.getColor(context, R.color.text_color_2))
                // The title is not shown; it is used only as the tips line's accessibility
                // description.
                contentDescription = title
            })
        }
        // A null entries list adds no link lines.
        entries.orEmpty().forEach { link ->
            addView(TextView(context).apply {
                text = link.name
                textSize = 12f
                setTextColor(SkinCompatResources.getColor(context, R.color.brand_100))
                setOnClickListener { UrlRouter.open(link.url) }
            })
        }
    }
}
