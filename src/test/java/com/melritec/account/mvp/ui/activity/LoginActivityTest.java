/*
 * Tests password login from the login route: a wrong password is refused after the agreements are
 * accepted, then the right one signs in and returns to MainActivity. Both ButterKnife's debounce
 * and FastClickUtils's static last-tap time are cleared, the latter before each login and in
 * finally, because both persist between clicks and between tests. The logIn helper fills the phone
 * and password and calls the login handler directly.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.melritec.account.R;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.InputPhoneView;
import com.melritec.common.uiLib.InputView;
import com.melritec.common.utils.FastClickUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Nav;

/** A3 password login: the login page by its route, phone + password against the backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void clickDebounceOn() {
        ClickDebounce.reset(); // ButterKnife's @OnClick debounce outlives a test
    }

    /** FastClickUtils keeps the last tap's time in a static while the fake clock restarts each test: forget it. */
    private static void forgetLastTap() throws ReflectiveOperationException {
        // lastClick is a private static long, so it is reached by reflection and set with a null
        // receiver.
        Field lastClick = FastClickUtils.class.getDeclaredField("lastClick");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    /**
     * Clears the last tap first, so the second login, right after the first, is not treated as a
     * fast repeat.
     */
    private static void logIn(LoginActivity page, String password) throws ReflectiveOperationException {
        forgetLastTap();
        ((InputPhoneView) page.findViewById(R.id.input_phone)).getEtPhone().setText("12345678");
        ((InputView) page.findViewById(R.id.input_password)).getEditText().setText(password);
        page.onViewClicked(page.findViewById(R.id.tv_login));
    }

    @Test
    public void phoneAndPasswordSignInAfterTheAgreementsAreAccepted() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            AppPreferences.markSplashGuideShown();
            AppPreferences.putBoolean("key_login_agreement_app", false); // nobody accepted the agreements here
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ServiceRouter.INSTANCE.passwordLoginPage(false).navigation(main);
            Intent opened = Nav.nextStarted(main);
            assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
            LoginActivity page = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();

            logIn(page, "wrong");
            // The agreements come first; then the server refuses: its message, the page stays.
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            testutil.Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast());
            // After the refusal the account service still reports no sign-in.
            assertFalse(ServiceRouter.INSTANCE.accountService().isLoggedIn());

            logIn(page, "secret1");
            // A successful login starts MainActivity and finishes the login page.
            Intent next = Nav.nextStarted(page);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(page.isFinishing());
            // "10001" is the member id the backend gives for the "12345678" login.
            assertEquals("10001", ServiceRouter.INSTANCE.accountService().getMemberId());
        } finally {
            // Clears the static again, so a test that runs after this one, or after a failure,
            // starts with zero.
            forgetLastTap();
            backend.stop();
        }
    }
}
