/*
 * Checks the order book view built in code without being attached to a window. One test checks
 * that a newly registered price listener hears the current best bid and ask and that only one bid
 * level shows when no depth choices are set. The other lays out the bid broker queue by hand and
 * taps at the spot where its price text is drawn, with native graphics so that the text is
 * measured as it would really be drawn.
 */
package com.melritec.market.mvp.ui.widget.stockDetail.orderbook;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melritec.android.mdmarket.export.inter.IDealOrderBaseProxy;
import com.melritec.common.global.entity.StockBidAskDepths;
import com.melritec.common.global.entity.StockBrokerInfo;
import com.melritec.market.R;
import com.melritec.market.mvp.ui.widget.StockBrokerOrderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** T1's order book (DealOrderBookView): the best bid and ask go to its listeners; with no depth choices set, one level shows. */
@RunWith(RobolectricTestRunner.class)
public class DealOrderBookViewTest {

    /**
     * Builds a single price level, the order book's input unit.
     */
    private static StockBidAskDepths depth(String price, long volume) {
        StockBidAskDepths d = new StockBidAskDepths();
        d.setPrice(price);
        d.setVolume(volume);
        return d;
    }

    @Test
    public void theBestPricesGoToTheListenersAndOneLevelShows() {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DealOrderBookView book = new DealOrderBookView(page, null);
        // Bids are given best first (10.40 above 10.30) and asks lowest first (10.50 below 10.60);
        // the other arguments are left null or zero.
        book.setData("ST/US/AAPL", 0, "10.45", null, Arrays.asList(depth("10.40", 300), depth("10.30", 100)),
                Arrays.asList(depth("10.50", 200), depth("10.60", 500)), null, null, page, "US", 0, "NASDAQ");

        List<String> heard = new ArrayList<>();
        book.registerOnDealOrderBookListener(new IDealOrderBaseProxy.OrderBookPriceListener() {
            @Override
            public void onBidPrice(String price) {
                heard.add("bid " + price);
            }

            @Override
            public void onAskPrice(String price) {
                heard.add("ask " + price);
            }
        });
        // Only registration ran before this, and setData came first, so the listener is told the
        // current best bid and then the best ask as soon as it is added.
        assertEquals(Arrays.asList("bid 10.40", "ask 10.50"), heard);
        OrderBookView bids = book.findViewById(R.id.buyOrderBook);
        // Two bid levels were given, but only the first shows because no depth choice was set.
        assertEquals(1, bids.getStockBidAskDepths().size());
        assertEquals("10.40", bids.getStockBidAskDepths().get(0).getPrice());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void aTapOnTheBrokerQueuesPriceHandsThatPriceOn() {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DealOrderBookView book = new DealOrderBookView(page, null);
        // One broker entry on each side; the price the bid queue hands on is the best bid, 10.40.
        book.setData("ST/US/AAPL", 0, "10.45", null, Arrays.asList(depth("10.40", 300)), Arrays.asList(depth("10.50", 200)),
                Arrays.asList(new StockBrokerInfo(1, Arrays.asList(1))), Arrays.asList(new StockBrokerInfo(1, Arrays.asList(2))), page, "US", 0, "NASDAQ");
        List<String> heard = new ArrayList<>();
        book.setOnPriceClickListener(heard::add);

        // the bid side draws its price at the right edge, 8dp in
        StockBrokerOrderView bids = book.findViewById(R.id.bid_broker_order);
        // Measured and laid out by hand at 500×300 px because the book is never attached to a
        // window.
        bids.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        bids.layout(0, 0, 500, 300);
        float dp = page.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        // The tap falls 2 px inside the right end of the price; at density 1 that is x = 500 − 8 −
        // 2 = 490 and y = 18.
        bids.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500 - 8 * dp - 2, 18 * dp, 0));
        assertEquals(Arrays.asList("10.40"), heard);
    }
}
