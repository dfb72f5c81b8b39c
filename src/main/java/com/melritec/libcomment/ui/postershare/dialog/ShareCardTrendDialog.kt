/*
 * Builds a shareable card in code showing a member's calls on a stock: a title with the stock's
 * name, a chart of closes and calls, and the text of the post being read. newInstance puts the
 * article and the card data into plain fields before the dialog shows. onCreateView reads those
 * fields once and lays the pieces out as a vertical list of views. With no card data, the chart is
 * left out and the title falls back.
 */
package com.melritec.libcomment.ui.postershare.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.melritec.android.mdcomment.export.entity.Article
import com.melritec.core.uitls.DensityUtils
import com.melritec.libcomment.R
import com.melritec.libcomment.ui.postershare.DrawableExtKt
import com.melritec.libcomment.ui.widget.chart.TopicStockKlineView

/** The card of a member's calls on a stock, to share as a picture: the stock, its chart with the calls, the post read. */
class ShareCardTrendDialog : DialogFragment() {

    private var article: Article? = null
    private var trendData: DrawableExtKt? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Read once into a local so the null check below lets the chart use it without !!.
        val data = trendData
        val padding = DensityUtils.dp2px(16f)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply {
                // Falls back to the counter id when the stock detail or its name is missing, and
                // to an empty name when there is no card data.
                text = context.getString(R.string.topic_stock_trend_title, data?.stockDetail?.stock_name ?: data?.counterId.orEmpty())
                textSize = 16f
            })
            if (data != null) {
                // The chart is added only when there is card data; it spans the full width at a
                // fixed 160 dp height.
                addView(TopicStockKlineView(context).apply {
                    setData(data.counterId, data.priceLine, data.securityTrends, data.publishedAt, data.trend)
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(160f)))
            }
            // Shows the post's title, or its body when the title is null or empty; with no article
            // it shows nothing.
            addView(TextView(context).apply { text = article?.title?.takeIf { it.isNotEmpty() } ?: article?.body.orEmpty() })
        }
    }

    /**
     * Shows under a fixed tag, so callers don't pass one.
     */
    fun show(manager: FragmentManager) = show(manager, "ShareCardTrendDialog")

    companion object {
        @JvmStatic
        fun newInstance(article: Article, trendData: DrawableExtKt): ShareCardTrendDialog =
            ShareCardTrendDialog().apply {
                // Set straight on the new instance; onCreateView reads them later, when the
                // dialog's view is made.
                this.article = article
                this.trendData = trendData
            }
    }
}
