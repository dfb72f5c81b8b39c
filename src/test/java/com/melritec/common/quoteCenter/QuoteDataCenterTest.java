/*
 * Exercises the shared QuoteDataCenter singleton against a local backend, with the quote routes
 * installed fresh for each test. The first two tests clone the backend's AAPL quote under a new
 * counter id. In one, a subscriber first gets the server's quote, then only quote-detail pushes,
 * and stops hearing after it unsubscribes. In the other, a list answer without last_done leaves
 * the detail's price unchanged. The last two tests use counters with no backend data and push
 * quotes by hand. They check that a subscriber's callbacks end with its last counter, and that
 * dropping a page's context drops its subscriptions.
 */
package com.melritec.common.quoteCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.JsonObject;
import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber;
import com.melritec.common.quoteCenter.subcribe.QuoteSubscriber2;
import com.melritec.common.quoteCenter.subcribe.SubscribeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.QuoteRoutes;
import lb.push.quote.gateway.OSLQuoteDetail;
import testutil.Await;

@RunWith(RobolectricTestRunner.class)
public class QuoteDataCenterTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // A new server starts for each test, so the quote routes are installed on each one.
        QuoteRoutes.install(backend);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Builds a quote with only its counter id and last price set; the pushes here carry nothing
     * else.
     */
    private static OSLQuoteDetail.QuoteDetail quote(String counterId, String lastDone) {
        return OSLQuoteDetail.QuoteDetail.newBuilder().setCounterId(counterId).setLastDone(lastDone).build();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNewSubscriberGetsTheServersQuoteThenEachPush() throws Exception {
        List<String> prices = new ArrayList<>();
        QuoteSubscriber subscriber = new QuoteSubscriber() {
            @Override
            public void onStockDetailUpdate(StockDetail stock) {
                prices.add(stock.getLast_done());
            }
        };
        // The hub is one object for the whole run and other tests' pages keep Apple subscribed: a counter of this test's own.
        JsonObject own = ((Map<String, JsonObject>) backend.state.get("quotes")).get("ST/US/AAPL").deepCopy();
        // The copy keeps every AAPL field, including the name and last price checked below; only
        // counter_id changes to match the new key.
        own.addProperty("counter_id", "ST/US/QDC");
        ((Map<String, JsonObject>) backend.state.get("quotes")).put("ST/US/QDC", own);
        QuoteDataCenter center = QuoteDataCenter.getInstance();
        center.subscribe("ST/US/QDC"); // a list keeps the counter (and its quote) first
        // Waits until the list answer is stored before the subscriber is added.
        Await.until(() -> center.getStock("ST/US/QDC") != null);
        center.subscribe("ST/US/QDC", subscriber);
        Await.until(() -> !prices.isEmpty());
        // The first delivery is the server's stored price, 195.89, not a push.
        assertEquals(Arrays.asList("195.89"), prices);
        assertEquals("Apple Inc.", center.getStockDetail("ST/US/QDC").stock_name);

        center.onPush(QuoteDataCenter.TYPE_QUOTE_DETAIL, "ST/US/QDC", quote("ST/US/QDC", "196.00"));
        // A depth push is not expected to reach onStockDetailUpdate, so only 196.00 is added.
        center.onPush(QuoteDataCenter.TYPE_DEPTH, "ST/US/QDC", quote("ST/US/QDC", "1.00"));
        assertEquals(Arrays.asList("195.89", "196.00"), prices);

        center.unsubscribe("ST/US/QDC", subscriber);
        // Both the subscriber and the plain subscription are removed, so the 197.00 push after
        // them is expected to reach nobody.
        center.unsubscribe("ST/US/QDC");
        center.onPush(QuoteDataCenter.TYPE_QUOTE_DETAIL, "ST/US/QDC", quote("ST/US/QDC", "197.00"));
        assertEquals(2, prices.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aListAnswerWithoutALastPriceKeepsTheDetailsPrice() throws Exception {
        JsonObject own = ((Map<String, JsonObject>) backend.state.get("quotes")).get("ST/US/AAPL").deepCopy();
        own.addProperty("counter_id", "ST/US/QDL");
        ((Map<String, JsonObject>) backend.state.get("quotes")).put("ST/US/QDL", own);
        QuoteDataCenter center = QuoteDataCenter.getInstance();
        // The second argument is null; the test polls for the stored detail instead of waiting on
        // a callback.
        center.requestStockDetail("ST/US/QDL", null);
        Await.until(() -> center.getStockDetail("ST/US/QDL") != null);
        assertEquals("195.89", center.getStockDetail("ST/US/QDL").getLast_done());

        own.remove("last_done"); // the list answer now comes without a last price
        // own is the same object the backend's map holds, so removing last_done above changes what
        // this list request gets back.
        center.subscribe("ST/US/QDL");
        Await.until(() -> center.getStock("ST/US/QDL") != null);
        center.unsubscribe("ST/US/QDL");
        // The detail keeps 195.89 from the first request; the list answer without a price does not
        // clear it.
        assertEquals("195.89", center.getStockDetail("ST/US/QDL").getLast_done());
    }

    @Test
    public void aSubscriberIsUnsubscribedWhenItsLastCounterGoes() {
        List<String> events = new ArrayList<>();
        QuoteSubscriber2<OSLQuoteDetail.QuoteDetail> subscriber = new QuoteSubscriber2<OSLQuoteDetail.QuoteDetail>() {
            @Override
            public boolean accept(int type) {
                return true;
            }

            @Override
            public void onReceiveData(OSLQuoteDetail.QuoteDetail data) {
                events.add(data.getCounterId());
            }

            @Override
            public void onSubscribe() {
                events.add("subscribed");
            }

            @Override
            public void onUnSubscribe() {
                events.add("unsubscribed");
            }
        };
        QuoteDataCenter center = QuoteDataCenter.getInstance();
        // X/HK/1 is subscribed twice, once in the list and once alone, yet onSubscribe is expected
        // only once.
        center.subscribe(Arrays.asList("X/HK/1", "X/HK/2"), subscriber);
        center.subscribe("X/HK/1", subscriber);
        // A single unsubscribe is enough: the X/HK/1 push below is expected not to arrive.
        center.unsubscribe("X/HK/1", subscriber);
        center.onPush(QuoteDataCenter.TYPE_QUOTE_DETAIL, "X/HK/1", quote("X/HK/1", "1"));
        center.onPush(QuoteDataCenter.TYPE_QUOTE_DETAIL, "X/HK/2", quote("X/HK/2", "2"));
        // Removing the last counter fires onUnSubscribe, and the counter's stock is expected to be
        // gone.
        center.unsubscribe("X/HK/2", subscriber);
        assertEquals(Arrays.asList("subscribed", "X/HK/2", "unsubscribed"), events);
        assertNull(center.getStock("X/HK/2"));
    }

    @Test
    public void aClosingPageDropsItsSubscriptions() {
        // The subscriber reports the application as its context, and that same context is passed
        // to SubscribeManager below.
        Context page = RuntimeEnvironment.getApplication();
        List<String> prices = new ArrayList<>();
        QuoteSubscriber subscriber = new QuoteSubscriber() {
            @Override
            public Context getSubscriberContext() {
                return page;
            }

            @Override
            public void onStockDetailUpdate(StockDetail stock) {
                prices.add(stock.getLast_done());
            }
        };
        QuoteDataCenter center = QuoteDataCenter.getInstance();
        center.subscribe(Arrays.asList("Y/HK/1", "Y/HK/2"), subscriber);
        // Dropping by context is expected to remove the subscriber from both counters, so the
        // Y/HK/2 push adds nothing.
        SubscribeManager.getInstance().unsubscribe(page);
        center.onPush(QuoteDataCenter.TYPE_QUOTE_DETAIL, "Y/HK/2", quote("Y/HK/2", "2"));
        assertEquals(0, prices.size());
    }
}
