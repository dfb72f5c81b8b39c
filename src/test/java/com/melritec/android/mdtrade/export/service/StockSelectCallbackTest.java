/*
 * Drives StockSelectCallback directly: a TradeCheckRunnable wraps a Postcard and a callback that
 * only records what it continues with. onSelectStock must write the picked stock into the postcard
 * before continuing. Two shapes of extras are covered: plain string keys, and a DealInfoBean
 * parcelable.
 */
package com.melritec.android.mdtrade.export.service;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.melritec.android.mdtrade.export.entity.DealInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order route goes on with the stock picked in the selector, not the one it was opened with. */
@RunWith(RobolectricTestRunner.class)
public class StockSelectCallbackTest {

    /**
     * Holds the postcard given to onContinue; it stays null if the route is interrupted, and the
     * assertions then throw.
     */
    private final Postcard[] continued = new Postcard[1];
    private final InterceptorCallback callback = new InterceptorCallback() {
        @Override
        public void onContinue(Postcard postcard) {
            continued[0] = postcard;
        }

        @Override
        public void onInterrupt(Throwable exception) {
        }
    };

    @Test
    public void pickedStockReplacesThePlainExtras() {
        Postcard postcard = new Postcard("/trade/order", "trade");
        postcard.getExtras().putString("counter_id", "ST/HK/700");
        postcard.getExtras().putString("name", "Old");
        // No DealInfoBean is given, so the picked id, name and direction must land in the plain
        // string extras, the direction as the string passed.
        new StockSelectCallback(new TradeCheckRunnable(null, postcard, callback), null, null)
                .onSelectStock("ST/US/AAPL", "New", "2");
        assertEquals("ST/US/AAPL", continued[0].getExtras().getString("counter_id"));
        assertEquals("New", continued[0].getExtras().getString("name"));
        assertEquals("2", continued[0].getExtras().getString("direction"));
    }

    @Test
    public void pickedStockGoesIntoDealInfo() {
        Postcard postcard = new Postcard("/trade/order", "trade");
        DealInfoBean info = new DealInfoBean("ST/HK/700", "Old", 1);
        postcard.getExtras().putParcelable("deal_info", info);
        // The same bean is put into the extras and handed to the callback, so the check reads the
        // parcelable back from the continued postcard, where the direction string "2" shows up as
        // orderAction 2.
        new StockSelectCallback(new TradeCheckRunnable(null, postcard, callback), info, null)
                .onSelectStock("ST/US/AAPL", "New", "2");
        DealInfoBean sent = continued[0].getExtras().getParcelable("deal_info");
        assertEquals("ST/US/AAPL", sent.counterId);
        assertEquals("New", sent.stockName);
        assertEquals(2, sent.orderAction);
    }
}
