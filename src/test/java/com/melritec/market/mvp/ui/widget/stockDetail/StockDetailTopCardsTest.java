/*
 * Covers the top cards of the stock page against a local backend: the members' calls card and the
 * pinned news card. The calls tests first post topics over HTTP, giving each one a member id
 * through the backend state, and then open the page through the overview tab test's helpers. Each
 * test finds its card and polls until it shows or hides.
 */
package com.melritec.market.mvp.ui.widget.stockDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.melritec.market.mvp.ui.activity.DynamicStockDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;

/** Part M's top cards of the stock page, from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailTopCardsTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // ClickDebounce keeps static state, so it is reset before each test so that performClick
        // in one test is not held back by a click in an earlier one.
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** M13: ten members' calls on Apple in their posts (seven bullish) show on the Overview tab's calls card. */
    @Test
    public void theCallsCardShowsTheMembersCallsOnTheStock() throws Exception {
        for (int i = 1; i <= 10; i++) {
            // Each post is made as a different member, so ten posts count as ten members.
            backend.state.put("member_id", "m" + i);
            // Trend 1 goes to posts 1 to 7 and trend 2 to posts 8 to 10, which gives the 7/10 =
            // 70% and 3/10 = 30% split asserted below.
            post("/v1/social/topics/create?body=call" + i + "&counter_ids=ST/US/AAPL&trends=ST/US/AAPL:" + (i <= 7 ? 1 : 2));
        }
        // Removed so that requests made while the page loads carry no member id from the loop.
        backend.state.remove("member_id");
        DynamicStockDetailActivity page = StockDetailOverviewTabTest.openStock("ST/US/AAPL");
        // Found by its heading text, which counts both the members and the calls.
        StockDetailStandInfo card = StockDetailOverviewTabTest.module(page, StockDetailStandInfo.class, "10 members made 10 calls");
        assertEquals(View.VISIBLE, card.getVisibility());
        assertNotNull(testutil.Views.find(card, "Bullish 70%"));
        assertNotNull(testutil.Views.find(card, "Bearish 30%"));
    }

    /** Fewer than ten calls leave the card hidden. */
    @Test
    public void fewCallsHideTheCallsCard() throws Exception {
        backend.state.put("member_id", "m1");
        post("/v1/social/topics/create?body=up&counter_ids=ST/US/AAPL&trends=ST/US/AAPL:1");
        backend.state.remove("member_id");
        DynamicStockDetailActivity page = StockDetailOverviewTabTest.openStock("ST/US/AAPL");
        StockDetailOverviewTabTest.openOverview(page);
        View root = page.getWindow().getDecorView();
        View[] card = {null};
        // Waits until the card exists and has been hidden, because it may be attached before the
        // data decides whether it shows.
        StockDetailOverviewTabTest.await(() -> (card[0] = testutil.Views.first(root, StockDetailStandInfo.class)) != null
                && card[0].getVisibility() == View.GONE);
        assertEquals(View.GONE, card[0].getVisibility());
    }

    /**
     * M13: the quote tab opens with the news pinned on Apple's page (GET /v1/quote/stock/top_news), all three while
     * unfolded; the toggle folds them to the newest with their count.
     */
    @Test
    public void theQuoteTabShowsTheStocksPinnedNews() throws Exception {
        DynamicStockDetailActivity page = StockDetailOverviewTabTest.openStock("ST/US/AAPL");
        View root = page.getWindow().getDecorView();
        StockDetailTopNewsQuote[] card = {null};
        // Waits until the last headline is present, so that every item has been drawn before the
        // assertions run.
        StockDetailOverviewTabTest.await(() -> (card[0] = testutil.Views.first(root, StockDetailTopNewsQuote.class)) != null
                && testutil.Views.find(card[0], "Apple declares its quarterly dividend") != null);
        assertNotNull(testutil.Views.find(card[0], "Apple reports its first quarter on January 29"));
        assertNotNull(testutil.Views.find(card[0], "Apple declares its quarterly dividend"));

        card[0].findViewById(com.melritec.market.R.id.ll_expand).performClick();
        // "(3)" is the count shown next to the single headline left once the card is folded.
        StockDetailOverviewTabTest.await(() -> testutil.Views.find(card[0], "(3)") != null);
        assertNotNull(testutil.Views.find(card[0], "Apple reports its first quarter on January 29"));
        org.junit.Assert.assertNull(testutil.Views.find(card[0], "Apple declares its quarterly dividend"));
    }

    /**
     * Sends a POST whose parameters ride in the query string, and fails the test unless the
     * backend answers 200.
     */
    private void post(String path) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        // Writing the body performs the request with setDoOutput; "{}" is only an empty JSON body.
        post.getOutputStream().write("{}".getBytes());
        assertEquals(200, post.getResponseCode());
    }
}
