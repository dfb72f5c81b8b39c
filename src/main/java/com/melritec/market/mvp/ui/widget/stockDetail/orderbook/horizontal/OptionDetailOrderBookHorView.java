/*
 * Shows an option's order book in horizontal form: bid levels go in buyOrderBook, ask levels in
 * saleOrderBook, and a bar compares the best bid and best ask volumes. refreshData draws the first
 * snapshot from iStockDetailInterface.getOptionDetail(). After bindWs subscribes this view to
 * QuoteDataCenter, pushed QuoteDepth updates go from onReceiveData to updateDepth on the UI
 * thread. The view is visible only when displayMode is 0 and the current counter is an option;
 * refreshData and UserBehaviorEvent set this. bindWs and unbindWs register and release both the
 * EventBus and the quote subscription, so they are meant to be called in pairs.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.orderbook.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber2;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.market.R;
import com.melritec.market.R2;
import com.melritec.market.config.MarketConfig;
import com.melritec.market.mvp.ui.widget.setting.KlineTypeStore;
import com.melritec.market.mvp.ui.widget.stockDetail.BaseStockDetailView;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.OptionOrderBookView;

import event.UserBehaviorEvent;

import java.util.ArrayList;
import java.util.List;

import lb.quote.gateway.DepthOuterClass;
import lb.quote.gateway.OptionDetailResponseOuterClass;
import lb.quote.gateway.QuoteDepthOuterClass;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OptionDetailOrderBookHorView extends BaseStockDetailView implements QuoteSubscriber2<QuoteDepthOuterClass.QuoteDepth> {
    @BindView(R2.id.sub_order_buy)
    OptionOrderBookView buyOrderBook;
    @BindView(R2.id.sub_order_sale)
    OptionOrderBookView saleOrderBook;
    @BindView(R2.id.view_buy_sell_percent)
    BuySellPercentHorView viewBuySellPercent;
    /**
     * Display mode taken from KlineTypeStore in refreshData or from the last UserBehaviorEvent;
     * only the value 0 lets the view be shown.
     */
    private int displayMode;

    public OptionDetailOrderBookHorView(Context context) {
        super(context);
    }

    /**
     * This constructor registers the view as a stock data watcher, inflates the layout and binds
     * the child views. The click listeners come after ButterKnife.bind because the bound fields
     * are null until then.
     */
    public OptionDetailOrderBookHorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iStockDetailInterface.addStockDataWatcher(this);

        LayoutInflater.from(context).inflate(R.layout.market_view_option_order_book_hor, this, true);
        ButterKnife.bind(this, this);

        buyOrderBook.setOnPriceClickListener(this::onBuyPriceClick);
        saleOrderBook.setOnPriceClickListener(this::onSalePriceClick);
    }

    public OptionDetailOrderBookHorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the list unchanged when it has entries. A null or empty list becomes a one-element
     * list holding null, so the child book draws a single blank row instead of nothing.
     */
    private List<DepthOuterClass.Depth> withPlaceholderIfEmpty(List<DepthOuterClass.Depth> optionDepths) {
        List<DepthOuterClass.Depth> items = optionDepths;
        if (CollectionUtils.isEmpty(optionDepths)) {
            items = new ArrayList<>();
            items.add(null); // 实现设置列表空白项.
        }
        return items;
    }

    /**
     * Both sides pass the tapped price string to iStockDetailInterface.clickPrice with this view
     * as the source; the buy and sell handlers behave the same.
     */
    private void onBuyPriceClick(String price) {
        iStockDetailInterface.clickPrice(price, this);
    }

    private void onSalePriceClick(String price) {
        iStockDetailInterface.clickPrice(price, this);
    }

    /**
     * Applies a pushed depth snapshot to both books and to the percent bar. A snapshot that fails
     * any check below is dropped, and the previous book stays on screen.
     */
    private void updateDepth(QuoteDepthOuterClass.QuoteDepth quoteDepth) {
        if (iStockDetailInterface == null || quoteDepth == null) {
            return;
        }
        // Rejects snapshots where either side is empty or the best level on either side has volume
        // 0. For example, asks present but bids empty means no redraw.
        if (quoteDepth == null || quoteDepth.getAskDepthsList() == null || quoteDepth.getAskDepthsList().size() == 0 || quoteDepth.getBidDepthsList() == null || quoteDepth.getBidDepthsList().size() == 0
                || quoteDepth.getAskDepthsList().get(0).getVolume() == 0 || quoteDepth.getBidDepthsList().get(0).getVolume() == 0) {
            return;
        }

        // Depth pushed for a counter other than the one now shown is discarded, so stale pushes
        // cannot overwrite the current book.
        if (!quoteDepth.getCounterId().equals(iStockDetailInterface.getCounterId())) {
            return;
        }
        buyOrderBook.refreshNewData(withPlaceholderIfEmpty(quoteDepth.getBidDepthsList()), quoteDepth.getCounterId());
        saleOrderBook.refreshNewData(withPlaceholderIfEmpty(quoteDepth.getAskDepthsList()), quoteDepth.getCounterId());
        updateBuySellPercent(quoteDepth.getBidDepthsList(), quoteDepth.getAskDepthsList());
    }

    /**
     * Works out visibility first, then redraws the bar and both books from the cached option
     * detail. displayMode falls back to 0 when MarketConfig does not support the stored type for
     * this counter.
     */
    @Override
    public void refreshData() {
        String counterId = iStockDetailInterface.getCounterId();
        displayMode = KlineTypeStore.getKlineType(counterId);
        if (!MarketConfig.getInstance().isKlineTypeSupported(counterId, displayMode))
            displayMode = 0;
        if (displayMode == 0 && QuoteUtils.isOptionCounter(counterId)) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        refreshBuySellPercent();
        refreshOrderBook();
    }

    /**
     * The counterId argument is not used; refreshData always reads the counter from
     * iStockDetailInterface.
     */
    @Override
    public void loadData(String counterId) {
        refreshData();
    }

    @Override
    public boolean accept(int klineType) {
        return klineType == 104;
    }

    /**
     * Needs both providers; if either is null, nothing is redrawn. The compare price comes from
     * QuoteUtils.getComparePrice using trade status, previous close, last done and the pre-trade
     * values. Both books get the same string, so every row colours its price against one
     * reference.
     */
    private void refreshOrderBook() {
        if (iStockDetailInterface == null || iBaseSecurityInfoProvide == null) {
            return;
        }
        OptionDetailResponseOuterClass.OptionDetailResponse optionDetail = iStockDetailInterface.getOptionDetail();
        String txt = QuoteUtils.getComparePrice(iBaseSecurityInfoProvide.getTradeStatus(), iBaseSecurityInfoProvide.getPreClose(),
                iBaseSecurityInfoProvide.getLastDone(), iBaseSecurityInfoProvide.getPretradeLastDone(), iBaseSecurityInfoProvide.getPretradeClose());
        // 1 = buy side, 2 = sell side
        buyOrderBook.setData(withPlaceholderIfEmpty(optionDetail.getBidDepthsList()), 1,
                iStockDetailInterface.getCounterId(), txt);
        saleOrderBook.setData(withPlaceholderIfEmpty(optionDetail.getAskDepthsList()), 2,
                iStockDetailInterface.getCounterId(), txt);
    }

    private void refreshBuySellPercent() {
        if (iStockDetailInterface == null) {
            return;
        }
        OptionDetailResponseOuterClass.OptionDetailResponse optionDetail = iStockDetailInterface.getOptionDetail();
        updateBuySellPercent(optionDetail.getBidDepthsList(), optionDetail.getAskDepthsList());
    }

    /**
     * Uses only the first level of each side. An empty list or a null first entry counts as 0, so
     * bids topping at 300 against no asks gives setBuySellPercent(300, 0).
     */
    private void updateBuySellPercent(List<DepthOuterClass.Depth> bidDepthsList, List<DepthOuterClass.Depth> askDepthsList) {
        long bidV = 0;
        if (!CollectionUtils.isEmpty(bidDepthsList)) {
            DepthOuterClass.Depth bidDepth = bidDepthsList.get(0);
            if (bidDepth != null) {
                bidV = bidDepth.getVolume();
            }
        }
        long askV = 0;
        if (!CollectionUtils.isEmpty(askDepthsList)) {
            DepthOuterClass.Depth askDepth = askDepthsList.get(0);
            if (askDepth != null) {
                askV = askDepth.getVolume();
            }
        }
        viewBuySellPercent.setBuySellPercent(bidV, askV);
    }

    /**
     * Runs on the main thread because it changes visibility. It takes the event's kline type as
     * is, without the MarketConfig support check that refreshData applies, and it does not reload
     * data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserBehaviorEvent(UserBehaviorEvent event) {
        displayMode = event.getKlineType();
        if (displayMode == 0 && (iStockDetailInterface != null && QuoteUtils.isOptionCounter(iStockDetailInterface.getCounterId()))) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public Context getSubscriberContext() {
        return getContext();
    }

    @Override
    public void onOptionDetailInitiated(OptionDetailResponseOuterClass.OptionDetailResponse optionDetail) {
        loadData(getCounterID());
    }

    @Override
    public void onSubscribe() {

    }

    @Override
    public void onReceiveData(QuoteDepthOuterClass.QuoteDepth quoteDepth) {
        ThreadUtils.runOnUiThread(() -> updateDepth(quoteDepth));
    }

    @Override
    public void onUnSubscribe() {

    }

    /**
     * The isRegistered guard makes repeated binding harmless, since EventBus throws if one
     * subscriber is registered twice. The depth subscription is keyed by the counter current at
     * bind time.
     */
    @Override
    public void bindWs() {
        super.bindWs();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        QuoteDataCenter.getInstance().subscribe(iStockDetailInterface.getCounterId(), this);
    }

    /**
     * Unsubscribes using the counter id at the moment of the call, so this should run while
     * getCounterId() still returns the counter that was bound.
     */
    @Override
    public void unbindWs() {
        super.unbindWs();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        QuoteDataCenter.getInstance().unsubscribe(iStockDetailInterface.getCounterId(), this);
    }
}
