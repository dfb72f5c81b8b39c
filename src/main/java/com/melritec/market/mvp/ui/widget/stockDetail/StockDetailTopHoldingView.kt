/*
 * Shows a card of a fund's top holdings, each with its position ratio and a proportional bar, or
 * hides itself. loadData requests asset allocation for the host's counter id and picks the first
 * entry whose asset_type is 1. setSmartData then rebuilds the item rows from that entry. A failed
 * request, missing info, empty info or no matching entry sets the card to GONE. applySkin and
 * loadData both reapply the card background and style through initBg.
 */
package com.melritec.market.mvp.ui.widget.stockDetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.utils.TextUtils
import com.melritec.common.kotlin.extends_.toSafeInt
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.core.cache.ApiRequestHelper
import com.melritec.core.uitls.DateUtils
import com.melritec.core.uitls.NumberUtils2
import com.melritec.market.R
import com.melritec.market.api.AssetAllocationApi
import com.melritec.market.databinding.MarketViewStockDetailTopHoldingBinding
import com.melritec.market.databinding.MarketViewStockDetailTopHoldingItemBinding
import com.melritec.market.mvp.model.entity.AssetAllocationItem
import com.melritec.market.mvp.model.entity.AssetAllocationListItem
import com.melritec.market.mvp.model.entity.re.ReAssetAllocationList
import com.melritec.market.mvvm.utils.MarketUtils
import callback.RequestCallback2
import ui.ViewHelper
import kotlin.math.min

class StockDetailTopHoldingView : BaseStockDetailView {

    private val binding: MarketViewStockDetailTopHoldingBinding

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = MarketViewStockDetailTopHoldingBinding.inflate(LayoutInflater.from(context), this, true)
        orientation = LinearLayout.VERTICAL
        initView()
    }

    private fun initBg() {
        MarketUtils.applyCardBackground(this)
        MarketUtils.applyCardStyle(this)
    }

    override fun applySkin() {
        super.applySkin()
        initBg()
    }

    private fun initView() {
        // Only the share callback does anything; it shares this card, and getShareHideViews
        // supplies the title-bar buttons to hide while it does.
        binding.titleBar.init(context.getString(R.string.market_stocks_held_top10), true, false, false, object : CommonStockTitleBarView.TitleBarClickListener {
            override fun onShareClick() {
                shareCard()
            }

            override fun onMoreClick() {
            }

            override fun onTipsClick() {
            }
        })
    }

    override fun getShareHideViews(): MutableList<View> {
        return binding.titleBar.getNeedHideBtnViews()
    }

    override fun loadData(counterId: String?) {
        // Does nothing when no host interface is attached; the counterId argument is ignored in
        // favour of the host's id.
        iStockDetailInterface?.let {
            initBg()
            // 4 is the cache mode passed to the request helper
            ApiRequestHelper.request(
                    4,
                    AssetAllocationApi.getAssetAllocation(it.counterId).bindLifecycle(lifecycleOwner),
                    object : RequestCallback2<ReAssetAllocationList>() {
                        override fun onReqSuccess(isCache: Boolean, result: ReAssetAllocationList?) {
                            result?.info?.let {
                                if (it.isNotEmpty()) {
                                    // Matches on asset_type parsed to an int, so only the first
                                    // matching entry is shown and any later matches are skipped.
                                    val targetItem = it.firstOrNull { it.asset_type.toSafeInt() == 1 }
                                    targetItem?.let {
                                        setSmartData(it)
                                    } ?: kotlin.run {
                                        this@StockDetailTopHoldingView.visibility = GONE
                                    }
                                } else {
                                    this@StockDetailTopHoldingView.visibility = GONE
                                }
                            } ?: kotlin.run {
                                this@StockDetailTopHoldingView.visibility = GONE
                            }
                        }

                        override fun onReqFailed(code: Int, message: String) {
                            this@StockDetailTopHoldingView.visibility = GONE
                        }
                    }
            )


        }
    }

    private fun setSmartData(item: AssetAllocationItem) {
        // Made visible again because an earlier load may have set the card to GONE.
        this.visibility = View.VISIBLE
        var list = mutableListOf<AssetAllocationListItem>()
        var locallist = item.lists
        var max = 0.0
        var total = 0.0
        // At most ten items are shown, taken in the order the server sent them.
        if (locallist.size > 10) {
            list.addAll(locallist.subList(0, 10))
        } else {
            list.addAll(locallist)
        }
        // Each item's ratio is parsed and stored on the item itself, so the row loop below can
        // read it. One pass gives both the total and the largest ratio.
        list.forEach {
            it.ratio = NumberUtils2.parseDouble(it.position_ratio)
            total += it.ratio
            if (it.ratio > max) {
                max = it.ratio
            }
        }
        // Ratios are fractions. For example, 0.08 and 0.04 give a total of 0.12, shown as 12 after
        // scaling by 100.
        binding.tvTotalRatio.text = NumberUtils2.formatNumber(total * 100)
        val reportDate = item.report_date
        binding.tvUpdateTime.text = resources.getString(R.string.common_update_time, DateUtils.formatDate(reportDate))
        // Old rows are cleared first, so a second load replaces rows rather than appending to
        // them.
        binding.llContainer.removeAllViews()
        val count = list.size
        for (i in 0 until count) {
            val childItem = list[i]
            val itemViewBinding =
                MarketViewStockDetailTopHoldingItemBinding.inflate(LayoutInflater.from(context), binding.llContainer, false)
            itemViewBinding.tvName.text = childItem.name
            val counterid = childItem.counter_id
            // Items without a counter id get no market tag and no click action, and their code
            // text is left unset.
            if (TextUtils.isEmpty(counterid)) {
                itemViewBinding.tvMarket.visibility = View.GONE
            } else {
                itemViewBinding.tvMarket.visibility = View.VISIBLE
                val market = QuoteUtils.getMarketName(counterid)
                ViewHelper.applyMarketTagStyle(itemViewBinding.tvMarket)
                itemViewBinding.tvMarket.text = market
                itemViewBinding.tvMarket.setTextColor(QuoteUtils.getMarketColor(market))
                itemViewBinding.tvCode.text = QuoteUtils.getDisplayCode(counterid)
                itemViewBinding.root.setOnClickListener { openCounterDetail(counterid) }
            }
            val ratio = childItem.ratio
            itemViewBinding.tvRatio.text = NumberUtils2.formatNumber(ratio * 100)
            // Bars are scaled against the largest ratio. With a container width of 600, ratios
            // 0.08 and 0.04 give bars of 600 and 300. The width is read at bind time, and if every
            // ratio is 0 then 0/0 is NaN, which toInt turns into 0.
            val colorPer = (ratio / max * binding.llContainer.width).toInt()
            // Clamps the bar so it never exceeds the container width.
            val aimWidth = min(colorPer, binding.llContainer.width)
            itemViewBinding.viewBar.layoutParams?.let {
                it.width = aimWidth
                itemViewBinding.viewBar.layoutParams = it
            }
            binding.llContainer.addView(itemViewBinding.root)
        }
    }

    private fun openCounterDetail(counterId: String) {
        // The single id is wrapped in a list because the stock-detail route takes a list of ids.
        arrayListOf<String>().apply {
            add(counterId)
            ServiceRouter.instance.stockDetail(0, this).navigation()
        }
    }
}
