/*
 * Walks a member marked as needing identity checks through a trade password reset: a wrong then a
 * right ID number, the bank account, the captcha, and finally the code page. The flag is set on
 * the backend's member record before sign-in, and the pages reached through the router are looked
 * up on its application. The test ends by checking the phone passed to the code page and the code
 * in the backend's outbox.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.geetest.captcha.GTCaptchaClient;
import com.google.gson.JsonObject;
import com.melritec.account.R;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.InputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;

/** A5 identity check of a member who must verify it (a trade password reset): its ID number, its bank account, then the code sent to its phone. */
@RunWith(RobolectricTestRunner.class)
public class IDVerifyActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theIdNumberAndTheBankAccountLeadToTheCodeSentToThePhone() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            ((Map<String, JsonObject>) backend.state.get("members")).get("12345678").addProperty("need_verify_identity", true);
            AppPreferences.markSplashGuideShown();
            Robolectric.buildActivity(MainActivity.class).setup();
            testutil.SignIn.demoMember();
            android.app.Application app = Nav.routerApp();
            // Called with null; the IDVerifyActivity it starts is found on the router's
            // application.
            ServiceRouter.INSTANCE.accountService().resetTradePassword(null);
            IDVerifyActivity idPage = Robolectric.buildActivity(IDVerifyActivity.class, Nav.nextStarted(app, IDVerifyActivity.class)).setup().get();
            EditText idNumber = ((InputView) idPage.findViewById(R.id.input_idcard)).getEditText();
            // A wrong number first: the server's refusal shows as a toast, and the page stays.
            idNumber.setText("B7654321");
            idPage.findViewById(R.id.btn_next).performClick();
            Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("The ID number does not match", ShadowToast.getTextOfLatestToast());
            idNumber.setText("A1234563");
            idPage.findViewById(R.id.btn_next).performClick();
            BankAccountVerifyActivity bankPage = Robolectric.buildActivity(BankAccountVerifyActivity.class,
                    Nav.nextStarted(idPage, BankAccountVerifyActivity.class)).setup().get();

            ((InputView) bankPage.findViewById(R.id.input_bank_account)).getEditText().setText("012345678001");
            GTCaptchaClient stale = GTCaptchaClient.pending(); // one left by an earlier test is not this one
            bankPage.findViewById(R.id.btn_next).performClick();
            // Waits for a captcha that differs from the stale one, so the solve below acts on the
            // captcha this click raised.
            Await.until(() -> GTCaptchaClient.pending() != null && GTCaptchaClient.pending() != stale);
            GTCaptchaClient.pending().solve();
            Intent codePage = Nav.nextStarted(app, VerificationCodeActivity.class);
            // The code page is given the member's phone in its "mobile" extra.
            assertEquals("12345678", codePage.getStringExtra("mobile"));
            assertNotNull(((Map<String, String>) backend.state.get("sms_outbox")).get("12345678"));
        } finally {
            backend.stop();
        }
    }
}
