package com.melritec.market.mvp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView

/**
 * The announce tab's row of the stock's recent results live (shown when the server switch "stock_report_live" is on).
 * No first-commit code says where a live comes from, so the row holds its counter and shows nothing.
 */
@ModelView(autoLayout = ModelView.Size.MATCH_WIDTH_WRAP_HEIGHT)
class StockNoticeRecentLiveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    @set:ModelProp
    var counter_id: String? = null
}
