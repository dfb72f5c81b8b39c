package com.melritec.market.mvp.ui.fragment

import android.widget.LinearLayout
import android.widget.TextView
import com.melritec.market.R
import com.melritec.market.mvp.model.ConceptRanksModel
import com.melritec.market.mvp.ui.activity.StockEnterpriseDistributionActivity

/**
 * A board drawer's enterprise tab (key "StockEnterpriseDistributionFragment"): the companies the server lists under it,
 * then "More", which opens the board's companies page (StockEnterpriseDistributionActivity) with all of them (total).
 */
class StockEnterpriseDistributionFragment : ConstituentStockFragment() {
    companion object {
        @JvmStatic
        fun newInstance(stockName: String?, counterId: String?, symbol: String?): StockEnterpriseDistributionFragment =
            StockEnterpriseDistributionFragment().apply { withArgs(counterId, "StockEnterpriseDistributionFragment").arguments!!.putString("name", stockName) }
    }

    override fun onStocksShown(list: LinearLayout, result: ConceptRanksModel?) {
        val more = layoutInflater.inflate(R.layout.market_item_stock_row, list, false)
        more.findViewById<TextView>(R.id.tv_name)!!.setText(R.string.market_more)
        more.setOnClickListener {
            StockEnterpriseDistributionActivity.startActivity(requireContext(), requireArguments().getString("name"),
                requireArguments().getString("counter_id"), result?.total ?: 0, "USD", 0)
        }
        list.addView(more)
    }
}
