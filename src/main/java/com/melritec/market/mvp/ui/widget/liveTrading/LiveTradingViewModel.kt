package com.melritec.market.mvp.ui.widget.liveTrading

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.core.network.DownloadManager
import com.melritec.market.mvp.model.entity.Trade
import com.melritec.market.mvvm.viewmodel.TransactionViewModel

/**
 * The live room's trades of its counter, newest first (one list, changed in place, that the trades
 * panel's adapter holds): the latest page, then older pages as the list is scrolled. After each change
 * getChangeCount tells how many trades came and getLoadType how (0 the list was replaced, 1 newer at
 * the top, 2 older at the bottom).
 */
class LiveTradingViewModel : ViewModel() {
    private val api = DownloadManager.getInstance().create(TransactionViewModel.Api::class.java)
    private val tradeList = MutableLiveData(ArrayList<Trade>())
    private val changeCount = MutableLiveData(0)
    private var loadType = 0
    private var hasMore = false
    private var loading = false
    private var counterId: String? = null

    fun getTradeList(): MutableLiveData<ArrayList<Trade>> = tradeList

    fun getChangeCount(): MutableLiveData<Int> = changeCount

    fun getLoadType(): Int = loadType

    /** The counter's latest trades (all sessions) replace those held. */
    fun requestTrades(counterId: String?) {
        this.counterId = counterId
        if (counterId.isNullOrEmpty()) return
        api.getTrades(counterId, ALL_SESSIONS, 0, PAGE).enqueue(object : RequestCallback<TransactionViewModel.Trades>() {
            override fun onReqSuccess(result: TransactionViewModel.Trades?) {
                if (counterId != this@LiveTradingViewModel.counterId) return
                val trades = result?.trades.orEmpty().reversed()
                hasMore = result?.has_more == true
                val list = tradeList.value!!
                list.clear()
                list.addAll(trades)
                publish(0, trades.size)
            }

            override fun onReqFailed(code: Int, message: String?) {
                publish(0, 0)
            }
        })
    }

    /** The page of trades before the oldest held goes at the bottom; none when the day's first is held. */
    fun loadMore(counterId: String?) {
        val list = tradeList.value!!
        if (counterId.isNullOrEmpty() || counterId != this.counterId || loading) return
        if (!hasMore || list.isEmpty()) {
            publish(2, 0)
            return
        }
        loading = true
        api.getTrades(counterId, ALL_SESSIONS, list.last().timestamp, PAGE).enqueue(object : RequestCallback<TransactionViewModel.Trades>() {
            override fun onReqSuccess(result: TransactionViewModel.Trades?) {
                loading = false
                if (counterId != this@LiveTradingViewModel.counterId) return
                val older = result?.trades.orEmpty().reversed()
                hasMore = result?.has_more == true
                list.addAll(older)
                publish(2, older.size)
            }

            override fun onReqFailed(code: Int, message: String?) {
                loading = false
                publish(2, 0)
            }
        })
    }

    private fun publish(type: Int, count: Int) {
        loadType = type
        changeCount.value = count
        tradeList.value = tradeList.value
    }

    companion object {
        private const val PAGE = 50
        private const val ALL_SESSIONS = "100"
    }
}
