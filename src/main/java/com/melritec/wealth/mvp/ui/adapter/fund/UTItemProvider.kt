/*
 * Binds the unit trust block of a fund distribution list: a total amount, a collapsible holdings
 * list in a RecyclerView, column headers and income figures whose layout depends on A/B config
 * flags. convert pulls the UT data item and holdings out of the bean and passes them to bindData.
 * bindData first recomputes incomeEnabled and newIncomeEnabled, then calls adaptIncome, which
 * calls adaptHeader; both read those fields, so the flags must be set before either runs. Expand
 * state is stored per expandType key, and tapping the arrow saves the inverted state and posts a
 * RefreshEvent instead of changing the views directly.
 */
package com.melritec.wealth.mvp.ui.adapter.fund

import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.libui.view.DividerView
import com.melritec.common.dataCenter.utils.AmountFormatter
import com.melritec.common.global.entity.WUTHold
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.utils.AbConfigManager
import com.melritec.common.webview.FundNavigator
import com.melritec.core.uitls.CollectionUtils
import com.melritec.wealth.R
import com.melritec.wealth.mvp.model.entity.FundDistributionBean
import com.melritec.wealth.mvp.model.entity.UTDataItem
import com.melritec.wealth.mvp.ui.adapter.UTHoldAdapter
import com.melritec.wealth.mvp.widget.WealthBlurNumberTextView
import com.melritec.wealth.util.ColumnLayoutHelper
import com.melritec.wealth.util.BlurNumberHelper

import java.math.BigDecimal

import org.greenrobot.eventbus.EventBus

import skin.support.content.res.SkinCompatResources

import unnamed.throttleClick
import unnamed.setVisible

import com.melritec.core.uitls.TextViewUtils

import refresh.RefreshEvent

open class UTItemProvider : BaseFundDistributionProvider<FundDistributionBean, BaseViewHolder>() {

    /**
     * Lazy, so the column count and quantity setting are read once per provider instance and later
     * config changes are not picked up.
     */
    private val columnCount by lazy { ColumnLayoutHelper.getColumnCount(false) }
    private val holdQuantity by lazy { ColumnLayoutHelper.showHoldQuantity() }
    /**
     * Only passed as the market argument of the holding click tracker.
     */
    private var market = "ALL"
    /**
     * Rewritten at the start of every bindData and read synchronously by adaptIncome and
     * adaptHeader in the same bind, so they always describe the row being bound.
     */
    private var incomeEnabled = false
    private var newIncomeEnabled = false
    /**
     * Not read in this class; left for subclasses, for example in an updateMMFEntry override.
     */
    protected var mmfEnabled: Boolean = false

    /**
     * A null bean gives a null data item and a null list, which bindData treats as no holdings.
     */
    override fun convert(helper: BaseViewHolder, data: FundDistributionBean?, position: Int) {
        val utData = data?.ut?.dataItem
        val holdList = data?.ut?.holdList
        bindData(
            helper, utData,
            holdList
        )
    }

    override fun layout() = R.layout.wealth_item_fund_distribution_ut

    override fun viewType(): Int {
        return 1
    }

    /**
     * Feeds the expand key, so a subclass that overrides this keeps its own stored expanded or
     * collapsed state.
     */
    open fun expandType() = viewType()

    protected open fun bindData(helper: BaseViewHolder, dataItem: UTDataItem?, holdList: List<WUTHold>?) {
        val wealthGroupUt = helper.getView<Group>(R.id.wealth_group_ut)
        incomeEnabled = AbConfigManager.isIncomeEnabled()
        // New income only applies when at least one holding is not a "PE" product
        newIncomeEnabled = AbConfigManager.isNewIncomeEnabled() &&
            holdList?.firstOrNull { it?.counter_id != null && !it.counter_id.startsWith("PE") } != null
        val wealthTvUtTitle = helper.getView<TextView>(R.id.wealth_tv_ut_title)
        val wealthTvUtTotalValue =
            helper.getView<WealthBlurNumberTextView>(R.id.wealth_tv_ut_total_value)
        val wealthRecycleViewUt = helper.getView<RecyclerView>(R.id.wealth_recycle_view_ut)
        val ivArrow = helper.getView<ImageView>(R.id.iv_arrow)

        // Read once per bind and captured by both the row click and the holding click, so both
        // follow the same switch value.
        val isAssetsFund = ConfigManager2.getInstance().isSwitchOn("asset_fundholding_jump")
        helper.itemView.throttleClick {
            // The whole-row tap opens fund detail with an empty code and name, and only when the
            // switch is on.
            if (isAssetsFund) FundNavigator.openFundDetail("", "")
        }
        val expandKey = ColumnLayoutHelper.getExpandKey(expandType())
        val expand = isExpandMode(expandKey)
        val hasHold = !CollectionUtils.isEmpty(holdList)
        // The holdings group needs both: an expanded row with an empty list stays collapsed, and
        // so does a collapsed row with holdings.
        val showGroup = expand && hasHold
        wealthGroupUt.setVisible(showGroup)
        TextViewUtils.applyStyle(wealthTvUtTitle)
        TextViewUtils.applyStyle(wealthTvUtTotalValue)
        TextViewUtils.setText(wealthTvUtTotalValue, AmountFormatter.format(dataItem?.total))
        // No-op here; subclasses hook the money market entry in at this point, after the total is
        // set.
        updateMMFEntry(helper, dataItem, expand, hasHold)
        adaptIncome(helper, dataItem, hasHold, showGroup)


        // Reuses the RecyclerView's existing adapter when there is one; it must be a
        // UTHoldAdapter, or the cast throws.
        val utHoldAdapter = wealthRecycleViewUt.adapter.run {
            if (this != null) {
                val adapter = this as UTHoldAdapter
                // Income flags and width are pushed before setNewData so the new rows are laid out
                // with this bind's settings.
                adapter.setIncomeStatus(
                    holdQuantity,
                    incomeEnabled,
                    newIncomeEnabled,
                    totalWidth
                )
                adapter.setNewData(holdList)
                adapter
            } else {
                UTHoldAdapter(holdList, false).also {
                    it.setIncomeStatus(
                        holdQuantity,
                        incomeEnabled,
                        newIncomeEnabled,
                        totalWidth
                    )
                    wealthRecycleViewUt.adapter = it
                }
            }
        }
        // The listener is replaced on each bind and reads the adapter's data at click time, not
        // the list captured here.
        utHoldAdapter.setOnItemClickListener { _, _, position ->

            val mData: MutableList<WUTHold>? = utHoldAdapter.data

            // The size check keeps a stale position from indexing past a list that was replaced
            // since the click was queued.
            if ((!CollectionUtils.isEmpty(mData)) && position < mData!!.size && isAssetsFund) {
                val item = mData[position]
                item?.run {
                    FundNavigator.openFundDetail(counter_id, name)


                    val params: MutableMap<String, String> = ArrayMap()
                    params["fund_code"] = counter_id
                    LbTrackerManager.trackClick(
                        "30000",
                        16,
                        this@UTItemProvider.market,
                        params
                    )
                }

            }
        }
        ivArrow.setVisible(hasHold)
        // expand is captured at bind time, so the click handler inverts it; the arrow icon flips
        // at once, but the list only changes after the RefreshEvent triggers a rebind.
        ivArrow.setImageResource(if (expand) R.drawable.common_arrow_up else R.drawable.common_arrow_down)
        ivArrow.throttleClick {
            ivArrow.setImageResource(if (!expand) R.drawable.common_arrow_up else R.drawable.common_arrow_down)
            ColumnLayoutHelper.saveExpandState(expandKey, !expand)
            EventBus.getDefault().post(RefreshEvent())
        }
        // The divider colour is resolved through the skin resources on every bind, so a theme
        // change applies on the next rebind.
        helper.getView<DividerView>(R.id.wealth_view_line).setBgColor(
            SkinCompatResources.getColor(mContext, R.color.line_color)
        )

    }

    /**
     * True when the list is null or empty, or when every holding has a null counter_id or one
     * starting with "PE"; this is the negation of the test used for newIncomeEnabled.
     */
    private fun isOnlyPrivateUI(data: List<WUTHold>?): Boolean {
        return data?.firstOrNull { it?.counter_id != null && !it.counter_id.startsWith("PE") } == null
    }

    private fun adaptIncome(
        helper: BaseViewHolder,
        utData: UTDataItem?,
        hasHold: Boolean,
        showGroup: Boolean,
    ) {
        val wealthTvHoldIncome = helper.getView<WealthBlurNumberTextView>(R.id.tv_hold_income)
        val wealthTvTitleHoldIncome =
            helper.getView<TextView>(R.id.tv_title_hold_income)
        val wealthTvNewIncome = helper.getView<WealthBlurNumberTextView>(R.id.tv_new_income)
        val wealthTvTitleNewIncome =
            helper.getView<TextView>(R.id.tv_title_new_income)
        val tvNewIncomeCollapse = helper.getView<WealthBlurNumberTextView>(
            R.id.tv_collapse_pl
        )
        adaptHeader(helper, showGroup)

        // ROUND_DOWN truncates toward zero, e.g. 12.349 becomes 12.34 and -12.349 becomes -12.34;
        // a null income stays null and is formatted as such.
        val dNewIncome = utData?.newIncome?.setScale(2, BigDecimal.ROUND_DOWN)


        val usdStr = AmountFormatter.format(dNewIncome)

        // The collapsed-row figure needs new income on, the group hidden and holdings present; an
        // empty list hides it even when the row is collapsed.
        tvNewIncomeCollapse.visibility =
            if (newIncomeEnabled && !showGroup && hasHold) View.VISIBLE else View.GONE
        if (tvNewIncomeCollapse.visibility == View.VISIBLE) {
            TextViewUtils.setText(tvNewIncomeCollapse, usdStr)
            tvNewIncomeCollapse.setBlurTextColor(accountService.blurTextColor)
            if (newIncomeEnabled) {
                // Blur takes the truncated value, or 0.0 when the income is null.
                BlurNumberHelper.applyBlur(
                    tvNewIncomeCollapse,
                    dNewIncome?.toDouble() ?: 0.0
                )
            }
        }

        // 持仓收益、新版总收益
        if (showGroup && hasHold && (incomeEnabled || newIncomeEnabled)) {
            // All four income views are made visible first, and the flag cases below then hide or
            // retitle some of them.
            ColumnLayoutHelper.setViewsVisibility(
                View.VISIBLE,
                wealthTvHoldIncome, wealthTvTitleHoldIncome, wealthTvNewIncome, wealthTvTitleNewIncome
            )

            wealthTvTitleHoldIncome.setText(R.string.common_position_income)
            wealthTvTitleNewIncome.setText(R.string.wealth_ut_title_new_income)
            val dHoldIncome = utData?.holdIncome?.setScale(2, BigDecimal.ROUND_DOWN)
            val holdUsdStr = AmountFormatter.format(dHoldIncome)
            TextViewUtils.setText(wealthTvHoldIncome, holdUsdStr)
            wealthTvHoldIncome.setBlurTextColor(accountService.blurTextColor)
            if (incomeEnabled) {
                BlurNumberHelper.applyBlur(
                    wealthTvHoldIncome,
                    dHoldIncome?.toDouble() ?: 0.0
                )
            }
            // With holding income off, the hold slot shows "--"; when only new income is on, that
            // text is overwritten just below.
            if (!incomeEnabled) {
                TextViewUtils.setText(wealthTvHoldIncome, "--")
            }
            // With only new income enabled it takes the hold income slot
            val view = if (incomeEnabled || !newIncomeEnabled) {
                wealthTvNewIncome
            } else wealthTvHoldIncome
            TextViewUtils.setText(view, usdStr)
            view.setBlurTextColor(
                accountService.blurTextColor
            )
            if (newIncomeEnabled) BlurNumberHelper.applyBlur(
                view,
                dNewIncome?.toDouble() ?: 0.0
            )
            // Cases: with both flags on, the hold slot shows holding income and the new slot shows
            // new income. With income only, the new slot is filled but hidden here. With new
            // income only, the hold slot carries new income, retitled below. INVISIBLE keeps the
            // views' space in the layout, unlike GONE.
            if (!newIncomeEnabled || !incomeEnabled) {
                wealthTvNewIncome.visibility = View.INVISIBLE
                wealthTvTitleNewIncome.visibility = View.INVISIBLE
            }
            if (newIncomeEnabled && !incomeEnabled) {
                wealthTvTitleHoldIncome.setText(R.string.wealth_ut_title_new_income)
            }
        } else {
            ColumnLayoutHelper.setViewsVisibility(
                View.GONE, wealthTvHoldIncome, wealthTvTitleHoldIncome, wealthTvNewIncome,
                wealthTvTitleNewIncome
            )
        }
    }

    private fun adaptHeader(helper: BaseViewHolder, showGroup: Boolean) {
        val wealthTvHeader1 = helper.getView<TextView>(R.id.tv_header_1)
        val wealthTvHeader2 = helper.getView<TextView>(
            R.id.tv_header_2_title
        )
        val wealthTvHeader3 = helper.getView<TextView>(R.id.tv_header_3)
        wealthTvHeader2.setText(if (holdQuantity) R.string.wealth_stock_header_quantity2 else R.string.wealth_stock_header_value)
        // Header 3 says mixed income with both flags, new income with only the new flag, and
        // position income otherwise.
        wealthTvHeader3.setText(if (incomeEnabled && newIncomeEnabled) R.string.wealth_ut_title_mix_income else if (newIncomeEnabled) R.string.wealth_ut_title_new_income else R.string.common_position_income)
        if (!showGroup) {
            wealthTvHeader1.visibility = View.GONE
            wealthTvHeader2.visibility = View.GONE
            wealthTvHeader3.visibility = View.GONE
        } else {
            wealthTvHeader1.visibility = View.VISIBLE
            wealthTvHeader2.visibility = View.VISIBLE
            // Only the second value of the pair is used; it sizes every column after the first.
            val pair = ColumnLayoutHelper.computeColumnWidths(
                totalWidth,
                ColumnLayoutHelper.defaultColumnWidth(),
                columnCount
            )
            val secondColumnWidth = pair.second
            if (!incomeEnabled && !newIncomeEnabled) {
                wealthTvHeader3.visibility = View.GONE
                // Two columns: the first takes what is left, e.g. a totalWidth of 1000 with a
                // second width of 250 gives 750 and 250.
                ColumnLayoutHelper.setWidth(
                    totalWidth - secondColumnWidth,
                    wealthTvHeader1
                )
                ColumnLayoutHelper.setWidth(
                    secondColumnWidth,
                    wealthTvHeader2
                )
            } else {
                wealthTvHeader3.visibility = View.VISIBLE
                // Three columns: with the same numbers, 1000 - 250 * 2 = 500 for the first column
                // and 250 for each of the other two.
                ColumnLayoutHelper.setWidth(
                    totalWidth - secondColumnWidth * 2,
                    wealthTvHeader1
                )
                ColumnLayoutHelper.setWidth(
                    secondColumnWidth,
                    wealthTvHeader2
                )
                ColumnLayoutHelper.setWidth(
                    secondColumnWidth,
                    wealthTvHeader3
                )
            }
        }
    }

    /**
     * Empty default called from bindData after the total is set; subclasses override it to show a
     * money market entry.
     */
    open fun updateMMFEntry(helper: BaseViewHolder, data: UTDataItem?, isExpand: Boolean, hasHold: Boolean) {
    }
}
