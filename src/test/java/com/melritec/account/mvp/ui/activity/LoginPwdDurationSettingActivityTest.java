/*
 * Drives the security centre's login-duration page end to end against a local backend, with the
 * member signed in by putting a member id on the server and a token in the password store rather
 * than through a sign-in screen. The member's stored duration starts at 720 hours, the centre row
 * opens the page, and ticking 12 hours must reach both the server's member settings and
 * AccountManager. Each test gets its own server, started before and stopped after it.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import prefs.PasswordStore;
import testutil.Nav;

/** A7 login duration: the security centre's login duration row; a signed-in member shortens it to 12 hours; the server and the profile keep it. */
@RunWith(RobolectricTestRunner.class)
public class LoginPwdDurationSettingActivityTest {
    /**
     * Replaced before every test, so state written into it never reaches the next test.
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        butterknife.internal.ClickDebounce.reset(); // ButterKnife's @OnClick debounce outlives a test
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void choosingTwelveHoursSavesTheLoginDuration() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The server's member id and the stored token together count as signed in here.
        backend.state.put("member_id", "10001");
        PasswordStore.setToken("t1");
        ((Map<String, JsonObject>) backend.state.get("members")).get("12345678").addProperty("login_expire_hours", 720);
        AccountManagerActivity centre = AccountManagerActivityTest.openFromTheSettingsRoot(main); // settings -> "Account and security"
        centre.findViewById(R.id.item_login_pwd_duration).performClick();
        // Takes the intent the centre started for this page and builds the page from it, as the
        // system would.
        Intent opened = Nav.nextStarted(centre, LoginPwdDurationSettingActivity.class);
        LoginPwdDurationSettingActivity page = Robolectric.buildActivity(LoginPwdDurationSettingActivity.class, opened).setup().get();
        CommonListItemView twelve = page.findViewById(R.id.item_12h);
        assertTrue(((CommonListItemView) page.findViewById(R.id.item_30d)).getCheckBox().isChecked());

        page.onViewClicked(twelve); // the @OnClick handler (butterknife's click debounce spans tests)
        // Waited for rather than asserted at once, so the checks below only run after the choice
        // has taken effect.
        testutil.Await.until(() -> twelve.getCheckBox().isChecked());
        assertTrue(twelve.getCheckBox().isChecked());
        // The server keeps the hours as the string "12" under token_expire, while AccountManager
        // hands back the number 12.
        assertEquals("12", ((Map<String, String>) backend.state.get("member_settings")).get("token_expire"));
        assertEquals(12, AccountManager.getLoginExpireHours());
    }
}
