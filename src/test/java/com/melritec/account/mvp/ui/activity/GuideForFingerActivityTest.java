/*
 * Checks that setting a first trade password on a device with an enrolled fingerprint leads to the
 * fingerprint guide, and that biometrics are switched on only after a successful touch and a
 * confirm. The fingerprint shadow and the package feature are set up before any activity exists,
 * so every page reads a ready sensor. Navigation runs from account settings through the login
 * password check and the trade password page to the guide. The test ends by asserting the
 * biometric flag and the trade password kept by PasswordStore.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.common.uiLib.InputView;
import com.melritec.common.uiLib.dialog.biometric.BiometricBaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.List;

import backend.BackendServer;
import prefs.PasswordStore;
import testutil.Nav;
import testutil.Views;

/** A9/A10: a first trade password set on a device with a finger enrolled offers the fingerprint guide; turning it on needs the finger. */
@RunWith(RobolectricTestRunner.class)
public class GuideForFingerActivityTest {

    @Test
    public void aNewTradePasswordOffersTheFingerprintGuideWhichTurnsOnAfterAFinger() throws Exception {
        // Robolectric's FingerprintManager shadow: hardware present and one enrolled fingerprint.
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // The package feature is declared as well, so a check through PackageManager agrees with
        // the manager's answer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        BackendServer backend = BackendServer.start();
        try {
            // The shared helper from AccountSettingActivityTest opens the page with the two JSON
            // strings passed as they stand.
            AccountSettingActivity page = AccountSettingActivityTest.openFromTheSecurityCentre(backend, "{\"t_pwd\": false}",
                    "{\"face_fingerprint_settings\": true}");
            // The check page's Intent is looked up on the router's application rather than on the
            // settings page.
            android.app.Application app = Nav.routerApp();
            page.findViewById(R.id.btn_check).performClick(); // the login password first
            CheckPasswordActivity check = Robolectric.buildActivity(CheckPasswordActivity.class, Nav.nextStarted(app, CheckPasswordActivity.class)).setup().get();
            ((InputView) check.findViewById(8811)).getEditText().setText("secret1");
            check.findViewById(10431).performClick();
            // The class filter picks out the SetTradePasswordActivity start from among whatever
            // the check page started.
            Intent next = Nav.nextStarted(check, SetTradePasswordActivity.class);
            SetTradePasswordActivity setPassword = Robolectric.buildActivity(SetTradePasswordActivity.class, next).setup().get();
            ((InputView) setPassword.findViewById(R.id.input_password)).getEditText().setText("275913");
            ((InputView) setPassword.findViewById(R.id.input_password_again)).getEditText().setText("275913");
            setPassword.findViewById(R.id.tv_confirm).performClick();

            GuideForFingerActivity guide = Robolectric.buildActivity(GuideForFingerActivity.class,
                    Nav.nextStarted(setPassword, GuideForFingerActivity.class)).setup().get();
            // Once the guide has been started, the set-password page is already finishing.
            assertTrue(setPassword.isFinishing());
            guide.findViewById(R.id.tv_open).performClick();
            // Tapping open shows the biometric dialog, and nothing is enabled yet.
            assertTrue(ShadowDialog.getLatestDialog() instanceof BiometricBaseDialog);
            assertFalse(AccountManager.isBiometricEnabled(false)); // not before the finger
            // Reports a successful touch to the waiting authentication; idling the looper runs the
            // callbacks it posts, which add the confirm dialog.
            sensor.authenticationSucceeds();
            shadowOf(Looper.getMainLooper()).idle();
            List<Fragment> shown = guide.getSupportFragmentManager().getFragments();
            // The newest fragment is taken to be the confirm dialog added after the touch.
            DialogFragment confirm = (DialogFragment) shown.get(shown.size() - 1);
            // Finds the confirm button in the dialog's window by its string text and taps it.
            Views.find(confirm.getDialog().getWindow().getDecorView(), guide.getString(R.string.comm_confirm)).performClick();

            assertTrue(guide.isFinishing());
            assertTrue(AccountManager.isBiometricEnabled(false));
            // After confirming, the trade password "275913" is kept in PasswordStore.
            assertEquals("275913", PasswordStore.prefs.getString("trade_password"));
        } finally {
            backend.stop();
        }
    }
}
