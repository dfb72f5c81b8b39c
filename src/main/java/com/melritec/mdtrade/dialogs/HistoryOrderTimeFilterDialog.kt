/*
 * A dialog for choosing the time range of a history-order filter, either as one of four presets or
 * as a start and end day picked on two date wheels. `create` packs the incoming start and end
 * millis strings into the arguments. `preInit` turns them into `selectedStartDate` and
 * `selectedEndDate` and wires the confirm and reset buttons. `initContainerView` then builds the
 * preset row and the wheels. Every later change runs through `setDateRange`, which keeps the two
 * calendars, the `startMillis`/`endMillis` strings and the date labels in step. `getSelectedIndex`
 * maps the current range back to a preset, and confirming hands the result to `filterListener`.
 */
package com.melritec.mdtrade.dialogs

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import appcontext.AppContextHolder
import com.bigkoo.pickerview.view.WheelTime
import com.melritec.common.kotlin.extends_.longExt
import com.melritec.common.uiLib.SingleChoiceFlexboxLayout
import com.melritec.common.uiLib.dialog.BaseDialog
import com.melritec.core.uitls.DateUtils
import com.melritec.mdtrade.widget.order.OrderFilterView
import com.melritec.trade.R
import ui.ViewHelper
import skin.support.content.res.SkinCompatResources
import java.util.Calendar
import java.util.Date

class HistoryOrderTimeFilterDialog : BaseDialog() {

    /**
     * Receives the confirmed range and its display text; while null, confirming only dismisses the
     * dialog.
     */
    private var filterListener: OrderFilterView.Listener? = null

    /**
     * Assigned in preInit; reading it earlier throws UninitializedPropertyAccessException, so
     * setupDatePickers depends on preInit having run.
     */
    private lateinit var selectedStartDate: Calendar
    /**
     * Defaults to yesterday, the latest day the wheels accept.
     */
    private var selectedEndDate: Calendar = getYesterday()
    var timeChoiceLayout: SingleChoiceFlexboxLayout? = null

    var dateFromView: TextView? = null

    var dateToView: TextView? = null

    var datePickerContainer: FrameLayout? = null

    /**
     * Both are assigned only in setupDatePickers, so setDateRange with wheel syncing must not run
     * before that.
     */
    private lateinit var wheelTimeLeft: WheelTime
    private lateinit var wheelTimeRight: WheelTime
    /**
     * Epoch millis as decimal strings, the start snapped to 00:00:00.000 and the end to
     * 23:59:59.999 by setDateRange; null or empty in both makes getSelectedIndex report preset 0.
     */
    private var startMillis: String? = ""
    private var endMillis: String? = ""

    /**
     * Current instant minus one calendar day, keeping the current time of day.
     */
    private fun getYesterday(): Calendar {
        val yesterday = Calendar.getInstance()
        yesterday.add(Calendar.DATE, -1)

        return yesterday
    }

    /**
     * Returns the preset index matching the range. The end must fall on yesterday and the start on
     * the preset's first day, both compared as whole days. For example, if yesterday is 14 March,
     * preset 1 matches any start from 7 March 00:00:00.000 to 23:59:59.999. Returns -1 when
     * nothing matches.
     */
    private fun getSelectedIndex(): Int {
        val earliest = getEarliestDate().apply {
            setStartOfDay(this)
        }

        val earliest2 = getEarliestDate().apply {
            setEndOfDay(this)
        }

        val yesterday1 = getYesterday().apply {
            setStartOfDay(this)
        }

        val yesterday2 = getYesterday().apply {
            setEndOfDay(this)
        }

        val oneWeekBegin = getYesterday().apply {
            add(Calendar.DATE, -7)
            setStartOfDay(this)
        }

        val oneWeekEnd = getYesterday().apply {
            add(Calendar.DATE, -7)
            setEndOfDay(this)
        }

        val oneMonthBegin = getYesterday().apply {
            add(Calendar.MONTH, -1)
            setStartOfDay(this)
        }
        val oneMonthEnd = getYesterday().apply {
            add(Calendar.MONTH, -1)
            setEndOfDay(this)
        }

        val threeMonthBegin = getYesterday().apply {
            add(Calendar.MONTH, -3)
            setStartOfDay(this)
        }

        val threeMonthEnd = getYesterday().apply {
            add(Calendar.MONTH, -3)
            setEndOfDay(this)
        }
        // With no millis at all, as when the dialog opens without dates, the "all" preset counts
        // as selected without looking at the calendars.
        if (startMillis.isNullOrEmpty() && endMillis.isNullOrEmpty()) {
            return 0
        }

        // An end day other than yesterday yields -1 even when the start lines up with a preset.
        if (isWithin(selectedEndDate, yesterday1, yesterday2)) {
            when {
                isWithin(selectedStartDate, earliest, earliest2) -> {
                    return 0
                }
                isWithin(selectedStartDate, oneWeekBegin, oneWeekEnd) -> {
                    return 1
                }
                isWithin(selectedStartDate, oneMonthBegin, oneMonthEnd) -> {
                    return 2
                }
                isWithin(selectedStartDate, threeMonthBegin, threeMonthEnd) -> {
                    return 3
                }
            }
        }
        return -1
    }

    /**
     * 1 January 2019 at the current time of day. It is the lowest day on both wheels and the start
     * of the "all" preset.
     */
    private fun getEarliestDate(): Calendar {
        val earliestDate = Calendar.getInstance()
        earliestDate.set(Calendar.YEAR, 2019)
        earliestDate.set(Calendar.MONTH, 0)
        earliestDate.set(Calendar.DATE, 1)

        return earliestDate
    }

    /**
     * The labels are added in the same order as indices 0–3 in getSelectedIndex and the click
     * callback, so the three lists must change together.
     */
    private fun setupTimeChoices() {
        timeChoiceLayout?.setParameter(3, 0.3f)
        timeChoiceLayout?.setTextSize(14f)
        timeChoiceLayout?.setHeight(AppContextHolder.getResources().getDimensionPixelSize(com.melritec.common.R.dimen.button_height_l))
        val timeChoices = arrayListOf<String>()

        timeChoices.add(getString(R.string.trade_all))
        timeChoices.add(getString(R.string.trade_about_one_week))
        timeChoices.add(getString(R.string.trade_about_one_month))
        timeChoices.add(getString(R.string.trade_about_three_month))

        val selectIndex = getSelectedIndex()
        timeChoiceLayout?.setItems(timeChoices, selectIndex)

        // The callback value is compared as a position in timeChoices. Each preset ends yesterday
        // and starts the span before yesterday, and passes true so both wheels jump to the new
        // days.
        timeChoiceLayout?.setClickCallBack { choiceText ->
            when (choiceText) {
                0 -> {
                    setDateRange(getEarliestDate(), getYesterday(), true)
                }
                1 -> {
                    val oneWeekAgo = getYesterday().apply {
                        add(Calendar.DATE, -7)
                    }
                    setDateRange(oneWeekAgo, getYesterday(), true)
                }
                2 -> {
                    val oneMontAgo = getYesterday().apply {
                        add(Calendar.MONTH, -1)
                    }
                    setDateRange(oneMontAgo, getYesterday(), true)
                }
                3 -> {
                    val threeMonthsAgo = getYesterday().apply {
                        add(Calendar.MONTH, -3)
                    }
                    setDateRange(threeMonthsAgo, getYesterday(), true)
                }
            }
        }
    }

    /**
     * Both wheels are inflated into the same container but only one is visible at a time; the from
     * and to labels switch between them, and the start wheel is shown first.
     */
    private fun setupDatePickers() {
        dateFromView?.text = DateUtils.formatDate(selectedStartDate.time)
        dateFromView?.isSelected = true
        dateToView?.text = DateUtils.formatDate(selectedEndDate.time)

        // initialize time picker for left
        datePickerContainer?.removeAllViews()

        val timePickerLeft = LayoutInflater.from(context).inflate(R.layout.market_dialog_valuatition_time_picker_date, datePickerContainer, false)
        datePickerContainer?.addView(timePickerLeft)

        // The lambda reads wheelTimeLeft only when the wheel reports a change, after the
        // assignment has finished.
        wheelTimeLeft = createWheelPicker(timePickerLeft, selectedStartDate) {
            var parsedDate: Date? = null
            try {
                // A parse failure is swallowed and leaves parsedDate null, so the change is
                // ignored.
                parsedDate = WheelTime.dateFormat.parse(wheelTimeLeft.getTime())
            } catch (e: Exception) {
            }

            if (parsedDate != null) {
                val selectedDate = Calendar.getInstance()
                selectedDate.time = parsedDate
                // Passing false avoids resetting the wheels while the user is scrolling them. The
                // kept end date and the new start are then matched against the presets again.
                setDateRange(selectedDate, selectedEndDate, false)

                timeChoiceLayout?.setSelect(getSelectedIndex())
            }
        }

        // initialize time picker for right
        val timePickerRight = LayoutInflater.from(context).inflate(R.layout.market_dialog_valuatition_time_picker_date, datePickerContainer, false)
        datePickerContainer?.addView(timePickerRight)

        wheelTimeRight = createWheelPicker(timePickerRight, selectedEndDate) {
            var parsedDate: Date? = null
            try {
                parsedDate = WheelTime.dateFormat.parse(wheelTimeRight.getTime())
            } catch (e: Exception) {
            }

            if (parsedDate != null) {
                val selectedDate = Calendar.getInstance()
                selectedDate.time = parsedDate

                // Same flow as the start wheel, replacing only the end of the range.
                setDateRange(selectedStartDate, selectedDate, false)

                timeChoiceLayout?.setSelect(getSelectedIndex())
            }
        }

        timePickerRight.visibility = View.INVISIBLE

        // initialize listener
        dateFromView?.setOnClickListener {
            dateFromView?.isSelected = true
            dateToView?.isSelected = false

            timePickerLeft.visibility = View.VISIBLE
            timePickerRight.visibility = View.INVISIBLE
        }

        dateToView?.setOnClickListener {
            dateFromView?.isSelected = false
            dateToView?.isSelected = true

            timePickerLeft.visibility = View.INVISIBLE
            timePickerRight.visibility = View.VISIBLE
        }
    }

    private fun createWheelPicker(
        timePickerView: View,
        selectedDate: Calendar,
        selectTimeCallback: () -> Unit
    ): WheelTime {
        // The flag array shows the year, month and day columns and hides hour, minute and second.
        val wheelTime = WheelTime(timePickerView,
            booleanArrayOf(true, true, true, false, false, false), 17,
            18)

        wheelTime.setSelectChangeCallback { selectTimeCallback() }
        wheelTime.setLunarMode(false)
        // Limits both wheels to the span from the earliest date through yesterday.
        wheelTime.setRangDate(getEarliestDate(), getYesterday())
        applyDateToWheel(wheelTime, selectedDate)

        wheelTime.setCyclic(false)
        wheelTime.setDividerColor(SkinCompatResources.getColor(context, R.color.transparent))

        wheelTime.setLineSpacingMultiplier(2.4f)
        wheelTime.setTextColorOut(SkinCompatResources.getColor(context, R.color.wealth_color_wheel_text_out))
        wheelTime.setTextColorCenter(SkinCompatResources.getColor(context, R.color.text_color_1))

        wheelTime.isCenterLabel(false)
        val year = resources.getString(R.string.pickerview_year)
        val month = resources.getString(R.string.pickerview_month)
        val day = resources.getString(R.string.pickerview_day)
        // The hidden time columns get empty labels.
        val hours = ""
        val minutes = ""
        val seconds = ""
        wheelTime.setLabels(year, month, day, hours, minutes, seconds)

        return wheelTime
    }

    /**
     * Inclusive at both ends: exact equality with either bound counts, otherwise the time must lie
     * strictly between them.
     */
    private fun isWithin(time: Calendar, start: Calendar, end: Calendar): Boolean {
        if (time.time == start.time || time.time == end.time) {
            return true
        }
        return time.after(start) && time.before(end)
    }

    private fun setEndOfDay(c: Calendar) {
        c.set(Calendar.HOUR_OF_DAY, 23)
        c.set(Calendar.MINUTE, 59)
        c.set(Calendar.SECOND, 59)
        c.set(Calendar.MILLISECOND, 999)
    }

    private fun setStartOfDay(c: Calendar) {
        c.set(Calendar.HOUR_OF_DAY, 0)
        c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
    }

    /**
     * Calendar.MONTH is zero-based and is passed through unchanged.
     */
    private fun applyDateToWheel(wheelTime: WheelTime, date: Calendar) {
        wheelTime.setPicker(
            date.get(Calendar.YEAR),
            date.get(Calendar.MONTH),
            date.get(Calendar.DAY_OF_MONTH),
            date.get(Calendar.HOUR_OF_DAY),
            date.get(Calendar.MINUTE),
            date.get(Calendar.SECOND)
        )
    }

    /**
     * Stores the given Calendar references as the selection, then derives the millis strings from
     * copies so the stored times keep their time of day. For example, a start of 7 March 14:30
     * gives startMillis for 7 March 00:00:00.000, and an end of 14 March 14:30 gives 14 March
     * 23:59:59.999 local time.
     */
    private fun setDateRange(start: Calendar, end: Calendar, isSyncWheelPicker: Boolean) {
        selectedStartDate = start
        selectedEndDate = end
        val startCalendar = Calendar.getInstance()
        startCalendar.timeInMillis = selectedStartDate.timeInMillis
        setStartOfDay(startCalendar)
        startMillis = startCalendar.timeInMillis.toString()

        val endCalendar = Calendar.getInstance()
        endCalendar.timeInMillis = selectedEndDate.timeInMillis
        setEndOfDay(endCalendar)
        endMillis = endCalendar.timeInMillis.toString()
        // Only preset clicks and reset pass true; wheel callbacks pass false because the wheel
        // already shows the day.
        if (isSyncWheelPicker) {
            applyDateToWheel(wheelTimeLeft, selectedStartDate)
            applyDateToWheel(wheelTimeRight, selectedEndDate)
        }

        dateFromView?.text = DateUtils.formatDate(selectedStartDate.time)
        dateToView?.text = DateUtils.formatDate(selectedEndDate.time)
    }

    companion object Factory {

        /**
         * The strings are stored under "startDate" and "endDate", the same keys preInit reads.
         */
        fun create(start: String?, end: String?): HistoryOrderTimeFilterDialog {

            val args = Bundle()
            args.putString("startDate", start)
            args.putString("endDate", end)

            val fragment = HistoryOrderTimeFilterDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentLayoutResId(): Int {
        return R.layout.trade_dialog_history_order_time_filter
    }

    fun setFilterListener(listener: OrderFilterView.Listener?) {
        filterListener = listener
    }

    override fun initContainerView(root: View?) {
        super.initContainerView(root)
        setTitleStart()
        timeChoiceLayout = root?.findViewById(R.id.single_choice_time)
        dateFromView = root?.findViewById(R.id.tv_date_from)
        dateToView = root?.findViewById(R.id.tv_date_to)
        datePickerContainer = root?.findViewById(R.id.fl_date_picker)
        dateFromView?.let {
            ViewHelper.applyTextStyle(it)
        }
        dateToView?.let {
            ViewHelper.applyTextStyle(it)
        }
        // Order matters: the preset row must exist before setupDatePickers, whose wheel callbacks
        // update its selection.
        setupTimeChoices()
        setupDatePickers()
    }

    override fun onStart() {
        super.onStart()
        disableDraggable()
    }

    override fun preInit() {
        // These replace the defaults with whatever was passed, including null, which
        // getSelectedIndex later treats as "no range".
        startMillis = arguments?.getString("startDate")
        endMillis = arguments?.getString("endDate")

        val startCalendar = getEarliestDate()
        // When longExt() gives 0 for the passed value, the range falls back to the earliest date
        // or to yesterday.
        if (startMillis.longExt() != 0L) {
            startCalendar.timeInMillis = startMillis.longExt()
        }
        selectedStartDate = startCalendar
        val endCalendar = getYesterday()
        if (endMillis.longExt() != 0L) {
            endCalendar.timeInMillis = endMillis.longExt()
        }
        selectedEndDate = endCalendar
        setTitle(R.string.trade_custom_time)
        setCloseIconVisable(true)
        setRightBtn(R.string.comm_confirm) {
            // The "all" preset sends empty strings instead of millis, so the range is dropped
            // rather than sent as 2019 to yesterday.
            if (timeChoiceLayout?.nowSelectPos == 0) {
                filterListener?.onFilterChanged(null, null, null, null, "", "")
                filterListener?.onFilterTextChanged(timeChoiceLayout?.getItem(0).toString())
            } else {
                filterListener?.onFilterChanged(null, null, null,null, startMillis, endMillis)
                // A null layout falls back to position 0.
                val dateText = timeChoiceLayout?.getItem(timeChoiceLayout?.nowSelectPos ?: 0)
                // fall back to the explicit date range when no preset is selected
                val fromTo = if (TextUtils.isEmpty(dateText)) {
                    "${dateFromView?.text} - ${dateToView?.text}"
                } else {
                    dateText
                }
                filterListener?.onFilterTextChanged("$fromTo")
            }
           // Dismisses with state loss allowed, so confirming after the host has saved its state
           // does not throw.
           dismissAllowingStateLoss()
        }
        setLeftBtn(R.string.common_reset) {
            // Returns to the "all" preset and the full range, syncing both wheels; because confirm
            // checks the index first, empty dates are sent after a reset.
            timeChoiceLayout?.setSelect(0)
            setDateRange(getEarliestDate(), getYesterday(), true)
        }
    }
}
