package com.melritec.wealth.service.wealthdata.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.melritec.common.dataCenter.base.DataCenterBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * F5: the wealth data engine. Nothing in the first commit creates a WealthDataProvider
 * (grep -rn 'PortfolioEngine\|WealthDataProvider' src/main/java finds only the engine's own files),
 * so it runs through its own code: it loads the signed-in account's portfolio and tells its watchers.
 */
@RunWith(RobolectricTestRunner.class)
public class PortfolioEngineTest {
    private BackendServer backend;
    private final PortfolioEngine engine = new PortfolioEngine();
    private final List<Boolean> heard = new ArrayList<>();
    private final DataCenterBase.DataUpdateListener watcher = heard::add;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        engine.removeWatcher(watcher);
        engine.resetData();
        engine.clearData();
        backend.stop();
    }

    @Test
    public void theEngineReadsTheAccountsPortfolioAndTellsItsWatchers() throws Exception {
        engine.addWatcher(watcher);
        engine.init();
        testutil.Await.until(() -> !heard.isEmpty());
        assertFalse(heard.isEmpty());
        assertTrue(engine.isAvailable());
        // 200 x 372.40 HKD + 15 x 195.89 USD at 7.8 (the quote feed's last prices), and 50,000.00 HKD cash
        assertEquals(new BigDecimal("97399.13"), engine.getAllHoldValue(null));
        assertEquals(new BigDecimal("147399.13"), engine.getTotalEquity());
        assertEquals(2, engine.getStockHold("ALL", true, true).size());
        assertEquals("Tencent", engine.getStockHold("HK", true, true).get(0).name);
        assertEquals("294,798.26", engine.getMaxPurchaseContent("ALL", "HKD", true));
        assertEquals("--", engine.getMaxPurchaseContent("SG", "HKD", true)); // a market without a limit
    }
}
