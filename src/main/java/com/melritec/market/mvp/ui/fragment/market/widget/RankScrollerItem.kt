/*
 * Provides a horizontally scrolling rank item that inflates a layout into itself and passes data
 * to its child views. Row data of each kind goes to the row view `a`, minute chart data goes to
 * `c`, and sizing, gravity and padding are applied to the container `b`. The stored style decides
 * the full-column flag, which is applied each time data is set. A style change therefore reaches
 * the row view only on the next setData call. The minute chart's line color comes from comparing
 * the last price with the previous close.
 */
package com.melritec.market.mvp.ui.fragment.market.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.melritec.android.mdmarket.export.entity.HotListBean
import com.melritec.common.global.entity.StockMinutes
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.uitls.NumberUtils
import com.melritec.market.R
import com.melritec.market.databinding.ItemScrollerRankGroupBinding
import com.melritec.market.mvp.model.ConceptRankItemModel
import com.melritec.market.mvp.model.entity.Premium
import com.melritec.market.mvp.model.entity.ScreenerResultItem
import com.melritec.market.mvp.ui.fragment.market.entity.MarketRankItemData
import com.melritec.market.mvp.ui.fragment.market.entity.MarketRankSecTag
import com.melritec.market.widget.StockListItemInfo
import com.melritec.watchlist.export.widget.TouchSyncHorizontalScrollView
import lb.quote.gateway.SampleTimesharesOuterClass
import unnamed.setVisible

class RankScrollerItem(
    context: Context,
    attrs: AttributeSet?
) : TouchSyncHorizontalScrollView(context, attrs) {
    /**
     * With attach-to-root set to true, the inflated layout becomes a child of this scroll view.
     */
    private val binding = DataBindingUtil.inflate<ItemScrollerRankGroupBinding>(
        LayoutInflater.from(context),
        R.layout.item_scroller_rank_group,
        this,
        true
    )
    /**
     * "1" means full column. In setStyle, "0" gives a 38dp container and any other value gives
     * 42dp.
     */
    private var style: String = "1"
    val accountService: AccountService = ServiceRouter.accountService()

    fun setMinuteShow(show: Boolean) {
        binding.c.setVisible(show)
    }

    fun setMinuteData(stockMinutes: List<StockMinutes>?, preClosePrice: Float?, lastPrice: Float?, timestamp: Long?, isTrading: Boolean?, totalCount: Int) {
        // An unchanged price counts as up because of the >= 0 test. For example, a last price of
        // 10.5 against a previous close of 10.0 picks the up color.
        val isLineChartUp = NumberUtils.compare(lastPrice.toString(), preClosePrice.toString()) >= 0
        // Null prices and timestamps are passed to the chart as zero, and a null trading flag
        // counts as not trading.
        binding.c.setData(stockMinutes, preClosePrice ?: 0f, lastPrice ?: 0f, timestamp ?: 0L, isTrading == true, if (isLineChartUp) accountService.getUpColor() else accountService.getDownColor(), totalCount)
    }

    fun setPbMinuteData(stockMinutes: MutableList<SampleTimesharesOuterClass.SampleTimeshares.SampleMinute>?, preClosePrice: Float?, lastPrice: Float?, timestamp: Long?, isTrading: Boolean?, totalCount: Int,isVAHK: Boolean = false,counterId: String? = null) {
        val isLineChartUp = NumberUtils.compare(lastPrice.toString(), preClosePrice.toString()) >= 0
        // Unlike setMinuteData, the colors here come from the special rise and fall colors chosen
        // by isVAHK, and the counter id is passed on to the chart.
        binding.c.setPbData(stockMinutes, preClosePrice ?: 0f, lastPrice ?: 0f, timestamp ?: 0L, isTrading == true, if (isLineChartUp) accountService.getRiseColorSpecial(isVAHK) else accountService.getFallColorSpecial(isVAHK), totalCount, counterId)
    }

    fun setStockListItemInfos(data: List<StockListItemInfo>?) {
        // Null data is ignored, so the row keeps showing whatever it last received.
        if (data != null) {
            binding.a.setFullColumn(style == "1")
            binding.a.setData(data)
        }
    }

    fun setStockListGravity(gravity: Int) {
        // Only GRAVITY_END is handled. Any other value leaves the container's gravity as it was.
        if (gravity == GRAVITY_END) {
            // Posting defers the change to a later message on the main thread. The cast below
            // requires the container's parent to use FrameLayout.LayoutParams.
            binding.b.post {
                val layoutParams = binding.b.layoutParams
                (layoutParams as FrameLayout.LayoutParams).gravity = Gravity.END or Gravity.CENTER_VERTICAL
                // Assigning the params back makes the container pick up the new gravity.
                binding.b.layoutParams = layoutParams
            }
        }
    }

    fun setData(data: MarketRankItemData?, tag: MarketRankSecTag?) {
        if (data != null) {
            binding.a.setFullColumn(style == "1")
            binding.a.setData(data, tag)
        }
    }

    fun setData(data: ScreenerResultItem?) {
        if (data != null) {
            binding.a.setFullColumn(style == "1")
            binding.a.setData(data)
        }
    }

    fun setData(data: HotListBean?) {
        if (data != null) {
            binding.a.setFullColumn(style == "1")
            binding.a.setData(data)
        }
    }

    fun setData(data: Premium?, showFull: Boolean) {
        if (data != null) {
            binding.a.setFullColumn(style == "1")
            binding.a.setData(data, showFull)
        }
    }

    fun setData(data: ConceptRankItemModel?, isHot: Boolean) {
        // Unlike the other overloads, there is no null check here, so a null concept model is
        // passed on to the row view.
        binding.a.setFullColumn(style == "1")
        binding.a.setData(data, isHot)
    }

    fun setStyle(pStyle: String) {
        style = pStyle
        val layoutParams = binding.b.layoutParams
        if (pStyle == "0")
            layoutParams.height = dp2px(38).toInt()
        else
            layoutParams.height = dp2px(42).toInt()
        binding.b.layoutParams = layoutParams
    }

    fun setFollowShow(showFollow: Boolean) {
        if (showFollow)
            // The 52dp right padding leaves room when the follow control is shown. Both branches
            // set the other three sides to zero.
            binding.b.setPadding(0, 0, dp2px(52).toInt(), 0)
        else
            binding.b.setPadding(0, 0, 0, 0)
    }

    fun setRankPaddingEnd(padding: Int) {
        // Only the end padding is kept; left, top and bottom are set to zero.
        binding.a.setPadding(0, 0, padding, 0)
    }

    fun setVAHK(vahk: Boolean) {
        binding?.a?.setIsVAHK(vahk)
    }

    companion object {
        /**
         * setStockListGravity compares its argument with this value.
         */
        const val GRAVITY_END = 1
    }
}
