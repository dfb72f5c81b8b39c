/*
 * Lays out the live room's chart and trades panel in a bare activity that acts as their trade
 * host. It checks that the trades list reaches fifty, newest first, that the Day tab yields 31
 * candles, and that a depth push fills one bid row. The activity keeps an ordered watcher list,
 * with its data bean first, and relays kline type changes to every watcher in that order. Trades
 * reach the room's LiveTradingViewModel and bars reach the chart's adapter from the backend; the
 * depth push goes through QuoteDataCenter.
 */
package com.melritec.market.mvp.ui.widget.liveTrading;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ll.chart.Chart;
import com.melritec.android.mdtrade.export.entity.BaseQuoteDetail;
import com.melritec.android.mdtrade.export.entity.OrderStockInfo;
import com.melritec.android.mdtrade.export.inter.LiveTradingDataBean;
import com.melritec.android.mdtrade.export.inter.StockDealHost;
import com.melritec.android.mdtrade.export.inter.TradeViewListener;
import com.melritec.android.mdtrade.export.viewmodel.StockDealViewModel;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.market.R;
import com.melritec.market.mvp.model.entity.Trade;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import lb.quote.gateway.DepthOuterClass.Depth;
import lb.quote.gateway.QuoteDepthOuterClass.QuoteDepth;

import backend.BackendServer;
import testutil.Await;

/**
 * L14: the live room's chart and trades panel (laid out in the room, as LiveTradingActivity lays them
 * out, while the room itself is out of the build) show AAPL's trades and, on the Day tab, its day bars from
 * the server: the latest page of trades, newest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class LiveTradingPanelsTest {
    private BackendServer backend;
    /**
     * Kept so tearDown can destroy the room; it is null when a test fails before building it.
     */
    private ActivityController<Room> controller;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.destroy();
        }
        backend.stop();
    }

    @Test
    public void theRoomsBarsAndTradesShow() throws Exception {
        controller = Robolectric.buildActivity(Room.class).setup().visible();
        Room room = controller.get();
        // The list object is taken once here, so the wait below ends only if the view model fills
        // this same list rather than posting a new one.
        List<Trade> trades = new ViewModelProvider(room).get(LiveTradingViewModel.class).getTradeList().getValue();
        Await.until(() -> trades.size() == 50);
        assertEquals(50, trades.size());
        // newest first
        assertEquals(true, trades.get(0).timestamp > trades.get(49).timestamp);
        RecyclerView list = room.findViewById(R.id.rv_transaction);
        // The adapter shows the whole page, one row per trade.
        assertEquals(50, list.getAdapter().getItemCount());

        // the Day tab: the room tells its watchers, the chart asks for the day bars
        room.changeKlineType(1000);
        Chart chart = room.findViewById(R.id.candle_chart);
        Await.until(() -> chart.getAdapter().getCandles().size() == 31);
        assertEquals(31, chart.getAdapter().getCandles().size());
    }

    /** A depth push on the room's counter, once its detail is fetched, shows in the trades panel's order book. */
    @Test
    public void aDepthPushShowsInTheOrderBook() throws Exception {
        controller = Robolectric.buildActivity(Room.class).setup().visible();
        Room room = controller.get();
        // getStockDetail returns this field. So the detail has to be in place before the
        // transaction view is told it has been fetched.
        room.detail = new BaseQuoteDetail();
        room.detail.setCounter_id("ST/US/AAPL");
        room.detail.setTrade_status(202);
        room.transactionView.onFetchStockDetail();
        // The push carries one bid level at 180.10 with volume 100. The count is checked with no
        // wait, so the push must reach the bid list within this call.
        QuoteDataCenter.getInstance().onPush(QuoteDataCenter.TYPE_DEPTH, "ST/US/AAPL", QuoteDepth.newBuilder().setCounterId("ST/US/AAPL")
                .addBidDepths(Depth.newBuilder().setPrice("180.10").setVolume(100).setPriceLevel(1)).build());
        RecyclerView bids = room.findViewById(R.id.rv_buy_handicap);
        assertEquals(1, bids.getAdapter().getItemCount());
    }

    /** AAPL's room as its panels see it: the chart (lt_kline_view) and the trades panel, its watchers told in order. */
    public static class Room extends FBaseActivity<BasePresenter<?>> implements StockDealHost, TradeViewListener {
        final LiveTradingDataBean dataBean = new LiveTradingDataBean();
        final List<TradeViewListener> watchers = new ArrayList<>();
        /**
         * Kept so the depth test can tell the panel directly that the detail has been fetched.
         */
        LiveTradingTransactionView transactionView;
        /**
         * Null until a test sets it; getStockDetail hands it out as is.
         */
        BaseQuoteDetail detail;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getLayoutId() {
            // No layout resource is used; initContentView builds the content in code.
            return 0;
        }

        @Override
        protected void initContentView() {
            FrameLayout content = new FrameLayout(this);
            setContentView(content);
            // Added first, so changeKlineType tells the data bean of a type change before any
            // watcher added later through addLiveTradingDataWatcher.
            watchers.add(dataBean);
            LiveTradingKlineView kline = new LiveTradingKlineView(this, null);
            kline.setId(R.id.lt_kline_view);
            // -1 is MATCH_PARENT for the width; the fixed height of 1000 px gives the chart room
            // to lay out its candles.
            content.addView(kline, new FrameLayout.LayoutParams(-1, 1000));
            kline.setWatcher(this);
            transactionView = new LiveTradingTransactionView(this, null);
            // -2 is WRAP_CONTENT for the width; it is again 1000 px high so the trade rows get
            // laid out.
            content.addView(transactionView, new FrameLayout.LayoutParams(-2, 1000));
            transactionView.setWatcher(this);
        }

        @Override
        protected void initViews() {
        }

        void changeKlineType(int type) {
            // Iterates over a copy, so a watcher that adds or removes itself during the callback
            // cannot cause a ConcurrentModificationException on watchers.
            for (TradeViewListener watcher : new ArrayList<>(watchers)) {
                watcher.onKlineTypeChange(type);
            }
        }

        @Override public String getCounterId() { return "ST/US/AAPL"; }
        @Override public BaseQuoteDetail getStockDetail() { return detail; }
        @Override public OrderStockInfo getOrderStockInfo() { return null; }
        @Override public StockDealViewModel getDealViewModel() { return new ViewModelProvider(this).get(StockDealViewModel.class); }
        @Override public DecimalFormat getLastDoneDecimalFormat() { return new DecimalFormat("0.00"); }
        @Override public FragmentManager getLiveFragmentManager() { return getSupportFragmentManager(); }
        @Override public LiveTradingDataBean getLiveTradingDataBean() { return dataBean; }
        /**
         * Adding appends, so watchers are told in registration order. A duplicate add is told
         * twice, and remove drops only the first match.
         */
        @Override public void addLiveTradingDataWatcher(TradeViewListener watcher) { watchers.add(watcher); }
        @Override public void removeLiveTradingDataWatcher(TradeViewListener watcher) { watchers.remove(watcher); }
        @Override public boolean isLatency() { return false; }
        @Override public boolean isBmp() { return false; }
    }
}
