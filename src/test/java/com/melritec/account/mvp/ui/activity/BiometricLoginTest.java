/*
 * Covers biometric login from turning it on through to logging back in after a session expires.
 * Before each test, the fingerprint and biometric shadows are given an enrolled finger.
 * signInAndTurnOn logs a member in with a password and turns the biometric row on through the
 * security centre and a successful fingerprint. letTheSessionExpire signals a 401 and builds the
 * biometric login page that opens. The tests then log in by finger, check that a bio token cleared
 * on the server is refused with a toast, and check that a second member turning it on leaves the
 * first member's login by finger working.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.dialog.biometric.BiometricBaseDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;
import testutil.SignIn;

/**
 * A10/A3 biometric login: the security centre's row turns it on for the signed-in member (the finger, then the
 * server's bio token); when the session expires, the biometric login page logs that member in again by finger.
 */
@RunWith(RobolectricTestRunner.class)
public class BiometricLoginTest {
    /**
     * Set up before each test. Each authenticationSucceeds call on it answers the prompt that is
     * showing.
     */
    private ShadowFingerprintManager sensor;
    /**
     * The router's account service, fetched once per test and read for login state, member id and
     * the last member.
     */
    private AccountService accounts;

    @Before
    public void aDeviceWithAFingerEnrolled() {
        ClickDebounce.reset(); // ButterKnife's @OnClick debounce outlives a test
        Application app = RuntimeEnvironment.getApplication();
        sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        accounts = ServiceRouter.INSTANCE.accountService();
    }

    @Test
    public void turnedOnInTheSecurityCentreThenAnExpiredSessionLogsInByFinger() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            BiometricLoginActivity page = turnOnThenLetTheSessionExpire();
            // "Demo" is the nickname that signInAndTurnOn waited for when the member signed in.
            assertEquals("Demo", ((TextView) page.findViewById(R.id.tv_nickname)).getText().toString());

            page.findViewById(R.id.tv_biometric_login).performClick();
            sensor.authenticationSucceeds();
            Intent next = Nav.nextStarted(page, MainActivity.class);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(accounts.isLoggedIn());
            // Member id "10001" belongs to the member who signed in with mobile "12345678".
            assertEquals("10001", accounts.getMemberId());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aBioTokenTheServerNoLongerKnowsIsRefused() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            BiometricLoginActivity page = turnOnThenLetTheSessionExpire();
            ((Map<?, ?>) backend.state.get("bio_tokens")).clear(); // turned off on the server meanwhile

            page.findViewById(R.id.tv_biometric_login).performClick();
            sensor.authenticationSucceeds();
            // The refusal arrives after a server answer, so the toast is awaited rather than read
            // at once.
            Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Biometric login is off. Log in with your password.", ShadowToast.getTextOfLatestToast());
            assertFalse(accounts.isLoggedIn());
            // The member stays logged out and the page stays open for a password login.
            assertFalse(page.isFinishing());
        } finally {
            backend.stop();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSecondMemberTurningItOnKeepsTheFirstMembersToken() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            signInAndTurnOn("12345678", "secret1", "Demo");
            ((Map<String, JsonObject>) backend.state.get("members")).get("87654321").addProperty("password", "secret2");
            signInAndTurnOn("87654321", "secret2", "Lee");

            SignIn.demoMember(); // the first member again
            // Waits until the last member is "10001" again, then checks that biometric login is
            // still on for that member.
            Await.until(() -> "10001".equals(accounts.getLastMember().getMemberId()));
            assertTrue(accounts.isBiometricLoginEnabled());
            BiometricLoginActivity page = letTheSessionExpire();
            page.findViewById(R.id.tv_biometric_login).performClick();
            sensor.authenticationSucceeds();
            Await.until(() -> !accounts.getMemberId().isEmpty()); // logged in again by finger
            assertEquals("10001", accounts.getMemberId());
        } finally {
            backend.stop();
        }
    }

    private BiometricLoginActivity turnOnThenLetTheSessionExpire() throws Exception {
        signInAndTurnOn("12345678", "secret1", "Demo");
        return letTheSessionExpire();
    }

    /** Password login, then the security centre's biometric row turned on by finger. */
    private void signInAndTurnOn(String mobile, String password, String nickname) throws Exception {
        AppPreferences.markSplashGuideShown();
        SignIn.member(mobile, password);
        // Waits for a saved last member with this nickname, so a record left by the previous
        // sign-in does not pass the wait.
        Await.until(() -> accounts.getLastMember() != null && nickname.equals(accounts.getLastMember().getNickname()));
        assertEquals(nickname, accounts.getLastMember().getNickname()); // the login saved its member
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountManagerActivity centre = AccountManagerActivityTest.openFromTheSettingsRoot(main);
        centre.findViewById(R.id.item_biometric).performClick();
        BiometricLoginSettingActivity setting = Robolectric.buildActivity(BiometricLoginSettingActivity.class,
                Nav.nextStarted(centre, BiometricLoginSettingActivity.class)).setup().get();
        CommonListItemView row = setting.findViewById(R.id.item_biometric_login);
        // The row starts off for each member turned on here.
        assertFalse(row.getSwitch().isChecked());

        row.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BiometricBaseDialog);
        assertFalse(accounts.isBiometricLoginEnabled()); // not before the finger
        sensor.authenticationSucceeds();
        // Polls until the saved last member is marked biometric.
        Await.until(() -> accounts.getLastMember().isBiometric());
        // Turning it on saves the member's record again in the background, from the session the expiry ends below.
        java.util.concurrent.ThreadPoolExecutor background = (java.util.concurrent.ThreadPoolExecutor) com.melritec.core.concurrent.ThreadUtils.EXECUTOR;
        // Waits until the background executor has no active task, then idles the main looper so
        // the results reach the row's switch.
        Await.until(() -> background.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row.getSwitch().isChecked());
        assertTrue(accounts.isBiometricLoginEnabled());
    }

    /** The session expires: the biometric login page opens. */
    private BiometricLoginActivity letTheSessionExpire() throws Exception {
        Application app = Nav.routerApp();
        // onTokenExpired(401) ends the session.
        accounts.onTokenExpired(401);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the prompt waits 1.5 s
        assertFalse(accounts.isLoggedIn());
        // The page opens from the application context, so its intent is read from the application
        // captured above.
        return Robolectric.buildActivity(BiometricLoginActivity.class, Nav.nextStarted(app, BiometricLoginActivity.class)).setup().get();
    }
}
