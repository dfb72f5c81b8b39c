package com.melritec.market.mvvm.viewmodel.arbitrageviewmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callback.RequestCallback
import com.melritec.common.global.entity.AHStockEntity
import com.melritec.common.global.entity.StockMinutes
import com.melritec.common.manager.AppContext
import com.melritec.common.router.ServiceRouter
import com.melritec.core.network.DownloadManager
import com.melritec.market.mvvm.viewmodel.NotionBoardViewModel
import java.util.Calendar

/**
 * The A/H arbitrage page (ArbitrageActivity): the pair, the texts of its quote header and the H
 * premium over A today (from both minute lines) and over one or five years (from both daily closes).
 */
class ArbitrageViewModel : ViewModel() {
    private val api: NotionBoardViewModel.Api by lazy { DownloadManager.getInstance().create(NotionBoardViewModel.Api::class.java) }
    private var aCounterId = ""
    private var hCounterId = ""

    /** The chart's counter (the A share) and its pair (the H share). */
    var counterId: String? = null
    var pairCounterId: String? = null
    var tradeStatus: String? = null
    val canLoadMore = MutableLiveData<Boolean>()
    val minuteData = MutableLiveData<List<AHStockEntity>>()
    val oneYearData = MutableLiveData<List<AHStockEntity>>()
    val fiveYearData = MutableLiveData<List<AHStockEntity>>()

    private val stockName = ObservableField<String>()
    private val aPriceText = ObservableField<String>()
    private val hPriceText = ObservableField<String>()
    private val aChangeRateText = ObservableField<String>()
    private val hChangeRateText = ObservableField<String>()
    private val priceDiffText = ObservableField<String>()
    private val premiumText = ObservableField<String>()
    private val premiumColor = MutableLiveData<Int>()
    private val headerVisibility = MutableLiveData<Int>()
    private val titleColor = MutableLiveData<Int>()
    private val rightButtonEvent = MutableLiveData<Any?>()
    private val recordEnabled = MutableLiveData(false)
    private val refreshUiEnabled = MutableLiveData(true)
    private val ahStockHistory = MutableLiveData<List<AHStockEntity>>()
    private var customExchangeRate: Double? = null

    fun setCounterIds(aCounterId: String, hCounterId: String) {
        this.aCounterId = aCounterId
        this.hCounterId = hCounterId
        counterId = aCounterId
        pairCounterId = hCounterId
    }

    fun aCounterId() = aCounterId
    fun hCounterId() = hCounterId
    fun getStockName() = stockName
    fun aPriceText() = aPriceText
    fun hPriceText() = hPriceText
    fun aChangeRateText() = aChangeRateText
    fun hChangeRateText() = hChangeRateText
    fun priceDiffText() = priceDiffText
    fun premiumText() = premiumText
    fun premiumColor() = premiumColor
    fun getHeaderVisibility() = headerVisibility
    fun getTitleColor() = titleColor
    fun getRightButtonEvent() = rightButtonEvent
    fun recordEnabled() = recordEnabled
    fun refreshUiEnabled() = refreshUiEnabled
    fun ahStockHistory() = ahStockHistory
    fun customExchangeRate() = customExchangeRate

    /** The member's rise, fall or flat colour for the sign of value. */
    fun getChangeColor(value: Double): Int {
        val account = ServiceRouter.accountService()
        return if (value > 0) account.getRiseColor() else if (value < 0) account.getFallColor() else account.getFlatColor()
    }

    private fun fx() = customExchangeRate ?: AppContext.getInstance().getExchangeRate("HKD", "CNY").toDouble()

    /** A point of the pair: the H price in CNY over the A price, less one; the gap is H less A in HKD. */
    private fun point(aPrice: String, hPrice: String, fx: Double, time: Long) = AHStockEntity().apply {
        this.aPrice = aPrice
        this.hPrice = hPrice
        this.fx = fx.toString()
        premium = (hPrice.toDouble() * fx / aPrice.toDouble() - 1).toString()
        priceDiff = String.format("%.2f", hPrice.toDouble() - aPrice.toDouble() / fx)
        valid = true
        this.time = time
    }

    /** Today's premium a minute: each A minute against the last H minute at or before it. */
    fun loadMinuteData(counterId: String, page: Int) {
        val pair = pairCounterId ?: return
        api.minutes(counterId).enqueue(object : RequestCallback<List<StockMinutes>>() {
            override fun onReqSuccess(aMinutes: List<StockMinutes>?) {
                api.minutes(pair).enqueue(object : RequestCallback<List<StockMinutes>>() {
                    override fun onReqSuccess(hMinutes: List<StockMinutes>?) {
                        val hs = hMinutes.orEmpty().sortedBy { it.timestamp }
                        val fx = fx()
                        minuteData.value = aMinutes.orEmpty().mapNotNull { a ->
                            val h = hs.lastOrNull { it.timestamp <= a.timestamp } ?: return@mapNotNull null
                            point(a.price, h.price, fx, a.timestamp * 1000)
                        }
                    }
                })
            }
        })
    }

    /** The premium a day over one year (type 1) or five (type 2), from the last closes of both shares. */
    fun loadHistoryData(counterId: String, type: Int) {
        val pair = pairCounterId ?: return
        val days = if (type == 2) 5 * 250 else 250
        api.dailyCloses(counterId, days).enqueue(object : RequestCallback<List<Float>>() {
            override fun onReqSuccess(aCloses: List<Float>?) {
                api.dailyCloses(pair, days).enqueue(object : RequestCallback<List<Float>>() {
                    override fun onReqSuccess(hCloses: List<Float>?) {
                        val a = aCloses.orEmpty()
                        val h = hCloses.orEmpty()
                        val count = minOf(a.size, h.size)
                        val fx = fx()
                        // The closes are the last ones, a trading day (Monday to Friday) apart: the last is the
                        // latest trading day's.
                        val days = ArrayList<Long>()
                        val day = Calendar.getInstance()
                        while (days.size < count) {
                            if (day.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                                days.add(0, day.timeInMillis)
                            }
                            day.add(Calendar.DAY_OF_MONTH, -1)
                        }
                        val points = (0 until count).map { i ->
                            point(a[a.size - count + i].toString(), h[h.size - count + i].toString(), fx, days[i])
                        }
                        (if (type == 2) fiveYearData else oneYearData).value = points
                    }
                })
            }
        })
    }
}
