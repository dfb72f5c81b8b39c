/*
 * Walks the trade-token gate in front of the order list. The backend's demo member is marked as
 * trade restricted and signed in. Opening the order list route from a settings page then leads
 * first to a password check for setting a trade password. Once the check and the set-password page
 * are done, the route is opened again and a dialog asks for the code. A wrong six-digit code is
 * expected to show a toast and leave no token. The code just set is expected to start
 * MyOrderActivity with a valid token. Trade state is reset before the gate runs and again in
 * finally.
 */
package com.melritec.common.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melritec.account.mvp.ui.activity.CheckPasswordActivity;
import com.melritec.account.mvp.ui.activity.LanguageSettingActivity;
import com.melritec.account.mvp.ui.activity.SetTradePasswordActivity;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.uiLib.InputView;
import com.melritec.mdtrade.activity.MyOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;
import global.longbridge.libpierui.widget.PasswordEditText2;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;
import testutil.SignIn;
import testutil.Views;

/**
 * A9 trade-token gate: while trading is restricted, the order records open only with a trade token. The gate leads a
 * member without a trade password to setting one, and asks one who has set it: a wrong one is refused, the right one
 * gives the token and the page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeTokenInterceptorImplTest {

    @Test
    @SuppressWarnings("unchecked")
    public void restrictedRecordsNeedATradeToken() throws Exception {
        BackendServer backend = BackendServer.start();
        TradeService trade = ServiceRouter.INSTANCE.tradeService();
        try {
            AppPreferences.markSplashGuideShown();
            Robolectric.buildActivity(MainActivity.class).setup();
            // The member record is a live object in the backend state, so flags and accounts added
            // to it change later answers.
            JsonObject demo = ((Map<String, JsonObject>) backend.state.get("members")).get("12345678");
            demo.addProperty("trade_restricted", true);
            SignIn.demoMember();
            // Cleared after sign-in, so nothing held earlier decides what the gate does.
            trade.resetTradeState();
            LanguageSettingActivity page = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();

            ServiceRouter.INSTANCE.build("/trade/order_list").navigation(page);
            Intent setting = Nav.nextStarted(page, CheckPasswordActivity.class); // passing over the main screen the login opened
            assertEquals(3, setting.getIntExtra("type", 0)); // the login password first, then the trade password is set

            // Added before the check page is built, so answers from this point on include one open
            // account.
            JsonObject account = new JsonObject();
            account.addProperty("account_channel", "lb");
            account.addProperty("aaid", "1");
            account.addProperty("account_open", true);
            JsonArray accounts = new JsonArray();
            accounts.add(account);
            demo.add("accounts", accounts);
            CheckPasswordActivity check = Robolectric.buildActivity(CheckPasswordActivity.class, setting).setup().get();
            ((InputView) check.findViewById(8811)).getEditText().setText("secret1");
            check.findViewById(10431).performClick();
            // Both fields get the same six digits, so the confirmation matches.
            SetTradePasswordActivity set = Robolectric.buildActivity(SetTradePasswordActivity.class, Nav.nextStarted(check, SetTradePasswordActivity.class)).setup().get();
            for (int id : new int[]{com.melritec.account.R.id.input_password, com.melritec.account.R.id.input_password_again}) {
                ((InputView) set.findViewById(id)).getEditText().setText("246810");
            }
            set.findViewById(com.melritec.account.R.id.tv_confirm).performClick();
            // The page closes asynchronously, so the test polls for it before reading the trade
            // state.
            Await.until(set::isFinishing);
            assertTrue(trade.hasTradePassword()); // the account knows of it once the page closes

            ServiceRouter.INSTANCE.build("/trade/order_list").navigation(page);
            // With a trade password now set, the gate shows a dialog instead of starting a page.
            Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            EditText pad = Views.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), PasswordEditText2.class);
            // No confirm button is pressed; filling the field is expected to submit the code by
            // itself.
            pad.setText("111111");
            Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
            assertFalse(trade.isTradeTokenValid());
            pad.setText("246810");
            // The code set earlier is expected to start MyOrderActivity and leave a valid token
            // behind.
            assertNotNull(Nav.nextStarted(page, MyOrderActivity.class));
            assertTrue(trade.isTradeTokenValid());
        } finally {
            // Reset in finally too, so the token from this run is not left in the trade service
            // even when an assertion fails.
            trade.resetTradeState();
            backend.stop();
        }
    }
}
