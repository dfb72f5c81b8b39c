/*
 * Shows the account agreement dialog through the account service on a MainActivity and presses its
 * buttons. A fresh backend runs for each test, and the test reads and writes its state map
 * directly. A member id is placed there before the dialog opens, and the "agreed" record is read
 * after the member agrees. Dialogs are found by scanning the support fragment manager's fragments,
 * and Await.until waits until they appear or leave. The second test declines twice and expects
 * sign-out and the welcome screen.
 */
package com.melritec.account.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import androidx.fragment.app.Fragment;

import com.melritec.account.R;
import com.melritec.common.router.ServiceRouter;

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

/** A22 agreements: the member's pending agreement is shown; agreeing records it and closes the dialog. */
@RunWith(RobolectricTestRunner.class)
public class AccountAgreementDialogTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Finds the agreement dialog itself; the generic form below also finds the follow-up dialog.
     */
    private static AccountAgreementDialog shown(MainActivity main) {
        return shown(main, AccountAgreementDialog.class);
    }

    /**
     * Returns the first fragment of the given type, or null while none is attached, which is what
     * the Await conditions poll on.
     */
    private static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void agreeingRecordsThePendingAgreement() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set before the dialog loads, so the agreement is recorded under member 10001.
        backend.state.put("member_id", "10001");
        ServiceRouter.INSTANCE.accountService().showAgreementDialog(main);
        testutil.Await.until(() -> shown(main) != null);
        AccountAgreementDialog dialog = shown(main);
        assertNotNull(dialog);

        // The right button accepts; the test then waits until the dialog is no longer added.
        dialog.getView().findViewById(R.id.common_dialog_right).performClick();
        testutil.Await.until(() -> !dialog.isAdded());
        assertFalse(dialog.isAdded());
        // "agreed" maps a member id to a map from agreement key to value; for 10001 the test
        // expects "2" under user_agreement.
        Map<String, Map<String, String>> agreed = (Map<String, Map<String, String>>) backend.state.get("agreed");
        assertEquals("2", agreed.get("10001").get("user_agreement"));
    }

    /** Closing the agreements asks again; declining there signs the member out and opens the login. */
    @Test
    public void decliningTheAgreementsSignsTheMemberOutToTheLogin() throws Exception {
        // Starts from a signed-in main screen, and the router's application is kept to observe the
        // activity started on sign-out.
        MainActivity main = testutil.Settings.signedInMain();
        android.app.Application app = testutil.Nav.routerApp();
        ServiceRouter.INSTANCE.accountService().showAgreementDialog(main);
        testutil.Await.until(() -> shown(main) != null);
        // The left button here closes the agreements, which must raise the follow-up dialog
        // instead of signing out.
        shown(main).getView().findViewById(R.id.common_dialog_left).performClick();
        testutil.Await.until(() -> shown(main, AccountAgreementClickDialog.class) != null);
        AccountAgreementClickDialog ask = shown(main, AccountAgreementClickDialog.class);
        assertEquals("Without accepting them you will be signed out.",
                ((android.widget.TextView) ask.getView().findViewById(R.id.tv_main_content)).getText().toString());
        // The member is still signed in while the follow-up dialog is open.
        assertTrue(ServiceRouter.INSTANCE.accountService().isLoggedIn());

        ask.getView().findViewById(R.id.common_dialog_left).performClick();
        // Checked right after the click without waiting, so the sign-out must happen before
        // performClick returns.
        assertFalse(ServiceRouter.INSTANCE.accountService().isLoggedIn());
        assertNotNull(testutil.Nav.nextStarted(app, com.melritec.account.mvp.ui.activity.WelcomeActivity.class));
    }
}
