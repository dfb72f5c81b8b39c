/*
 * Robolectric test of the statement notices page, opened from account settings, with one account
 * on the test server whose "statement" object the test reads back. openFromTheSecurityCentre,
 * shared with AccountSettingActivityTest, gets the member's flags and the configs. The configs
 * include the reason text for refusing to turn email notices off. The test checks the first state
 * of the switches, then what turning daily email on sends, then that turning it off is refused
 * with that reason as a toast.
 */
package com.melritec.account.mvp.ui.activity;

import static com.melritec.account.mvp.ui.activity.AccountSettingActivityTest.demoMember;
import static com.melritec.account.mvp.ui.activity.AccountSettingActivityTest.openFromTheSecurityCentre;
import static com.melritec.account.mvp.ui.activity.AccountSettingActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import testutil.Nav;

/** Account settings' "Statement notices" row: the account's daily and monthly statement notices, by app and email. */
@RunWith(RobolectricTestRunner.class)
public class StatementSettingActivityTest {

    @Test
    public void theNoticesFollowTheAccountAndAnEmailNoticeMayNotBeTurnedOff() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            AccountSettingActivity settings = openFromTheSecurityCentre(backend, "{\"t_pwd\": true}",
                    "{\"setting_account_statement_notification\": true, \"daily_statement_email\": true, \"monthly_statement_email\": true,"
                            + " \"asset_statement_reminder_switch_reject_tip\": \"Statements by email stay on\"}");
            // With the configs given above, the statement section is shown.
            assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_statement).getVisibility());
            android.app.Application app = Nav.routerApp();
            settings.findViewById(R.id.item_statement_notice).performClick(); // opened without a context
            // The row opens the page without a context, so its intent is looked up on the router's
            // application.
            Intent opened = Nav.nextStarted(app);
            assertEquals(StatementSettingActivity.class.getName(), opened.getComponent().getClassName());
            StatementSettingActivity page = Robolectric.buildActivity(StatementSettingActivity.class, opened).setup().get();

            CommonListItemView dailyApp = page.findViewById(R.id.daily_app_item);
            CommonListItemView dailyEmail = page.findViewById(R.id.daily_email_item);
            // Polled until the page has loaded the account's notices, since the switches start
            // unset.
            waitFor(() -> dailyApp.getSwitch().isChecked()); // the account's notices: in the app on, by email off
            assertFalse(dailyEmail.getSwitch().isChecked());

            dailyEmail.getSwitch().performClick(); // on: all four go to the server
            // The request carries all four values: daily email and daily app as 1, while the
            // untouched monthly email value arrives as -1.
            waitFor(() -> statement(backend).get("daily_notice_email").getAsInt() == 1);
            assertEquals(1, statement(backend).get("daily_notice_app").getAsInt());
            assertEquals(-1, statement(backend).get("monthly_notice_email").getAsInt());

            dailyEmail.getSwitch().performClick(); // off is refused while the server gives a reason
            // Idling the main looper lets the click's handling, and the refusal, run before the
            // switch is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dailyEmail.getSwitch().isChecked());
            assertEquals("Statements by email stay on", ShadowToast.getTextOfLatestToast());
            // The server's value is still 1, so no off value reached it.
            assertEquals(1, statement(backend).get("daily_notice_email").getAsInt());
        } finally {
            backend.stop();
        }
    }

    /**
     * Returns the first account's "statement" object from the server, or a new empty object when
     * the account has none yet.
     */
    private static JsonObject statement(BackendServer backend) {
        JsonObject account = demoMember(backend).getAsJsonArray("accounts").get(0).getAsJsonObject();
        return account.has("statement") ? account.getAsJsonObject("statement") : new JsonObject();
    }
}
