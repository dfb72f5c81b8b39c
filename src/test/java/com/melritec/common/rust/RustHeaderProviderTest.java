/*
 * Checks that the header provider stores a channel-scoped trade token key apart from the default
 * token that the trade service holds.
 */
package com.melritec.common.rust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.TradeService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's channel-scoped trade token keys keep their own value apart from the default token. */
@RunWith(RobolectricTestRunner.class)
public class RustHeaderProviderTest {

    @After
    public void clearTheDefaultToken() {
        // The default token lives in the shared trade service singleton. It is reset after each
        // test so the value saved here does not leak into other tests.
        ServiceRouter.INSTANCE.tradeService().setTradeToken(null);
    }

    @Test
    public void scopedTradeTokenIsStoredAndRemovedUnderItsScope() {
        TradeService trade = ServiceRouter.INSTANCE.tradeService();
        RustHeaderProvider provider = new RustHeaderProvider();
        trade.saveTradeToken("default");
        provider.set("trade_token:hk", "scoped");
        assertEquals("scoped", provider.get("trade_token:hk"));
        // The unscoped key still returns the token saved through the trade service, so setting the
        // scoped key did not overwrite it.
        assertEquals("default", provider.get("trade_token"));
        provider.remove("trade_token:hk");
        assertNull(provider.get("trade_token:hk"));
        // Removing the scoped key leaves the default token as it was.
        assertEquals("default", provider.get("trade_token"));
    }
}
