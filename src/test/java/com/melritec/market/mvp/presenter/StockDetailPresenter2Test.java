/*
 * Drives the stock detail presenter for one US stock against a local backend. A watcher records
 * delivered details and quote pushes, and a stub page records tab starts. The test loads the
 * detail and waits for the server's copy, then subscribes and sends a push through the quote data
 * center. Finally it releases the presenter and checks that a later push no longer reaches the
 * watcher.
 */
package com.melritec.market.mvp.presenter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;

import com.melritec.common.global.entity.StockDetail;
import com.melritec.common.quoteCenter.QuoteDataCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.stockdetail.StockDataWatcher;
import backend.BackendServer;
import container.DetailView;
import lb.push.quote.gateway.OSLQuoteDetail;

/**
 * M1's data: the stock detail page's presenter loads the quote header from the server, hands it to
 * the page and its modules, then follows the quote pushes until the page stops them.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDetailPresenter2Test {

    private BackendServer backend;
    /**
     * Every detail delivered to the watcher, in order; a kept copy may come before the server's
     * copy.
     */
    private final List<StockDetail> details = new ArrayList<>();
    private final List<OSLQuoteDetail.QuoteDetail> pushes = new ArrayList<>();
    /**
     * Template ids from startShowTab, one per delivered detail as the test asserts.
     */
    private final List<Integer> tabs = new ArrayList<>();

    private final StockDataWatcher watcher = new StockDataWatcher() {
        @Override
        public void onStockDetailInitiated(StockDetail stockDetail) {
            details.add(stockDetail);
        }

        @Override
        public void onWsQuoteDetail(OSLQuoteDetail.QuoteDetail wsQuoteDetail) {
            pushes.add(wsQuoteDetail);
        }
    };

    private final DetailView page = new DetailView() {
        @Override
        public Context getContainerContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void onError(int ret) {
        }

        @Override
        public void startShowTab(boolean forceRebuild, int tplId, boolean hasQuote, boolean hasOverview) {
            tabs.add(tplId);
        }
    };

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Bounded by 100 rounds: at most about 2 s of sleeping and 5 s of looper time. It returns
     * quietly if the condition still fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * A minimal quote push for the test's counter that carries only the last done price.
     */
    private static OSLQuoteDetail.QuoteDetail quote(String lastDone) {
        return OSLQuoteDetail.QuoteDetail.newBuilder().setCounterId("ST/US/AAPL").setLastDone(lastDone).build();
    }

    @Test
    public void quoteHeaderComesFromTheServerThenFollowsPushes() throws Exception {
        StockDetailPresenter2 presenter = new StockDetailPresenter2("ST/US/AAPL", watcher, page);
        presenter.loadDetail(true);
        // a copy kept from an earlier page may come first; the server's follows
        await(() -> !details.isEmpty() && "195.89".equals(details.get(details.size() - 1).getLast_done()));
        // The server's header gives last done 195.89 and pre-close 193.42.
        assertEquals("195.89", details.get(details.size() - 1).getLast_done());
        assertEquals("193.42", presenter.getPreClose());
        // Each delivered detail, kept or from the server, starts the tabs once.
        assertEquals(details.size(), tabs.size());

        presenter.startDataSubscription();
        await(() -> !pushes.isEmpty()); // the first subscription's own quote
        // The push is injected directly, and the assertions that follow read its effect without
        // waiting, so delivery to the watcher and presenter happens within onPush.
        QuoteDataCenter.getInstance().onPush(QuoteDataCenter.TYPE_QUOTE_DETAIL, "ST/US/AAPL", quote("190.00"));
        assertEquals("190.00", pushes.get(pushes.size() - 1).getLastDone());
        assertEquals("190.00", presenter.getLastDone());

        int seen = pushes.size();
        // After release, the watcher no longer receives pushes for the counter.
        presenter.release();
        QuoteDataCenter.getInstance().onPush(QuoteDataCenter.TYPE_QUOTE_DETAIL, "ST/US/AAPL", quote("191.00"));
        assertEquals(seen, pushes.size());
    }
}
