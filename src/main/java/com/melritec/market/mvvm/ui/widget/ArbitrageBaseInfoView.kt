/*
 * Shows an A-share and an H-share quote side by side, with the H-over-A premium and the HKD price
 * gap, and keeps a recorded snapshot for the view model's history. setViewModel starts everything:
 * it hooks the recording switch, requests both quotes once, and the first reply fills the screen
 * through the refreshStockInfoA, refreshStockInfoH and refreshStockInfoAH methods. Later pushes
 * arrive through refreshStock, which reuses those methods and fills one shared AHStockEntity. It
 * publishes that entity as a one-item list at most once per minute while recording is on.
 * Market-clear pushes only zero the change-rate text.
 */
package com.melritec.market.mvvm.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.melritec.common.global.entity.AHStockEntity
import com.melritec.common.global.entity.Stock
import com.melritec.common.global.entity.StockQuoteParam
import com.melritec.common.manager.AppContext
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.core.uitls.NumberFormatUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.market.R
import com.melritec.market.databinding.ArbitrageBaseInfoBinding
import com.melritec.market.mvvm.viewmodel.arbitrageviewmodel.ArbitrageViewModel
import lb.quote.gateway.MarketClearOuterClass
import skin.support.widget.SkinCompatLinearLayout

class ArbitrageBaseInfoView(context: Context, attrs: AttributeSet?) :
        SkinCompatLinearLayout(context, attrs) {

    private val binding: ArbitrageBaseInfoBinding
    /**
     * Assigned only in setViewModel; every other method reads it, so calling them first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ArbitrageViewModel
    private var stockA: Stock? = null
    private var stockH: Stock? = null

    /**
     * Set once the first quote reply has been handled; refreshStock ignores pushes until this is
     * set or a stock is already held.
     */
    private var dataLoaded = false

    /**
     * The HKD price gap always uses 2 decimals; the two price formats below are rebuilt on each
     * update from the counter and its last price.
     */
    private var hkdFormat = NumberFormatUtils.getDecimalFormat(2)
    private var hPriceFormat = NumberFormatUtils.getDecimalFormat(2)
    private var aPriceFormat = NumberFormatUtils.getDecimalFormat(2)

    /**
     * Cleared on every accepted push, so it never holds more than the one entry published to
     * ahStockHistory.
     */
    private val entities: ArrayList<AHStockEntity> = arrayListOf()

    /**
     * Snapshot written piecemeal by the three refresh methods; replaced by a fresh entity only at
     * the start of a push that is due for recording.
     */
    private var ahEntity: AHStockEntity = AHStockEntity()

    private val refreshIntervalMs = 60_000L
    /**
     * -1 means nothing has been published since recording was last switched on, which makes the
     * next due check pass at once.
     */
    private var lastRefreshTime = -1L

    init {
        // Inflated with attachToRoot false and then added explicitly, so the binding root becomes
        // this layout's single child.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.arbitrage_base_info,
                this, false)
        addView(binding.root)
    }

    // Records an entry only while recording is on, at most once per interval
    private fun shouldRefresh() = viewModel.recordEnabled().value!! &&
            (lastRefreshTime == -1L || System.currentTimeMillis() - lastRefreshTime >= refreshIntervalMs)

    private fun initObserver() {
        // The view's context must be a FragmentActivity for the cast to succeed; the observer
        // lives as long as that activity.
        viewModel.recordEnabled().observe((context as FragmentActivity), Observer {
            resetRefreshTime(it)
        })
    }

    private fun resetRefreshTime(started: Boolean) {
        // Only switching recording on clears the stamp; switching it off leaves it, and
        // shouldRefresh then fails on the flag anyway.
        if (started) lastRefreshTime = -1L
    }

    /**
     * The view model must be stored before initView, because initView immediately requests quotes
     * using its counter ids.
     */
    fun setViewModel(viewModel: ArbitrageViewModel) {
        this.viewModel = viewModel
        binding.viewModel = viewModel
        initObserver()
        initView()
    }

    fun initView() {
        loadQuotes()
        // The premium label opens an info dialog whose single button just closes it.
        binding.premiumInfo.setOnClickListener {
            CommonDialog.newInstance(
                    context.getString(R.string.market_ah_premium),
                    context.getString(R.string.market_ah_premium_intro)
            ).also { dialog ->
                dialog.setRightBtn(R.string.market_i_know) {
                    dialog.dismiss()
                }
            }.show(context)
        }
        binding.aStockLayout.setOnClickListener(aStockClickListener)
        binding.hStockLayout.setOnClickListener(hStockClickListener)
    }

    /**
     * Only a closing trade status for the CN or HK market zeroes that side's change rate and
     * colour; prices are left as they are.
     */
    fun onWsMarketClear(data: MarketClearOuterClass.MarketClear?) {
        if (data != null) {
            val tradeStatus = data.tradeStatus
            val market = data.market
            if (QuoteUtils.isClosingStatus(tradeStatus)) {
                if (QuoteUtils.isCNMarket(market)) {
                    viewModel.aChangeRateText().set(QuoteUtils.formatChangeRate(0.0))
                    binding.tvAChangeRate.setTextColor(viewModel.getChangeColor(0.0))
                }
                if (QuoteUtils.isHK(market)) {
                    viewModel.hChangeRateText().set(QuoteUtils.formatChangeRate(0.0))
                    binding.tvHChangeRate.setTextColor(viewModel.getChangeColor(0.0))
                }
            }
        }
    }

    private fun loadQuotes() {
        val quoteReqList: MutableList<StockQuoteParam> = ArrayList()
        var paramA = StockQuoteParam()
        var paramH = StockQuoteParam()
        paramA.counter_id = viewModel.aCounterId()
        paramH.counter_id = viewModel.hCounterId()
        quoteReqList.add(paramA)
        quoteReqList.add(paramH)
        // Both counters go in one request; the callback reads the results back from
        // QuoteDataCenter rather than from the reply.
        QuoteDataCenter.getInstance().requestQuotes(quoteReqList) {
            onQuotesLoaded()
        }
    }

    /**
     * These first updates pass true, so they draw even when refreshUiEnabled is off.
     */
    private fun onQuotesLoaded() {
        stockH = QuoteDataCenter.getInstance().getStock(viewModel.hCounterId())
        if (stockH != null) {
            refreshStockInfoH(true)
        }
        stockA = QuoteDataCenter.getInstance().getStock(viewModel.aCounterId())
        if (stockA != null) {
            refreshStockInfoA(true)
        }
        // Runs even if one stock is missing; then it only applies the exchange rate and skips
        // premium and gap.
        refreshStockInfoAH(true)
        // Set after drawing, so pushes received before the first reply are dropped unless a stock
        // was already stored.
        dataLoaded = true

    }

    private fun refreshStockInfoA(fromFirstUpdate: Boolean = false) {
        if (stockA != null) {
            // Example: last_done 11 and prev_close 10 give change 1 and changePercent 0.1, which
            // is then formatted as a rate.
            val change = NumberUtils.subtract(stockA?.last_done, stockA?.prev_close)
            val changePercent = NumberUtils.divide(change.toString(), stockA?.prev_close)
            val changeRate = QuoteUtils.formatChangeRate(changePercent)
            // Later pushes redraw only while refreshUiEnabled is true; the `!!` requires that
            // LiveData to hold a value.
            if (fromFirstUpdate || viewModel.refreshUiEnabled().value!!) {
                aPriceFormat = NumberFormatUtils.getDecimalFormat(QuoteUtils.getPriceDecimals(
                        viewModel.aCounterId(),
                        stockA?.last_done
                ))
                viewModel.aPriceText().set(
                        if (TextUtils.isEmpty(stockA?.last_done)) {
                            context.getString(R.string.common_text_placeholder)
                        } else {
                            NumberFormatUtils.formatPrice(stockA?.last_done, aPriceFormat)
                        }
                )
                binding.tvAPrice.setTextColor(viewModel.getChangeColor(change))
                // A closed market shows no change
                if (QuoteUtils.isClosingStatus(stockA!!.trade_status)) {
                    viewModel.aChangeRateText().set(QuoteUtils.formatChangeRate(0.0))
                    binding.tvAChangeRate.setTextColor(viewModel.getChangeColor(0.0))
                } else {
                    viewModel.aChangeRateText().set(changeRate)
                    binding.tvAChangeRate.setTextColor(viewModel.getChangeColor(change))
                }
            }
            // For the A side the delay icon is updated on every call, even when the redraw above
            // is skipped.
            if (stockA != null
                    && (stockA as Stock).isLatency) {
                binding.tvAChangeRate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_stock_delay_quote_without_bg, 0)
            } else {
                binding.tvAChangeRate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

            // While recording is due, the A price and its raw ratio are copied into the snapshot,
            // whether or not the screen was redrawn.
            if (shouldRefresh()) {
                ahEntity.aPrice = stockA?.last_done
                ahEntity.aPriceRate = changePercent.toString()
            }
        }
    }

    private fun refreshStockInfoH(fromFirstUpdate: Boolean = false) {
        if (stockH != null) {
            val change = NumberUtils.subtract(stockH?.last_done, stockH?.prev_close)
            val changePercent = NumberUtils.divide(change.toString(), stockH?.prev_close)
            val changeRate = QuoteUtils.formatChangeRate(changePercent)
            // Same steps as the A side, except that the H delay icon is updated only inside this
            // redraw branch.
            if (fromFirstUpdate || viewModel.refreshUiEnabled().value!!) {
                hPriceFormat = NumberFormatUtils.getDecimalFormat(QuoteUtils.getPriceDecimals(
                        viewModel.hCounterId(),
                        stockH?.last_done
                ))
                viewModel.hPriceText().set(
                        if (TextUtils.isEmpty(stockH?.last_done)) {
                            context.getString(R.string.common_text_placeholder)
                        } else {
                            NumberFormatUtils.formatPrice(stockH?.last_done, hPriceFormat)
                        }
                )
                binding.tvHPrice.setTextColor(viewModel.getChangeColor(change))
                if (QuoteUtils.isClosingStatus(stockH!!.trade_status)) {
                    viewModel.hChangeRateText().set(QuoteUtils.formatChangeRate(0.0))
                    binding.tvHChangeRate.setTextColor(viewModel.getChangeColor(0.0))
                } else {
                    viewModel.hChangeRateText().set(changeRate)
                    binding.tvHChangeRate.setTextColor(viewModel.getChangeColor(change))
                }

                if (stockH != null && (stockH as Stock).isLatency) {
                    binding.tvHChangeRate.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.mipmap.icon_stock_delay_quote_without_bg, 0
                    )
                } else {
                    binding.tvHChangeRate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
            if (shouldRefresh()) {
                ahEntity.hPrice = stockH?.last_done
                ahEntity.hPriceRate = changePercent.toString()
            }
        }
    }

    private fun refreshStockInfoAH(fromFirstUpdate: Boolean = false) {
        // The app's HKD-to-CNY rate is the default; a custom rate from the view model replaces it
        // for all sums below.
        var fx = AppContext.getInstance().getExchangeRate("HKD", "CNY").toDouble()
        if (viewModel.customExchangeRate() != null) {
            fx = viewModel.customExchangeRate()!!
        }
        // The rate is stored in the snapshot only when it is the custom one, and this check
        // ignores the one-minute interval.
        if (viewModel.recordEnabled().value!!) {
            if (viewModel.customExchangeRate() != null) {
                ahEntity.fx = fx.toString()
            }
        }
        if (stockA != null && stockH != null) {
            // Premium of the H price converted to CNY over the A price
            val aRmb = NumberUtils.multiply(stockH?.last_done, fx.toString())
            // Example: H last 10, fx 0.9, A last 8 gives aRmb 9, and 9 / 8 - 1 = 0.125.
            val premium = NumberUtils.divide(aRmb.toString(), stockA?.last_done).toDouble() - 1

            val priceDiff = NumberUtils.divide(stockA?.last_done, fx.toString())
            // Continuing the example: 8 / 0.9 is about 8.89 HKD, so the gap is 10 - 8.89, about
            // 1.11 HKD, shown with hkdFormat.
            val diff = NumberUtils.subtract(stockH?.last_done, priceDiff.toString())
            val formattedDiff = NumberFormatUtils.formatPrice(diff.toString(), hkdFormat)
            val diffStr = context.getString(
                    R.string.market_ah_hkd,
                    formattedDiff
            )
            // The premium colour goes both to the view model's LiveData and straight onto the text
            // view.
            if (fromFirstUpdate || viewModel.refreshUiEnabled().value!!) {
                viewModel.priceDiffText().set(
                        diffStr
                )
                viewModel.premiumText().set(
                        QuoteUtils.formatChangeRate(premium)
                )
                val color = viewModel.getChangeColor(premium)
                viewModel.premiumColor().value = color
                binding.tvPremium.setTextColor(color)
            }
            if (shouldRefresh()) {
                if (viewModel.customExchangeRate() != null) {
                    ahEntity.premium = premium.toString()
                    ahEntity.priceDiff = formattedDiff!!
                    // A snapshot counts as complete only with a custom rate and both stocks
                    // present; refreshStock publishes nothing otherwise.
                    ahEntity.valid = true
                }
            }
        }
    }

    fun refreshStock(stockA: Stock?, stockH: Stock?) {
        // Pushes that arrive before the first quote reply and before any stock is held are
        // dropped.
        if (this.stockH != null
                || this.stockA != null
                || dataLoaded
        ) {
            if ((stockA != null || stockH != null)) {
                // A null argument keeps the previously held stock, so a push for one side
                // recomputes the premium against the other side's last quote.
                if (stockA != null) {
                    this.stockA = stockA
                }
                if (stockH != null) {
                    this.stockH = stockH
                }
                entities.clear()
                if (shouldRefresh()) {
                    // Built before the three refreshes run, because they write their fields into
                    // whichever entity is current.
                    ahEntity = AHStockEntity()
                }
                refreshStockInfoA()
                refreshStockInfoH()
                refreshStockInfoAH()
                if (shouldRefresh()) {
                    // The timestamp is taken after all fields are filled; the stamp used by
                    // shouldRefresh is still the old one here.
                    ahEntity.time = System.currentTimeMillis()
                    entities.add(ahEntity)
                }
                if (ahEntity.valid && shouldRefresh()) {
                    // When the snapshot is not valid, lastRefreshTime stays unchanged, so the next
                    // push tries to record again instead of waiting a minute.
                    viewModel.ahStockHistory().value = entities
                    lastRefreshTime = System.currentTimeMillis()
                }
            }
        }
    }

    private fun openStockDetail(counterId: String) {
        val counters = ArrayList<String>()
        counters.add(counterId)
        // Opens stock detail with a one-item counter list, starting at index 0.
        ServiceRouter.instance.stockDetail(0, counters).navigation()
    }

    private val aStockClickListener = View.OnClickListener {
        openStockDetail(viewModel.aCounterId())
    }

    private val hStockClickListener = View.OnClickListener {
        openStockDetail(viewModel.hCounterId())
    }
}
