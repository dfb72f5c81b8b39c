/*
 * Adapts the recent-information view for a community screen: no background, 12dp horizontal and
 * 16dp vertical padding, and a report section with its arrow, "more" label and divider hidden, and
 * not clickable.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import com.melritec.common.kotlin.extends_.dp
import unnamed.showOrHide

class StockDetailRecentInformationCommunityView(
    context: Context?,
    attrs: AttributeSet?
) : StockDetailRecentInformationView(context, attrs) {
    override fun initBg() {
        background = null
        val padH = 12.dp.toInt()
        val padV = 16.dp.toInt()
        setPadding(padH, padV, padH, padV)
    }

    override fun setReportInfo() {
        // The parent fills the report info first; the hiding afterwards overrides any visibility
        // it set.
        super.setReportInfo()
        mBinding.ivReportArrow.showOrHide(false)
        mBinding.tvReportMore.showOrHide(false)
        mBinding.reportDivider.showOrHide(false)
        // Turning off clicks matches hiding the arrow and the "more" label.
        mBinding.reportLayout.isClickable =false
    }


}
