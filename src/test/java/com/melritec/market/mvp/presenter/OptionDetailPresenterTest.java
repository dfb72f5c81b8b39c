/*
 * Drives the option presenter for one contract against a local backend, with a stub page and a
 * watcher that record tab starts, error codes and forwarded price pushes. One test loads the
 * detail and feeds pushes for this contract and another one. One test subscribes before the detail
 * is loaded and checks that an early push is held back from the watcher. One test copies the
 * backend's contract under new ids, alters one field, and checks the reported error codes. A
 * polling helper advances the main looper while waiting.
 */
package com.melritec.market.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
import lb.push.quote.gateway.QuoteOptionPriceOuterClass.QuoteOptionPrice;

/**
 * M1 for an option: the page's option presenter starts the tabs from the server's detail, reports the
 * errors the page shows (halted contract, contract without tags) and merges price pushes into the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionDetailPresenterTest {

    /**
     * The contract id that the backend's option details hold; its last done is 41.25.
     */
    private static final String CALL = "OP/US/AAPL250117C150000";
    private BackendServer backend;
    /**
     * One entry per startShowTab call, holding the template id it was given.
     */
    private final List<Integer> tabs = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();
    /**
     * Pushes that the presenter passed on to the watcher, not every push it received.
     */
    private final List<QuoteOptionPrice> pushes = new ArrayList<>();

    private final StockDataWatcher watcher = new StockDataWatcher() {
        @Override
        public void onWsOptionDetailUpdate(QuoteOptionPrice optionPrice) {
            pushes.add(optionPrice);
        }
    };

    /**
     * A page stub: it supplies the application as its context and records errors and tab starts
     * into the lists above.
     */
    private final DetailView page = new DetailView() {
        @Override
        public Context getContainerContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void onError(int ret) {
            errors.add(ret);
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
     * Polls for up to 60 s, sleeping 20 ms and advancing the main looper 50 ms each round; it
     * returns quietly on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** A copy of the server's call under another id, changed by the test. */
    private JsonObject contract(String id) {
        // The copy is deep, so changes to it affect only the new id's entry, while CALL's entry
        // stays as the server had it.
        JsonObject known = (JsonObject) backend.state.get("option_details");
        JsonObject copy = known.getAsJsonObject(CALL).deepCopy();
        known.add(id, copy);
        return copy;
    }

    @Test
    public void tabsFollowTheServersDetailAndPushesMergeIntoIt() throws Exception {
        OptionDetailPresenter presenter = new OptionDetailPresenter(CALL, watcher, page);
        presenter.loadDetail(true);
        await(() -> !tabs.isEmpty());
        // One load gives exactly one tab start and no error.
        assertEquals(1, tabs.size());
        assertEquals(0, errors.size());
        assertEquals("41.25", presenter.getDetail().getLastDone());

        presenter.onReceiveData(QuoteOptionPrice.newBuilder().setCounterId(CALL).setLastDone("42.00").build());
        // A push for the same counter replaces the last done in the presenter's detail and is
        // forwarded to the watcher once.
        assertEquals("42.00", presenter.getDetail().getLastDone());
        assertEquals(1, pushes.size());
        // another contract's push is dropped
        presenter.onReceiveData(QuoteOptionPrice.newBuilder().setCounterId("OP/US/X").setLastDone("1.00").build());
        assertEquals("42.00", presenter.getDetail().getLastDone());
    }

    @Test
    public void aPricePushRightAfterThePageSubscribesWaitsForTheDetail() throws Exception {
        // an earlier visit leaves the contract's detail with the quote hub, so its quotes come as option price pushes
        OptionDetailPresenter earlier = new OptionDetailPresenter(CALL, watcher, page);
        earlier.loadDetail(true);
        await(() -> earlier.getDetail() != null);
        // The earlier presenter is released, and its tab start is cleared so the count below
        // starts from zero.
        earlier.release();
        tabs.clear();

        // the page opens again: it subscribes first and the current price is pushed before the detail is asked
        OptionDetailPresenter presenter = new OptionDetailPresenter(CALL, watcher, page);
        presenter.startDataSubscription();
        try {
            await(() -> presenter.lastReceiveTime > 0);
            assertTrue(presenter.lastReceiveTime > 0);
            // lastReceiveTime above 0 shows that a push arrived, yet the watcher saw none, because
            // the push is held back while no detail has been loaded.
            assertEquals(0, pushes.size());

            presenter.loadDetail(true);
            // The test expects two tab starts once the detail loads after the early push, with no
            // error.
            await(() -> tabs.size() == 2);
            assertEquals(0, errors.size());
            // The detail's last done is the server's value.
            assertEquals("41.25", presenter.getDetail().getLastDone());
        } finally {
            // The subscription is stopped even if an assertion fails, so it does not outlive the
            // test.
            presenter.stopDataSubscription();
        }
    }

    @Test
    public void aHaltedContractOrOneWithoutTagsShowsTheError() throws Exception {
        // A trade status of 301003 on the copied contract is expected to end in error 272 without
        // starting any tab.
        contract("OP/US/HALTED").addProperty("trade_status", 301003);
        new OptionDetailPresenter("OP/US/HALTED", watcher, page).loadDetail(true);
        await(() -> !errors.isEmpty());
        assertEquals(List.of(272), errors);
        assertEquals(0, tabs.size());

        errors.clear();
        // An empty tags array on another copy is expected to start the tabs once and then report
        // 273.
        contract("OP/US/UNTAGGED").add("tags", new JsonArray());
        new OptionDetailPresenter("OP/US/UNTAGGED", watcher, page).loadDetail(true);
        await(() -> !errors.isEmpty());
        // the tabs start first; a market without restriction reports 273
        assertEquals(List.of(273), errors);
        assertEquals(1, tabs.size());
    }
}
