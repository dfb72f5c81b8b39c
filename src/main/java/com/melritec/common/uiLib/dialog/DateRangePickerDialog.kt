/*
 * Shows a dialog where the user picks a date range, either with four preset chips (all, about one
 * week, about one month, about three months) or with two year/month/day wheels, and reports it to
 * a listener as day-bounded millis. newInstance stores the optional strings in the arguments.
 * preInit turns them into the start and end calendars and wires the buttons, and initContainerView
 * then builds the chips and both wheels in one shared container. Chips, wheels and reset all
 * funnel through updateDates, which keeps the calendars, the millis strings and the two labels in
 * step. The builder setters must run before preInit, because preInit and the view setup read them.
 */
package com.melritec.common.uiLib.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import appcontext.AppContextHolder
import com.bigkoo.pickerview.view.WheelTime
import com.melritec.common.R
import com.melritec.common.kotlin.extends_.toLongOrZero
import com.melritec.common.uiLib.SingleChoiceFlexboxLayout
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.NumberUtils2
import java.util.Calendar
import java.util.Date
import com.bigkoo.pickerview.listener.ISelectTimeCallback as SelectTimeCallback
import skin.support.content.res.SkinCompatResources
import ui.ViewHelper

class DateRangePickerDialog : BaseDialog() {
    /**
     * Epoch millis kept as strings. updateDates rewrites them to the start of the first day and
     * the end of the last day, and onConfirm reports them from here.
     */
    private var startDateString: String? = ""
    private var endDateString: String? = ""

    /**
     * Chip preselected when autoMatch is off.
     */
    private var lastChoiceIndex = 0

    /**
     * Date part of the "all" range start and of each wheel's lower bound; only setDefaultDate
     * changes these, after validating them.
     */
    private var defaultYear = 2000
    private var defaultMonth = Calendar.JANUARY
    private var defaultDay = 1

    private lateinit var selectedStartDate: Calendar
    /**
     * preInit overwrites this before any view reads it.
     */
    private var selectedEndDate = getTodayCalendar()

    /**
     * When false, every "today" in this class becomes yesterday: preset ends, the default end date
     * and the wheels' upper bound.
     */
    private var includeToday = true

    private var listener: DateSelectListener? = null

    /**
     * When true, the highlighted chip is worked out from the current range by computeSelectedIndex
     * instead of taken from lastChoiceIndex or cleared to -1.
     */
    private var autoMatch: Boolean = false
    var timeChoiceLayout: SingleChoiceFlexboxLayout? = null
    var dateFromView: TextView? = null
    var dateToView: TextView? = null
    var datePickerContainer: FrameLayout? = null
    /**
     * Created in setupDatePickers; updateDates with setBoth true writes to both, so it must not
     * run before the view is built.
     */
    private lateinit var wheelTimeLeft: WheelTime
    private lateinit var wheelTimeRight: WheelTime

    companion object {
        /**
         * Null arguments are not stored, so preInit later reads null for them.
         */
        fun newInstance(startDate: String?, endDate: String?, title: String?): DateRangePickerDialog {
            val args = Bundle()
            startDate?.let {
                args.putString("startDate", it)
            }
            endDate?.let {
                args.putString("endDate", it)
            }
            title?.let {
                args.putString("title", it)
            }
            val dialog = DateRangePickerDialog()
            dialog.arguments = args
            return dialog
        }
    }

    override fun onStart() {
        super.onStart()
        disableDraggable()
    }

    override fun preInit() {
        startDateString = arguments?.getString("startDate")
        endDateString = arguments?.getString("endDate")
        // A missing or blank title falls back to common_custom_time.
        title = arguments?.getString("title")
            ?.takeIf { it.isNotBlank() }
            ?: getString(
                R.string.common_custom_time
            )
        // Default start date, keeping the current time of day, unless the argument gives a nonzero
        // long.
        selectedStartDate = getDefaultStartCalendar().apply {
            if (startDateString.toLongOrZero() != 0L)
                this.timeInMillis = startDateString.toLongOrZero()
        }
        // Today (or yesterday) unless the end argument gives a nonzero long.
        selectedEndDate = getTodayCalendar().apply {
            if (endDateString.toLongOrZero() != 0L)
                this.timeInMillis = endDateString.toLongOrZero()
        }

        setTitle(title)
        setCloseIconVisable(true)
        setRightBtn(R.string.comm_confirm) {
            onConfirm()
        }
        setLeftBtn(R.string.common_string_reset) {
            onReset()
        }
    }

    override fun getContentLayoutResId(): Int = R.layout.common_date_range_picker

    override fun initContainerView(containerView: View?) {
        super.initContainerView(containerView)
        // The views are looked up first because both setup calls below write to them.
        setTitleStart()
        timeChoiceLayout = containerView?.findViewById(R.id.single_choice_time)
        dateFromView = containerView?.findViewById(R.id.tv_date_from)
        dateToView = containerView?.findViewById(R.id.tv_date_to)
        datePickerContainer = containerView?.findViewById(R.id.fl_date_picker)
        dateFromView?.let { ViewHelper.viewScaleHelper(it) }
        dateToView?.let { ViewHelper.viewScaleHelper(it) }
        setupChoiceLayout()
        setupDatePickers()
    }

    fun setAutoMatch(autoMatch: Boolean): DateRangePickerDialog {
        this.autoMatch = autoMatch
        return this
    }

    fun setDefaultDate(year: Int, month: Int, dayOfMonth: Int): DateRangePickerDialog {
        // Out-of-range values are ignored and the previous default stays, e.g. month 12 or year
        // 1969 changes nothing.
        if (year >= 1970) defaultYear = year
        if (month in 0 until 12) defaultMonth = month
        if (dayOfMonth in 1 until 32) defaultDay = dayOfMonth
        return this
    }

    fun setLastChoiceIndex(lastChoiceIndex: Int): DateRangePickerDialog {
        this.lastChoiceIndex = lastChoiceIndex
        return this
    }

    fun setIncludeToday(include: Boolean): DateRangePickerDialog {
        includeToday = include
        return this
    }

    fun setListener(listener: DateSelectListener): DateRangePickerDialog {
        this.listener = listener
        return this
    }

    private fun getTodayCalendar(): Calendar {
        return Calendar.getInstance().apply {
            // Each call returns a new instance, so callers may shift it with add without affecting
            // other callers.
            if (!includeToday) {
                add(Calendar.DAY_OF_MONTH, -1)
            }
        }
    }

    /**
     * Only the date fields are set; the time of day stays the current one.
     */
    private fun getDefaultStartCalendar(): Calendar {
        return Calendar.getInstance().apply {
            set(Calendar.YEAR, defaultYear)
            set(Calendar.MONTH, defaultMonth)
            set(Calendar.DAY_OF_MONTH, defaultDay)
        }
    }

    private fun setupChoiceLayout() {
        timeChoiceLayout?.setParameter(3, 0.3f)
        timeChoiceLayout?.setTextSize(14f)
        timeChoiceLayout?.setHeight(AppContextHolder.getResources().getDimensionPixelSize(R.dimen.button_height_l))
        val list = ArrayList<String>()
        list.add(getString(R.string.common_all))
        list.add(getString(R.string.common_about_one_week))
        list.add(getString(R.string.common_about_one_month))
        list.add(getString(R.string.common_about_three_month))
        // Item order fixes the meaning of each position: the click branches below and the return
        // values of computeSelectedIndex both rely on 0..3 in this order.
        timeChoiceLayout?.setItems(list, if (autoMatch) computeSelectedIndex() else lastChoiceIndex)
        // Each preset ends today and starts that far back; Calendar.add clamps the day, so one
        // month back from March 31 gives the last day of February. updateDates uses its default
        // setBoth here, so both wheels move.
        timeChoiceLayout?.setClickCallBack { pos: Int ->
            when (pos) {
                0 -> updateDates(getDefaultStartCalendar(), getTodayCalendar())
                1 -> getTodayCalendar().also {
                    it.add(Calendar.DAY_OF_MONTH, -7)
                    updateDates(it, getTodayCalendar())
                }

                2 -> getTodayCalendar().also {
                    it.add(Calendar.MONTH, -1)
                    updateDates(it, getTodayCalendar())
                }

                3 -> getTodayCalendar().also {
                    it.add(Calendar.MONTH, -3)
                    updateDates(it, getTodayCalendar())
                }
            }
        }
    }

    private fun setupDatePickers() {
        // The start label begins selected to match the visible left wheel.
        dateFromView?.text = DateUtils.formatDate(selectedStartDate.timeInMillis)
        dateFromView?.isSelected = true
        dateToView?.text = DateUtils.formatDate(selectedEndDate.timeInMillis)
        datePickerContainer?.removeAllViews()
        // Both wheels sit in the same container; the end wheel starts INVISIBLE, and the two
        // labels swap visibility as tabs.
        val view1 = LayoutInflater.from(context).inflate(R.layout.market_dialog_valuatition_time_picker_date, datePickerContainer, false)
        datePickerContainer?.addView(view1)
        // Scrolling a wheel calls back into applyLeftWheelTime or applyRightWheelTime.
        wheelTimeLeft = createTimePicker(view1, selectedStartDate) { applyLeftWheelTime() }
        val view2 = LayoutInflater.from(context).inflate(R.layout.market_dialog_valuatition_time_picker_date, datePickerContainer, false)
        datePickerContainer?.addView(view2)
        wheelTimeRight = createTimePicker(view2, selectedEndDate) { applyRightWheelTime()}
        view2.visibility = View.INVISIBLE

        dateFromView?.setOnClickListener { showFromTab(view1, view2) }
        dateToView?.setOnClickListener { showToTab(view1, view2) }
    }

    private fun showFromTab(view1: View, view2: View) {
        dateFromView?.isSelected = true
        dateToView?.isSelected = false
        view1.visibility = View.VISIBLE
        view2.visibility = View.INVISIBLE
    }

    private fun showToTab(view1: View, view2: View) {
        dateFromView?.isSelected = false
        dateToView?.isSelected = true
        view1.visibility = View.INVISIBLE
        view2.visibility = View.VISIBLE
    }

    private fun applyLeftWheelTime() {
        var date: Date? = null
        try {
            // A parse failure leaves date null, so the state stays unchanged.
            date = WheelTime.dateFormat.parse(wheelTimeLeft.getTime())
        } catch (ignored: Exception) {

        }
        if (date != null) {
            val calendar = Calendar.getInstance()
            calendar.setTime(date)
            // setBoth is false so the wheel the user is scrolling is not pushed back into
            // position.
            updateDates(calendar, selectedEndDate, false)
            // A manual change either rematches a preset or clears the chip selection with -1.
            timeChoiceLayout?.setSelect(if (autoMatch) computeSelectedIndex() else -1)
        }
    }

    private fun applyRightWheelTime() {
        var date: Date? = null
        try {
            date = WheelTime.dateFormat.parse(wheelTimeRight.getTime())
        } catch (ignored: Exception) {

        }
        // Same flow as the start wheel, but replacing only the end date.
        if (date != null) {
            val calendar = Calendar.getInstance()
            calendar.setTime(date)
            updateDates(selectedStartDate, calendar, false)
            timeChoiceLayout?.setSelect(if (autoMatch) computeSelectedIndex() else -1)
        }
    }


    private fun createTimePicker(timePickerView: View, selectedDate: Calendar, selectTimeCallback: SelectTimeCallback): WheelTime {
        // The flags show year, month and day and hide hour, minute and second; 18 is the text
        // size.
        val timerPicker = WheelTime(timePickerView, booleanArrayOf(true, true, true, false, false, false), Gravity.CENTER, 18)
            .apply { setSelectChangeCallback(selectTimeCallback) }
        timerPicker.setLunarMode(false)
        // Both wheels share the bounds default start to today, so neither can pick a date outside
        // them.
        timerPicker.setRangDate(getDefaultStartCalendar(), getTodayCalendar())
        setWheelDate(timerPicker, selectedDate)
        timerPicker.setCyclic(false)
        timerPicker.setDividerColor(SkinCompatResources.getColor(context, R.color.transparent))
        timerPicker.setLineSpacingMultiplier(2.4f)
        timerPicker.setTextColorOut(SkinCompatResources.getColor(context, R.color.wealth_color_wheel_text_out))
        timerPicker.setTextColorCenter(
            SkinCompatResources.getColor(context, R.color.text_color_1))
        timerPicker.isCenterLabel(false)
        // Empty labels go to the three hidden columns.
        timerPicker.setLabels(
            resources.getString(R.string.pickerview_year),
            resources.getString(R.string.pickerview_month),
            resources.getString(R.string.pickerview_day),
            "", "", ""
        )
        return timerPicker
    }

    private fun isInRange(time: Calendar, start: Calendar, end: Calendar): Boolean {
        // Inclusive at both ends: equal millis to either bound, or strictly between them.
        return time.time == start.time || time.time == end.time || (time.after(start) && time.before(end))
    }


    // Index of the preset choice matching the selected range, or -1 if none matches
    private fun computeSelectedIndex(): Int {
        // Each window spans one whole day (00:00:00.000 to 23:59:59.999), so the time of day a
        // calendar carries does not matter.
        val allStart = getDefaultStartCalendar().also { setStartOfDay(it) }
        val allEnd = getDefaultStartCalendar().also { setEndOfDay(it) }

        // Despite the name, this is the window for today's date (yesterday when includeToday is
        // false).
        val thisWeekStart = getTodayCalendar().also { setStartOfDay(it) }
        val thisWeekEnd = getTodayCalendar().also { setEndOfDay(it) }

        val lastWeekStart = getTodayCalendar().also { it.add(Calendar.DAY_OF_MONTH, -7); setStartOfDay(it) }
        val lastWeekEnd = getTodayCalendar().also { it.add(Calendar.DAY_OF_MONTH, -7); setEndOfDay(it) }

        val lastMonthStart = getTodayCalendar().also { it.add(Calendar.MONTH, -1); setStartOfDay(it) }
        val lastMonthEnd = getTodayCalendar().also { it.add(Calendar.MONTH, -1); setEndOfDay(it) }

        val lastThreeMonthStart = getTodayCalendar().also { it.add(Calendar.MONTH, -3); setStartOfDay(it) }
        val lastThreeMonthEnd = getTodayCalendar().also { it.add(Calendar.MONTH, -3); setEndOfDay(it) }

        // Both strings empty only before any updateDates call, since updateDates always fills
        // both; that case counts as "all".
        if (startDateString.isNullOrEmpty() && endDateString.isNullOrEmpty()) return 0

        // Only a range ending today can match a preset. The first start window that fits wins,
        // e.g. a start exactly seven days back gives 1 and eight days back gives -1.
        if (isInRange(selectedEndDate, thisWeekStart, thisWeekEnd)) {
            when {
                isInRange(selectedStartDate, allStart, allEnd) -> return 0
                isInRange(selectedStartDate, lastWeekStart, lastWeekEnd) -> return 1
                isInRange(selectedStartDate, lastMonthStart, lastMonthEnd) -> return 2
                isInRange(selectedStartDate, lastThreeMonthStart, lastThreeMonthEnd) -> return 3
            }
        }
        return -1
    }

    private fun onConfirm() {
        val selectPos = timeChoiceLayout?.getNowSelectPos()
        // "All" reports the chip's text with 0L for both bounds, meaning no limit.
        if (selectPos != null && selectPos == 0) {
            listener?.onDateSelect(timeChoiceLayout?.getItem(0).toString(), 0L, 0L, 0)
        } else {
            val selectedPeriod = timeChoiceLayout?.getItem(selectPos)
            var startDateLong: Long = NumberUtils2.parseLong(startDateString)
            var endDateLong: Long = NumberUtils2.parseLong(endDateString)
            var selectedPeriodName = selectedPeriod
            // With no chip text, the name is built from the two labels, earlier date first.
            if (selectedPeriod.isNullOrEmpty()) {
                if (startDateLong > endDateLong) {
                    selectedPeriodName = "${dateToView?.text}-${dateFromView?.text}"
                } else {
                    selectedPeriodName = "${dateFromView?.text}-${dateToView?.text}"
                }
            }
            // Swaps the bounds so the reported start never follows the end.
            if (startDateLong > endDateLong) {
                val temp = startDateLong
                startDateLong = endDateLong
                endDateLong = temp
            }
            val startTimeStamp = startOfDayMillis(startDateLong)
            // End of day truncated to whole seconds: 23:59:59.999 becomes 23:59:59.000.
            val endTimeStamp = endOfDayMillis(endDateLong).let { it / 1000 * 1000 }
            // A missing chip layout reports index -1.
            listener?.onDateSelect(selectedPeriodName.toString(), startTimeStamp, endTimeStamp, selectPos ?: -1)
        }
        dismissAllowingStateLoss()
    }

    private fun onReset() {
        // Selects "all" and the full range; both wheels move too.
        timeChoiceLayout?.setSelect(0)
        updateDates(getDefaultStartCalendar(), getTodayCalendar())
    }

    private fun setWheelDate(timePicker: WheelTime, date: Calendar) {
        // The hidden hour, minute and second columns are fed as well, from the calendar's own
        // time.
        timePicker.setPicker(
            date.get(Calendar.YEAR),
            date.get(Calendar.MONTH),
            date.get(Calendar.DAY_OF_MONTH),
            date.get(Calendar.HOUR_OF_DAY),
            date.get(Calendar.MINUTE),
            date.get(Calendar.SECOND)
        )
    }

    private fun updateDates(selectedStartCal: Calendar, selectedEndCal: Calendar, setBoth: Boolean = true) {
        // The passed calendars become the state as they are, without copying. The strings are
        // computed on copies, so these keep their own time of day.
        selectedStartDate = selectedStartCal
        selectedEndDate = selectedEndCal
        val newStartCalendar = Calendar.getInstance()
        newStartCalendar.timeInMillis = selectedStartDate.timeInMillis
        setStartOfDay(newStartCalendar)
        startDateString = newStartCalendar.timeInMillis.toString()
        val newEndCalendar = Calendar.getInstance()
        newEndCalendar.timeInMillis = selectedEndDate.timeInMillis
        setEndOfDay(newEndCalendar)
        endDateString = newEndCalendar.timeInMillis.toString()

        // False only for wheel callbacks; then neither wheel is repositioned.
        if (setBoth) {
            setWheelDate(wheelTimeLeft, selectedStartDate)
            setWheelDate(wheelTimeRight, selectedEndDate)
        }
        // Labels always follow the stored calendars, whichever path changed them.
        dateFromView?.text = DateUtils.formatDate(selectedStartDate.timeInMillis)
        dateToView?.text = DateUtils.formatDate(selectedEndDate.timeInMillis)
    }

    /**
     * The confirm path normalizes again because the strings may still hold raw argument values
     * that updateDates never saw.
     */
    private fun startOfDayMillis(timeInMillis: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeInMillis
        setStartOfDay(calendar)
        return calendar.timeInMillis
    }

    private fun endOfDayMillis(timeInMillis: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeInMillis
        setEndOfDay(calendar)
        return calendar.timeInMillis

    }

    /**
     * Changes the given calendar in place.
     */
    private fun setStartOfDay(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    /**
     * Changes the given calendar in place; 999 makes the end cover the whole last millisecond of
     * the day.
     */
    private fun setEndOfDay(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.set(Calendar.MILLISECOND, 999)
    }

    interface DateSelectListener {
        /**
         * Receives the display name, the start and end millis (both 0 for "all") and the chip
         * position, or -1 when no chip is selected.
         */
        fun onDateSelect(rangeName: String, startMs: Long, endMs: Long, choiceIndex: Int)
    }
}
