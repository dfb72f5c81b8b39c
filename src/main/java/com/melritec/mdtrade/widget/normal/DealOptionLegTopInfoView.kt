/*
 * Shows an option strategy's order header: the combined code as the title, the strategy's best bid
 * and ask, and a list with one row per leg. The view is visible only when the deal is an option
 * strategy. In that case onFetchOrderStockInfo builds the leg adapter and asks the view model for
 * a strategy quote. Quote updates, bid and ask pushes, basic info fetches and direction switches
 * all go through updateBuySell, which redraws the header prices and every leg row. Leg rows read
 * their bid and ask from the strategy quote, and the header reads from the quote detail.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melritec.android.mdtrade.export.entity.OptionLeg
import com.melritec.android.mdtrade.export.util.IncomeTagUtils
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel
import com.melritec.common.global.constant.CommonConst
import com.melritec.common.global.entity.StockBidAskDepths
import com.melritec.common.kotlin.extends_.dp
import com.melritec.common.kotlin.extends_.lazyFindView
import com.melritec.common.kotlin.extends_.safeGet
import com.melritec.common.kotlin.recycler.setDividerDecoration
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.router.service.AccountService
import com.melritec.core.uitls.FormatUtils
import com.melritec.core.uitls.TextViewUtils
import com.melritec.trade.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import market.StockNameResolver
import appcontext.AppContextHolder

class DealOptionLegTopInfoView(
        context: Context,
        attrs: AttributeSet?
) : DealStockBaseView(context, attrs) {
    /**
     * Gives the buy and sell colours used for the header titles and for each leg row.
     */
    private val accountService: AccountService = ServiceRouter.accountService()

    /**
     * Stays null until onFetchOrderStockInfo finds an option strategy, so every optionAdapter?.
     * call does nothing before that.
     */
    private var optionAdapter: DealOptionLegTopInfoAdapter? = null

    private val dealOptionTitle: TextView by lazyFindView(R.id.tv_deal_option_title)

    private val buyTitle: TextView by lazyFindView(R.id.tv_buy_title)

    private val buy: TextView by lazyFindView(R.id.tv_buy)

    private val sellTitle: TextView by lazyFindView(R.id.tv_sell_title)

    private val sell: TextView by lazyFindView(R.id.tv_sell)

    private val rvDealOptionInfo: RecyclerView by lazyFindView(R.id.rv_deal_option_info)

    /**
     * The layout is inflated before the lazily found views are read below, so those views exist
     * when first touched.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.deal_option_leg_top_info_view, this, true)
        rvDealOptionInfo.setDividerDecoration(dp(0.5f), R.color.line_color, true, true)
        buyTitle.setTextColor(accountService.buyColor)
        sellTitle.setTextColor(accountService.sellColor)
    }

    override fun initViews() {
    }

    /**
     * A strategy quote redraws both the header and the rows, while a leg refresh redraws only the
     * rows.
     */
    override fun initViewModelObserver(stockDealViewModel: StockDealViewModel?, lifecycleOwner: LifecycleOwner) {
        super.initViewModelObserver(stockDealViewModel, lifecycleOwner)
        stockDealViewModel?.optionStrategyQuote()?.observe(lifecycleOwner) {
            updateBuySell()
        }
        stockDealViewModel?.getLegRefreshLiveData()?.observe(lifecycleOwner) {
            optionAdapter?.notifyDataSetChanged()
        }
    }

    override fun onFetchOrderStockInfo() {
        super.onFetchOrderStockInfo()
        if (iDealStockInterface.isOptionStrategy()) {
            visibility = View.VISIBLE
            // Both the title and the adapter's rows come from this leg data, so a null value gives
            // a null title and no leg list.
            val optionStrategyLeg = iDealStockInterface?.dealInfo?.optionStrategyLeg
            IncomeTagUtils.setStockTitle(
                    optionStrategyLeg?.combine_code,
                    dealOptionTitle
            )
            // Each fetch replaces the adapter, so rows always match the strategy of the current
            // deal.
            optionAdapter = DealOptionLegTopInfoAdapter(optionStrategyLeg?.option_legs)
            rvDealOptionInfo.adapter = optionAdapter
            // The quote that answers this request comes back through the optionStrategyQuote
            // observer, and that fills in each leg's bid and ask.
            iDealStockInterface.dealViewModel?.refreshOptionStrategyQuote()
        } else {
            visibility = View.GONE
        }
    }

    override fun receiveBid(item: StockBidAskDepths?) {
        super.receiveBid(item)
        updateBuySell()
    }

    override fun receiveAsk(item: StockBidAskDepths?) {
        super.receiveAsk(item)
        updateBuySell()
    }

    override fun onFetchBasicInfo(isRefresh: Boolean?) {
        super.onFetchBasicInfo(isRefresh)
        updateBuySell()
    }

    override fun switchDealDirection(changeByOrderType: Boolean) {
        super.switchDealDirection(changeByOrderType)
        updateBuySell()
    }

    /**
     * Redraws the leg rows, then shows the first bid and ask level of the quote detail. When a
     * level or its price is missing, common_text_placeholder is passed as the fallback.
     */
    fun updateBuySell() {
        optionAdapter?.notifyDataSetChanged()
        TextViewUtils.setTextOrPlaceholder(
                buy,
                iDealStockInterface?.dealViewModel?.getQuoteDetailLiveData()?.value?.bid_depths?.safeGet(0)?.price,
                R.string.common_text_placeholder
        )
        TextViewUtils.setTextOrPlaceholder(
                sell,
                iDealStockInterface?.dealViewModel?.getQuoteDetailLiveData()?.value?.ask_depths?.safeGet(0)?.price,
                R.string.common_text_placeholder
        )
    }

    /**
     * Lists the legs of the option strategy with their own best bid and ask.
     */
    inner class DealOptionLegTopInfoAdapter(
            optionLegs: MutableList<OptionLeg>?
    ) :
            BaseQuickAdapter<OptionLeg, BaseViewHolder>(R.layout.deal_item_option_leg_top_info_view, optionLegs) {

        override fun convert(holder: BaseViewHolder, optionLeg: OptionLeg) {
            val it = optionLeg ?: return
            val tvDealOptionInfo: TextView = holder.getView(R.id.tv_deal_option_info)
            val tvDealOptionPriceInfo: TextView = holder.getView(R.id.tv_deal_option_price_info)
            val tvDealOptionInfoAction: TextView = holder.getView(R.id.tv_deal_option_info_action)
            val tvDealOptionInfoQty: TextView = holder.getView(R.id.tv_deal_option_info_qty)
            val tvDealOptionInfoBuyTitle: TextView = holder.getView(R.id.tv_buy_title)
            val tvDealOptionInfoBuy: TextView = holder.getView(R.id.tv_buy)
            val tvDealOptionInfoSellTitle: TextView = holder.getView(R.id.tv_sell_title)
            val tvDealOptionInfoSell: TextView = holder.getView(R.id.tv_sell)

            // Views are recycled, so colours, listener, visibility and texts are set again on
            // every bind rather than kept from an earlier row.
            tvDealOptionInfoBuyTitle.setTextColor(accountService.buyColor)
            tvDealOptionInfoSellTitle.setTextColor(accountService.sellColor)

            IncomeTagUtils.setStockTitle(
                    formatLegText(it),
                    tvDealOptionInfo
            )
            // The listener is set again on each bind so it captures this row's leg and not one
            // from a recycled holder.
            tvDealOptionInfo.setOnClickListener { view ->
                onOptionLegClick(it, view)
            }
            // Only option counters show expiry and strike, for example "expire_date strike_price"
            // joined by a space. Other legs set GONE explicitly because a recycled holder may
            // still be VISIBLE.
            if (QuoteUtils.isOptionCounter(it.counter_id)) {
                tvDealOptionPriceInfo.text = "${it.expire_date} ${it.strike_price}"
                tvDealOptionPriceInfo.visibility = View.VISIBLE
            } else {
                tvDealOptionPriceInfo.visibility = View.GONE
            }
            // An action of 1 means buy. Any other value, null included, shows sell.
            when (it.action) {
                1 -> {
                    tvDealOptionInfoAction.setText(R.string.common_buy)
                    tvDealOptionInfoAction.setTextColor(accountService.buyColor)
                }
                else -> {
                    tvDealOptionInfoAction.setText(R.string.common_sell)
                    tvDealOptionInfoAction.setTextColor(accountService.sellColor)
                }
            }
            // The format resource is chosen by StockNameResolver for this counter_id and is filled
            // with the formatted quantity.
            tvDealOptionInfoQty.text = AppContextHolder.getContext().getString(
                    StockNameResolver.resolve(it.counter_id).titleResId(),
                    FormatUtils.formatQuantity(it.quantity)
            )

            // Bid and ask are looked up per leg by counter_id in the strategy quote. They are null
            // until a quote arrives, and then the placeholder is used.
            val bidOne =
                    iDealStockInterface?.dealViewModel?.optionStrategyQuote()?.value?.getBidOne(it.counter_id)
            TextViewUtils.setTextOrPlaceholder(tvDealOptionInfoBuy, bidOne, R.string.common_text_placeholder)
            val askOne =
                    iDealStockInterface?.dealViewModel?.optionStrategyQuote()?.value?.getAskOne(it.counter_id)
            TextViewUtils.setTextOrPlaceholder(tvDealOptionInfoSell, askOne, R.string.common_text_placeholder)
        }

        /**
         * An option leg yields code plus a space plus its contract-direction text. Any other leg
         * yields code alone, and a null leg yields an empty string.
         */
        private fun formatLegText(optionLeg: OptionLeg?): String {
            return optionLeg?.run {
                if (QuoteUtils.isOptionCounter(counter_id)) {
                    code +
                            " " + CommonConst.OPTION_CONTRACT_DIRECTION.text(contract_direction)
                } else {
                    code
                }
            } ?: ""
        }

        /**
         * Opens stock detail with a single-item list holding this leg's counter and index 0. A leg
         * with a null counter_id skips navigation, but the click is still tracked.
         */
        @SensorsDataInstrumented
        private fun onOptionLegClick(optionLeg: OptionLeg, view: View) {
            optionLeg.counter_id?.let { counterId ->
                ServiceRouter.stockDetail(0, arrayListOf(counterId)).navigation(context)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
