/*
 * Shows a stock list for one of four markets chosen from a tab strip, starting with JP. Selecting
 * a tab maps its index to a market code, logs the choice and calls loadData, which runs
 * loadStocks. loadStocks cancels any pending request and then requests the chosen market's stocks.
 * A successful response replaces the adapter data, adds a footer when the list is non-empty, and
 * for JP posts the whole result on the default EventBus. Tapping a supported row opens stock
 * detail with every listed counter id.
 */
package com.melritec.market.mvvm.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.melritec.android.libui.widget.DataEmptyView
import com.melritec.common.global.entity.BaseStock
import com.melritec.common.global.entity.Stock
import com.melritec.common.manager.ConfigManager
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.router.ServiceRouter
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.indicate.SwitchIndicator
import com.melritec.common.uiLib.listener.RecyclerItemClickListener
import com.melritec.core.network.NetworkRequest
import com.melritec.core.uitls.CollectionUtils
import com.melritec.market.R
import com.melritec.market.api.MarketApi2
import com.melritec.market.databinding.MarketViewGlobalMarketUggBinding
import com.melritec.market.mvp.model.entity.StockSubject
import com.melritec.market.mvp.ui.adapter.LiteItemAdapter
import com.melritec.market.mvvm.ui.baseview.BaseFeatureView
import event.NumberUtils2
import org.greenrobot.eventbus.EventBus
import callback.RequestCallback

class GlobalPurchaseUGGView constructor(context: Context?, attrs: AttributeSet?) :
    BaseFeatureView(context, attrs) {
    private val binding: MarketViewGlobalMarketUggBinding = DataBindingUtil.inflate(
        LayoutInflater.from(context),
        R.layout.market_view_global_market_ugg, this, false
    )
    private var adapter: LiteItemAdapter = LiteItemAdapter(mutableListOf(), R.layout.market_item_lite_list_item);

    /**
     * Market code sent with each request. The tab listener sets it to JP, UK, DE or AU, and the
     * footer text and the EventBus post are chosen from it without regard to case.
     */
    private var market: String = "JP"
    private var stockSubjectRequest: NetworkRequest<StockSubject>? = null
    /**
     * List from the last non-null response. When it is null or empty, no footer is added.
     */
    private var stocks: MutableList<Stock>? = null

    /**
     * The tabs are checked at index 0 before the first loadStocks call, which uses the default JP,
     * so the initial tab and market match.
     */
    init {
        addView(binding.root)
        initMarketTabs(context)
        initList()
        loadStocks()
    }

    private fun initList() {
        adapter = LiteItemAdapter(mutableListOf(), R.layout.market_item_lite_list_item)
        binding.a.addOnItemTouchListener(RecyclerItemClickListener(context, binding.a,
            object : RecyclerItemClickListener.ItemClickListener {
                // Ignores positions outside the current data. The tapped position is passed along
                // with the ids of all rows in order, so tapping position 2 in a five-row list
                // opens the third stock and keeps the other four in the list. Counters that are
                // not supported neither navigate nor log.
                override fun onItemClick(view: View, position: Int) {
                    val data: MutableList<Stock> = adapter.data
                    if (position < 0 || position >= data.size) return
                    var stock: BaseStock? = data[position]
                    if (stock != null) {
                        val counterId = stock.counter_id
                        if (QuoteUtils.isSupportedCounter(counterId)) {
                            val counterIds: ArrayList<String> = arrayListOf()
                            for (tempStock in data) {
                                counterIds.add(tempStock.counter_id)
                            }
                            ServiceRouter.RouterInstance.stockDetail(position, counterIds).navigation(context)
                            //埋点
                            LbTrackerManager.track("70013", 2, counterId)
                        }
                    }
                }

                override fun onItemLongClick(view: View, position: Int) {}
            }))
        binding.a.adapter = adapter
        val emptyView = DataEmptyView(context)
        emptyView.setDataEmpty(
            R.mipmap.common_list_empty,
            R.string.market_lite_market_empty
        )
        adapter.setEmptyView(emptyView)
    }

    /**
     * A null context gives empty labels, so the array still has four entries that match indices 0
     * to 3.
     */
    private fun initMarketTabs(context: Context?) {
        val jp = context?.getString(R.string.market_lite_market_jp) ?: ""
        val uk = context?.getString(R.string.market_lite_market_uk) ?: ""
        val de = context?.getString(R.string.market_lite_market_de) ?: ""
        val au = context?.getString(R.string.market_lite_market_au) ?: ""
        val data = arrayOf(jp, uk, de, au)
        binding.b.initMenu(data)
        binding.b.setCheckIndex(0)
        binding.b.setItemCheckListener(object : SwitchIndicator.OnItemCheckListener {
            override fun onItemChecked(index: Int) {
                binding.b.setCheckIndex(index)
                //埋点
                LbTrackerManager.track("70013", 1, data[index])
                // Index 3, and any index above 2, maps to AU.
                market = when (index) {
                    0 -> {
                        "JP"
                    }

                    1 -> {
                        "UK"
                    }

                    2 -> {
                        "DE"
                    }

                    else -> {
                        "AU"
                    }
                }
                loadData()
            }

        })
    }

    /**
     * Calls unBind before building the new request, so only the latest market's request is left
     * pending. The second argument is "1" when ConfigManager enables the new subject and "0"
     * otherwise.
     */
    private fun loadStocks() {
        unBind()
        stockSubjectRequest = MarketApi2.RelatedStockApi.getStockSubject(
            0,
            if (ConfigManager.getInstance().isNewSubjectEnabled) "1" else "0", 2, market
        )
        stockSubjectRequest?.enqueue(
            object : RequestCallback<StockSubject?>() {
                override fun onReqFailed(code: Int, message: String) {
                }

                // A null result leaves the previous list and footer in place. Footers are removed
                // before one is added, so switching markets never stacks them. For JP the footer
                // is still added, but its text is not set here, so it keeps whatever text the
                // inflated layout has.
                override fun onReqSuccess(result: StockSubject?) {
                    if (result != null) {
                        stocks = result.stocks
                        adapter.removeAllFooterView()
                        if (!CollectionUtils.isEmpty(stocks)) {
                            val tv = View.inflate(
                                context,
                                R.layout.market_view_lite_footer,
                                null
                            ) as TextView
                            if ("UK".equals(market, ignoreCase = true)) {
                                tv.setText(R.string.market_lite_market_footer_tip_uk)
                            } else if ("DE".equals(market, ignoreCase = true)) {
                                tv.setText(R.string.market_lite_market_footer_tip_de)
                            } else if ("AU".equals(market, ignoreCase = true)) {
                                tv.setText(R.string.market_lite_market_footer_tip_au)
                            }
                            adapter.addFooterView(tv)
                        }
                        // Runs whether or not the list is empty, so the adapter always receives
                        // this response's list.
                        adapter.setNewData(stocks)
                        if ("JP".equals(market, ignoreCase = true)) {
                            EventBus.getDefault().post(
                                NumberUtils2(result)
                            )
                        }
                    }
                }
            }
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unBind()
    }

    override fun getModuleName(): String {
        return "全球购列表页"
    }

    /**
     * Can be called repeatedly; a null or already cancelled request is left alone. It runs before
     * every load and on detach.
     */
    override fun unBind() {
        if (stockSubjectRequest != null && !stockSubjectRequest!!.isCanceled) {
            stockSubjectRequest!!.cancel()
        }
    }

    override fun loadData() {
        loadStocks()
    }

    override fun needTrackData(): Boolean {
        return false
    }
}
