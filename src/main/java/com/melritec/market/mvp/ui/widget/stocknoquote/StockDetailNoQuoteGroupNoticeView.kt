/*
 * Shows a dismissible notice banner for a stock that has no quote. loadData takes the counter id
 * and unquoted detail from the host, then bindNotice puts the notice text into the banner. When
 * the notice is empty, both the banner container and the view itself are hidden. The close button
 * hides only the container, and applySkin rebuilds its rounded background.
 */
package com.melritec.market.mvp.ui.widget.stocknoquote

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.utils.DrawableUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketViewDetailNoQuoteGroupNoticeBinding
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView
import com.melritec.market.mvvm.entity.UnQuoteDetail
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class StockDetailNoQuoteGroupNoticeView(context: Context, attrs: AttributeSet?) : BaseStockDetailView(context, attrs) {
    private val binding: MarketViewDetailNoQuoteGroupNoticeBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.market_view_detail_no_quote_group_notice, this, false)

    init {
        addView(binding.root)
        binding.container.background = DrawableUtils.createRoundDrawable(R.color.front_bg_color_1, dp(8))
        // Dismissing hides only the container and leaves this view's own visibility as it was.
        binding.closeView.setOnClickListener { onNoticeDismiss(it) }
    }

    @SensorsDataInstrumented
    private fun onNoticeDismiss(view: View) {
        // A later bindNotice with a non-empty notice shows the container again.
        binding.container.visibility = View.GONE
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private var counterId: String = ""
    lateinit var mUnQuoteInfo: UnQuoteDetail

    private fun bindNotice() {
        if (TextUtils.isEmpty(counterId)) {
            return
        }
        binding.tvNotice.text = mUnQuoteInfo.notice
        // A TextView scrolls a marquee-ellipsized line only while it is selected.
        binding.tvNotice.isSelected = true
        // TextUtils.isEmpty is true for both null and "", so a missing notice hides both the
        // container and this view.
        binding.container.visibility = if (TextUtils.isEmpty(mUnQuoteInfo.notice)) View.GONE else View.VISIBLE
        visibility = if (TextUtils.isEmpty(mUnQuoteInfo.notice)) View.GONE else View.VISIBLE
    }

    override fun applySkin() {
        super.applySkin()
        binding.container.background = DrawableUtils.createRoundDrawable(R.color.front_bg_color_1, dp(8))
    }

    override fun loadData(counterId: String) {
        // Without a host or its stock detail, nothing is bound.
        if (iStockDetailInterface == null || iStockDetailInterface?.getStockDetail() == null) {
            return
        }
        this.counterId = iStockDetailInterface!!.getCounterId()
        mUnQuoteInfo = iStockDetailInterface!!.getUnQuoteStockDetail()
        bindNotice()
    }

    /**
     * Left empty, so the notice is bound only through loadData.
     */
    override fun refreshData() {
    }
}
