/*
 * Shows the company's products in a card built from the unquoted stock detail. loadData reads the
 * counter id and detail from the host, then bindProducts hands the product list to the dynamic
 * content layout. When there are no products, both the divider and the whole view are hidden.
 * applySkin rebuilds the rounded background so that it follows skin changes.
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
import com.melritec.core.uitls.CollectionUtils
import com.melritec.market.R
import com.melritec.market.databinding.MarketViewDetailNoQuoteCompanyProductBinding
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView
import com.melritec.market.mvvm.entity.UnQuoteDetail

class StockDetailNoQuoteCompanyProductView(context: Context, attrs: AttributeSet?) : BaseStockDetailView(context, attrs) {

    private val binding: MarketViewDetailNoQuoteCompanyProductBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.market_view_detail_no_quote_company_product, this, false)

    init {
        addView(binding.root)
        binding.root.background = DrawableUtils.createRoundDrawable(R.color.front_bg_color_1, dp(8))
    }

    private var counterId: String = ""
    /**
     * Assigned in loadData just before bindProducts reads it.
     */
    private lateinit var mUnQuoteInfo: UnQuoteDetail

    private fun bindProducts() {
        // With no counter id the view keeps its current content and visibility.
        if (TextUtils.isEmpty(counterId)) {
            return
        }
        binding.dynamicContentLayout.initContentParams(mUnQuoteInfo.products)
        binding.divider.visibility = if (CollectionUtils.isEmpty(mUnQuoteInfo.products)) View.GONE else View.VISIBLE
        // An empty product list hides the entire view, not just the content, so the card takes no
        // space.
        visibility = if (CollectionUtils.isEmpty(mUnQuoteInfo.products)) View.GONE else View.VISIBLE
    }

    override fun applySkin() {
        super.applySkin()
        binding.root.background = DrawableUtils.createRoundDrawable(R.color.front_bg_color_1, dp(8))
    }


    override fun loadData(counterId: String) {
        // Without a host or its stock detail, nothing is bound.
        if (iStockDetailInterface == null || iStockDetailInterface?.getStockDetail() == null) {
            return
        }
        // The id comes from the host rather than from the parameter.
        this.counterId = iStockDetailInterface!!.getCounterId()
        mUnQuoteInfo = iStockDetailInterface!!.getUnQuoteStockDetail()
        bindProducts()
    }

    override fun refreshData() {
    }
}
