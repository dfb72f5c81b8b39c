/*
 * Checks that the holdings quote provider follows live quote pushes only for the stocks in the
 * holdings it was last given. A host counts the provider's callbacks, and the backend answers the
 * first quote fetch. Quotes are then pushed straight into the shared QuoteDataCenter. A push for a
 * stock not held, or one after subscribe(), leaves the change count as it was.
 */
package com.melritec.wealth.service.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.melritec.common.global.entity.StockHold;
import com.melritec.common.global.entity.WealthSummary;
import com.melritec.common.quoteCenter.QuoteDataCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import backend.BackendServer;
import lb.quote.gateway.QuoteListOuterClass.QuoteList;

/** F5: the holdings card follows the live quotes of the stocks held, and only those. */
@RunWith(RobolectricTestRunner.class)
public class StockHoldQuoteProviderTest {

    private BackendServer backend;
    /**
     * Raised by the host's onQuoteChange and onQuoteGet callbacks, so the test can read what the
     * provider reported.
     */
    private int changes;
    private int fetched;
    private final StockHoldQuoteProvider provider = new StockHoldQuoteProvider(new QuoteHost() {
        @Override
        public void onQuoteChange() {
            changes++;
        }

        @Override
        public void onQuoteGet() {
            fetched++;
        }
    });

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        // As the test shows, subscribe() stops the provider following pushes, so it is called here
        // before the backend stops.
        provider.subscribe();
        backend.stop();
    }

    /**
     * Builds a summary whose holdings list has one StockHold per id, in the order given, with only
     * counter_id set.
     */
    private static WealthSummary holding(String... counterIds) {
        WealthSummary summary = new WealthSummary();
        summary.stockholdSummary = new WealthSummary.StockholdSummary();
        summary.stockholdSummary.holdings = new ArrayList<>();
        for (String id : counterIds) {
            StockHold hold = new StockHold();
            hold.counter_id = id;
            summary.stockholdSummary.holdings.add(hold);
        }
        return summary;
    }

    private static void push(String counterId) {
        // Feeds a bare quote list carrying only the counter id into the QuoteDataCenter
        // singleton's push handler.
        QuoteDataCenter.getInstance().onPush(QuoteDataCenter.TYPE_QUOTE_LIST, counterId,
                QuoteList.newBuilder().setCounterId(counterId).build());
    }

    @Test
    public void followsTheQuotesOfTheStocksHeld() throws Exception {
        // bindWs runs before the holdings are given; the fetch that follows is awaited through the
        // onQuoteGet count.
        provider.bindWs();
        provider.refreshHoldings(Collections.singletonList(holding("ST/US/AAPL", "ST/US/TSLA")));
        testutil.Await.until(() -> fetched != 0);
        assertTrue(fetched > 0);
        changes = 0; // the first answer itself counts as a change of the held quotes

        // MSFT is not among the held ids, so this push leaves changes at zero.
        push("ST/US/MSFT");
        assertEquals(0, changes);
        push("ST/US/AAPL");
        assertEquals(2, changes); // the quote stream and the change listener both report it

        provider.subscribe(); // detaches: later pushes are not followed
        push("ST/US/TSLA");
        assertEquals(2, changes);
    }
}
