/*
 * Shows an intraday panel for one counter with long/short margin ratios, whether the market is in
 * its intraday window, and a per-second countdown to that window's end. loadData is the entry
 * point: it stores the counter id, sets visibility from the intraday setting, then starts the
 * margin-ratio request and the trade-time check. The trade-time callback stores intradayEndTime
 * and restarts the countdown. The countdown exists only as messages on timerHandler, which runs on
 * the main looper, so startCountdown and stopCountdown just post or clear those messages.
 * Attaching registers the event bus and account listeners, and detaching unregisters them and
 * stops the timer.
 */
package com.melritec.mdtrade.widget.intraday

import listeners.CapitalAccountListener
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import menuapi.MenuApi
import appcontext.AppContextHolder
import com.melritec.android.mdmarket.export.entity.StockMarginRatio
import com.melritec.android.mdmarket.export.util.TradeTimeHelper
import com.melritec.common.global.entity.CapitalAccountItem
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.NumberUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.mdtrade.utils.IntradaySettingUtils
import com.melritec.trade.R
import com.melritec.trade.databinding.LayoutDealIntradayExpandLayoutBinding
import event.SettingChangeEvent
import eventbus.EventBusRegistry
import java.math.RoundingMode
import java.util.Locale
import guide.NightGuideManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import callback.RequestCallback
import unnamed.setVisibleOrGone

class IntradayQuickExpandView : LinearLayout, CapitalAccountListener {
    private lateinit var binding: LayoutDealIntradayExpandLayoutBinding
    // Message id of the once-per-second countdown tick
    private val MSG_TICK = Int.MAX_VALUE / 2

    private val timerHandler: Handler
    /**
     * Window end in epoch seconds, since the tick compares it with currentTimeMillis / 1000; 0
     * means no intraday window, and startCountdown then posts nothing.
     */
    private var intradayEndTime: Long = 0
    /**
     * Last id passed to loadData, reused when the countdown expires and when the account switches;
     * may be null or empty.
     */
    private var currentCounterId: String? = null
    private var accountService: AccountService=
        ServiceRouter.accountService()

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        binding = LayoutDealIntradayExpandLayoutBinding.inflate(LayoutInflater.from(getContext()), this, true)

        // Refreshes the remaining intraday time every second
        timerHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == MSG_TICK) {
                    val functionTime = System.currentTimeMillis() / 1000
                    // Example: an end of 1000 and a current time of 940 leave 60 seconds. At or
                    // past the end the tick stops rescheduling and queries the trade time again,
                    // and that callback sets a new end or 0 before calling startCountdown.
                    val remainingTime = intradayEndTime - functionTime
                    if (remainingTime <= 0) {
                        loadTradeTimeStatus(currentCounterId)
                        return
                    }
                    val timeStr: String = DateUtils.formatCountdown(remainingTime)
                    binding.tvCountdown.text = timeStr
                    // Until the window ends, the tick reschedules itself, so it keeps running until
                    // stopCountdown removes it.
                    sendEmptyMessageDelayed(MSG_TICK, 1000)
                }
            }
        }
        // Stays hidden until loadData finds the counter enabled for intraday.
        setVisibility(View.GONE)
    }

    private fun requestMarginRatio(counterId: String?) {
        MenuApi.getStockMarginRatio(counterId)
                .enqueue(object : RequestCallback<StockMarginRatio?>() {
                    override fun onReqSuccess(stockMarginRatio: StockMarginRatio?) {
                        if (stockMarginRatio == null) {
                            return
                        }
                        val availableBuyLong: Boolean = stockMarginRatio.`long`?.financeable == true
                        var lim = ""
                        if (availableBuyLong) {
                            // im_factor goes to NumberUtils.multiply with "100" and the result is
                            // cut to two decimals with RoundingMode.DOWN, so a product of 12.345
                            // is shown as "12.34%".
                            lim = NumberUtils2.toBigDecimal(NumberUtils.multiply(NumberUtils2.toBigDecimal(stockMarginRatio.`long`?.im_factor).toString(), "100").toString()).setScale(2, RoundingMode.DOWN).toString() + "%"
                        } else {
                            lim = AppContextHolder.getContext().getString(R.string.trade_not_support)
                        }
                        val availableBuyShort: Boolean = stockMarginRatio.short?.short_sellable == true
                        var sho = ""
                        if (availableBuyShort) {
                            sho = NumberUtils2.toBigDecimal(NumberUtils.multiply(NumberUtils2.toBigDecimal(stockMarginRatio.short?.im_factor).toString(), "100").toString()).setScale(2, RoundingMode.DOWN).toString() + "%"
                        } else {
                            sho = AppContextHolder.getContext().getString(R.string.trade_not_support)
                        }
                        // Shown as long/short, for example "25.00%/" followed by the not-supported
                        // text when short selling is not allowed.
                        binding.tvMarginRatio.text = "$lim/$sho"
                    }

                    // On failure the previous ratio text is left as it was.
                    override fun onReqFailed(statusCode: Int, reason: String?) {}
                })
    }

    private val isCounterTradable: Boolean
        /**
         * A null or empty id is never tradable. Otherwise IntradaySettingUtils decides from the
         * current intraday setting, which is why a SettingChangeEvent can change the result.
         */
        private get() = if (TextUtils.isEmpty(currentCounterId)) {
            false
        } else IntradaySettingUtils.isIntradayEnabled(NightGuideManager.getIntradaySetting(), currentCounterId)

    private fun loadTradeTimeStatus(counterId: String?) {
        val market = QuoteUtils.getMarketFromCounterId(counterId)
        // The market taken from the counter id is uppercased with the default locale before the
        // check.
        TradeTimeHelper.checkTradeTime(market.uppercase(Locale.getDefault()), object : TradeTimeHelper.TradeTimeCallback {
            override fun onTradeTimeChecked(isIntradayTime: Boolean, endTime: Long) {
                if (isIntradayTime) {
                    intradayEndTime = endTime
                    binding.tvTradeTimeStatus.setText(R.string.market_tradeday_in_time)
                } else {
                    intradayEndTime = 0L
                    binding.tvTradeTimeStatus.setText(R.string.market_tradeday_not_in_time)
                    binding.tvCountdown.text = ""
                }
                // Called in both branches so any running tick is cleared; when the end time is 0,
                // no new tick is posted.
                startCountdown()
            }
        })
    }

    private fun startCountdown() {
        // Clearing first leaves a single tick chain; calling startCountdown twice without it would
        // double the update rate.
        stopCountdown()
        if (intradayEndTime != 0L) {
            timerHandler.sendEmptyMessageDelayed(MSG_TICK, 1000)
        }
    }

    private fun stopCountdown() {
        // A null token removes every pending message and callback on this handler, not only
        // MSG_TICK.
        timerHandler.removeCallbacksAndMessages(null)
    }

    private fun refreshVisibility() {
        this@IntradayQuickExpandView.setVisibleOrGone(isCounterTradable)
    }

    fun loadData(counterId: String?) {
        currentCounterId = counterId
        refreshVisibility()
        // The id is stored even when empty, so the view is hidden and its countdown stopped.
        if (TextUtils.isEmpty(counterId)) {
            stopCountdown()
            return
        }
        // Both requests run independently, and each updates its own views from its callback.
        requestMarginRatio(counterId)
        loadTradeTimeStatus(counterId)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBusRegistry.register(this)
        accountService.addCapitalAccountListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stopping here keeps the main-looper handler from ticking and touching the binding after
        // the view leaves the window.
        stopCountdown()
        EventBusRegistry.unregister(this)
        accountService.removeCapitalAccountListener(this)
    }

    override fun onCapitalAccountSwitch(capitalAccountItem: CapitalAccountItem?) {
        // Runs the whole loadData path again for the stored counter whenever the capital account
        // changes.
        loadData(currentCounterId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSettingChangeEvent(event: SettingChangeEvent?) {
        // Only visibility is recomputed here; margin and trade-time data are not fetched again.
        refreshVisibility()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        refreshVisibility()
        // changedView may be this view or an ancestor, so hiding a parent also stops the timer.
        // Becoming visible restarts the timer only when an end time is stored.
        when (visibility) {
            View.VISIBLE -> {
                startCountdown()
            }
            View.INVISIBLE, View.GONE -> {
                stopCountdown()
            }
        }
    }
}
