package com.melritec.common.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.melritec.account.mvp.ui.activity.LanguageSettingActivity;
import com.melritec.common.router.service.TradeService;
import com.melritec.mdtrade.activity.MyOrderActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import prefs.PasswordStore;
import testutil.Nav;

/** A9 trade-token gate: while trading is restricted, the order records open only with a trade token. */
@RunWith(RobolectricTestRunner.class)
public class TradeTokenInterceptorImplTest {

    @Test
    public void restrictedRecordsNeedATradeToken() throws Exception {
        AppPreferences.markSplashGuideShown();
        Robolectric.buildActivity(MainActivity.class).setup();
        PasswordStore.setToken("t1");
        ServiceRouter.INSTANCE.accountService().setUserInfoJson(
                new JSONObject().put("member_id", "10001").put("trade_restricted", true));
        TradeService trade = ServiceRouter.INSTANCE.tradeService();
        trade.resetTradeState();
        LanguageSettingActivity page = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        try {
            ServiceRouter.INSTANCE.build("/trade/order_list").navigation(page);
            assertNull(Nav.nextStarted(page));

            trade.saveTradeToken("trade-token");
            ServiceRouter.INSTANCE.build("/trade/order_list").navigation(page);
            Intent opened = Nav.nextStarted(page);
            assertEquals(MyOrderActivity.class.getName(), opened.getComponent().getClassName());
        } finally {
            trade.resetTradeState();
        }
    }
}
