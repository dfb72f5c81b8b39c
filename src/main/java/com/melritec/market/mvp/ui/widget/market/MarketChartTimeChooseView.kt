/*
 * Shows the currently chosen chart time range as a label and lets the user change it from a popup
 * list. The list names come from a string array, and the last entry becomes the custom option.
 * Clicking the view opens the popup. A preset choice rebuilds timeParam to cover that many years
 * back to today, then reports the range to chooseListener. The custom choice opens
 * TimePickerDialog, bounded by timeParam. items, selectedPosition and timeParam are shared state,
 * and updateSelected keeps all three in step.
 */
package com.melritec.market.mvp.ui.widget.market

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import com.melritec.android.mdmarket.export.dialog.OnItemSelectListener
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.kotlin.recycler.RecyclerViewItemDecoration
import com.melritec.common.uiLib.listener.RecyclerItemClickListener
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketChartTimeChoosePopwindowItemBinding
import com.melritec.market.databinding.MarketViewChartTimeChooseBinding
import com.melritec.market.mvp.ui.widget.market.TimePickerDialog.OnRangeSelectListener
import global.longbridge.libpierui.popup.RelativePopupWindow
import java.util.Calendar
import java.util.Date
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.content.res.SkinCompatResources
import unnamed.setVisible

class MarketChartTimeChooseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : SkinCompatConstraintLayout(context, attrs) {
    /**
     * One popup row; selected is changed in place by updateSelected, and isCustom is set only for
     * the last name in init.
     */
    class TimeChooseItem(
        val name: String,
        @DrawableRes
        var rightIcon: Int = R.mipmap.common_icon_gou,
        var selected: Boolean = false,
        var isCustom: Boolean = false,
    )

    /**
     * startDate and endDate bound what the picker allows, while the selected pair is its initial
     * choice; presets pass the same Calendar objects for both pairs.
     */
    private data class TimePickerParam(
        val startDate: Calendar,
        val endDate: Calendar,
        val selectedStartDate: Calendar,
        val selectedEndDate: Calendar,
    )

    /**
     * Row clicks reach onSelect only when a listener was given; with the default null the click
     * does nothing here.
     */
    private class ChartTimeChooseAdapter(
        val data: List<TimeChooseItem>,
        val onItemSelectListener: OnItemSelectListener? = null,
    ) : RecyclerView.Adapter<ChartTimeChooseAdapter.ItemHolder>() {
        inner class ItemHolder(
            val binding: MarketChartTimeChoosePopwindowItemBinding,
        ) : RecyclerView.ViewHolder(binding.root) {
            fun bind(itemData: TimeChooseItem) {
                binding.ivIcon.setImageResource(itemData.rightIcon)
                binding.tvName.text = itemData.name
                binding.ivIcon.setVisible(itemData.selected)
            }
        }

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            holder.itemView.setOnClickListener {
                onItemSelectListener?.onSelect(position)
            }
            holder.bind(data[position])
        }

        override fun getItemCount(): Int = data.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder = ItemHolder(
            MarketChartTimeChoosePopwindowItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            ),
        )
    }

    /**
     * Captured once when the view is built, so every preset ends at that same moment and shares
     * this one Calendar instance.
     */
    private val todayDate = Calendar.getInstance().apply {
        time = Date()
    }

    private var timeParam: TimePickerParam

    private var items: List<TimeChooseItem>

    private val binding: MarketViewChartTimeChooseBinding =
        MarketViewChartTimeChooseBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Index into items; 0 means the first array entry.
     */
    private var selectedPosition: Int = 0

    private fun yearsAgo(years: Int): Calendar = Calendar.getInstance().apply {
        time = Date()
        add(Calendar.YEAR, -years)
    }

    /**
     * Initializers and init run in declaration order, so binding is already inflated here;
     * timeParam and items must be set before updateSelected, which reads items and overwrites
     * timeParam.
     */
    init {
        val tempStartDate = yearsAgo(10)
        val tempEndDate = Calendar.getInstance().apply {
            time = Date()
        }
        timeParam = TimePickerParam(tempStartDate, tempEndDate, tempStartDate, tempEndDate)
        items = AppContextHolder.getResources()
            .getStringArray(R.array.market_chart_time_choose_array)
            .let { names -> names.mapIndexed { index, name -> TimeChooseItem(name, R.mipmap.common_icon_gou, false, index == names.lastIndex) } }

        setOnClickListener {
            showPopup(selectedPosition)
        }

        // With position 0 this replaces the 10-year default with a 1-year range ending at
        // todayDate.
        updateSelected(selectedPosition)
    }

    internal fun showTimePicker() {
        // Without an AppCompatActivity context the method returns and no dialog appears.
        val fragmentManager = (context as? AppCompatActivity)?.supportFragmentManager ?: return
        TimePickerDialog(
            timeParam.startDate,
            timeParam.endDate,
            timeParam.selectedStartDate,
            timeParam.selectedEndDate,
            object : OnRangeSelectListener {
                override fun onRangeSelected(selectedStartDate: Calendar, selectedEndDate: Calendar) {
                    // The picked range goes only to chooseListener; timeParam keeps its old
                    // selection, so the next picker opens where the last preset left it.
                    chooseListener?.onRangeSelected(selectedStartDate, selectedEndDate)
                }
            },
        ).also {
            it.show(fragmentManager, "TimePickerDialog")
        }
    }

    private fun showPopup(selectedPosition: Int) {
        // Marks the rows before the adapter is built, so the popup shows the current choice.
        updateSelected(selectedPosition)
        val view = LayoutInflater.from(context).inflate(R.layout.market_view_popup_list, null)
        val popWindow = RelativePopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popWindow.contentView = view
        popWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
        view.findViewById<RecyclerView>(R.id.recycler_view)!!.also { recycleView ->
            recycleView.layoutManager = LinearLayoutManager(context)
            // No listener is passed to the adapter; row clicks are handled by the touch listener
            // added below.
            recycleView.adapter = ChartTimeChooseAdapter(items)
            recycleView.addItemDecoration(
                RecyclerViewItemDecoration.Builder(context)
                    .thickness(DensityUtils.dp2px(0.5f))
                    .color(SkinCompatResources.getColor(context, R.color.line_color))
                    .build(),
            )

            recycleView.addOnItemTouchListener(
                RecyclerItemClickListener(
                    context,
                    recycleView,
                    object : RecyclerItemClickListener.ItemClickListener {
                        override fun onItemClick(
                            view: View,
                            position: Int,
                        ) {
                            popWindow.dismiss()
                            // Runs before the branch, so timeParam already holds the preset range,
                            // or the widened bounds for the custom row, when it is read next.
                            updateSelected(position)
                            if (items[position].isCustom) {
                                showTimePicker()
                            } else {
                                // For example, position 2 reports five years before now through
                                // todayDate.
                                chooseListener?.onRangeSelected(timeParam.selectedStartDate, timeParam.selectedEndDate)
                            }
                            // counterId stays null unless bindCounterId was called first.
                            ChartTimeTracker(counterId).trackOptionClick(position)
                        }

                        override fun onItemLongClick(
                            view: View,
                            position: Int,
                        ) {
                        }
                    },
                ),
            )
        }

        // Anchors the popup to this view with a 10dp offset.
        popWindow.showOnAnchor(
            this,
            2,
            4,
            DensityUtils.dpToPx(10f),
            0,
            true,
        )
    }

    private fun updateDateRange(position: Int) {
        // the last position only widens the bounds and keeps the current selection
        when (position) {
            // Positions 0 to 3 map to 1, 3, 5 and 10 years back. Any position above 4 matches no
            // branch and leaves timeParam unchanged.
            0 -> {
                val tempStartDate = yearsAgo(1)
                timeParam = TimePickerParam(tempStartDate, todayDate, tempStartDate, todayDate)
            }
            1 -> {
                val tempStartDate = yearsAgo(3)
                timeParam = TimePickerParam(tempStartDate, todayDate, tempStartDate, todayDate)
            }
            2 -> {
                val tempStartDate = yearsAgo(5)
                timeParam = TimePickerParam(tempStartDate, todayDate, tempStartDate, todayDate)
            }
            3 -> {
                val tempStartDate = yearsAgo(10)
                timeParam = TimePickerParam(tempStartDate, todayDate, tempStartDate, todayDate)
            }
            4 -> {
                val tempStartDate = yearsAgo(10)
                // copy keeps the previous selected dates; after the 3-year preset, the picker
                // opens preset to three years inside 10-year bounds.
                timeParam = timeParam.copy(startDate = tempStartDate, endDate = todayDate)
            }
        }
    }

    private var counterId: String? = null
    /**
     * Each tracker created on a choice reads this value.
     */
    fun bindCounterId(counterId: String?) {
        this.counterId = counterId
    }

    private var showCustom: Boolean = true
    fun enableShowCustom(enableShowCustom: Boolean) {
        this.showCustom = enableShowCustom
        // Passing false drops the custom row from items. A later call with true keeps the filtered
        // list, so that row does not come back.
        this.items = if (enableShowCustom) this.items else this.items.filter { !it.isCustom }
    }

    private var chooseListener: OnRangeSelectListener? = null

    /**
     * Wraps the caller's listener. It forwards first, then formats both dates through
     * DateUtils.YearMonthDay with the dots removed, and tracks them with counterId.
     */
    fun setItemChooseListener(listener: OnRangeSelectListener) {
        this.chooseListener = object : OnRangeSelectListener {
            override fun onRangeSelected(
                selectedStartDate: Calendar,
                selectedEndDate: Calendar,
            ) {
                listener.onRangeSelected(selectedStartDate, selectedEndDate)
                val start = DateUtils.YearMonthDay(selectedStartDate.timeInMillis).replace(".", "")
                val end = DateUtils.YearMonthDay(selectedEndDate.timeInMillis).replace(".", "")
                ChartTimeTracker(counterId).trackDateRange(start, end)
            }
        }
    }

    fun updateSelected(position: Int) {
        // custom items always stay marked as selected
        items.forEachIndexed { index, timeChooseItem ->
            timeChooseItem.selected = (position == index) || timeChooseItem.isCustom
        }
        // Stored so the next click reopens the popup with this row marked.
        this.selectedPosition = position
        binding.tvTime.text = items.safeGet(position)?.name
        // Runs last, so timeParam always follows the latest position.
        updateDateRange(position)
    }
}
