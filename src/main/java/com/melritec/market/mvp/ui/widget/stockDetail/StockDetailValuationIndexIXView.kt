/*
 * Specialises the valuation index view into a reduced card. Type-5 tabs are removed before base
 * setup, and the latest-price option is selected. Rank description, range, median, value and tip
 * rows are hidden. The card is hidden when setData starts and shown only when a result carries
 * index_show true. Its title bar offers sharing and a disclaimer tip dialog.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.melritec.common.uiLib.dialog.BottomTipDialog
import com.melritec.common.utils.track.TrackUtils
import com.melritec.market.R
import com.melritec.market.mvp.model.entity.ValuationV2Entry
import com.melritec.market.mvp.ui.utils.ShareUrlBuilder
import unnamed.setVisible as showOrGone

class StockDetailValuationIndexIXView
constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : StockDetailValuationIndexView(context, attrs) {
    override fun initView() {
        // 不展示类型为 5 的估值选项
        tabs?.removeAll { it?.type == 5 }
        super.initView()
        // 强制展示 最新价的数据
        llPrice.performClick()
        tvRankDesc.showOrGone(false)
        llRange.showOrGone(false)
        llMedian.showOrGone(false)
    }

    override fun renderUiData(
        finalType: Int,
        result: ValuationV2Entry?,
    ) {
        // A null result, or an index_show that is false or null, keeps the card hidden and skips
        // the base rendering.
        if (result?.index_show == true) {
            this.showOrGone(true)
            super.renderUiData(finalType, result)
        } else {
            this.showOrGone(false)
        }
    }

    override fun setData(
        counterId: String?,
        lifecycleOwner: LifecycleOwner?,
    ) {
        // The card stays hidden from each new request until renderUiData receives a result with
        // index_show true.
        showOrGone(false)
        super.setData(counterId, lifecycleOwner)
    }

    override fun checkViewShowOrHide() {
        super.checkViewShowOrHide()
        // Runs after the base check so these rows stay hidden whatever the base decided.
        llValues.visibility = View.GONE
        llTips.visibility = View.GONE
        tvTipWarning.visibility = View.GONE
    }

    override fun initTitleBar() {
        titleBarView.init(
            context.getString(R.string.medium_valuation_ix),
            true,
            true,
            false,
            object : CommonStockTitleBarView.TitleBarClickListener {
                override fun onShareClick() {
                    TrackUtils.trackClick("overview-valuation", "share", counterId)
                    shareCard(
                        ShareUrlBuilder.buildUrl(
                            "/stock/detail",
                            stockDetail.counter_id,
                            "quote",
                        ),
                        R.string.medium_valuation_ix,
                    )
                }

                override fun onMoreClick() {}

                override fun onTipsClick() {
                    // The tip body is the disclaimer label, a colon and a line break, followed by
                    // the index tip text.
                    val disclaimer = context.getString(R.string.common_disclaimer) + ":\n"
                    BottomTipDialog()
                        .setTitleText(context.getString(R.string.medium_valuation_ix))
                        .setSubTitle(context.getString(R.string.market_stock_valuation_index_tantile_tips))
                        .setContentText(disclaimer + resources.getString(R.string.market_stock_valuation_ix_tips))
                        .show(context)
                }
            },
        )
    }

    override fun updateEmptyState() {
        super.updateEmptyState()
        // After the base empty-state handling, the title bar's more button is also turned off.
        titleBarView.setMore(false)
    }
}
