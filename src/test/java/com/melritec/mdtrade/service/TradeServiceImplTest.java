/*
 * Checks the trade service the router returns for TradeService: its lock flag, token listeners
 * that hear only real changes, and a verify gate that asks for a password setup without a token
 * and reports success with one.
 */
package com.melritec.mdtrade.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melritec.common.router.service.TradeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TradeServiceImplTest {

    @Test
    public void theProviderKeepsLockAndTokensAndPassesTheGateOnlyWithAToken() {
        TradeService trade = ARouter.getInstance().navigation(TradeService.class);
        assertTrue(trade instanceof TradeServiceImpl);
        assertFalse(trade.isTradeLocked());
        trade.setTradeLocked(true);
        assertTrue(trade.isTradeLocked());
        trade.setTradeLocked(false);

        List<Boolean> heard = new ArrayList<>();
        trade.addTradeTokenListener(heard::add);
        // With no token yet, clearing it is no change and the listener stays silent; saving then
        // clearing gives true and then false.
        trade.setTradeToken(null);
        assertTrue(heard.isEmpty());
        trade.saveTradeToken("t");
        assertTrue(trade.isTradeTokenValid());
        trade.setTradeToken(null);
        assertEquals(List.of(true, false), heard);

        List<String> steps = new ArrayList<>();
        TradeService.TradeVerifyListener verify = new TradeService.TradeVerifyListener() {
            @Override
            public void onPwdSetting() {
                steps.add("setting");
            }

            @Override
            public void onSuccess() {
                steps.add("success");
            }
        };
        // Without a token the gate calls onPwdSetting; after saveTradeToken the same call reaches
        // onSuccess, so the steps end as setting then success.
        trade.showTradeDialog(null, verify, true);
        trade.saveTradeToken("t");
        trade.showTradeDialog(null, verify, true);
        trade.setTradeToken(null);
        assertEquals(List.of("setting", "success"), steps);
    }
}
