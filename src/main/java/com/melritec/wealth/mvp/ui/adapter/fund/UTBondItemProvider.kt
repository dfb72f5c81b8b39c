/*
 * Renders the bond holding card of a fund distribution list, and hides the whole row when there
 * are no holdings. convert passes the bond data to bindData. bindData reads the total-return
 * switch, lays out the column headers, feeds the holdings to a BondHoldAdapter and then fills in
 * the income figures. Column widths and the scroll flag are stored in fields by adaptHeader and
 * read later by the adapter setup and by setScrollListener, so adaptHeader must run first on every
 * bind. The expand state is stored per view type through ColumnLayoutHelper, and toggling it posts
 * a RefreshEvent rather than redrawing in place.
 */
package com.melritec.wealth.mvp.ui.adapter.fund

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.libui.view.DividerView
import com.melritec.common.dataCenter.utils.AmountFormatter
import com.melritec.common.global.entity.WUTHold
import com.melritec.common.manager.ConfigManager2
import com.melritec.common.utils.AbConfigManager
import com.melritec.core.uitls.CollectionUtils
import com.melritec.wealth.R
import com.melritec.wealth.mvp.model.entity.FundDistributionBean
import com.melritec.wealth.mvp.model.entity.UTDataItem
import com.melritec.wealth.mvp.ui.adapter.BondHoldAdapter
import com.melritec.wealth.mvp.widget.SyncHorizontalScrollView
import com.melritec.wealth.mvp.widget.WealthBlurNumberTextView
import com.melritec.wealth.util.BlurNumberHelper
import com.melritec.wealth.util.ColumnLayoutHelper
import refresh.RefreshEvent
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus
import skin.support.content.res.SkinCompatResources
import unnamed.throttleClick
import unnamed.setVisible
import com.melritec.core.uitls.TextViewUtils

class UTBondItemProvider: BaseFundDistributionProvider<FundDistributionBean, BaseViewHolder>() {
    /**
     * Read once when the provider is created, so a change to the switch only shows in a new
     * provider. It controls both the fourth header and the adapter's price column.
     */
    private val closePriceEnabled = ConfigManager2.getInstance().isEnabled("asset_bond_price")//非正常的时候不展示现价
    private var bondTotalReturn = true//是否含净收益
    /**
     * Width of the first (name) column in pixels, written by adaptHeader and then passed to the
     * adapter. expandColumnWidth below is the width of each further column and also sets the
     * right-arrow threshold in setScrollListener.
     */
    private var nameColumnWidth = 0
    private var expandColumnWidth = 0
    /**
     * True when the name column plus all visible further columns are wider than totalWidth; only
     * then are the scroll arrows and listener active.
     */
    private var scrollEnabled = false
    /**
     * Shared by the header scroll view and the adapter rows so the sync helper moves them together
     * as one group.
     */
    private val scrollGroupName = "UTBond"
    private val columnCount: Int by lazy {
        ColumnLayoutHelper.getColumnCount(false)
    }

    override fun layout() = R.layout.wealth_item_fund_distribution_bond

    override fun viewType() = 5

    override fun convert(helper: BaseViewHolder, data: FundDistributionBean?, position: Int) {
        // The comparison is true when data, bond or holdList is null as well as when the list is
        // empty, so all of these cases hide the row.
        if (data?.bond?.holdList?.isEmpty() != false) {
            helper.itemView.setVisible(false)
            return
        } else {
            helper.itemView.setVisible(true)
        }
        val dataItem = data?.bond?.dataItem
        val holdList = data?.bond?.holdList
        bindData(helper, dataItem, holdList)
    }

    //第一个转换方法，所以在这里把bondTotalReturn判断下，在bindData、adaptHeader、adaptIncome都可以用到，避免多次调用这个方法
    private fun bindData(helper: BaseViewHolder, data: UTDataItem?, holdList: MutableList<WUTHold>?) {
        data ?: return
        // Refreshed on every bind before adaptHeader and adaptIncome, which both read this field.
        bondTotalReturn = AbConfigManager.bondTotalReturnEnabled()
        val item = helper.getView<ConstraintLayout>(R.id.wealth_ut_item_view)
        val tvUtTitle = helper.getView<TextView>(R.id.wealth_tv_ut_title)
        val tvUtTotalValue = helper.getView<WealthBlurNumberTextView>(R.id.wealth_tv_ut_total_value)
        val recyclerViewUt = helper.getView<RecyclerView>(R.id.wealth_recycle_view_ut)
        val group = helper.getView<Group>(R.id.wealth_group_ut)
        val ivArrow = helper.getView<ImageView>(R.id.iv_arrow)

        // The key depends only on view type 5, so every bond card shares one expand state.
        val key = ColumnLayoutHelper.getExpandKey(viewType())
        val isExpandMode = isExpandMode(key)

        group.setVisible(isExpandMode && !CollectionUtils.isEmpty(holdList))

        // Must run before the adapter setup below, because it computes nameColumnWidth and
        // expandColumnWidth.
        adaptHeader(helper, holdList, isExpandMode)

        /*--------------头部信息--------------------------*/
        TextViewUtils.applyStyle(tvUtTitle)
        TextViewUtils.applyStyle(tvUtTotalValue)
        TextViewUtils.setText(tvUtTotalValue, AmountFormatter.format(data.total))

        /*--------------债券项--------------------------*/
        if (recyclerViewUt.adapter != null) {
            (recyclerViewUt.adapter as BondHoldAdapter).run {
                setClosePriceEnabled(closePriceEnabled)
                setColumnWidth(nameColumnWidth, expandColumnWidth)
                setNewData(holdList)
            }
        } else {
            BondHoldAdapter(holdList).also {
                recyclerViewUt.adapter = it
                it.setClosePriceEnabled(closePriceEnabled)
                it.setColumnWidth(nameColumnWidth, expandColumnWidth)
                it.setSyncScrollHelper(syncScrollHelper, scrollGroupName)
            }
        }

        /*--------------点击展开折叠--------------------------*/
        (recyclerViewUt.adapter as BondHoldAdapter).setOnItemClickListener { _, _, _ ->

        }

        ivArrow.setVisible(!CollectionUtils.isEmpty(holdList))

        ivArrow.setImageResource(if (isExpandMode) R.drawable.common_arrow_up else R.drawable.common_arrow_down)

        // isExpandMode is the value captured at bind time, so the saved state is its inverse; the
        // RefreshEvent makes the list rebind and redraw with the new state.
        ivArrow.throttleClick {
            ivArrow.setImageResource(if (isExpandMode) R.drawable.common_arrow_down else R.drawable.common_arrow_up)
            //保存展开状态并更新UI
            ColumnLayoutHelper.saveExpandState(key, !isExpandMode)
            EventBus.getDefault().post(RefreshEvent())
        }

        val lineView = helper.getView<DividerView>(R.id.wealth_view_line)
        // The colour is read from the skin resources on each bind, so a skin change takes effect
        // on the next rebind.
        lineView.setBgColor(SkinCompatResources.getColor(mContext, R.color.line_color))

        adaptIncome(helper, data, holdList, isExpandMode && !CollectionUtils.isEmpty(holdList))
    }

    // 有收益标题的列不一定在第一位
    private fun adaptIncome(helper: BaseViewHolder, dataItem: UTDataItem, holdList: MutableList<WUTHold>?, isExpand: Boolean) {
        val tvHoldIncomeValue = helper.getView<WealthBlurNumberTextView>(R.id.tv_hold_income)
        val tvNewIncomeValue = helper.getView<WealthBlurNumberTextView>(R.id.tv_new_income)
        val tvTitleHoldIncome = helper.getView<TextView>(R.id.tv_title_hold_income)
        val tvTitleNewIncome = helper.getView<TextView>(R.id.tv_title_new_income)
        val tvCollapsePL = helper.getView<WealthBlurNumberTextView>(R.id.tv_collapse_pl)

        val isNetAssetEnable = bondTotalReturn
        val newIncomeEnable = AbConfigManager.isNewIncomeEnabled()
        // ROUND_DOWN truncates toward zero, e.g. 12.349 becomes 12.34 and -1.239 becomes -1.23.
        val newIncome = dataItem.newIncome?.setScale(2, BigDecimal.ROUND_DOWN)
        val newIncomeText = AmountFormatter.format(newIncome)

        //折叠态
        tvCollapsePL.visibility =
            if (newIncomeEnable && !isExpand && !CollectionUtils.isEmpty(holdList)) View.VISIBLE else View.GONE
        // The collapsed card shows only the new income, and only when that switch is on and
        // holdings exist.
        if (tvCollapsePL.visibility == View.VISIBLE) {
            TextViewUtils.setText(tvCollapsePL, newIncomeText)
            tvCollapsePL.setBlurTextColor(accountService.blurTextColor)
            if (newIncomeEnable) {
                BlurNumberHelper.applyBlur(tvCollapsePL, newIncome?.toDouble() ?: 0.0)
            }
        }

        // Expanded incomes are shown if either switch is on. With both on, held income goes in the
        // first column and new income in the second. With only total return on, the second column
        // is filled but then made INVISIBLE. With only new income on, the held income written
        // first is overwritten in the first column by new income.
        if (isExpand && !CollectionUtils.isEmpty(holdList) && (bondTotalReturn || newIncomeEnable)) {
            ColumnLayoutHelper.setViewsVisibility(View.VISIBLE, tvHoldIncomeValue, tvTitleHoldIncome, tvNewIncomeValue, tvTitleNewIncome)
            tvTitleHoldIncome.setText(R.string.common_position_income)
            tvTitleNewIncome.setText(R.string.wealth_ut_title_new_income)

            val holdIncome = dataItem.holdIncome?.setScale(2, BigDecimal.ROUND_DOWN)
            val holdIncomeText = AmountFormatter.format(holdIncome)
            TextViewUtils.setText(tvHoldIncomeValue, holdIncomeText)
            tvHoldIncomeValue.setBlurTextColor(accountService.blurTextColor)
            if (isNetAssetEnable) {
                //持仓收益仅在含净收益时遮罩化
                BlurNumberHelper.applyBlur(tvHoldIncomeValue, holdIncome?.toDouble() ?: 0.0)
            }

            //不含净收益时，新收益写在第一列
            val incomeValueView = if (bondTotalReturn || !newIncomeEnable) tvNewIncomeValue else tvHoldIncomeValue
            // Example: bondTotalReturn false and newIncomeEnable true picks tvHoldIncomeValue,
            // replacing the held income text set just above.
            TextViewUtils.setText(incomeValueView, newIncomeText)
            incomeValueView.setBlurTextColor(accountService.blurTextColor)
            if (newIncomeEnable) {
                BlurNumberHelper.applyBlur(incomeValueView, newIncome?.toDouble() ?: 0.0)
            }

            // 两项未同时开启时，隐藏第二个value和title
            if (!newIncomeEnable || !isNetAssetEnable) {
                // INVISIBLE rather than GONE keeps the second column's space in the layout.
                tvNewIncomeValue.visibility = View.INVISIBLE
                tvTitleNewIncome.visibility = View.INVISIBLE
            }
            // 只有新收益时，把第一个title改成新收益
            if (newIncomeEnable && !isNetAssetEnable) {
                tvTitleHoldIncome.setText(R.string.wealth_ut_title_new_income)
            }
        } else {
            ColumnLayoutHelper.setViewsVisibility(View.GONE, tvHoldIncomeValue, tvTitleHoldIncome, tvNewIncomeValue, tvTitleNewIncome)
        }
    }

    private fun adaptHeader(helper: BaseViewHolder, holdGroup: MutableList<WUTHold>?, isExpand: Boolean) {
        val scrollView = helper.getView<SyncHorizontalScrollView>(R.id.lb_horizontal_scroll_view)
        val tvHeader1 = helper.getView<TextView>(R.id.tv_header_1)
        val tvHeader2 = helper.getView<TextView>(R.id.tv_header_2)
        val tvHeader3 = helper.getView<TextView>(R.id.tv_header_3)
        val tvHeader4 = helper.getView<TextView>(R.id.tv_header_4)
        if (isExpand && !CollectionUtils.isEmpty(holdGroup)) {
            tvHeader1.setVisible(true)
            scrollView.setVisible(true)
        } else {
            tvHeader1.setVisible(false)
            scrollView.setVisible(false)
        }
        // tvHeader2's visibility is not set here, so the visible count depends on its state from
        // the layout.
        tvHeader3.setVisible(bondTotalReturn)
        tvHeader4.setVisible(closePriceEnabled)

        val visibleHeaders = listOf(tvHeader2, tvHeader3, tvHeader4).filter { it.visibility == View.VISIBLE }

        //计算第一列和后续列的宽度
        val visibleCount = visibleHeaders.size
        // Only the second and third results are used: the width of each further column and how
        // many columns fit.
        val (_, otherColumnWidth, maxColumnCount) = ColumnLayoutHelper.computeColumnWidths(
            totalWidth, ColumnLayoutHelper.defaultColumnWidth(), columnCount,
        )
        expandColumnWidth = otherColumnWidth
        // Example: totalWidth 1000, otherColumnWidth 250, three visible headers. If maxColumnCount
        // is 5, then 5 > 4 gives 3 columns and the name column gets 250, so 250 + 750 is not over
        // 1000 and scrolling stays off. If maxColumnCount is 4, the fallback of 2 leaves the name
        // column 500 wide, and 500 + 750 > 1000 turns scrolling on.
        val visibleColumns = if (maxColumnCount > visibleCount + 1) visibleCount else 2
        nameColumnWidth = totalWidth - visibleColumns * otherColumnWidth

        //设置第一列宽度
        ColumnLayoutHelper.setWidth(nameColumnWidth, tvHeader1)

        //设置后续列宽度
        listOf(tvHeader2, tvHeader3, tvHeader4).forEach { header ->
            ColumnLayoutHelper.setWidth(expandColumnWidth, header)
        }

        // 判断是否需要滚动
        scrollEnabled = nameColumnWidth + otherColumnWidth * visibleCount > totalWidth

        // Runs on every bind so the arrows and listener follow the widths just computed.
        setScrollListener(helper, isExpand)
    }

    private fun setScrollListener(helper: BaseViewHolder, isExpand: Boolean) {
        val scrollView = helper.getView<SyncHorizontalScrollView>(R.id.lb_horizontal_scroll_view)
        val ivArrowLeft = helper.getView<View>(R.id.iv_arrow_left)
        val ivArrowRight = helper.getView<View>(R.id.iv_arrow_right)
        // Registered on every bind, even when collapsed; the returned handle is used to set or
        // clear the listener.
        val register = syncScrollHelper?.register(scrollGroupName, scrollView)
        // Collapsed or non-scrolling cards hide both arrows and drop any listener left over from
        // an earlier bind of this holder.
        if (!isExpand || !scrollEnabled) {
            ivArrowRight.visibility = View.GONE
            ivArrowLeft.visibility = View.GONE
            register?.setOnScrollListener(null)
            return
        }
        // 左右箭头按10px的容差切换显示
        val maxScroll = expandColumnWidth - 10
        // Example: with expandColumnWidth 250, maxScroll is 240, so the right arrow disappears
        // past 240 px and the left arrow appears past 10 px.
        ivArrowRight.visibility = if (scrollView.scrollX > maxScroll) View.GONE else View.VISIBLE
        ivArrowLeft.visibility = if (scrollView.scrollX > 10) View.VISIBLE else View.GONE

        // Reacts only when the group's reported offset equals this scroll view's own scrollX, then
        // applies the same thresholds as the initial arrow state above.
        register?.setOnScrollListener { scrollX ->
            if (scrollX == scrollView.scrollX) {
                ivArrowRight.visibility = if (scrollView.scrollX > maxScroll) View.GONE else View.VISIBLE
                ivArrowLeft.visibility = if (scrollView.scrollX <= 10) View.GONE else View.VISIBLE
            }
        }
    }
}
