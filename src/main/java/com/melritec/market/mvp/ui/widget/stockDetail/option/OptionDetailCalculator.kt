/*
 * Computes and shows a theoretical option price, its Greeks and the change against the option's
 * last trade, from an underlying price, implied volatility, interest rate and a chosen valuation
 * date up to expiry. onOptionDetailInitiated starts it: it records the expiry, subscribes to the
 * underlying's stock detail and pushed quotes, and each update ends in refreshView. refreshView
 * fills dates, the seek bar and default inputs, then calls updatePrices, which reads the three
 * inputs and the shared stockDetail and writes the output fields. Date picker, seek bar and input
 * edits all change selectedDate/selectedDateTime or inputs and then call refreshView again.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.option

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.toDoubleValue
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.quoteCenter.QuoteDataCenter
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber2
import com.melritec.common.quoteCenter.subcribe.StockDetailSubscriber
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.common.utils.DatePickerUtils
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.track.NewsTrackReporter
import com.melritec.core.uitls.AppLog
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.LogUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.config.MarketConfig2
import com.melritec.market.databinding.MarketViewOptionDetailCalculatorBinding
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView
import com.melritec.market.util.OptionPricingUtils
import com.ll.chart.compat.ChartFormatter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import lb.push.quote.gateway.OSLQuoteDetail
import lb.push.quote.gateway.QuoteOptionPriceOuterClass
import lb.quote.gateway.OptionDetailResponseOuterClass

class OptionDetailCalculator(
        context: Context?, attrs: AttributeSet?
) : BaseStockDetailView(context, attrs), OptionInputView.OptionInputCallback, StockDetailSubscriber {
    private val binding: MarketViewOptionDetailCalculatorBinding
    var accountService: AccountService = ServiceRouter.accountService()
    /**
     * Latest snapshot of the underlying. Set by the stock detail subscription and patched in place
     * by quoteListener; updatePrices writes nothing while it is null.
     */
    private var stockDetail: StockDetail? = null
    var startTimestamp: Long = 0
    /**
     * Expiry date at midnight New York time in milliseconds, or 0 if the expire date could not be
     * parsed; used for the end label and the date picker's seek position.
     */
    var endTimestamp: Long = 0
    /**
     * Valuation day as "yyyy.MM.dd"; initDates fills it with today only when empty, so a date
     * picked by the user survives later refreshes.
     */
    var selectedDate: String? = null
    /**
     * Same moment as selectedDate but as "yyyy.MM.dd HH:mm"; updatePrices measures time to expiry
     * from it.
     */
    var selectedDateTime: String? = null
    /**
     * -1 until refreshView computes it, then clamped to at least 0.
     */
    private var daysRemain: Int = -1
    override fun getSubscriberContext(): Context? {
        return context
    }

    /**
     * Receives pushed quotes for underlyingCounterId; built in init and subscribed in
     * onOptionDetailInitiated.
     */
    private var quoteListener: QuoteSubscriber2<OSLQuoteDetail.QuoteDetail>
    /**
     * Empty until the first option detail arrives; a non-empty value means a push subscription is
     * active and must be released before switching.
     */
    private var underlyingCounterId: String = ""
    /**
     * Builds a New York TimeZone on every read; all date parsing and formatting that sets a zone
     * uses it.
     */
    val timeZone: TimeZone
        get() = TimeZone.getTimeZone(TIME_ZOME)

    // 统计区间内的周末及配置日期天数
    private fun countTradingDays(start: String, end: String): Int {
        val sdf = SimpleDateFormat(CALCULATE_DATE_FORMAT)
        val sdf2 = SimpleDateFormat(SHOW_DATE_FORMATE_SECOND)
        val startDate = sdf.parse(start)
        val startInt = if (startDate != null) sdf2.format(startDate).toInt() else 0
        val endDate = sdf.parse(end)
        val endInt = if (endDate != null) sdf2.format(endDate).toInt() else 0
        val extraTradingDays = MarketConfig2.getConfig().holidays
        val extraRangeDays: MutableList<Int> = ArrayList()
        extraTradingDays?.forEach {
            if (startInt <= it && it <= endInt) {
                extraRangeDays.add(it)
            }
        }
        try {
            val start = sdf2.parse(startInt.toString())
            val end = sdf2.parse(endInt.toString())
            val calendar = Calendar.getInstance()
            calendar.time = start
            var count = 0
            while (calendar.time.time <= end.time) {
                val dateString = sdf2.format(calendar.time)
                val dateInt = dateString.toIntOrNull() ?: 0

                val weekDay = calendar.get(Calendar.DAY_OF_WEEK)
                val isWeekend = weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY

                val isExtraTradingDay = extraRangeDays.contains(dateInt)
                if (isWeekend || isExtraTradingDay) {
                    count++
                }
                // 推进一天
                calendar.add(Calendar.DATE, 1)
            }
            return count
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return 0
    }

    private fun normalizeDate(date: String): String {
        val isTradingDay = isTradingDay(date)
        if (isTradingDay) {
            // 交易日 +1 并重置时间为当天 00:00:00
            try {
                val sdf = SimpleDateFormat(CALCULATE_DATE_FORMAT)
                val parsed = sdf.parse(date)
                val cal = Calendar.getInstance()
                if (parsed != null) {
                    cal.time = parsed
                }
                cal.add(Calendar.DATE, 1)
                cal.set(Calendar.HOUR_OF_DAY, 0)
                cal.set(Calendar.MINUTE, 0)
                cal.set(Calendar.MILLISECOND, 0)
                val newDate = sdf.format(cal.time)
                return normalizeDate(newDate)
            } catch (ex: Exception) {
                AppLog.debug("测试期权计算器时间", "值:$date,计算异常:$ex")
            }
        }
        return date
    }

    /**
     * Defaults both selected-date fields from one Date instance so they agree, formatted in New
     * York time.
     */
    private fun initDates() {
        if (TextUtils.isEmpty(selectedDate)) {
            val date = Date()
            val sdf = SimpleDateFormat("yyyy.MM.dd")
            sdf.timeZone = timeZone
            selectedDate = sdf.format(date)
            sdf.applyPattern(CALCULATE_DATE_FORMAT)
            selectedDateTime = sdf.format(date)
        }
    }

    /**
     * Returns true, so updatePrices prices from market_price unless halted and uses timeDiff as
     * days, and refreshView prefers bondYieldRate.
     */
    private fun useNewAlgorithm(): Boolean {
        return true
    }

    private fun isTradingDay(other: String): Boolean {
        val config = MarketConfig2.getConfig()
        val list = config.specialDates
        val result = list?.firstOrNull {
            other.contains(it)
        }
        if (result == null) {
            return DateUtils.isValidDate(other.replace(".", "-"))
        }
        return true
    }

    /**
     * Each callback stores the new detail, reprices, and reattaches the input callbacks that
     * refreshView may have cleared.
     */
    private fun loadStockDetail(counterId: String?) {
        QuoteDataCenter.getInstance().subscribeStockDetail(counterId) { data: StockDetail? ->
            stockDetail = data
            updatePrices(iStockDetailInterface.getOptionDetail())
            binding.inputPrice.setCallback(this@OptionDetailCalculator)
            binding.inputImpliedVolatility.setCallback(this@OptionDetailCalculator)
            binding.inputInterestRate.setCallback(this@OptionDetailCalculator)
        }
    }

    /**
     * Does nothing until both the underlying detail and the option detail exist.
     */
    private fun updatePrices(optionDetailResponse: OptionDetailResponseOuterClass.OptionDetailResponse?) {
        if (stockDetail != null && optionDetailResponse != null) {
            // While the user is editing the price, the typed value is kept rather than overwritten
            // by quotes.
            if (!binding.inputPrice.isEditMode) {
                if (!QuoteUtils.isHalted(NumberUtils2.toInt(stockDetail?.trade_status)) && useNewAlgorithm()) {
                    stockDetail?.market_price?.let {
                        binding.inputPrice.value = it
                    }
                } else {
                    stockDetail?.last_done?.let {
                        binding.inputPrice.value = it
                    }
                }
            }
            val price = NumberUtils2.parseFloat((binding.inputPrice.value))
            // Inputs hold percent figures, so 4.5 typed as the rate becomes 0.045 here; volatility
            // is scaled the same way.
            val interestRate = NumberUtils2.parseFloat(binding.inputInterestRate.value) / 100

            val vol = NumberUtils2.parseFloat(binding.inputImpliedVolatility.value) / 100
            // A zero (or unparsable) volatility cannot be priced, so every output shows "--" and
            // the method stops before any pricing call.
            if (vol == 0f) {
                binding.tvImpliedPrice.text = "--"
                binding.tvTheta.text = "--"
                binding.tvVega.text = "--"
                binding.tvGamma.text = "--"
                binding.tvDelta.text = "--"
                binding.tvOptionPrice.text = "--"
                binding.tvPriceChange.text = "--"
                return
            }
            val sdf = SimpleDateFormat(CALCULATE_DATE_FORMAT)
            sdf.timeZone = timeZone
            // Expiry is taken as 20:00 New York time on the expire date, not midnight.
            val endDate = DateUtils.parseDate("${optionDetailResponse.expireDate} $US_OVERNIGHT_TIME", CALCULATE_DATE_FORMAT_SECOND, timeZone)
            val time = DateUtils.parseDate(selectedDate, SHOW_DATE_FORMATE, timeZone)
            val endTime = DateUtils.parseDate(optionDetailResponse.expireDate, SHOW_DATE_FORMATE_SECOND, timeZone)
            // Whole-day count kept only for the old algorithm and the debug log.
            val before = DateUtils.daysBetween(time, endTime)

            // Time to expiry measured from the selected date and time to the 20:00 expiry moment;
            // this is the days value used for pricing.
            val timeDiff = DateUtils.timeDiffInDays(selectedDateTime, sdf.format(endDate), CALCULATE_DATE_FORMAT, TIME_ZOME)
            val days = if (!useNewAlgorithm()) {
                //采用新算法后不在+1
                (before + 1).toDouble()
            } else {
                timeDiff
            }

            AppLog.debug("测试期权计算器时间", "初始时间:$selectedDateTime" + "\n矫正时间:$selectedDateTime" + "\n结束时间:${sdf.format(endDate)}" +
                    "\n相差:$days,旧的算法:$before")
            val isCall = TextUtils.equals(optionDetailResponse.direction, "C")
            val strikePrice = NumberUtils2.parseFloat(optionDetailResponse.strikePrice)
            // The underlying price is reduced by the dividend expected before expiry before every
            // pricing call below.
            val stockPrice = price - NumberUtils2.parseFloat(optionDetailResponse.dividendToExpire)
            // days is nullable here; the !! throws if timeDiffInDays returned null.
            val optionPrice = OptionPricingUtils.optionPrice(isCall, strikePrice, stockPrice, days!!, interestRate, vol)
            binding.tvOptionPrice.text = OptionPricingUtils.formatValue(context, optionPrice)

            val delta =
                    OptionPricingUtils.delta(NumberUtils2.parseFloat(optionDetailResponse.strikePrice),
                            price - NumberUtils2.parseFloat(optionDetailResponse.dividendToExpire), days, interestRate, vol)
            binding.tvDelta.text = OptionPricingUtils.formatValue(context, delta)

            val gamma =
                    OptionPricingUtils.gamma(NumberUtils2.parseFloat(optionDetailResponse.strikePrice),
                            price - NumberUtils2.parseFloat(optionDetailResponse.dividendToExpire), days, interestRate, vol)
            binding.tvGamma.text = OptionPricingUtils.formatValue(context, gamma)


            val theta =
                    OptionPricingUtils.theta(TextUtils.equals(optionDetailResponse.direction, "C"),
                            NumberUtils2.parseFloat(optionDetailResponse.strikePrice),
                            price - NumberUtils2.parseFloat(optionDetailResponse.dividendToExpire), days, interestRate, vol)
            binding.tvTheta.text = OptionPricingUtils.formatValue(context, theta)


            val vega =
                    OptionPricingUtils.vega(TextUtils.equals(optionDetailResponse.direction, "C"),
                            NumberUtils2.parseFloat(optionDetailResponse.strikePrice),
                            price - NumberUtils2.parseFloat(optionDetailResponse.dividendToExpire), days, interestRate, vol)
            binding.tvVega.text = OptionPricingUtils.formatValue(context, vega)

            val impliedPrice = OptionPricingUtils.impliedPrice(
                    TextUtils.equals(optionDetailResponse.direction, "C"),
                    price - NumberUtils2.parseFloat(optionDetailResponse.dividendToExpire),
                    NumberUtils2.parseFloat(optionDetailResponse.strikePrice), days, interestRate,
                    vol
            )
            // Implied price is shown with four decimals.
            binding.tvImpliedPrice.text = ChartFormatter.format(impliedPrice, 4)
            // The change is computed from the displayed, rounded text so the percentage matches
            // what is shown. Example: implied 1.2500 against lastDone 1.0 gives valueChange 0.25
            // and percent 0.25.
            val valueChange = (NumberUtils2.parseFloat(binding.tvImpliedPrice.text.toString())
                    - NumberUtils2.parseFloat(optionDetailResponse.lastDone))
            val percent = (valueChange * 1.0)/ (NumberUtils2.parseFloat(optionDetailResponse.lastDone))
            binding.tvPriceChange.text = QuoteUtils.formatChangeRate(percent.toDouble())
            // Text color follows the sign of the change: up, down or flat colors from the account
            // settings.
            if (valueChange > 0) {
                binding.tvPriceChange.setTextColor(accountService.getUpColor())
            } else if (valueChange < 0) {
                binding.tvPriceChange.setTextColor(accountService.getDownColor())
            } else {
                binding.tvPriceChange.setTextColor(accountService.getFlatColor())
            }
        }
    }

    /**
     * Needs both providers and an option detail; otherwise it returns without touching the view.
     */
    fun refreshView() {
        if (iStockDetailInterface == null || iBaseSecurityInfoProvide == null) {
            return
        }
        val optionDetailResponse = iStockDetailInterface.getOptionDetail()
                ?: return
        // Callbacks are cleared while values are set below and restored at the end, since
        // onTextChange calls back into refreshView.
        binding.inputPrice.setCallback(null)
        binding.inputImpliedVolatility.setCallback(null)
        binding.inputInterestRate.setCallback(null)
        // Current moment in New York; it anchors the start label, the seek bar range and, through
        // DateSeekListener, seek positions.
        val calendar = Calendar.getInstance(timeZone)
        val simpleDateFormat = SimpleDateFormat()
        simpleDateFormat.timeZone = timeZone
        if (!TextUtils.isEmpty(optionDetailResponse.expireDate)) {
            initDates()
            simpleDateFormat.applyPattern("MM/dd")
            binding.tvStartDate.text = simpleDateFormat.format(Date(calendar.timeInMillis))
            binding.tvEndDate.text = DateUtils.formatTimestamp(endTimestamp, timeZone)
            // Whole days from the selected date to expiry; a date after expiry is shown as 0.
            daysRemain = DateUtils.daysBetween(DateUtils.parseDate(selectedDate, SHOW_DATE_FORMATE, timeZone),
                    DateUtils.parseDate(optionDetailResponse.expireDate, SHOW_DATE_FORMATE_SECOND, timeZone))
            if (daysRemain < 0) {
                daysRemain = 0
            }
            binding.tvDaysToExpire.text = context.getString(R.string.option_calculator_to_end_day, daysRemain)
            binding.tvSelectedDate.text = selectedDate
            binding.tvSelectedDate.setOnClickListener { view ->
                showDatePicker(optionDetailResponse.expireDate, daysRemain)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            simpleDateFormat.applyPattern(SHOW_DATE_FORMATE_SECOND)
            // Seek range is days from today to expiry. Example: expiry 10 days away gives max 10,
            // each step one day.
            val diff = DateUtils.daysBetween(DateUtils.parseDate(simpleDateFormat.format(Date(calendar.timeInMillis)), SHOW_DATE_FORMATE_SECOND, timeZone),
                    DateUtils.parseDate(optionDetailResponse.expireDate, SHOW_DATE_FORMATE_SECOND, timeZone))
            binding.seekBarDate.setMax(diff)
            // On or past expiry the bar is shown full with an invisible thumb and no padding,
            // leaving nothing to drag.
            if (diff <= 0) {
                binding.seekBarDate.setMax(1)
                binding.seekBarDate.setProgress(1)
                binding.seekBarDate.setThumb(DrawableUtils.createColorDrawable(R.color.transparent))
                binding.seekBarDate.setPadding(0, 0, 0, 0)
            }
            // The listener receives this same SimpleDateFormat and changes its pattern, so this
            // formatter is not reused after this line.
            binding.seekBarDate.setOnSeekBarChangeListener(DateSeekListener(calendar, this, simpleDateFormat))
        }
        // Default volatility comes from the option detail with the percent sign stripped, because
        // the input holds the bare percent figure.
        if (!binding.inputImpliedVolatility.isEditMode) {
            binding.inputImpliedVolatility.value = (QuoteUtils.formatRate(NumberUtils2.parseDouble(optionDetailResponse.impliedVolatility))
                    .replace("%", ""))
        }
        if (!binding.inputInterestRate.isEditMode) {
            val marketConfig: MarketConfig2 = MarketConfig2.getConfig()
            val bondYieldRate = marketConfig.bondYieldRate.toDoubleValue()
            AppLog.debug("测试期权计算器", "bondYieldRate:${bondYieldRate / 100}" + ",interestRate:${marketConfig.interestRate.toDouble()}")
            // bondYieldRate is treated as already in percent and divided by 100 before formatting,
            // whereas interestRate is formatted as is; the blank-config case falls back to
            // interestRate.
            if (!useNewAlgorithm() || marketConfig.bondYieldRate.isNullOrEmpty()) {
                binding.inputInterestRate.value = (QuoteUtils.formatRate(MarketConfig2.getConfig().interestRate.toDouble()).replace("%", ""))
            } else {
                binding.inputInterestRate.value = (QuoteUtils.formatRate(bondYieldRate / 100.0).replace("%", ""))
            }
        }
        updatePrices(optionDetailResponse)
        binding.inputPrice.setCallback(this)
        binding.inputImpliedVolatility.setCallback(this)
        binding.inputInterestRate.setCallback(this)
    }

    /**
     * Opens the picker and, on a choice, stores both date strings, moves the seek bar to match and
     * recalculates.
     */
    private fun showDatePicker(expireDate: String?, daysRemain: Int) {
        NewsTrackReporter.trackModuleClick(counterID, "期权计算器", "日期输入框", "")
        var selectedCal = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        startDate.timeZone = timeZone
        // With days left the picker opens on the expiry date; otherwise on today.
        if (daysRemain <= 0) {
            selectedCal = startDate
        } else {
            selectedCal.time = DateUtils.parseDate(expireDate, SHOW_DATE_FORMATE_SECOND, timeZone)
        }
        DatePickerUtils.show(context, context.getString(R.string.option_calculator_select_startday), startDate, startDate, selectedCal) { date: Date?, v: View? ->
            val simpleDateFormat = SimpleDateFormat(SHOW_DATE_FORMATE)
            selectedDate = simpleDateFormat.format(date)
            simpleDateFormat.applyPattern(CALCULATE_DATE_FORMAT)
            selectedDateTime = simpleDateFormat.format(date)
            val time = DateUtils.parseDate(selectedDate, SHOW_DATE_FORMATE, timeZone).time
            // Progress is max minus whole days from the chosen date to expiry. Example: max 10 and
            // a date 3 days before expiry gives 7. DateSeekListener ignores this change because it
            // is not from the user.
            binding.seekBarDate.setProgress(binding.seekBarDate.max - ((endTimestamp - time) / 24 / 60 / 60 / 1000).toInt())
            refreshView()
        }
    }

    override fun loadData(counterId: String) {
        refreshView()
    }

    override fun onError(failMessage: String, failCode: Int) {
        LogUtils.info("OptionDetailCalculator", failMessage.toString())
    }

    /**
     * Entry point when the option detail arrives: records expiry, redraws, then switches
     * subscriptions to the option's underlying.
     */
    override fun onOptionDetailInitiated(optionDetailResponse: OptionDetailResponseOuterClass.OptionDetailResponse?) {
        super.onOptionDetailInitiated(optionDetailResponse)
        val date =
                DateUtils.parseDate(optionDetailResponse?.expireDate, SHOW_DATE_FORMATE_SECOND, timeZone)
        // Must be set before refreshView, which shows it as the end date.
        endTimestamp = date?.time ?: 0
        refreshView()
        // The old subscription is released while underlyingCounterId still holds the previous id;
        // reassigning first would unsubscribe the new one.
        if (underlyingCounterId.isNotEmpty()) {
            unbindWs()
        }
        underlyingCounterId = optionDetailResponse?.underlyingCounterId ?: ""
        loadStockDetail(optionDetailResponse?.underlyingCounterId)
        QuoteDataCenter.getInstance().subscribe(underlyingCounterId, quoteListener)
    }

    override fun onFocusChange(inputView: OptionInputView) {
        if (inputView == binding.inputPrice) {
            NewsTrackReporter.trackModuleClick(counterID, "期权计算器", "标的价格输入框", "")
        } else if (inputView == binding.inputInterestRate) {
            NewsTrackReporter.trackModuleClick(counterID, "期权计算器", "无风险利率输入框", "")
        } else if (inputView == binding.inputImpliedVolatility) {
            NewsTrackReporter.trackModuleClick(counterID, "期权计算器", "隐含波动率输入框", "")
        }
    }

    /**
     * Any input edit recomputes the whole view.
     */
    override fun onTextChange(view: OptionInputView) {
        refreshView()
    }

    /**
     * For the rate input it reloads the market config before redrawing; for the others it requests
     * the underlying detail again, whose callback reprices.
     */
    override fun onRefreshClick(view: OptionInputView) {
        NewsTrackReporter.trackModuleClick(counterID, "期权计算器", "恢复按钮", "")
        if (view == binding.inputInterestRate) {
            MarketConfig2.getConfig().refresh {
                refreshView()
            }
        } else {
            loadStockDetail(underlyingCounterId)
        }
    }

    override fun onStockDetailUpdate(stockDetail: StockDetail) {}
    override fun refreshData() {
        refreshView()
    }

    /**
     * Each pushed option price update redraws so the change against the option's last trade stays
     * current.
     */
    override fun onWsOptionDetailUpdate(quoteOptionPrice: QuoteOptionPriceOuterClass.QuoteOptionPrice?) {
        super.onWsOptionDetailUpdate(quoteOptionPrice)
        refreshView()
    }

    /**
     * Maps a seek position to a valuation date counted in whole days from the calendar captured in
     * refreshView.
     */
    private inner class DateSeekListener(private val calendar: Calendar,
                                         private val calculator: OptionDetailCalculator,
                                         private val format: SimpleDateFormat) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                // Progress 5 gives the captured moment plus five days, same clock time; only user
                // drags are handled.
                val selectTimeStamp = calendar.timeInMillis + progress * 86400 * 1000L
                calculator.selectedDate = DateUtils.formatLongTimeToDateString(selectTimeStamp, calculator.timeZone)
                format.applyPattern(CALCULATE_DATE_FORMAT)
                calculator.selectedDateTime = format.format(selectTimeStamp)
                calculator.refreshView()
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        @SensorsDataInstrumented
        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
        }

    }

    companion object {
        /**
         * Time of day appended to the expire date to form the expiry moment used in pricing.
         */
        const val US_OVERNIGHT_TIME = "20:00"
        const val TIME_ZOME = "America/New_York"
        const val CALCULATE_DATE_FORMAT = "yyyy.MM.dd HH:mm"
        const val SHOW_DATE_FORMATE = "yyyy.MM.dd"
        const val SHOW_DATE_FORMATE_SECOND = "yyyyMMdd"
        const val CALCULATE_DATE_FORMAT_SECOND = "yyyyMMdd HH:mm"
    }

    /**
     * Builds the layout into this view, sets input titles and wires the disclaimer and explanation
     * links and the quote push listener.
     */
    init {
        orientation = VERTICAL
        setBackgroundResource(R.color.front_bg_color_1)
        val padding = 16.dp.toInt()
        setPadding(padding, padding, padding, padding)
        binding = MarketViewOptionDetailCalculatorBinding.inflate(LayoutInflater.from(context), this)
        binding.layoutContainer.background = DrawableUtils.createRoundDrawable(R.color.tag_bg_color, 8.dp)
        context?.getString(R.string.option_price)?.let { binding.inputPrice.setTitle(it) }
        context?.getString(R.string.option_implied_volatility_percent)?.let { binding.inputImpliedVolatility.setTitle(it) }
        context?.getString(R.string.option_interest_rate)?.let { binding.inputInterestRate.setTitle(it) }
        binding.tvDisclaimer.setOnClickListener { view ->
            val dialog: CommonDialog = CommonDialog.newInstance(
                context?.getString(R.string.option_calculator_disclaimer) ?: "",
                context?.getString(R.string.option_calculator_disclaimer_info) ?: ""
            )
            dialog.setRightBtn(R.string.comm_confirm) {
                dialog.dismiss()
            }
            dialog.show(context)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        binding.tvExplain.setOnClickListener { view ->
            NewsTrackReporter.trackModuleClick(counterID, "期权计算器", "解释说明", "")
            // The explanation target is a route read from remote config; when it is empty the
            // click is only tracked.
            val router = ConfigManager2.getInstance().getValue("Option_Calculator")
            if (TextUtils.isEmpty(router)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }
            ServiceRouter.build(Uri.parse(router)).navigation()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Copies pushed prices into stockDetail only when non-empty, so a push lacking a field
        // keeps the previous value; trade status is always copied.
        quoteListener = object : QuoteSubscriber2<OSLQuoteDetail.QuoteDetail> {
            override fun onReceiveData(data: OSLQuoteDetail.QuoteDetail?) {
                data ?: return
                if (data.marketPrice.isNotEmpty()) {
                    stockDetail?.market_price = data.marketPrice
                }
                if (data.lastDone.isNotEmpty()) {
                    stockDetail?.last_done = data.lastDone
                }
                stockDetail?.trade_status = data.tradeStatus.toString()
                refreshData()
            }

            // Only messages with command code 102 are handled by this listener.
            override fun accept(cmdCode: Int): Boolean {
                return cmdCode == 102
            }

            override fun onSubscribe() {
                AppLog.debug("期权计算器", "订阅正股:$underlyingCounterId")
            }

            override fun onUnSubscribe() {
                AppLog.debug("期权计算器", "解除订阅:$underlyingCounterId")
            }

            // Ties the subscription to the lifecycle owner found in this view's tree, which may be
            // null before attachment.
            override fun getLifecycleOwner(): LifecycleOwner? {
                return ViewTreeLifecycleOwner.get(this@OptionDetailCalculator)
            }

        }
    }

    /**
     * Releases the push subscription for the current underlying only; the stock detail
     * subscription is left as it is.
     */
    override fun unbindWs() {
        QuoteDataCenter.getInstance().unsubscribe(underlyingCounterId, quoteListener)
    }

    /** The module's lifecycle (the page's), over StockDetailSubscriber's default none. */
    override fun getLifecycleOwner(): LifecycleOwner? = super<BaseStockDetailView>.getLifecycleOwner()
}
