/*
 * Exercises the watchlist service against a local backend that is started fresh for each test,
 * covering followed stocks, the default and custom groups, and the follow services reached through
 * ServiceRouter. Before each test, startBackend clears the watchlist manager's cache and then
 * looks up the service, so every test begins with no followed counters. stopBackend shuts the
 * backend down afterwards. Asynchronous calls report back through a Result callback or a flag, and
 * each one is followed by await before anything is asserted. Counters are identified by strings of
 * the form type/market/code.
 */
package com.melritec.watchlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.melritec.common.global.entity.BaseStock;
import com.melritec.common.global.entity.StockGroup;
import com.melritec.core.rust.RustApi;
import com.melritec.common.router.ServiceRouter;
import com.melritec.watchlist.export.router.WatchListManagerService;
import com.melritec.watchlist.utils.WatchListManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WatchListTest {
    /**
     * The backend the service's requests go to; it is replaced in every test.
     */
    private BackendServer backend;
    /** The service as the app reaches it: the provider registered under /watchlist/manager/service. */
    private WatchListManagerService service;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        // This runs before the service lookup so that the empty-display check in the first test
        // does not depend on counters added by an earlier test.
        WatchListManager.getInstance().clearCache(false);
        service = ServiceRouter.INSTANCE.service(WatchListManagerService.class);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Blocks on testutil.Await.until until the condition holds; every asynchronous step below is
     * followed by one of these so the assertions see a finished result.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        testutil.Await.until(done);
    }

    /**
     * Holds null while a call is pending, "ok" after a success, or the error code as a decimal
     * string after a failure. The AtomicReference makes the value set by the callback visible to
     * the thread that polls it.
     */
    private static class Result implements RustApi.RustCallback {
        final AtomicReference<String> state = new AtomicReference<>();

        @Override
        public void onSuccess() {
            state.set("ok");
        }

        @Override
        public void onError(long code, String message) {
            // A refused add shows up here as "404", which is what anUnknownStockIsRefused expects.
            state.set(String.valueOf(code));
        }
    }

    @Test
    public void aFollowedStockShowsInTheAllGroupAndItsMarketGroup() throws Exception {
        AtomicReference<Boolean> loaded = new AtomicReference<>(false);
        // The completion callback is a Kotlin function type, so the Java lambda has to return
        // kotlin.Unit.INSTANCE.
        service.refreshFollowStocksFromRemote(() -> {
            loaded.set(true);
            return kotlin.Unit.INSTANCE;
        });
        await(loaded::get);
        List<String> names = new ArrayList<>();
        for (StockGroup g : service.getGroups()) names.add(g.name);
        // This order fixes the indexes used below: position 1 is the US group and position 2 is
        // the HK group.
        assertEquals(List.of("all", "US", "HK", "options", "holding"), names);
        assertTrue(service.getDisplayStocks().isEmpty());

        Result add = new Result();
        service.addCounter("ST/US/AAPL", add);
        await(() -> add.state.get() != null);
        assertEquals("ok", add.state.get());
        assertTrue(service.containsCounter("ST/US/AAPL"));
        // The watchlist was empty before the add, so the only display stock is the one just added.
        BaseStock apple = service.getDisplayStocks().get(0);
        assertEquals("Apple Inc.", apple.name);
        // Indexing by position relies on the group order asserted above.
        StockGroup us = service.getGroups().get(1);
        assertTrue(service.isCounterInGroup(us, "ST/US/AAPL"));
        assertFalse(service.isCounterInGroup(service.getGroups().get(2), "ST/US/AAPL"));

        Result remove = new Result();
        service.removeCounterFromAllGroups("ST/US/AAPL", remove);
        // This only waits for an answer; the outcome is checked through containsCounter on the
        // next line.
        await(() -> remove.state.get() != null);
        assertFalse(service.containsCounter("ST/US/AAPL"));
    }

    @Test
    public void anUnknownStockIsRefused() throws Exception {
        Result add = new Result();
        service.addCounter("ST/US/NOPE", add);
        await(() -> add.state.get() != null);
        // The backend rejects a counter it does not know with code 404, which reaches onError.
        assertEquals("404", add.state.get());
    }

    @Test
    public void aNewGroupTakesStocksAndCanBeDeleted() throws Exception {
        Result create = new Result();
        service.createGroup("Tech", create);
        await(() -> create.state.get() != null);
        StockGroup tech = null;
        // The group is found by name rather than by a returned id; if two groups shared the name,
        // the last one would win.
        for (StockGroup g : service.getGroups()) if ("Tech".equals(g.name)) tech = g;
        assertNotNull(tech);
        assertTrue(tech.isCustom());

        Result add = new Result();
        service.addCountersToGroup(tech.id, List.of("ST/HK/700"), add);
        await(() -> add.state.get() != null);
        // getGroupCounterCount takes the id as a string, whereas deleteGroups below takes longs,
        // hence the Long.parseLong there.
        assertEquals(1, service.getGroupCounterCount(tech.id));
        assertTrue(service.containsCounter("ST/HK/700"));

        Result delete = new Result();
        service.deleteGroups(List.of(Long.parseLong(tech.id)), delete);
        await(() -> delete.state.get() != null);
        // Five is the number of default groups asserted in the first test, so this shows the
        // custom group is gone and nothing else changed.
        assertEquals(5, service.getGroups().size());
    }

    @Test
    public void pagesOutsideTheWatchlistFollowThroughTheAgent() throws Exception {
        AtomicReference<Boolean> followed = new AtomicReference<>();
        // followed stays null until the agent answers, which lets the wait tell "no answer yet"
        // apart from a false result.
        ServiceRouter.INSTANCE.followAgentService().follow(null, "ST/US/AAPL", followed::set);
        await(() -> followed.get() != null);
        assertTrue(followed.get());
        assertTrue(ServiceRouter.INSTANCE.followAgentService().isFollowed("ST/US/AAPL"));
    }

    @Test
    public void theFollowServiceFollowsByCodeAndMarket() throws Exception {
        ServiceRouter.INSTANCE.followService().followStock("700", "HK");
        // The code and the market are passed separately but are looked up as one composed counter,
        // while getFollowedCodes holds the bare code.
        await(() -> ServiceRouter.INSTANCE.followService().isFollowed("ST/HK/700"));
        assertTrue(ServiceRouter.INSTANCE.followService().getFollowedCodes().contains("700"));
    }
}
