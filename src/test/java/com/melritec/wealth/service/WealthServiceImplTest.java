/*
 * Drives the wealth service from the router against a locally started backend. It clears the
 * service's state and registers an observer tied to a lifecycle the test controls. After the first
 * callback it checks the loaded holdings, the market value and price, a market query, and lookups
 * of a stock that is not held. Moving the owner to DESTROYED and refreshing then checks that the
 * observer is dropped.
 */
package com.melritec.wealth.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.WealthService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The wealth service's holdings: loaded for the current account, observed, and looked up by stock. */
@RunWith(RobolectricTestRunner.class)
public class WealthServiceImplTest {
    private BackendServer backend;

    /**
     * Each test gets its own backend, started before it and stopped after it, so served state does
     * not carry over between tests.
     */
    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void anObserverHearsTheLoadedHoldingsAndLosesThemWhenDestroyed() throws Exception {
        WealthService wealth = ServiceRouter.INSTANCE.wealthService();
        // The service comes from a shared router singleton, so its state is reset before
        // observing.
        wealth.resetWealthState();
        // A LifecycleOwner with its own registry lets the test set the state by hand; it is
        // RESUMED before observeWealth is called.
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);

            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.RESUMED);
        List<Boolean> heard = new ArrayList<>();
        wealth.observeWealth(owner, (enable, refresh) -> heard.add(refresh));
        testutil.Await.until(() -> !heard.isEmpty());
        assertEquals(List.of(true), heard);
        assertTrue(wealth.isWealthLoaded());
        // 200 shares at 372.40 give a market value of 74,480.00, checked to within 0.001.
        assertEquals(200 * 372.40, wealth.getMarketValue("ST/HK/700"), 0.001);
        // the holding's last price is the quote feed's, its one source
        assertEquals(((java.util.Map<String, com.google.gson.JsonObject>) backend.state.get("quotes")).get("ST/HK/700").get("last_done")
                .getAsBigDecimal(), wealth.findWealthStock("ST/HK/700").lastPrice);
        assertEquals(1, wealth.queryStocks("US", true, true).size());
        assertNull(wealth.findWealthStock("ST/US/TSLA"));
        assertFalse(wealth.isFavorite("ST/US/TSLA"));

        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.DESTROYED);
        // heard still has one entry after this refresh, so the destroyed owner's observer gets no
        // further callback.
        wealth.refreshWealthUi();
        assertEquals(1, heard.size());
    }
}
