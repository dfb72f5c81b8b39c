/*
 * Shows a full-width banner about a first listing and a confirm dialog when the banner is tapped.
 * The banner view is built once with 12dp side margins and added in init, with its close control
 * hidden. Visibility is decided in loadData, which onStockDetailInitiated calls once the stock
 * detail arrives, and it reads the counter and trade status from iStockDetailInterface rather than
 * from its argument.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

import com.melritec.common.global.entity.StockDetail
import com.melritec.common.kotlin.extends_.dp2px
import com.melritec.common.kotlin.extends_.getResColor
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.uiLib.dialog.CommonDialog
import com.melritec.market.R
import com.melritec.market.mvp.ui.widget.NewsTopView

import unnamed.visibleIf

class StockDetailFirstBidView(context: Context, attrs: AttributeSet?) : BaseStockDetailView(context, attrs) {

    private val newsView = NewsTopView(context).apply {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            marginStart = dp2px(12).toInt()
            marginEnd = dp2px(12).toInt()
        }
    }

    init {
        addView(newsView)
        // Set here and again in applySkin so the background follows the active skin.
        setBackgroundColor(getResColor(R.color.front_bg_color_1))
        newsView.setCloseVisible(View.GONE)
        newsView.setText(resources.getString(R.string.market_stock_detail_frist_listed_title))

        newsView.setOnClickListener { showListedDialog(context) }
    }

    override fun loadData(counterId: String) {
        // Both checks must pass to show the banner: an eligible counter and a trade_status of
        // exactly "1005"; any other status, or a missing stock detail, hides the whole view.
        val isShow = QuoteUtils.isEligibleCounter(iStockDetailInterface?.counterId) &&
                iStockDetailInterface?.stockDetail?.trade_status == "1005"
        visibleIf(isShow)
    }

    override fun refreshData() {

    }

    override fun applySkin() {
        super.applySkin()
        setBackgroundColor(getResColor(R.color.front_bg_color_1))
    }

    override fun onStockDetailInitiated(stockDetail: StockDetail?) {
        super.onStockDetailInitiated(stockDetail)
        // The fallback "" only satisfies the signature, because loadData ignores counterId.
        loadData(stockDetail?.counter_id ?: "")
    }

    private fun showListedDialog(context: Context) {
        // Tapping does nothing unless the view's context is a FragmentActivity, since the dialog
        // needs its supportFragmentManager.
        if (context is FragmentActivity) {
            val title = context.getString(R.string.market_stock_detail_frist_listed_title)
            val content = context.getString(R.string.market_stock_detail_frist_listed_content)
            kotlin.run {
                CommonDialog.newInstance(title, content).apply {
                    setRightBtn(context.getString(R.string.comm_confirm)) { dismiss() }
                }.show(context.supportFragmentManager)
            }
        }
    }
}
