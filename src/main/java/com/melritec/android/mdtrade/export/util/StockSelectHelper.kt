package com.melritec.android.mdtrade.export.util

import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.router.ServiceRouter

/**
 * The order page offers the stock picker when the account can't trade the counter it opened with.
 */
object StockSelectHelper {
    @JvmStatic
    fun canShow(viewModel: StockDealViewModel?): Boolean =
        viewModel?.getOrderStockInfoLiveData()?.value?.isSupport_trade == false

    @JvmStatic
    fun showDialog(fm: FragmentManager?) {
        if (fm == null || fm.isDestroyed || fm.isStateSaved) return
        val dialog = ServiceRouter.instance.stockChooseDialogRoute(1001, "trade", true).navigation() as? BottomSheetDialogFragment
        dialog?.show(fm, "stock_select")
    }
}
