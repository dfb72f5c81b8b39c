/*
 * Binds one operating-statement item: a tag shape, content text limited to two lines, a currency
 * and year-on-year label, a financial sub-view and a flow list of keywords.
 * `onInterceptTouchEvent` always returns true, so child views never receive touches and every tap
 * goes to this card's listener, which opens the item's web page. `setData` does all the binding. A
 * null bean leaves whatever was shown before.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.track.TrackUtils
import com.melritec.common.utils.FastClickUtils
import com.melritec.common.webview.LBJsApi
import com.melritec.core.uitls.CollectionUtils
import com.melritec.core.uitls.StringUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketItemStockOperatingStatementNewBinding
import com.melritec.market.mvp.ui.adapter.SimpleKeyWordListAdapter
import com.melritec.market.mvp.ui.utils.FlowLayoutManager
import com.melritec.market.mvvm.entity.StockOperatingStatementBean
import ui.ViewHelper

class StockDetailOperatingStatementItemNewView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {

    /**
     * Taking every touch stops the expandable text and the keyword list from handling taps
     * themselves, so a tap anywhere opens the detail.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    private val binding: MarketItemStockOperatingStatementNewBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context), R.layout.market_item_stock_operating_statement_new, this, true
    )

    init {
        ViewHelper.applyStyle(binding.headerView)
    }

    fun setData(data: StockOperatingStatementBean?, counterId: String? = "", isFromDetail: Boolean = false) {
        data?.run {
            binding.viewTag.background = DrawableUtils.createShapeDrawable(0, 0f, R.color.common_color_new_brand, 1f)

            binding.tvContent.setMaxLinesOnShrink(2)
            // Posted to run later, after the new text has been set and laid out, instead of at
            // once.
            binding.tvContent.post {
                binding.tvContent.updateExpandState(0)
            }
            binding.item = this
            setOnClickListener { goToDetail(this, counterId, isFromDetail) }

            // With currency "C" this gives currency-label + "：C" + two spaces + YoY label. With a
            // null currency only the two spaces and the YoY label remain.
            binding.tvCurrency.text = String.format(
                "%s%s",
                if (this.financial?.currency == null)
                    ""
                else
                    resources.getString(R.string.market_currency) + "：" + this.financial?.currency,
                "  " + resources.getString(R.string.market_stock_increase_yoy)
            )

            binding.financialView.setFinancialInfo(this.financial)

            // An empty or null keyword list hides the row. Otherwise a new adapter and layout
            // manager are set on each bind.
            if (CollectionUtils.isEmpty(keywords)) {
                binding.llKeywords.visibility = View.GONE
            } else {
                binding.llKeywords.visibility = View.VISIBLE
                setKeyWordData(keywords)
            }
        }
    }

    private fun setKeyWordData(data: List<String>?) {
        val adapter = SimpleKeyWordListAdapter(data)
        val layoutManager = FlowLayoutManager()
        // Configures the `FlowLayoutManager`, which lays the keyword chips out in flowing rows.
        layoutManager.configure(true, 1)
        binding.rvKeywords.layoutManager = layoutManager
        binding.rvKeywords.adapter = adapter
    }

    private fun goToDetail(data: StockOperatingStatementBean?, counterId: String? = "", isFromDetail: Boolean = false) {
        // A fast repeat tap or an empty `web_url` returns before any tracking or navigation.
        if (FastClickUtils.isFastClick() || StringUtils.isEmpty(data?.web_url)) {
            return
        }
        // The tracking event is sent only when the card is opened from the detail page, with the
        // item id as its value.
        if (isFromDetail) {
            TrackUtils.trackClickWithValue(
                className = "overview-operation",
                eventName = "detail",
                counterId = counterId,
                value = data?.id,
                value2 = ""
            )
        }
        ServiceRouter.webPage(data?.web_url, LBJsApi::class.java).navigation()
    }
}
