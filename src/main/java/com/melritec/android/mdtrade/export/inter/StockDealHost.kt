/*
 * Gives deal views one place to reach their host's counter id, quote and order data, deal view
 * model, price format and fragment manager, and the shared LiveTradingDataBean. It also lets them
 * add and remove TradeViewListener watchers.
 */
package com.melritec.android.mdtrade.export.inter

import androidx.fragment.app.FragmentManager
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.entity.OrderStockInfo
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import java.text.DecimalFormat

interface StockDealHost {
    fun getCounterId(): String
    fun getStockDetail(): BaseQuoteDetail?
    fun getOrderStockInfo(): OrderStockInfo?
    fun getDealViewModel(): StockDealViewModel
    fun getLastDoneDecimalFormat(): DecimalFormat
    fun getLiveFragmentManager(): FragmentManager
    fun getLiveTradingDataBean(): LiveTradingDataBean
    fun addLiveTradingDataWatcher(watcher: TradeViewListener)
    fun removeLiveTradingDataWatcher(watcher: TradeViewListener)
    fun isLatency(): Boolean
    fun isBmp(): Boolean
}
