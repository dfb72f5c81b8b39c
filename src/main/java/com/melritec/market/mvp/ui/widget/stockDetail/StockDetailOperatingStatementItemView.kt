/*
 * Custom row that shows one operating-statement entry, with a description that can expand and a
 * click that opens the entry's web page. setData stores the bean, styles the row, picks the
 * collapsed line count, binds the bean and sets the click listener. goToDetail then checks the
 * click and routes to the entry's URL. getShareView builds a separate share layout from the most
 * recently stored bean. Because onInterceptTouchEvent claims every touch, child views never get
 * clicks, and the row's own listener handles them.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.melritec.common.router.ServiceRouter
import com.melritec.common.utils.DrawableUtils
import com.melritec.common.utils.FastClickUtils
import com.melritec.common.utils.track.TrackUtils
import com.melritec.common.webview.LBJsApi
import com.melritec.core.uitls.StringUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketItemStockOperatingStatementBinding
import com.melritec.market.databinding.MarketItemStockOperatingStatementShareBinding
import com.melritec.market.mvvm.entity.StockOperatingStatementBean

class StockDetailOperatingStatementItemView(context: Context, attributeSet: AttributeSet?)
    : ConstraintLayout(context, attributeSet) {
    private val binding: MarketItemStockOperatingStatementBinding =
            DataBindingUtil.inflate(LayoutInflater.from(context),
                    R.layout.market_item_stock_operating_statement, this, true)
    private var currentData: StockOperatingStatementBean? = null
    /**
     * Collapsed line limit for the description; setData changes it to 3 or 6 for each bean.
     */
    private var maxLines = 3

    @SuppressLint("ClickableViewAccessibility")
    fun setData(data: StockOperatingStatementBean?, counterId: String? = "",
                isFromDetail: Boolean = false) {
        // Stored before the null check, so passing null clears the share content but keeps the old
        // binding and click listener.
        currentData = data
        data?.let {
            binding.transmitLayout.background = DrawableUtils.createBottomRadiusBg(0, 0f, R.color.color_pink_100, 1f)
            // Latest entries get more room when collapsed, for example 6 lines instead of 3.
            maxLines = if (data.latest) 6 else 3
            binding.itemDesc.setMaxLinesOnShrink(maxLines)
            // Posted to run later, after the bean is bound below, so the expand state is worked
            // out from the new text.
            binding.itemDesc.post {
                binding.itemDesc.updateExpandState(0)
            }
            binding.item = it
            setOnClickListener {
                goToDetail(data, counterId, isFromDetail)
            }
        }
    }

    private fun goToDetail(data: StockOperatingStatementBean?, counterId: String? = "", isFromDetail: Boolean = false) {
        // Rapid repeat clicks and entries without a web URL do nothing, so no tracking is sent and
        // no page is opened.
        if (FastClickUtils.isFastClick() || StringUtils.isEmpty(data?.web_url)) {
            return
        }
        if (isFromDetail) {
            TrackUtils.trackContentClick("overview-operation", "detail", counterId, data?.id, "")
        }
        ServiceRouter.webPage(data?.web_url, LBJsApi::class.java).navigation()
    }

    fun getShareView(): View {
        currentData?.let {
            val shareLayout = MarketItemStockOperatingStatementShareBinding.inflate(LayoutInflater.from(context))
            val titleText = context?.getString(R.string.market_stock_operating_statement) + "\n" + it.title
            shareLayout.title.text = titleText
            shareLayout.desc.text = it.txt
            return shareLayout.root
        }
        // With no stored bean, an empty plain View is returned instead of the share layout.
        return View(context)
    }

    // 拦截所有触摸事件，点击由整个条目统一处理
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

}
