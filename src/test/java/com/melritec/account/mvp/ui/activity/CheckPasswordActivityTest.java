package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melritec.account.AccountManager;
import com.melritec.account.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import prefs.PasswordStore;
import testutil.Nav;

/** A9/A20 trade password check: the wealth privacy switch asks for the trade password; a wrong one is refused, the right one turns it over. */
@RunWith(RobolectricTestRunner.class)
public class CheckPasswordActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theRightTradePasswordHidesTheMembersWealth() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            backend.state.put("member_id", "10001"); // the demo member signed in
            PasswordStore.setToken("t1");
            WealthPrivacySettingActivity.start(main);
            WealthPrivacySettingActivity wealth = Robolectric.buildActivity(WealthPrivacySettingActivity.class, Nav.nextStarted(main)).setup().get();
            wealth.findViewById(R.id.item_open).performClick();
            CheckPasswordActivity check = Robolectric.buildActivity(CheckPasswordActivity.class, Nav.nextStarted(wealth)).setup().get();
            EditText tradePassword = check.findViewById(8326);

            tradePassword.setText("135790"); // six digits submit at once
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
            assertFalse(check.isFinishing());

            tradePassword.setText("246810");
            waitFor(check::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
            assertTrue(AccountManager.isWealthPrivacyOpen());
            JsonObject member = ((Map<String, JsonObject>) backend.state.get("members")).get("12345678");
            assertTrue(member.get("wealth_privacy_open").getAsBoolean());
        } finally {
            backend.stop();
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
