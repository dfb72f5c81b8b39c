/*
 * Shows the chosen financial reporting period as a rounded, bordered label and opens a bottom
 * dialog for picking another period when tapped. setData turns period codes into name and
 * description items and hands them to setMenuData, which stores them in periodItems, flags the
 * item at the given position as selected and shows its name. A pick in the dialog comes back
 * through MenuItemSelectListener, which reruns setMenuData with the new position before telling
 * the outer listener. Whether the dialog shows descriptions is read from a stored preference on
 * each click.
 */
package com.melritec.market.mvp.ui.widget.market

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import appcontext.AppContextHolder
import com.melritec.common.utils.DrawableUtils
import com.melritec.core.uitls.DensityUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketViewFinancialTimeChoseBinding
import com.melritec.market.mvvm.entity.FinancialPeriodItem
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import prefs.AppPreferences
import viewstyle.applyTextStyle
import skin.support.widget.SkinCompatLinearLayout
import kotlin.jvm.JvmOverloads

class FinancialTimeChoseViewNew @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : SkinCompatLinearLayout(context, attrs, defStyleAttr) {
    private var listener: FinancialPeriodChooseListener? = null
    private val binding: MarketViewFinancialTimeChoseBinding = MarketViewFinancialTimeChoseBinding.inflate(LayoutInflater.from(context), this, true)
    private val periodItems = ArrayList<FinancialPeriodItem>()

    // Maps a period code to its description string from the app context; any code not listed
    // yields an empty string.
    private fun getPeriodDesc(period: String): String {
        return when (period) {
            "saf" -> AppContextHolder.getAppContext().getString(R.string.market_financial_period_h1_report_dec)
            "af" -> AppContextHolder.getAppContext().getString(R.string.market_financial_period_annual_report_dec)
            "qf" -> AppContextHolder.getAppContext().getString(R.string.market_financial_period_quarterly_report_dec)
            "3q" -> AppContextHolder.getAppContext().getString(R.string.market_financial_period_9m_report_dec)
            "q1" -> AppContextHolder.getAppContext().getString(R.string.market_financial_period_q1_report_dec)
            "q2" -> AppContextHolder.getAppContext().getString(R.string.market_financial_period_q2_report_dec)
            "q3" -> AppContextHolder.getAppContext().getString(R.string.market_financial_period_q3_report_dec)
            "q4" -> AppContextHolder.getAppContext().getString(R.string.market_financial_period_q4_report_dec)
            "cumul" -> AppContextHolder.getAppContext().getString(R.string.market_financial_period_cumulative_report_dec)
            else -> ""
        }
    }

    // Same codes as getPeriodDesc, giving the short name shown on the label; unknown codes yield
    // an empty string.
    private fun getPeriodName(period: String): String {
        return when (period) {
            "saf" -> AppContextHolder.getAppContext().getString(R.string.market_financial_period_h1_report)
            "af" -> AppContextHolder.getAppContext().getString(R.string.market_financial_period_annual_report)
            "qf" -> AppContextHolder.getAppContext().getString(R.string.market_financial_period_quarterly_report)
            "3q" -> AppContextHolder.getAppContext().getString(R.string.market_financial_period_9m_report)
            "q1" -> AppContextHolder.getAppContext().getString(R.string.market_financial_period_q1_report)
            "q2" -> AppContextHolder.getAppContext().getString(R.string.market_financial_period_q2_report)
            "q3" -> AppContextHolder.getAppContext().getString(R.string.market_financial_period_q3_report)
            "q4" -> AppContextHolder.getAppContext().getString(R.string.market_financial_period_q4_report)
            "cumul" -> AppContextHolder.getAppContext().getString(R.string.market_financial_period_cumulative_report)
            else -> ""
        }
    }

    // Reselects the chosen period in the menu and forwards the choice to the outer listener
    private inner class MenuItemSelectListener : FinancialPeriodChooseListener {
        /**
         * A copy is passed because setMenuData clears periodItems before adding the given list, so
         * passing periodItems itself would empty it.
         */
        override fun onPeriodSelected(position: Int) {
            setMenuData(ArrayList(periodItems), position)
            // Runs after the selection and label are updated; if no listener is set, only the view
            // changes.
            listener?.onPeriodSelected(position)
        }
    }

    @SensorsDataInstrumented
    private fun onPeriodClick(v: View) {
        val isDetail = isDetail()
        periodItems.forEach {
            it.showPeriodDec = isDetail
        }
        val dialog = BottomFinancialTimeChooseDialog.newInstance(periodItems)
        dialog.setChooseListener(MenuItemSelectListener())
        dialog.show(context)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    init {
        initView()
    }

    private fun initView() {
        orientation = HORIZONTAL
        // Transparent fill with a 50dp corner radius and a 0.5dp border, which gives the pill
        // outline.
        background = DrawableUtils.createRoundDrawable(R.color.transparent, DensityUtils.dp2px(50f),
                R.color.tag_border_color, DensityUtils.dp2px(0.5f))
        // The whole row is the tap target, not just the text.
        setOnClickListener { onPeriodClick(it) }
        binding.tvPeriod.applyTextStyle()
    }

    // A null or empty list returns at once and keeps the previous items and label; for example
    // ["af", "q1"] with defaultPosition 1 builds the annual and Q1 items and shows the Q1 name.
    fun setData(list: List<String>?, defaultPosition: Int) {
        if (list.isNullOrEmpty()) return
        val items = mutableListOf<FinancialPeriodItem>()
        list.forEach {
            items.add(FinancialPeriodItem(getPeriodName(it), getPeriodDesc(it)))
        }
        setMenuData(items, defaultPosition)
    }

    fun setFinancialPeriodChooseListener(financialPeriodChooseListener: FinancialPeriodChooseListener?) {
        listener = financialPeriodChooseListener
    }

    // Every item's isSelected is rewritten, so exactly one is selected when defaultPosition is in
    // range; an out of range position leaves none selected and the label keeps its old text.
    fun setMenuData(menuList: List<FinancialPeriodItem>, defaultPosition: Int) {
        periodItems.clear()
        periodItems.addAll(menuList)
        periodItems.forEachIndexed { index, `object` ->
            if (defaultPosition == index) {
                `object`.isSelected = true
                binding.tvPeriod.text = `object`.period
            } else `object`.isSelected = false
        }
    }

    // Any stored value other than MODE_DETAIL, including the preference default, counts as the
    // simple mode.
    private fun isDetail(): Boolean = showMode() == MODE_DETAIL

    companion object {
        const val MODE_SIMPLE = 1
        const val MODE_DETAIL = 2
        private const val SHOW_MODE_KEY = "financial_report_period_show_mode"
        /**
         * Read on each call, so changes made through setShowMode show up on the next dialog open.
         */
        fun showMode() = AppPreferences.getInt(SHOW_MODE_KEY)
        fun setShowMode(mode: Int) {
            AppPreferences.putInt(SHOW_MODE_KEY, mode)
        }
    }
}
