/*
 * Binds the list row that summarises "other" holdings. It hides the row when there are no
 * holdings; otherwise it shows a formatted total, income figures, column headers and a nested list
 * driven by OtherHoldAdapter. convert hands off to bindData, which calls adaptIncome, which calls
 * adaptHeader; each one reads the same expand flag and the two income flags. The expand state is
 * stored in ColumnLayoutHelper under a key derived from viewType. Tapping the arrow saves the
 * flipped state and posts a RefreshEvent, so the views change when the row is bound again rather
 * than by toggling them in place.
 */
package com.melritec.wealth.mvp.ui.adapter.fund

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.libui.view.DividerView
import com.melritec.common.dataCenter.utils.AmountFormatter
import com.melritec.common.global.entity.WUTHold
import com.melritec.common.utils.AbConfigManager
import com.melritec.core.uitls.CollectionUtils
import com.melritec.wealth.R
import com.melritec.wealth.mvp.model.entity.FundDistributionBean
import com.melritec.wealth.mvp.model.entity.UTDataItem
import com.melritec.wealth.mvp.ui.adapter.OtherHoldAdapter
import com.melritec.wealth.mvp.widget.WealthBlurNumberTextView
import com.melritec.wealth.util.BlurNumberHelper
import com.melritec.wealth.util.ColumnLayoutHelper
import global.longbridge.libpierui.textview.BlurNumberTextView
import refresh.RefreshEvent
import org.greenrobot.eventbus.EventBus
import skin.support.content.res.SkinCompatResources
import unnamed.setVisible
import unnamed.throttleClick
import com.melritec.core.uitls.TextViewUtils
import java.math.BigDecimal

class UTOtherItemProvider: BaseFundDistributionProvider<FundDistributionBean, BaseViewHolder>() {

    /**
     * Together with newIncomeEnabled, this fixes which income columns, titles and header widths
     * appear. Both values are set when the provider is created.
     */
    private val incomeEnabled: Boolean = true
    /**
     * Read once per provider instance, so a later config change only takes effect in a newly
     * created provider.
     */
    private val newIncomeEnabled: Boolean = AbConfigManager.isNewIncomeEnabled()
    /**
     * Computed on first use in adaptHeader and then reused for every row this provider binds.
     */
    private val columnCount by lazy {
        ColumnLayoutHelper.getColumnCount(false)
    }

    override fun layout(): Int {
        return R.layout.wealth_item_fund_distribution_other
    }

    override fun viewType(): Int {
        // The value is also passed to getExpandKey, so changing it moves saved expand state to a
        // different key.
        return 6
    }

    override fun convert(helper: BaseViewHolder, data: FundDistributionBean?, position: Int) {
        // A null bean, a null other, a null list and an empty list all take this path. The row is
        // hidden without being rebound, so the recycled views keep their previous values.
        if (data?.other?.holdList.isNullOrEmpty()) {
            helper.itemView.setVisible(false)
            return
        }
        helper.itemView.setVisible(true)
        val wealth_tv_ut_title = helper.getView<TextView>(R.id.wealth_tv_ut_title)
        wealth_tv_ut_title?.let { TextViewUtils.applyStyle(it) }
        val dataItem: UTDataItem? = data?.other?.dataItem
        bindData(helper, dataItem, data?.other?.holdList)
    }

    private fun bindData(helper: BaseViewHolder, dataItem: UTDataItem?, holdList: List<WUTHold>?) {
        // With no data item the row stays visible but none of its views are updated.
        dataItem ?: return
        val titleUt = helper.getView<TextView>(R.id.wealth_tv_ut_title)
        val totalUt = helper.getView<WealthBlurNumberTextView>(R.id.wealth_tv_ut_total_value)
        val recyclerViewUT = helper.getView<RecyclerView>(R.id.wealth_recycle_view_ut)
        val group = helper.getView<Group>(R.id.wealth_group_ut)
        val ivArrow = helper.getView<ImageView>(R.id.iv_arrow)
        val expandKey = ColumnLayoutHelper.getExpandKey(viewType())
        // Read once per bind. The click handler below captures this value, so it always acts on
        // the state from the latest bind.
        val isExpand = isExpandMode(expandKey)
        // The holdings section is shown only when the row is expanded and there is at least one
        // holding.
        group.setVisible(isExpand && !CollectionUtils.isEmpty(holdList))

        TextViewUtils.applyStyle(titleUt)
        TextViewUtils.applyStyle(totalUt)
        TextViewUtils.setText(totalUt, AmountFormatter.format(dataItem.total))

        adaptIncome(helper, dataItem, holdList, isExpand && !CollectionUtils.isEmpty(holdList))

        // A recycled holder already has an adapter, which is refreshed in place. The cast expects
        // that only OtherHoldAdapter is ever attached to this RecyclerView.
        val adapter = recyclerViewUT.adapter
        if (adapter != null) {
            (adapter as OtherHoldAdapter).setIncomeStatus(incomeEnabled, newIncomeEnabled, totalWidth)
            adapter.setNewData(holdList)
        } else {
            val tempAdapter = OtherHoldAdapter(holdList)
            tempAdapter.setIncomeStatus(incomeEnabled, newIncomeEnabled, totalWidth)
            recyclerViewUT.adapter = tempAdapter
        }

        val visible = !CollectionUtils.isEmpty(holdList)
        ivArrow.setVisible(visible)
        val resId = if (isExpand) R.drawable.common_arrow_up else R.drawable.common_arrow_down
        ivArrow.setImageResource(resId)
        // The icon swaps immediately, but the rows only change after a RefreshEvent subscriber
        // causes a rebind with the saved state.
        ivArrow.throttleClick {
            ivArrow.setImageResource(
                if (isExpand) R.drawable.common_arrow_down else R.drawable.common_arrow_up
            )
            ColumnLayoutHelper.saveExpandState(expandKey, !isExpand)
            EventBus.getDefault().post(RefreshEvent())
        }

        val viewLine = helper.getView<DividerView>(R.id.wealth_view_line)
        viewLine.setBgColor(SkinCompatResources.getColor(mContext, R.color.line_color))
    }

    private fun adaptIncome(
        helper: BaseViewHolder,
        dataItem: UTDataItem,
        holdList: List<WUTHold>?,
        isExpand: Boolean
    ) {
        val holdIncome: BlurNumberTextView = helper.getView<WealthBlurNumberTextView>(R.id.tv_hold_income)
        val titleHoldIncome = helper.getView<TextView>(R.id.tv_title_hold_income)
        val newIncome = helper.getView<WealthBlurNumberTextView>(R.id.tv_new_income)
        val titleNewIncome = helper.getView<TextView>(R.id.tv_title_new_income)
        val collapsePl = helper.getView<WealthBlurNumberTextView>(R.id.tv_collapse_pl)

        // 该种类型需在展开收起中兼容的视图放置几个， 统一在此调用控制显隐和标题名称修改
        adaptHeader(helper, holdList, isExpand)

        // 数据填充处
        val newIncomeDecimal = dataItem.newIncome?.setScale(2, BigDecimal.ROUND_DOWN)
        val newIncomeValue = AmountFormatter.format(newIncomeDecimal)
        // 折叠态
        if (newIncomeEnabled && !isExpand && !CollectionUtils.isEmpty(holdList)) {
            collapsePl.visibility = View.VISIBLE
            TextViewUtils.setText(collapsePl, newIncomeValue)
            collapsePl.setBlurTextColor(accountService.blurTextColor)
            if (newIncomeEnabled) {
                // Null income is blurred as 0.0.
                BlurNumberHelper.applyBlur(collapsePl, newIncomeDecimal?.toDouble() ?: 0.0)
            }
        } else {
            collapsePl.visibility = View.GONE
        }
        // 展开态：按开关决定新一代持仓收益放置的容器 ↓
        if (isExpand && !CollectionUtils.isEmpty(holdList) && (incomeEnabled || newIncomeEnabled)) {
            ColumnLayoutHelper.setViewsVisibility(
                View.VISIBLE, holdIncome, titleHoldIncome, newIncome, titleNewIncome
            )
            titleHoldIncome.setText(R.string.common_position_income)
            titleNewIncome.setText(R.string.wealth_ut_title_new_income)
            val holdIncomeDecimal = dataItem.holdIncome?.setScale(2, BigDecimal.ROUND_DOWN)
            TextViewUtils.setText(
                holdIncome,
                AmountFormatter.format(holdIncomeDecimal)
            )
            // The blur colour is set even when blur is not applied, so toggling blur later uses
            // the account colour.
            holdIncome.setBlurTextColor(accountService.blurTextColor)
            if (incomeEnabled) {
                BlurNumberHelper.applyBlur(holdIncome, holdIncomeDecimal?.toDouble() ?: 0.0)
            }
            if (!incomeEnabled) {
                TextViewUtils.setText(holdIncome, "--")
            }

            // 新一代持仓收益的容器
            val view = if (!incomeEnabled && newIncomeEnabled) {
                holdIncome
            } else {
                newIncome
            }
            TextViewUtils.setText(view, newIncomeValue)
            view.setBlurTextColor(accountService.blurTextColor)
            if (newIncomeEnabled) {
                BlurNumberHelper.applyBlur(view, newIncomeDecimal?.toDouble() ?: 0.0)
            }
            // Unless both flags are on, the second column is made INVISIBLE rather than GONE, so
            // it keeps its space and the columns stay aligned with the headers.
            if (!(newIncomeEnabled && incomeEnabled)) {
                newIncome.visibility = View.INVISIBLE
                titleNewIncome.visibility = View.INVISIBLE
            }
            if (newIncomeEnabled && !incomeEnabled) {
                titleHoldIncome.setText(R.string.wealth_ut_title_new_income)
            }
        } else {
            ColumnLayoutHelper.setViewsVisibility(
                View.GONE, holdIncome, titleHoldIncome, newIncome, titleNewIncome
            )
        }
    }

    private fun adaptHeader(helper: BaseViewHolder, holdList: List<WUTHold>?, isExpand: Boolean) {
        val header1 = helper.getView<TextView>(R.id.tv_header_1)
        val header2Title = helper.getView<TextView>(R.id.tv_header_2_title)
        val header3 = helper.getView<TextView>(R.id.tv_header_3)

        // The second header's label depends only on the new-income flag, whether the row is
        // expanded or not.
        header2Title.setText(
            if (!newIncomeEnabled) {
                R.string.wealth_ut_profit_record_item_amount
            } else {
                R.string.welath_amount_income
            }
        )
        if (isExpand) {
            header1.visibility = View.VISIBLE
            header2Title.visibility = View.VISIBLE
            // Only the second value of the computed pair is used, as the width of each value
            // column. For example, with totalWidth 1000 and a value width of 250, header1 gets 500
            // and the other two get 250 each.
            val (_, defaultHoldValueWidth) = ColumnLayoutHelper
                .computeColumnWidths(totalWidth, ColumnLayoutHelper.defaultColumnWidth(), columnCount)
            if (incomeEnabled) {
                header3.visibility = View.VISIBLE
                ColumnLayoutHelper.setWidth(
                    totalWidth - defaultHoldValueWidth * 2,
                    header1,
                )
                ColumnLayoutHelper.setWidth(
                    defaultHoldValueWidth,
                    header2Title,
                )
                ColumnLayoutHelper.setWidth(
                    defaultHoldValueWidth,
                    header3,
                )
            } else {
                // Without the income column, header1 takes the freed width. Using the same
                // numbers, header1 gets 750 and header2 gets 250.
                header3.visibility = View.GONE
                ColumnLayoutHelper.setWidth(
                    totalWidth - defaultHoldValueWidth,
                    header1,
                )
                ColumnLayoutHelper.setWidth(
                    defaultHoldValueWidth,
                    header2Title,
                )
            }
        } else {
            // When collapsed, all three headers leave the layout, and no widths are touched.
            header1.visibility = View.GONE
            header2Title.visibility = View.GONE
            header3.visibility = View.GONE
        }
    }

}
