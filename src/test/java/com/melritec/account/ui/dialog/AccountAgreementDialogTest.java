package com.melritec.account.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;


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

    private static AccountAgreementDialog shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountAgreementDialog) {
                return (AccountAgreementDialog) f;
            }
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void agreeingRecordsThePendingAgreement() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        backend.state.put("member_id", "10001");
        ServiceRouter.INSTANCE.accountService().showAgreementDialog(main);
        testutil.Await.until(() -> shown(main) != null);
        AccountAgreementDialog dialog = shown(main);
        assertNotNull(dialog);

        dialog.getView().findViewById(R.id.common_dialog_right).performClick();
        testutil.Await.until(() -> !dialog.isAdded());
        assertFalse(dialog.isAdded());
        Map<String, Map<String, String>> agreed = (Map<String, Map<String, String>>) backend.state.get("agreed");
        assertEquals("2", agreed.get("10001").get("user_agreement"));
    }
}
