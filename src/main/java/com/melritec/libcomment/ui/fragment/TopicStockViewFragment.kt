package com.melritec.libcomment.ui.fragment

import android.os.Bundle

/**
 * The "views" tab of a stock's posts drawer: the posts that make a call (bullish or bearish) on the
 * stock, in the drawer's list. [kind] ("Member", "Institute"), [stockName] and [firstKlineTimestamp]
 * don't change the list: the server keeps members' calls only, without a chart.
 */
class TopicStockViewFragment : TopicStockArticleNewFragment() {

    companion object {
        @JvmStatic
        fun newInstance(kind: String?, counterId: String?, stockName: String?, firstKlineTimestamp: String?): TopicStockViewFragment =
            TopicStockViewFragment().apply {
                arguments = Bundle().apply {
                    putString("slug", "stock_view")
                    putString("counter_id", counterId)
                }
            }
    }
}
