/*
 * Drives fingerprint authentication through Robolectric's fingerprint shadow. A recording callback
 * stores each outcome in heard, keeps the dialog passed to onShowDialog and sets that dialog's
 * retry limit. The first test shows that a miss keeps the prompt open with retry text and a later
 * success closes it. The second shows an error when no sensor is reported, and a lockout error
 * once the retry limit is reached.
 */
package com.melritec.common.utils.biometric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import com.melritec.common.R;
import com.melritec.common.uiLib.dialog.biometric.BiometricBaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BiometricUtilsTest {

    /**
     * Outcomes in the order the callback heard them. JUnit makes a new test instance for each
     * method, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Set only when a dialog is shown. It stays unset if authentication ends before any dialog, as
     * in the no-hardware case.
     */
    private BiometricBaseDialog shown;

    private BiometricCallback recorder(int maxRetries) {
        return new BiometricCallback() {
            public void onSuccess(int action) { heard.add("success"); }
            public void onError(int action, int code, CharSequence errString) { heard.add("error " + code); }
            public void onFailed(int action) { heard.add("failed"); }
            public void onShowDialog(int action, BiometricBaseDialog dialog, BiometricResult result) {
                shown = dialog;
                // The limit is set inside this callback, which runs before the test feeds in any
                // scan result.
                dialog.setMaxRetries(maxRetries);
            }
        };
    }

    private ShadowFingerprintManager sensor(Activity activity, boolean enrolled) {
        // Shadow.extract reaches the shadow behind the real system service, so the settings below
        // change what BiometricUtils sees. enrolled chooses one or zero stored fingerprints.
        ShadowFingerprintManager sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(enrolled ? 1 : 0);
        return sensor;
    }

    @Test
    public void aMissKeepsThePromptOpenAndTheNextRecognisedFingerSucceeds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowFingerprintManager sensor = sensor(activity, true);
        BiometricUtils.authenticate(activity, recorder(3));
        sensor.authenticationFails();
        // Idling the main looper runs any work queued by the scan result before the dialog text is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.common_biometric_retry),
                ((TextView) shown.findViewById(R.id.common_dialog_content)).getText().toString());
        sensor.authenticationSucceeds();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("failed", "success"), heard);
        // One miss then a success gives exactly "failed, success", and the success closes the
        // dialog.
        assertFalse(shown.isShowing());
    }

    @Test
    public void theCheckEndsWithAnErrorAfterTheMaxRetriesOrWithoutAFingerSetUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // sensor() has not been called yet, so no hardware is reported and authenticate ends at
        // once with the hardware-unavailable error.
        BiometricUtils.authenticate(activity, recorder(2));
        assertEquals(List.of("error " + FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE), heard);

        heard.clear();
        ShadowFingerprintManager sensor = sensor(activity, true);
        BiometricUtils.authenticate(activity, recorder(2));
        // With a limit of 2, the first miss gives "failed" and the second reaches the limit. The
        // second miss is reported as the lockout error instead of another "failed", and the dialog
        // closes.
        sensor.authenticationFails();
        sensor.authenticationFails();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("failed", "error " + FingerprintManager.FINGERPRINT_ERROR_LOCKOUT), heard);
        assertFalse(shown.isShowing());
    }
}
