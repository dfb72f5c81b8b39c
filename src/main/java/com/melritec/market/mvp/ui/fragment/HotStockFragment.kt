package com.melritec.market.mvp.ui.fragment

/** The hot board drawer's stock tab (key "0"): the board's stocks, as ConstituentStockFragment lists a tab's. */
class HotStockFragment : ConstituentStockFragment() {
    companion object {
        @JvmStatic
        fun newInstance(counterId: String?, drawerType: Int, key: String?): HotStockFragment =
            HotStockFragment().apply { withArgs(counterId, key) }
    }
}
