/*
 * Drives the bound-elsewhere page through the main screen's outward link. A link extra carrying a
 * third_bound route, a platform code and an encoded message is handed to MainActivity, and the
 * page is built from the intent MainActivity starts. The test checks the shown message, the button
 * label and the bold part of the switch tip, then where each of the two choices leads. After each
 * click it reads the next started intent before making the next click.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.melritec.account.R;
import com.melritec.account.utils.LoginUtils;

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

/** A4 bound accounts: the server's link to the bound-elsewhere page offers another login or the account page. */
@RunWith(RobolectricTestRunner.class)
public class ThirdBoundActivityTest {

    @Before
    public void clickDebounceOn() {
        // Resetting the debounce before each test means an earlier test's click cannot make the
        // first click here count as a repeat.
        ClickDebounce.reset();
    }

    @Test
    public void aBoundWeChatAccountOffersAnotherLoginOrTheAccountPage() {
        // Set before MainActivity is built, so its startup reads the splash guide as already seen.
        AppPreferences.markSplashGuideShown();
        // Uri.encode keeps the spaces and other characters of the message inside the msg query
        // value; the page shows it decoded, as the plain-text assertion below expects.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.OUT_LINK_JUMP,
                "lb://page/mine/third_bound?platform=3&msg=" + Uri.encode("This WeChat account is bound to 1****5678"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // Nav.nextStarted with a class argument takes the intent started for ThirdBoundActivity,
        // so the link's platform and msg reach the page.
        ThirdBoundActivity page = Robolectric.buildActivity(ThirdBoundActivity.class,
                Nav.nextStarted(main, ThirdBoundActivity.class)).setup().get();
        assertEquals("This WeChat account is bound to 1****5678", ((TextView) page.findViewById(R.id.tv_error_tip)).getText().toString());
        assertEquals("Bind another WeChat account", ((TextView) page.findViewById(R.id.rb_switch_phone)).getText().toString());
        Spanned tip = (Spanned) ((TextView) page.findViewById(R.id.tv_switch_tip)).getText();
        // The first StyleSpan in the tip marks the bold run; its start and end bound the substring
        // that is compared.
        StyleSpan bold = tip.getSpans(0, tip.length(), StyleSpan.class)[0];
        assertEquals("Log in with the member it is bound to, or bind another account to it",
                tip.subSequence(tip.getSpanStart(bold), tip.getSpanEnd(bold)).toString());

        page.findViewById(R.id.rb_switch).performClick(); // log in as another member, by phone
        assertEquals(PhoneLoginActivity.class.getName(), Nav.nextStarted(page).getComponent().getClassName());
        // Besides starting the phone login page, the first choice leaves LoginUtils.isSwitchLogin
        // true.
        assertTrue(LoginUtils.isSwitchLogin);
        page.findViewById(R.id.rb_switch_phone).performClick(); // or bind another account on the account page
        assertEquals(AccountManagerActivity.class.getName(), Nav.nextStarted(page).getComponent().getClassName());
    }
}
