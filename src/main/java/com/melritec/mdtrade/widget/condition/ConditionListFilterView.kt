/*
 * A filter bar with three tappable text fields (history month, direction and status), each opening
 * a single-choice picker. The constructor inflates the layout, loads the option lists in initData,
 * wires the click handlers and then shows the first option of each list. When the user picks an
 * option, the matching listener stores the chosen label and updates the value callers read
 * (historyDateValue, directionValue or statusValue). It then refreshes the texts, notifies the one
 * registered ConditionFilterListener and logs a tracker event, so callers should read the values
 * inside onFilterChanged.
 */
package com.melritec.mdtrade.widget.condition

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.LatestMonthsHelper
import com.melritec.common.utils.PickerUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.trade.R
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

class ConditionListFilterView constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private val historyDateView: TextView
    private val directionView: TextView
    private var directionIndex = 0
    var statusValue: Int = 0
        private set
    private val statusView: TextView
    private var filterListener: ConditionFilterListener? = null
    /**
     * Parallel arrays: at the same index, months holds the label shown in the picker and
     * monthTimes holds the value copied into historyDateValue; both are replaced in initData.
     */
    private var months = arrayOfNulls<String>(13)
    private var monthTimes = arrayOfNulls<String>(13)
    private var directionOptions = mutableListOf<String>()
    private var statusOptions = mutableListOf<String>()

    var historyDateValue: String = ""
        private set
    private var selectedDate: String = ""
    private var selectedDirection: String = ""
    private var selectedStatus: String = ""

    interface ConditionFilterListener {
        fun onFilterChanged()
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.market_view_condition_filter, this, true)
        historyDateView = requireViewById(R.id.tv_history_date)
        directionView = requireViewById(R.id.tv_history_direct)
        statusView = requireViewById(R.id.tv_history_state)

        // Order matters: initData fills the selected labels that refreshTexts displays, and the
        // views must already be assigned before initViews attaches the listeners.
        initData()
        initViews()
        refreshTexts()
    }

    private fun showHistoryDatePicker() {
        val months = this.months
        // Nulls become empty strings so the picker gets a non-null list; the same list goes to the
        // listener so a picked index maps back to its label.
        val months1 = months.map { it ?: "" }.toMutableList()
        PickerUtils.showSinglePicker(
            context,
            months1,
            selectedDate,
            DateSelectListener(months, this, months1)
        )
    }

    class DateSelectListener(
        private val months: Array<String?>,
        private val view: ConditionListFilterView,
        private val list: MutableList<String>
    ) : OnOptionsSelectListener {
        override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
            // Ignores a pick whose index falls outside the month array or arrives when the array
            // is empty.
            if (CollectionUtils.isEmptyArray(months) || options1 >= months.size) {
                return
            }
            view.selectedDate = list[options1]
            // Index 0 clears historyDateValue, so the first entry means no date filter; any other
            // index takes the matching monthTimes entry, or an empty string if it is null.
            view.historyDateValue = if (options1 == 0) "" else view.monthTimes[options1] ?: ""
            view.refreshTexts()
            view.filterListener?.onFilterChanged()
            // The second tracker argument tells the fields apart: 3 for date, 1 for direction, 2
            // for status.
            LbTrackerManager.trackEvent("70016", 3, view.selectedDate)
        }
    }

    private fun showDirectionPicker() {
        PickerUtils.showSinglePicker(
            context,
            directionOptions,
            selectedDirection,
            object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                    if (CollectionUtils.isEmpty(directionOptions) || options1 >= directionOptions.size) {
                        return
                    }
                    selectedDirection = directionOptions[options1]
                    // directionValue exposes this raw picker position rather than a separate code.
                    directionIndex = options1
                    refreshTexts()
                    filterListener?.onFilterChanged()
                    LbTrackerManager.trackEvent("70016", 1, selectedDirection)
                }

            })
    }

    private fun showStatusPicker() {
        PickerUtils.showSinglePicker(
            context,
            statusOptions,
            selectedStatus,
            object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                    if (CollectionUtils.isEmpty(statusOptions) || options1 >= statusOptions.size) {
                        return
                    }
                    selectedStatus = statusOptions[options1]
                    refreshTexts()
                    // Picker positions 2 and 3 map to status codes 4 and 2
                    statusValue = options1
                    if(options1==2){
                        statusValue=4
                    }
                    if(options1==3){
                        statusValue=2
                    }
                    filterListener?.onFilterChanged()
                    LbTrackerManager.trackEvent("70016", 2, selectedStatus)
                }

            })
    }

    /**
     * Only copies the stored labels into the views; the numeric and date values are kept
     * separately and are not touched here.
     */
    internal fun refreshTexts() {
        directionView.text = selectedDirection
        statusView.text = selectedStatus
        historyDateView.text = selectedDate
    }

    val directionValue: Int
        get() =  directionIndex
    fun initData() {
        LatestMonthsHelper().getLatestMonths(context).apply {
            months = this.latest12Months
            monthTimes = this.latest12MonthsTime
        }
        // The default label is the first month, which matches historyDateValue starting empty, the
        // same result as picking index 0.
        selectedDate = months[0].toString()
        directionOptions = resources.getStringArray(R.array.market_condition_direction_arrays).toList() as ArrayList<String>
        // The first entries are the defaults, which agree with directionIndex and statusValue
        // starting at 0.
        selectedDirection = directionOptions[0]
        statusOptions = resources.getStringArray(R.array.market_condition_status_arrays).toList() as ArrayList<String>
        selectedStatus = statusOptions[0]
    }

    fun initViews() {
        directionView.setOnClickListener{
            showDirectionPicker()
        }
        statusView.setOnClickListener{
            showStatusPicker()
        }
        historyDateView.setOnClickListener{
            showHistoryDatePicker()
        }
    }

    /**
     * Only one listener is held, so each call replaces the previous one.
     */
    fun setIConditionListFilterListener(filterListener: ConditionFilterListener) {
        this.filterListener = filterListener
    }
}
