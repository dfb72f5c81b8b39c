/*
 * Wraps a proxied order book inside the trade screen, decides whether it is visible and feeds it
 * quote depth data. Clicking a bid or ask row puts that row's price into the order entry through
 * mWatcher. Prices reported by the order book are pushed into the deal view model through a
 * listener registered in initViews and removed on detach. refreshDepthView checks the counter and
 * config to set visibility and the depth index. refreshOrderBook, run on init and after each quote
 * detail fetch, loads the bid and ask lists and forwards them to the view model.
 */
package com.melritec.mdtrade.widget.normal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.melritec.android.mdmarket.export.inter.IDealOrderBaseProxy
import com.melritec.android.mdmarket.export.util.MarketTracker
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail
import com.melritec.android.mdtrade.export.entity.DealInfoBean
import com.melritec.common.global.entity.StockBidAskDepths
import com.melritec.common.manager.ConfigManager
import com.melritec.common.quoteCenter.QuoteUtils
import com.melritec.common.tracker.LbTrackerManager
import com.melritec.common.uiLib.moduleview.ViewFactory
import com.melritec.core.uitls.StringUtils
import com.melritec.trade.databinding.MarketDealWrapOrderBookBinding
import guide.NightGuideManager

class DealOrderBookWrapView(context: Context, attrs: AttributeSet?) : DealStockBaseView(context, attrs) {
    private lateinit var mBinding: MarketDealWrapOrderBookBinding
    private var depthListener: IDealOrderBaseProxy.OrderBookPriceListener? = null
    /**
     * Both refresh methods check isInitialized and return without effect if they are reached
     * before initViews assigns this.
     */
    private lateinit var mDealInfoBean: DealInfoBean

    // 买盘中某个点击
    private val buyClickListener = OnItemClickListener { adapter, _, position ->
        MarketTracker.track("行情区域", "买盘价", mDealInfoBean.counterId, mDealInfoBean.stockName, null)
        fillPriceFromDepth(adapter, position)
    }

    // 卖盘中某个点击
    private val sellClickListener = OnItemClickListener { adapter, _, position ->
        MarketTracker.track("行情区域", "卖盘价", mDealInfoBean.counterId, mDealInfoBean.stockName, null)
        fillPriceFromDepth(adapter, position)
    }

    /**
     * The position indexes the clicked adapter's data list and the item is cast to a depth row; an
     * out-of-range index or a failed cast is caught and printed, so the entry price is left
     * unchanged.
     */
    private fun fillPriceFromDepth(adapter: BaseQuickAdapter<*, *>, position: Int) {
        try {
            val depths = adapter.data[position] as StockBidAskDepths?
            if (depths != null && !StringUtils.isEmpty(depths.price)) {
                mWatcher.fillPriceToEdit(depths.price, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initViews() {
        val inflater =
            LayoutInflater.from(context).cloneInContext(context)
        // Setting factory2 on a cloned inflater applies ViewFactory to this binding only and
        // leaves the context's shared inflater untouched.
        inflater.factory2 = ViewFactory()
        mBinding = MarketDealWrapOrderBookBinding.inflate(inflater, this, true)
        // Must be assigned before the two refresh calls at the end of this method, which return
        // early otherwise.
        mDealInfoBean = iDealStockInterface.getDealInfo()
        // A null price or a missing view model is silently dropped in both callbacks.
        depthListener = object : IDealOrderBaseProxy.OrderBookPriceListener {
            override fun onBidPrice(price: String?) {
                if (price != null) {
                    val mDealStockViewModel = iDealStockInterface.getDealViewModel()
                    if (mDealStockViewModel != null) {
                        mDealStockViewModel.setBidPrice(price)
                    }
                }
            }

            override fun onAskPrice(price: String?) {
                if (price != null) {
                    val mDealStockViewModel = iDealStockInterface.getDealViewModel()
                    if (mDealStockViewModel != null) {
                        mDealStockViewModel.setAskPrice(price)
                    }
                }
            }
        }
        (mBinding.orderBookView as IDealOrderBaseProxy).registerOnDealOrderBookListener(
            depthListener!!
        )
        refreshDepthView()
        refreshOrderBook()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the same listener instance that initViews registered; the null check covers a
        // detach when initViews never ran.
        if (depthListener != null) {
            (mBinding.orderBookView as IDealOrderBaseProxy).unRegisterOnDealOrderBookListener(depthListener!!)
        }
    }

    /**
     * Visibility is decided by three checks in order: an empty counter id, a market without depth
     * support, then the config switch queried with status -1 and no quote detail. Failing any one
     * hides the whole wrapper and skips the depth setup.
     */
    private fun refreshDepthView() {
        if (!::mDealInfoBean.isInitialized) return
        if (StringUtils.isEmpty(
                iDealStockInterface.getCounterId()
            )
        ) {
            visibility = View.GONE
            return
        }
        if (!QuoteUtils.isDepthSupported(iDealStockInterface.getCounterId())) {
            visibility = View.GONE
            return
        }
        if (!ConfigManager.getInstance().isOrderBookEnabled(mDealInfoBean.counterId, -1, null)) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        (mBinding.orderBookView as IDealOrderBaseProxy).setDepthTypeIndexDeal(mDealInfoBean.depthIndex)
        (mBinding.orderBookView as IDealOrderBaseProxy).setOnOrderBookDepthClickListener(object :
            IDealOrderBaseProxy.OrderBookDepthClickListener {
            // The chosen index is saved per market, derived from the counter id, and also written
            // to mDealInfoBean, so a later setDepthTypeIndexDeal call reuses it. The tracker label
            // is the depth count plus a suffix, for example depth 10 gives "10档".
            override fun onDepthClick(index: Int, depth: Int) {
                NightGuideManager.saveDepthIndex(
                    QuoteUtils.getMarket(mDealInfoBean.counterId),
                    index.toString()
                )
                mDealInfoBean.depthIndex = index
                LbTrackerManager.trackEvent(
                    "70000",
                    17,
                    depth.toString() + "档"
                )
            }
        })
    }

    /**
     * A counter switch only re-runs the visibility and depth-index checks; the order book data
     * changes on the next refreshOrderBook.
     */
    override fun switchCounterId(counterId: String?, stockName: String?, direction: String?) {
        refreshDepthView()
    }

    /**
     * The comparison price is computed from trade status, previous close, last done, overnight
     * previous close and pre-trade close, then passed with last done; nothing happens until both
     * the view model and a quote detail exist.
     */
    override fun onMarketTime() {
        val mDealStockViewModel = iDealStockInterface.getDealViewModel() ?: return
        val baseQuoteDetail: BaseQuoteDetail =
            mDealStockViewModel.getQuoteDetailLiveData()?.value ?: return
        (mBinding.orderBookView as IDealOrderBaseProxy).setStandardPrice(
            QuoteUtils.calcComparePrice(
                baseQuoteDetail.trade_status, baseQuoteDetail.prev_close,
                baseQuoteDetail.last_done,
                baseQuoteDetail.overnight_price?.prev_close,
                baseQuoteDetail.pretrade_close
            ),
            baseQuoteDetail.last_done
        )
    }

    override fun onDetailWS() {
        val mDealStockViewModel = iDealStockInterface.getDealViewModel() ?: return
        val baseQuoteDetail: BaseQuoteDetail =
            mDealStockViewModel.getQuoteDetailLiveData()?.value ?: return
        val easyCounterId = mDealStockViewModel.getDealInfoBean().counterId
        val isNormalStatus =
            QuoteUtils.isTradingStatus(baseQuoteDetail.trade_status) || 1001 ==
                    baseQuoteDetail.trade_status
        val isNormalStatus2 =
            QuoteUtils.isTradingStatus(baseQuoteDetail.trade_status) || 1001 ==
                    baseQuoteDetail.trade_status
        if (isNormalStatus && !isNormalStatus2) {
            (mBinding.orderBookView as IDealOrderBaseProxy).setData(
                easyCounterId,
                baseQuoteDetail.trade_status,
                QuoteUtils.calcComparePrice(
                    baseQuoteDetail.trade_status,
                    baseQuoteDetail.prev_close,
                    baseQuoteDetail.last_done,
                    baseQuoteDetail.overnight_price?.prev_close,
                    baseQuoteDetail.pretrade_close
                ),
                baseQuoteDetail.last_done,
                null,
                null,
                null,
                null,
                lifecycleOwner ?: context as LifecycleOwner,
                baseQuoteDetail.sub_market,
                baseQuoteDetail.amountPrecision,
                baseQuoteDetail.ticker_size ?: ""
            )
        }
    }

    private fun refreshOrderBook() {
        if (!::mDealInfoBean.isInitialized) return
        val mDealStockViewModel = iDealStockInterface.getDealViewModel() ?: return
        val baseQuoteDetail: BaseQuoteDetail? = mDealStockViewModel.getQuoteDetailLiveData()?.value
        if (baseQuoteDetail == null) {
            return
        }
        // Unlike refreshDepthView, this check passes the real trade status and quote detail, so
        // the config can hide the book depending on the current quote.
        if (!ConfigManager.getInstance().isOrderBookEnabled(mDealInfoBean.counterId, baseQuoteDetail.trade_status, baseQuoteDetail)) {
            visibility = View.GONE
            return
        }
        // The click listeners are attached again on each refresh. When setDepthToDefault returns
        // true, the depth index pushed afterwards is read from mDealInfoBean.
        visibility = View.VISIBLE
        (mBinding.orderBookView as IDealOrderBaseProxy).setOnBuyBookItemClickListener(buyClickListener)
        (mBinding.orderBookView as IDealOrderBaseProxy).setOnSellBookItemClickListener(sellClickListener)
        // 设置默认档位
        if (mDealStockViewModel.getDealInfoBean()
                .setDepthToDefault(baseQuoteDetail.sub_market)
        ) {
            (mBinding.orderBookView as IDealOrderBaseProxy).setDepthTypeIndexDeal(mDealInfoBean.depthIndex)
        }
        // Either depth list may be null; both are passed to setData as they are, together with two
        // empty lists in the next two slots.
        val bidData: List<StockBidAskDepths?>? =
            baseQuoteDetail.currentBidDepths
        val askData: List<StockBidAskDepths?>? =
            baseQuoteDetail.currentAskDepths
        (mBinding.orderBookView as IDealOrderBaseProxy).setData(
            mDealStockViewModel.getDealInfoBean().counterId,
            baseQuoteDetail.trade_status,
            QuoteUtils.calcComparePrice(
                baseQuoteDetail.trade_status, baseQuoteDetail.prev_close,
                baseQuoteDetail.last_done,
                baseQuoteDetail.overnight_price?.prev_close,
                baseQuoteDetail.pretrade_close
            ),
            baseQuoteDetail.last_done,
            bidData,
            askData,
            ArrayList(),
            ArrayList(),
            lifecycleOwner ?: context as LifecycleOwner,
             baseQuoteDetail.sub_market,
            baseQuoteDetail.amountPrecision,
            baseQuoteDetail.ticker_size ?: ""
        )
        // Depths reach the view model only when both sides are present, so a quote with one side
        // missing leaves the stored depths unchanged.
        if (bidData != null && askData != null) {
            iDealStockInterface.getDealViewModel()?.updateDepths(
                bidData,
                askData
            )
        }
    }

    /**
     * Every quote detail fetch re-runs the full refresh, whatever the isRefresh value.
     */
    override fun onFetchQuoteDetail(isRefresh: Boolean?) {
        refreshOrderBook()
    }
}
