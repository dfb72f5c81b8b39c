/*
 * Runs a trade password reset for a member whose backend record has no phone or email but lists
 * one securities account with its own phone. The reset starts through the service router, and the
 * ID check page shows that account's phone as the contact. An ID number and a solved captcha open
 * the code page with the id-card SMS type. That page sends a code when it opens, and typing the
 * code read from the backend's SMS outbox leads on to setting the trade password.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.geetest.captcha.GTCaptchaClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melritec.account.R;
import com.melritec.android.libui.textview.VerificationCodeEditText;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.InputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;

/** A9 a trade password reset of a member with no phone or email: the ID number of its securities account, then the code sent to the account's phone. */
@RunWith(RobolectricTestRunner.class)
public class VerifyIdcardActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theIdNumberAndTheCodeToTheAccountsPhoneLeadToSettingTheTradePassword() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            JsonObject member = ((Map<String, JsonObject>) backend.state.get("members")).get("12345678");
            // With both of the member's contacts removed, the only phone on record is the one on
            // the account added below, which the contact line must show.
            member.remove("mobile");
            member.remove("email");
            member.add("accounts", JsonParser.parseString(
                    "[{\"aaid\": \"1\", \"orgName\": \"Melritec Securities\", \"mobile\": \"23456789\", \"area_code\": \"852\"}]"));
            // With the splash guide marked shown, the main screen starts directly, and the demo
            // member signs in before the router starts the reset.
            AppPreferences.markSplashGuideShown();
            Robolectric.buildActivity(MainActivity.class).setup();
            testutil.SignIn.demoMember();
            // Pages opened through the router are started from the application, so later intents
            // are read off the app and not off an activity.
            android.app.Application app = Nav.routerApp();
            ServiceRouter.INSTANCE.accountService().resetTradePassword(null);
            VerifyIdcardActivity page = Robolectric.buildActivity(VerifyIdcardActivity.class,
                    Nav.nextStarted(app, VerifyIdcardActivity.class)).setup().get();
            // The line is built from the account's area_code and mobile: 852 and 23456789 give
            // "+852 23456789".
            assertEquals("Code to +852 23456789", ((TextView) page.findViewById(R.id.tv_contact)).getText().toString());

            ((InputView) page.findViewById(R.id.input_id_card)).getEditText().setText("A1234563");
            GTCaptchaClient stale = GTCaptchaClient.pending(); // one left by an earlier test is not this one
            page.findViewById(R.id.btn_next).performClick();
            // The test waits for a captcha other than the stale one, so that the solve goes to the
            // captcha this click raised.
            Await.until(() -> GTCaptchaClient.pending() != null && GTCaptchaClient.pending() != stale);
            GTCaptchaClient.pending().solve();
            // The solved captcha leads to the code page, and its smsType tells that page which
            // check the code is for.
            Intent codePage = Nav.nextStarted(app, VerificationCodeActivity.class);
            assertEquals("set_trade_password_id_card", codePage.getStringExtra("smsType"));

            Map<String, String> outbox = (Map<String, String>) backend.state.get("sms_outbox");
            outbox.remove("23456789"); // the code page sends one again when it opens
            VerificationCodeActivity verify = Robolectric.buildActivity(VerificationCodeActivity.class, codePage).setup().get();
            // The outbox is keyed by phone number, and the wait ends once the send made by the
            // opening page lands.
            Await.until(() -> outbox.get("23456789") != null);
            ((VerificationCodeEditText) verify.findViewById(R.id.code_edit_text)).setText(outbox.get("23456789"));
            // Filling in the whole code is enough to go on; no button is pressed before the trade
            // password page is started.
            assertNotNull(Nav.nextStarted(verify, SetTradePasswordActivity.class));
        } finally {
            backend.stop();
        }
    }
}
