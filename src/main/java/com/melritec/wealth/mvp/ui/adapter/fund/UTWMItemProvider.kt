/*
 * Renders one card of a fund distribution list: a total, optional profit-and-loss figures, a
 * header row and a nested list of holdings. convert decides whether the card shows and hands its
 * data to bindData, which reads the saved expand state, lays out the header and column widths in
 * adaptHeader, fills the income views in adaptIncome, then passes those widths to the nested
 * WMHoldAdapter. The column widths and the scroll flag are fields that adaptHeader writes and the
 * later adapter setup and setScrollListener read, so that order must hold. Tapping the arrow
 * stores the flipped expand state and posts a RefreshEvent so the card is bound again in the other
 * mode.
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
import com.melritec.common.router.ServiceRouter
import com.melritec.common.webview.LBJsApi
import com.melritec.common.webview.WebViewUtils
import com.melritec.core.uitls.CollectionUtils
import com.melritec.wealth.R
import com.melritec.wealth.mvp.model.entity.FundDistributionBean
import com.melritec.wealth.mvp.model.entity.UTDataItem
import com.melritec.wealth.mvp.ui.adapter.WMHoldAdapter
import com.melritec.wealth.mvp.widget.SyncHorizontalScrollView
import com.melritec.wealth.mvp.widget.WealthBlurNumberTextView
import com.melritec.wealth.util.BlurNumberHelper
import com.melritec.wealth.util.ColumnLayoutHelper
import refresh.RefreshEvent
import global.longbridge.libpierui.textview.BlurNumberTextView
import java.net.URLEncoder
import org.greenrobot.eventbus.EventBus
import skin.support.content.res.SkinCompatResources
import unnamed.throttleClick
import unnamed.setVisible
import com.melritec.core.uitls.TextViewUtils

class UTWMItemProvider : UTItemProvider() {
    private val columnCount by lazy { ColumnLayoutHelper.getColumnCount(false) }
    /**
     * Both PL flags are read once, on first use, and then kept for this provider's lifetime, so
     * every bind sees the same values.
     */
    private val unrealisedPL by lazy { unrealisedPLValue() }
    private val latestPL by lazy { latestPLValue() }

    /**
     * Written by adaptHeader on each bind and passed to the row adapter afterwards, so the rows
     * line up with the header columns.
     */
    private var nameColumnWidth = 0
    private var expandColumnWidth = 0
    //是否可以横向滑动
    private var scrollEnabled = false
    /**
     * The same group key registers the header scroll view and the row adapter with the sync scroll
     * helper, so they scroll together.
     */
    private val scrollGroupName = "WMItem"

    override fun bindData(helper: BaseViewHolder, dataItem: UTDataItem?, holdList: List<WUTHold>?) {
        dataItem ?: return

        val tvTotal = helper.getView<WealthBlurNumberTextView>(R.id.wealth_tv_ut_total_value)
        val rvChild = helper.getView<RecyclerView>(R.id.wealth_recycle_view_ut)
        TextViewUtils.applyStyle(tvTotal)
        TextViewUtils.setText(tvTotal, AmountFormatter.format(dataItem.total))
        val tvTitle = helper.getView<TextView>(R.id.wealth_tv_ut_title)
        TextViewUtils.applyStyle(tvTitle)
        val divider = helper.getView<DividerView>(R.id.wealth_view_line)
        divider.bgColor = SkinCompatResources.getColor(mContext, R.color.line_color)
        // The expand state is stored per view type, so every card of this type shares one expanded
        // or collapsed setting.
        val itemWidth = ColumnLayoutHelper.getExpandKey(viewType())
        val isExpandMode = isExpandMode(itemWidth)
        helper.itemView.throttleClick { }
        // adaptHeader must run before the adapter block below, because it computes nameColumnWidth
        // and expandColumnWidth.
        adaptHeader(helper, holdList, isExpandMode)

        // Income figures count as expanded only when there are holdings, so an empty list always
        // gets the collapsed income layout.
        adaptIncome(helper, dataItem, holdList, isExpandMode && !CollectionUtils.isEmpty(holdList))

        val adapter: WMHoldAdapter
        // A recycled holder keeps its adapter, so only the widths and data are refreshed. The PL
        // flags and the sync helper are set once, when the adapter is created.
        if (rvChild.adapter != null) {
            adapter = rvChild.adapter as WMHoldAdapter
            adapter.setColumnWidth(nameColumnWidth, expandColumnWidth)
            adapter.setNewData(holdList)
        } else {
            adapter = WMHoldAdapter(holdList)
            rvChild.adapter = adapter
            adapter.setPLStatus(unrealisedPL, latestPL)
            adapter.setColumnWidth(nameColumnWidth, expandColumnWidth)
            adapter.setSyncScrollHelper(getSyncScrollHelper(), scrollGroupName)
        }
        adapter.setOnItemClickListener { _, _, position ->
            if (!CollectionUtils.isEmpty(adapter.data) && position < adapter.data.size) {
                val hold = adapter.data[position]
                // Any failure while encoding the counter id or navigating is swallowed, so the tap
                // then does nothing.
                try {
                    hold ?: return@setOnItemClickListener
                    val counterId = URLEncoder.encode(hold.counter_id, "UTF-8")
                    val url = WebViewUtils.getBaseUrl() + "/otc/position/details" + "?counter_id=" + counterId
                    ServiceRouter.instance
                            .webPage(url, LBJsApi::class.java)
                            .navigation(mContext)
                } catch (e: Throwable) {
                }
            }
        }
    }

    override fun layout(): Int {
        return R.layout.wealth_item_fund_distribution_wm
    }

    /**
     * Also serves as the key for the saved expand state through getExpandKey.
     */
    override fun viewType() = 7

    override fun convert(helper: BaseViewHolder, data: FundDistributionBean?, position: Int) {
        // A null bean, a null wm part or an empty hold list all hide the whole card.
        if (data?.wm?.holdList.isNullOrEmpty()) {
            helper.itemView.setVisible(false)
        } else {
            helper.itemView.setVisible(true)
            bindData(helper, data?.wm?.dataItem, data?.wm?.holdList)
        }
    }

    private fun adaptHeader(helper: BaseViewHolder, holdList: List<WUTHold>?, isExpandMode: Boolean) {
        val groupUT = helper.getView<Group>(R.id.wealth_group_ut)
        val ivArrow = helper.getView<ImageView>(R.id.iv_arrow)
        val tvHeader1 = helper.getView<TextView>(R.id.tv_header_1)
        val tvHeader2 = helper.getView<TextView>(R.id.tv_header_2)
        val tvHeader3 = helper.getView<TextView>(R.id.tv_header_3)
        val tvHeader4 = helper.getView<TextView>(R.id.tv_header_4)

        // The column headers show only when the card is expanded and has holdings. The arrow shows
        // whenever there are holdings.
        groupUT.setVisible(isExpandMode && CollectionUtils.isEmpty(holdList).not())
        ivArrow.setVisible(CollectionUtils.isEmpty(holdList).not())
        ivArrow.setImageResource(if (isExpandMode) R.drawable.common_arrow_up else R.drawable.common_arrow_down)
        // The click only flips the icon and saves the opposite state. The posted RefreshEvent is
        // what rebinds the card in the new mode.
        ivArrow.throttleClick {
            ivArrow.setImageResource(if (isExpandMode) R.drawable.common_arrow_down else R.drawable.common_arrow_up)
            ColumnLayoutHelper.saveExpandState(ColumnLayoutHelper.getExpandKey(viewType()), !isExpandMode)
            EventBus.getDefault().post(RefreshEvent())
        }

        // The fourth header is labelled by which PL flags are on and is gone when both are off,
        // which also drops it from the visible column count below.
        if (unrealisedPL || latestPL) {
            tvHeader4.visibility = View.VISIBLE
            if (unrealisedPL && latestPL) {
                tvHeader4.setText(R.string.wealth_wm_pl_label)
            } else if (unrealisedPL) {
                tvHeader4.setText(R.string.wealth_wm_unrealized_pl_label)
            } else if (latestPL) {
                tvHeader4.setText(R.string.wealth_ut_title_new_income)
            }
        } else {
            tvHeader4.visibility = View.GONE
        }

        //计算每一列的宽度
        val headerViews = listOf(tvHeader2, tvHeader3, tvHeader4)
        val textViews = headerViews
            .filter { it.visibility == View.VISIBLE }
        val nextVisibleItemCount = textViews.size
        val grantedInfo = ColumnLayoutHelper.computeColumnWidths(
            screenWidth = getTotalWidth(),
            grantedViewWidth = ColumnLayoutHelper.defaultColumnWidth(),
            grantedViewCount = columnCount
        )
        expandColumnWidth = grantedInfo.second
        // Example: with total width 1080, column width 240 and three visible columns, a third
        // value of 5 (more than 3 + 1) gives a name width of 1080 - 720 = 360. A third value of 3
        // gives 1080 - 480 = 600 instead.
        nameColumnWidth = if (grantedInfo.third > nextVisibleItemCount + 1) {
            getTotalWidth() - nextVisibleItemCount * grantedInfo.second
        } else {
            getTotalWidth() - 2 * grantedInfo.second
        }
        ColumnLayoutHelper.setWidth(nameColumnWidth, tvHeader1)
        // All three headers get the column width, even one that is gone, so it lines up if it
        // shows again.
        headerViews.forEach {
            ColumnLayoutHelper.setWidth(grantedInfo.second, it)
        }
        // In the first branch above, the name width plus the visible columns equals the total
        // width exactly, so scrolling stays off. In the 600 example, 600 + 720 > 1080 turns it on.
        scrollEnabled = nameColumnWidth + nextVisibleItemCount * expandColumnWidth > getTotalWidth()
        setScrollListener(helper, isExpandMode)
    }

    private fun adaptIncome(helper: BaseViewHolder, dataItem: UTDataItem, holdList: List<WUTHold>?, isExpand: Boolean) {
        val tvIncome1: BlurNumberTextView = helper.getView<WealthBlurNumberTextView>(R.id.tv_hold_income)
        val tvIncome2 = helper.getView<WealthBlurNumberTextView>(R.id.tv_new_income)
        val tvTitle1 = helper.getView<TextView>(R.id.tv_title_hold_income)
        val tvTitle2 = helper.getView<TextView>(R.id.tv_title_new_income)
        val tvCollapseIncome = helper.getView<WealthBlurNumberTextView>(R.id.tv_collapse_pl)

        val unrealisedPL = unrealisedPL
        val latestPL = latestPL

        // RoundingMode.DOWN truncates toward zero: 12.349 shows as 12.34 and -1.239 as -1.23.
        val incomeStr = AmountFormatter.format(dataItem.newIncome?.setScale(2, java.math.RoundingMode.DOWN))
        // The single collapsed PL figure shows only for the latest PL, only while collapsed and
        // only when there are holdings.
        tvCollapseIncome.visibility =
            if (latestPL && isExpand.not() && CollectionUtils.isEmpty(holdList).not()) View.VISIBLE else View.GONE
        if (tvCollapseIncome.visibility == View.VISIBLE) {
            TextViewUtils.setText(tvCollapseIncome, incomeStr)
            tvCollapseIncome.setBlurTextColor(getAccountService().getBlurTextColor())
            if (latestPL) {
                BlurNumberHelper.applyBlur(tvCollapseIncome, dataItem.newIncome?.setScale(2, java.math.RoundingMode.DOWN)?.toDouble() ?: 0.0)
            }
        }

        // The expanded income row is hidden if the card is collapsed, has no holdings, or has both
        // PL flags off.
        if (isExpand.not() || CollectionUtils.isEmpty(holdList) || (unrealisedPL.not() && latestPL.not())) {
            ColumnLayoutHelper.setViewsVisibility(View.GONE, tvIncome1, tvTitle1, tvIncome2, tvTitle2)
        } else {
            ColumnLayoutHelper.setViewsVisibility(View.VISIBLE, tvIncome1, tvTitle1, tvIncome2, tvTitle2)

            tvTitle1.setText(R.string.wealth_wm_unrealized_pl_label)
            tvTitle2.setText(R.string.wealth_ut_title_new_income)

            val holdIncomeStr = AmountFormatter.format(dataItem.holdIncome?.setScale(2, java.math.RoundingMode.DOWN))
            TextViewUtils.setText(tvIncome1, holdIncomeStr)
            tvIncome1.setBlurTextColor(getAccountService().getBlurTextColor())
            if (unrealisedPL) {
                BlurNumberHelper.applyBlur(tvIncome1, dataItem.holdIncome?.setScale(2, java.math.RoundingMode.DOWN)?.toDouble() ?: 0.0)
            }

            // With only latestPL on, the new income goes into the first slot, overwriting the hold
            // income. The first title is then relabelled below, so one figure appears in the
            // leftmost position.
            val tv = if (unrealisedPL || latestPL.not()) tvIncome2 else tvIncome1
            TextViewUtils.setText(tv, incomeStr)
            tv.setBlurTextColor(getAccountService().getBlurTextColor())
            if (latestPL) {
                BlurNumberHelper.applyBlur(tv, dataItem.newIncome?.setScale(2, java.math.RoundingMode.DOWN)?.toDouble() ?: 0.0)
            }
            // INVISIBLE rather than GONE keeps the second slot's space, so the first figure stays
            // put. With only unrealisedPL on, the new income written above stays hidden.
            if (latestPL.not() || unrealisedPL.not()) {
                tvIncome2.visibility = View.INVISIBLE
                tvTitle2.visibility = View.INVISIBLE
            }
            if (latestPL && unrealisedPL.not()) {
                tvTitle1.setText(R.string.wealth_ut_title_new_income)
            }
        }
    }

    private fun setScrollListener(helper: BaseViewHolder, isExpand: Boolean) {
        val scrollView: SyncHorizontalScrollView = helper.getView(R.id.lb_horizontal_scroll_view)
        val ivArrowLeft: View = helper.getView(R.id.iv_arrow_left)
        val ivArrowRight: View = helper.getView(R.id.iv_arrow_right)
        // Registration happens on every bind, whether or not scrolling is enabled, so the view
        // stays in the sync group. Only the arrow listener differs.
        val listener = getSyncScrollHelper()?.register(scrollGroupName, scrollView)
        if (isExpand && scrollEnabled) {
            // Example: with a column width of 240, the right arrow hides once scrollX passes 230.
            // The left arrow shows once scrollX passes 10.
            val rightArrowLimit = expandColumnWidth - 10
            ivArrowRight.visibility = if (scrollView.scrollX > rightArrowLimit) View.GONE else View.VISIBLE
            ivArrowLeft.visibility = if (scrollView.scrollX > 10) View.VISIBLE else View.GONE
            listener?.setOnScrollListener { scrollPosition ->
                //回调位置与当前滚动位置一致时才更新箭头
                if (scrollPosition == scrollView.scrollX) {
                    ivArrowRight.visibility = if (scrollView.scrollX > rightArrowLimit) View.GONE else View.VISIBLE
                    ivArrowLeft.visibility = if (scrollView.scrollX <= 10) View.GONE else View.VISIBLE
                }
            }
        } else {
            ivArrowRight.visibility = View.GONE
            ivArrowLeft.visibility = View.GONE
            // Clearing the listener stops a recycled holder from updating arrows from a former
            // expanded bind.
            listener?.setOnScrollListener(null)
        }
    }
}
