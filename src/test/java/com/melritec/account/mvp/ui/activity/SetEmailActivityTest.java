/*
 * Walks through changing the email from account settings. The email row opens
 * VerifyMyEmailActivity. A captcha and a code sent to the current address lead to
 * SetEmailActivity, and a code sent to the new address returns to the security centre with the
 * backend's member email replaced. Codes are read from the backend's sms_outbox, which is keyed by
 * address here. codePage is shared with SetPhoneActivityTest: it runs a tap, waits for a fresh
 * captcha and solves it, checks the smsType of the code page the router started, and then builds
 * that page.
 */
package com.melritec.account.mvp.ui.activity;

import static com.melritec.account.mvp.ui.activity.AccountSettingActivityTest.demoMember;
import static com.melritec.account.mvp.ui.activity.AccountSettingActivityTest.openFromTheSecurityCentre;
import static com.melritec.account.mvp.ui.activity.AccountSettingActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.geetest.captcha.GTCaptchaClient;
import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.android.libui.textview.VerificationCodeEditText;
import com.melritec.common.uiLib.InputView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import testutil.Nav;

/** A8/A20: the account's email changes from its settings: a code to the old address, then one to the new address binds it. */
@RunWith(RobolectricTestRunner.class)
public class SetEmailActivityTest {

    @Before
    public void clicksWork() {
        ClickDebounce.reset(); // the check's btn_next and the new-email page's tv_next are ButterKnife @OnClick views
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theAccountsEmailChangesFromItsSettings() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            AccountSettingActivity settings = openFromTheSecurityCentre(backend, "{\"t_pwd\": true}", "{}");
            CommonListItemView row = settings.findViewById(R.id.item_email);
            // The row shows the seeded address once the account has loaded, and the test taps the
            // row only after that.
            waitFor(() -> "demo@example.com".contentEquals(row.getInfoTextView().getText()));
            row.performClick();
            Intent checkIntent = Nav.nextStarted(settings, VerifyMyEmailActivity.class);
            assertEquals("account_change_email", checkIntent.getStringExtra("type"));
            VerifyMyEmailActivity check = Robolectric.buildActivity(VerifyMyEmailActivity.class, checkIntent).setup().get();

            android.app.Application app = Nav.routerApp();
            Map<String, String> outbox = (Map<String, String>) backend.state.get("sms_outbox");
            VerificationCodeActivity oldCode = codePage(app, () -> check.findViewById(R.id.btn_next).performClick(), "account_change_email");
            waitFor(() -> outbox.get("demo@example.com") != null);
            ((VerificationCodeEditText) oldCode.findViewById(R.id.code_edit_text)).setText(outbox.get("demo@example.com"));
            SetEmailActivity page = Robolectric.buildActivity(SetEmailActivity.class, Nav.nextStarted(oldCode, SetEmailActivity.class)).setup().get();

            // Next stays off until the address has an email's form.
            InputView input = page.findViewById(R.id.inputView);
            // An address with no part after the domain's dot keeps Next disabled. Adding .com
            // enables it, as the next assertion shows.
            input.getEditText().setText("new@example");
            assertFalse(page.findViewById(R.id.tv_next).isEnabled());
            input.getEditText().setText("new@example.com");
            assertTrue(page.findViewById(R.id.tv_next).isEnabled());
            // The earlier btn_next tap may still hold the shared debounce. Resetting it lets
            // tv_next's click through.
            ClickDebounce.reset();
            VerificationCodeActivity newCode = codePage(app, () -> page.findViewById(R.id.tv_next).performClick(), "account_change_email_new");
            waitFor(() -> outbox.get("new@example.com") != null);
            ((VerificationCodeEditText) newCode.findViewById(R.id.code_edit_text)).setText(outbox.get("new@example.com"));

            // The new code lands on the security centre, and the backend's member record now holds
            // the new address.
            assertNotNull(Nav.nextStarted(newCode, AccountManagerActivity.class));
            assertEquals("new@example.com", demoMember(backend).get("email").getAsString());
        } finally {
            backend.stop();
        }
    }

    /** [tap] solves the captcha it asks for; the code page of [type] that opens. */
    static VerificationCodeActivity codePage(android.app.Application app, Runnable tap, String type) throws Exception {
        GTCaptchaClient stale = GTCaptchaClient.pending(); // one an earlier step left
        tap.run();
        // Waits until pending() returns an instance other than stale, so the captcha solved is the
        // one this tap asked for.
        waitFor(() -> GTCaptchaClient.pending() != null && GTCaptchaClient.pending() != stale);
        GTCaptchaClient.pending().solve();
        Intent opened = Nav.nextStarted(app, VerificationCodeActivity.class);
        // The smsType extra tells which step's code page opened. A mismatch fails before the page
        // is built.
        assertEquals(type, opened.getStringExtra("smsType"));
        return Robolectric.buildActivity(VerificationCodeActivity.class, opened).setup().get();
    }
}
