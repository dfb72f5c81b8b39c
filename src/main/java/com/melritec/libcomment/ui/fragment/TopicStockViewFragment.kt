package com.melritec.libcomment.ui.fragment

import android.os.Bundle
import com.melritec.android.mdcomment.export.inter.AttitudeSelectionView

/**
 * The "views" tab of a stock's posts drawer: the posts that make a call (bullish or bearish) on the
 * stock, in the drawer's list. [kind] ("Member", "Institute"), [stockName] and [firstKlineTimestamp]
 * don't change the list: the server keeps members' calls only, without a chart. The attitude picked is the
 * list's article type.
 */
class TopicStockViewFragment : TopicStockArticleFragment(), AttitudeSelectionView {

    override fun setAttitude(attitude: Int) = setArticleType(attitude)

    override fun getAttitude(): Int = getArticleTypeValue()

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
