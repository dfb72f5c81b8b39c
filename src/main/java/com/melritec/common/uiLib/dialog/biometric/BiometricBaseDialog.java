package com.melritec.common.uiLib.dialog.biometric;

import android.app.Activity;

import com.melritec.common.R;
import com.melritec.common.uiLib.dialog.TipDialog;

/**
 * The app's biometric prompt: the method's name, a hint that tells each try's outcome, and Cancel.
 * BiometricUtils.authenticate drives it from the device's sensor.
 */
public class BiometricBaseDialog extends TipDialog {

    private int maxRetries = 5;
    private Runnable onCancel;

    public BiometricBaseDialog(Activity activity, String biometricName) {
        super(activity);
        setTitle(biometricName);
        setMessage(activity.getString(R.string.common_biometric_hint));
        setNegativeButton(activity.getString(R.string.common_cancel), v -> cancel());
        setOnCancelListener(d -> {
            if (onCancel != null) {
                onCancel.run();
            }
        });
    }

    /** Tries not recognised before the check ends with an error. */
    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    /** Not cancelable: neither Back nor a Cancel button ends the prompt. */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        setNegativeButton(flag ? getContext().getString(R.string.common_cancel) : null, v -> cancel());
    }

    public void setOnCancel(Runnable onCancel) {
        this.onCancel = onCancel;
    }
}
