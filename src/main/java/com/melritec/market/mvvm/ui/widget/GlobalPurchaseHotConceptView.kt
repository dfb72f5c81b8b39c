/*
 * Builds the hot concepts card in code, with a bold title over a column of rows. loadData requests
 * the market's hot concepts and refills the rows, at most MAX_ROWS of them. The card hides itself
 * when there are none or the request fails, and unBind cancels a pending request.
 */
package com.melritec.market.mvvm.ui.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import callback.RequestCallback
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.core.network.NetworkRequest
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.mvp.model.entity.HotConceptList
import com.melritec.market.mvp.ui.activity.StockListActivity
import com.melritec.market.mvvm.ui.baseview.BaseFeatureView

/** The market page's hot concepts card: the market's first concepts by change; a row opens the concept's stocks. */
class GlobalPurchaseHotConceptView(context: Context) : BaseFeatureView(context, null) {
    private val rows = LinearLayout(context).apply { orientation = VERTICAL }
    private var request: NetworkRequest<HotConceptList>? = null

    init {
        orientation = VERTICAL
        addView(TextView(context).apply {
            setText(R.string.w_hot_concepts)
            textSize = 16f
            paint.isFakeBoldText = true
            // These paddings are in pixels, not dp, so their size on screen changes with screen
            // density.
            setPadding(36, 36, 36, 12)
        })
        addView(rows)
    }

    override fun getModuleName(): String = "热门概念"

    override fun needTrackData(): Boolean = true

    override fun loadData() {
        request = MarketApi2.ConceptApi.getHotConcepts(arguments?.getString("market"))
        request?.enqueue(object : RequestCallback<HotConceptList>() {
            override fun onReqSuccess(result: HotConceptList?) {
                // Clearing first makes a repeated load replace the rows rather than add to them.
                rows.removeAllViews()
                // The first five are kept in the server's order, so eight concepts show five rows.
                // A null result or a null list counts as empty.
                val concepts = result?.concepts.orEmpty().take(MAX_ROWS)
                visibility = if (concepts.isEmpty()) GONE else VISIBLE
                concepts.forEach { concept ->
                    val row = LayoutInflater.from(context).inflate(R.layout.market_item_stock_row, rows, false)
                    row.findViewById<TextView>(R.id.tv_name)!!.text = concept.name
                    // The shared stock row layout is reused, and its code slot shows the lead
                    // stock's name; each !! throws if the layout lacks that id.
                    row.findViewById<TextView>(R.id.tv_code)!!.text = concept.lead_name
                    row.findViewById<TextView>(R.id.tv_value)!!.text = QuoteUtils.formatRate(concept.change_rate)
                    row.setOnClickListener { StockListActivity.startActivityCategory(context, concept.id) }
                    rows.addView(row)
                }
            }

            override fun onReqFailed(code: Int, message: String?) {
                // Hiding the card keeps any rows from an earlier load, just out of sight.
                visibility = GONE
            }
        })
    }

    override fun unBind() {
        if (request?.isCanceled == false) request?.cancel()
    }

    private companion object {
        const val MAX_ROWS = 5
    }
}
