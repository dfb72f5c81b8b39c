package com.melritec.market.mvp.ui.fragment

/** A concept drawer's enterprise tab (key "StockEnterpriseDistributionFragment"): the companies the server lists under it. */
class StockEnterpriseDistributionFragment : ConstituentStockFragment() {
    companion object {
        @JvmStatic
        fun newInstance(stockName: String?, counterId: String?, symbol: String?): StockEnterpriseDistributionFragment =
            StockEnterpriseDistributionFragment().apply { withArgs(counterId, "StockEnterpriseDistributionFragment") }
    }
}
