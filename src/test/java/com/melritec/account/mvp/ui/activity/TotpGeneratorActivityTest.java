/*
 * Opens TotpGeneratorActivity in two ways: through MainActivity's outward link with the key as
 * cipherSecret, and through the verification page's other-action button for the trade check's
 * in-app code. The open helper builds MainActivity with the link and then builds the page from the
 * intent MainActivity starts. In the first test, the shown code is the text of two views joined
 * together. It is compared with codes generated before and after opening, because the 30-second
 * window may roll over in between. Without a key, the code view is empty and the close button
 * raises a CommonDialog.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melritec.account.R;
import com.melritec.account.utils.TotpCodeGenerator;
import com.melritec.common.router.ServiceRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** A10 authenticator: the setup page's link opens the code page, which shows the key's current code in two halves;
 * the trade check's in-app code screen opens it too. */
@RunWith(RobolectricTestRunner.class)
public class TotpGeneratorActivityTest {
    /**
     * The same key goes into the link and into TotpCodeGenerator, so the page and the test compute
     * codes from one secret.
     */
    private static final String KEY = "JBSWY3DPEHPK3PXP";

    @Before
    public void clickDebounceOn() {
        ClickDebounce.reset();
    }

    /**
     * Marks the splash guide shown, hands the link to MainActivity as OUT_LINK_JUMP, and builds
     * the generator page from the intent MainActivity starts for it.
     */
    private static TotpGeneratorActivity open(String link) {
        AppPreferences.markSplashGuideShown();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.OUT_LINK_JUMP, link);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        return Robolectric.buildActivity(TotpGeneratorActivity.class, Nav.nextStarted(main, TotpGeneratorActivity.class)).setup().get();
    }

    @Test
    public void theKeysCurrentCodeIsShownAndTheSettingRowOpensTheSettings() {
        // This code uses 6 digits and a 30-second step and is taken before the page opens. If
        // opening crosses a step boundary, the page shows the later code instead, which is the one
        // generated inside the assertion.
        String before = TotpCodeGenerator.INSTANCE.generateCode(KEY, 6, 30);
        TotpGeneratorActivity page = open("lb://page/account/totp_generator?cipherSecret=" + KEY);
        String shown = ((TextView) page.findViewById(R.id.tv_code_1)).getText() + "" + ((TextView) page.findViewById(R.id.tv_code_2)).getText();
        assertTrue(shown, shown.equals(before) || shown.equals(TotpCodeGenerator.INSTANCE.generateCode(KEY, 6, 30)));
        // A 6-digit code split into two halves leaves 3 characters in the first view.
        assertEquals(3, ((TextView) page.findViewById(R.id.tv_code_1)).getText().length());

        // The row is found by a literal id rather than an R.id name; its click must start
        // TotpSettingActivity.
        page.findViewById(8965).performClick();
        assertEquals(TotpSettingActivity.class.getName(), Nav.nextStarted(page).getComponent().getClassName());
    }

    @Test
    public void theInAppCodeChecksOtherWayOpensThePageWhichWithoutAKeyOffersToTurnTheAuthenticatorOff() {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // smsVerifyPage with the trade_auth_2fa_app_totp type opens the verification page for the
        // in-app code; its other-action button leads to the generator page without passing a key.
        ServiceRouter.INSTANCE.smsVerifyPage(null, "trade_auth_2fa_app_totp", 0).navigation(main);
        VerificationCodeActivity verify = Robolectric.buildActivity(VerificationCodeActivity.class,
                Nav.nextStarted(main, VerificationCodeActivity.class)).setup().get();
        verify.findViewById(R.id.tv_other_action).performClick();
        TotpGeneratorActivity page = Robolectric.buildActivity(TotpGeneratorActivity.class,
                Nav.nextStarted(verify, TotpGeneratorActivity.class)).setup().get();
        // No key reached the page, so the first code view stays empty.
        assertEquals("", ((TextView) page.findViewById(R.id.tv_code_1)).getText().toString());
        page.findViewById(R.id.btn_close).performClick();
        // Idling the main looper lets the dialog fragment's transaction commit before the fragment
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.isAdded()
                && f instanceof com.melritec.common.uiLib.dialog.CommonDialog));
    }
}
