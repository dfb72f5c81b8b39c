/*
 * Robolectric tests for the depth order detail page, each run against a local backend started
 * before it and stopped after it. The page is reached through an ARouter route or a direct intent.
 * The book helper polls the fragments for the order book view of a given tab, and layout sizes
 * that list so its rows become children. assertRow and text then read the row cells. The tests
 * cover levels against single orders (with an order the account places first), a pushed book that
 * replaces the levels, and the quote bar after it is detached and re-attached. Every wait goes
 * through await, which runs the main looper until a condition holds.
 */
package com.melritec.market.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.android.libui.tabindicator.LBTabSegment;
import com.melritec.android.mdtrade.export.entity.DealInfoBean;
import com.melritec.common.quoteCenter.QuoteDataCenter;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.fragment.DepthOrderDetailFragment;
import com.melritec.market.mvp.ui.widget.stockDetail.orderbook.DepthOrderBookView;
import com.melritec.mdtrade.utils.SessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import kotlin.Unit;
import lb.quote.gateway.OrderBookResponseOuterClass.OrderBookResponse;
import testutil.Nav;

/**
 * M5: the depth detail page (/market/depth_order_detail) shows a stock's whole order book from the server, level by
 * level and order by order, the account's own working order queued at its price after the others.
 */
@RunWith(RobolectricTestRunner.class)
public class DepthOrderDetailActivityTest {

    /**
     * The backend is assigned per test in startBackend and stopped in stopBackend.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theBookShowsByLevelAndByOrder() throws Exception {
        // A bare FragmentActivity acts as the launching context and serves the order call.
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The order is placed before the page opens, so the account's working order of 100 at
        // 195.85 is in the book the page loads.
        placeLimitBuy(from, "195.85", "100");
        ARouter.getInstance().build("/market/depth_order_detail").withString("counterId", "ST/US/AAPL").withInt("index", 0)
                .navigation(from);
        // The intent the route started from `from` is taken here and built into the real page.
        Intent opened = Nav.nextStarted(from);
        DepthOrderDetailActivity page = Robolectric.buildActivity(DepthOrderDetailActivity.class, opened).setup().get();

        // Tab 0 is the levels view, whose fragment carries type 1.
        DepthOrderBookView levels = book(page, 0);
        // The count is 5 because the bids have five levels and the asks have four.
        await(() -> levels.getAdapter() != null && levels.getAdapter().getItemCount() == 5);
        // Without a layout, getChildAt would return no row views.
        layout(levels);
        // best bid 195.85: 300 + 200 of others and the account's 100; best ask 195.95, either side of the quote feed's last 195.89
        assertRow(levels.getChildAt(0), "1", "195.85", "600", "1", "195.95", "100");
        // The fifth row's bid side is the lowest of the five bid levels.
        assertEquals("195.50", text(levels.getChildAt(4), R.id.tv_bid_price));
        // four ask levels against five bid levels: the fifth ask is an empty slot
        assertEquals("5", text(levels.getChildAt(4), R.id.tv_ask_sequence));
        assertEquals("--", text(levels.getChildAt(4), R.id.tv_ask_price));

        ((LBTabSegment) page.findViewById(R.id.depth_tabs)).setCurrentItem(1);
        // Idling applies the tab change to the pager before its position is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.depth_pager)).getCurrentItem());
        // Tab 1 is the order-by-order view, in the fragment with type 2.
        DepthOrderBookView orders = book(page, 1);
        await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 8);
        layout(orders);
        assertEquals("NSDQ", text(orders.getChildAt(0), R.id.tv_bid_mpid));
        assertEquals("300", text(orders.getChildAt(0), R.id.tv_bid_amount));
        assertEquals("ARCA", text(orders.getChildAt(0), R.id.tv_ask_mpid));
        // the account's order: third in the best bid's queue, without a participant code
        assertEquals("--", text(orders.getChildAt(2), R.id.tv_bid_mpid));
        assertEquals("195.85", text(orders.getChildAt(2), R.id.tv_bid_price));
        assertEquals("100", text(orders.getChildAt(2), R.id.tv_bid_amount));
        // Row 4 holds the fifth bid order, the first one below the best bid's three.
        assertEquals("195.70", text(orders.getChildAt(4), R.id.tv_bid_price));
        // eight bid orders against five ask orders
        assertEquals("--", text(orders.getChildAt(7), R.id.tv_ask_price));
    }

    /** A pushed book (109) replaces the open page's levels in place. */
    @Test
    public void aPushedBookReplacesTheLevels() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The page is opened without the route, with only counterId and no index extra.
        DepthOrderDetailActivity page = Robolectric.buildActivity(DepthOrderDetailActivity.class,
                new Intent(from, DepthOrderDetailActivity.class).putExtra("counterId", "ST/US/AAPL")).setup().get();
        DepthOrderBookView levels = book(page, 0);
        await(() -> levels.getAdapter() != null && levels.getAdapter().getItemCount() == 5);
        // The detail is reused on the ask side with its id changed to 2 and its volume to 100.
        OrderBookResponse.OrderDetail order = OrderBookResponse.OrderDetail.newBuilder().setId(1).setMpId("NSDQ").setVolume(700).build();
        OrderBookResponse pushed = OrderBookResponse.newBuilder().setCounterId("ST/US/AAPL")
                .setBids(OrderBookResponse.OrderBook.newBuilder().addOrders(OrderBookResponse.OrderItem.newBuilder()
                        .setPrice("189.50").setVolume(700).setPriceLevel(1).addDetails(order)))
                .setAsks(OrderBookResponse.OrderBook.newBuilder().addOrders(OrderBookResponse.OrderItem.newBuilder()
                        .setPrice("189.55").setVolume(100).setPriceLevel(1).addDetails(order.toBuilder().setId(2).setVolume(100))))
                .build();
        QuoteDataCenter.getInstance().onPush(109, "ST/US/AAPL", pushed);
        // Waiting for the count to drop from 5 to 1 shows the push replaces the book rather than
        // merging into it.
        await(() -> levels.getAdapter().getItemCount() == 1);
        layout(levels);
        assertEquals(1, levels.getChildCount());
        assertRow(levels.getChildAt(0), "1", "189.50", "700", "1", "189.55", "100");
    }

    /** The quote bar taken off the window and put back takes the depth pushes again: its best bid follows them. */
    @Test
    public void theQuoteBarPutBackOnTheWindowFollowsTheDepthPushesAgain() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DepthOrderDetailActivity page = Robolectric.buildActivity(DepthOrderDetailActivity.class,
                new Intent(from, DepthOrderDetailActivity.class).putExtra("counterId", "ST/US/AAPL")).setup().get();
        View bar = page.findViewById(R.id.depth_quote_view);
        android.view.ViewGroup parent = (android.view.ViewGroup) bar.getParent();
        int at = parent.indexOfChild(bar);
        // Removing the bar and adding it back at the same index detaches it from the window and
        // re-attaches it.
        parent.removeView(bar);
        parent.addView(bar, at);
        QuoteDataCenter.getInstance().onPush(QuoteDataCenter.TYPE_DEPTH, "ST/US/AAPL", lb.quote.gateway.QuoteDepthOuterClass.QuoteDepth
                .newBuilder().setCounterId("ST/US/AAPL").setSequence(Long.MAX_VALUE)
                .addBidDepths(lb.quote.gateway.DepthOuterClass.Depth.newBuilder().setPrice("190.01").setVolume(100)).build());
        shadowOf(Looper.getMainLooper()).idle();
        // The id comes from the trade module's resources, where the bar's first bid field is
        // defined.
        assertEquals("190.01", text(bar, com.melritec.trade.R.id.tv_buy1));
    }

    /**
     * Places a limit order ("LO") through the session, then blocks until the callback reports it.
     * If no success comes within await's minute, the assertTrue fails.
     */
    private static void placeLimitBuy(FragmentActivity activity, String price, String qty) throws InterruptedException {
        DealInfoBean deal = new DealInfoBean("ST/US/AAPL", "Apple", 1);
        deal.dealType = "LO";
        AtomicBoolean placed = new AtomicBoolean();
        SessionUtils.INSTANCE.requestPlaceOrder(null, price, qty, null, null, null, null, null, null, 0.0, 1, null,
                deal, null, null, null, null, null, null, null, null, null, null, null, null, null, activity, false, null, null, null,
                "deal_page", (ok, order, msg, code) -> {
                    placed.set(ok);
                    return Unit.INSTANCE;
                });
        await(placed::get);
        assertTrue(placed.get());
    }

    /**
     * Polls every fragment for a DepthOrderDetailFragment whose "type" argument equals tab index
     * plus one and which has a view. A one-element array carries the match out of the lambda. If
     * none appears before await gives up, this returns null.
     */
    private static DepthOrderBookView book(DepthOrderDetailActivity page, int type) throws InterruptedException {
        DepthOrderBookView[] found = {null};
        await(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof DepthOrderDetailFragment && f.getView() != null
                        && f.requireArguments().getInt("type") == type + 1) {
                    found[0] = f.getView().findViewById(R.id.depth_order_book);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Exact specs of 1000x2000 give the list a fixed size, so it creates child views for as many
     * rows as fit.
     */
    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
    }

    /**
     * Checks all six cells of a row: bid sequence, price and amount, then the same three for the
     * ask.
     */
    private static void assertRow(View row, String bidLevel, String bidPrice, String bidAmount, String askLevel, String askPrice,
                                  String askAmount) {
        assertEquals(bidLevel, text(row, R.id.tv_bid_sequence));
        assertEquals(bidPrice, text(row, R.id.tv_bid_price));
        assertEquals(bidAmount, text(row, R.id.tv_bid_amount));
        assertEquals(askLevel, text(row, R.id.tv_ask_sequence));
        assertEquals(askPrice, text(row, R.id.tv_ask_price));
        assertEquals(askAmount, text(row, R.id.tv_ask_amount));
    }

    /**
     * The view under the id must be a TextView, or the cast fails.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Each pass sleeps 20 ms of real time, so background replies can arrive, and advances the main
     * looper's clock by 20 ms, so delayed posts run. On timeout it returns quietly and leaves the
     * caller's assertion to fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000; // a minute of wall time, however loaded the machine is
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
