/*
 * Shows stocks related to the current counter id in a rounded list, and hides the whole view when
 * that list is empty. loadData takes the counter id from the host interface and getStockList
 * requests the list through MarketApi3, bound to lifecycleOwner. A successful reply goes to
 * updateStockList, which refills the shared stockDescriptions and installs a new adapter. Failed
 * requests are ignored, leaving whatever was shown before.
 */
package com.melritec.market.mvp.ui.widget.stocknoquote

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.melritec.common.global.entity.FPageResult
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.lazyFindView
import com.melritec.common.utils.DrawableUtils
import com.melritec.market.R
import com.melritec.market.api.MarketApi3
import com.melritec.market.databinding.MarketViewDetailNoQuoteCompanyIntroBinding
import com.melritec.market.mvp.model.entity.StockDescription
import com.melritec.market.mvp.ui.adapter.StockRecommendReadAdapter
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView
import com.melritec.core.uitls.DensityUtils
import callback.RequestCallback

class StockDetailNoQuoteCompanyIntroView(context: Context, attrs: AttributeSet?) : BaseStockDetailView(context, attrs) {
    private val binding: MarketViewDetailNoQuoteCompanyIntroBinding =
        DataBindingUtil.inflate(
            LayoutInflater.from(
                context
            ),
            R.layout.market_view_detail_no_quote_company_intro,
            this,
            false
        )

    /**
     * Looked up on first use, which is in init after addView, so the inflated layout is already
     * attached.
     */
    private val rvStock: RecyclerView by lazyFindView(R.id.rv_stock)
    /**
     * Passed to each new adapter, and cleared and refilled rather than replaced.
     */
    private val stockDescriptions: ArrayList<StockDescription> = ArrayList()
    private var counterId: String = ""

    init {
        addView(binding.root)
        rvStock.background = DrawableUtils.createRoundDrawable(R.color.front_bg_color_1, dp(8))
        orientation = VERTICAL
    }

    override fun refreshData() {
    }

    override fun loadData(counterId: String) {
        if (iStockDetailInterface == null || iStockDetailInterface?.stockDetail == null) {
            return
        }
        // The counterId parameter is ignored; the !! throws if the interface gives a null counter
        // id.
        this.counterId = iStockDetailInterface?.counterId!!
        getStockList()
    }

    private fun getStockList() {
        // With an empty counter id no request is made and the view keeps its current state.
        if (TextUtils.isEmpty(counterId)) {
            return
        }
        // bindLifecycle ties the request to lifecycleOwner before enqueue sends it.
        MarketApi3.getRelatedStockList(
            counterId,
            2
        ).bindLifecycle(lifecycleOwner).enqueue(object : RequestCallback<FPageResult<StockDescription>>() {
            override fun onReqSuccess(result: FPageResult<StockDescription>) {
                updateStockList(result.list)
            }

            override fun onReqFailed(code: Int, message: String) {
            }
        })
    }

    private fun updateStockList(list: List<StockDescription>?) {
        // A null list changes nothing; an empty one hides both the recycler view and this whole
        // view.
        if (list != null) {
            this.stockDescriptions.clear()
            stockDescriptions.addAll(list)
            rvStock.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            val adapter =
                StockRecommendReadAdapter(
                    this.stockDescriptions,
                    3,
                    DensityUtils.dpToPx(10.0f)
                )
            rvStock.adapter = adapter
            // Called right after a new adapter is set, which already binds the fresh list.
            rvStock.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Rebuilt after super.applySkin so the rounded background is created again under the current
     * skin.
     */
    override fun applySkin() {
        super.applySkin()
        rvStock.background = DrawableUtils.createRoundDrawable(R.color.front_bg_color_1, dp(8))
    }
}
