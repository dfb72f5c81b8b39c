/*
 * Shows one modal dialog at a time and reports the chosen button to a CameraListener. Every dialog
 * goes through showDialog, which first dismisses the previous one, and no dialog can be closed
 * without pressing a button. The leave dialog also pauses processing and counts how often the user
 * chose to stay.
 */
package com.drabelio.zeta.platform.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.drabelio.zeta.ZetaResources;

import result.ResultCode;

/**
 * The scan screen's dialogs: leaving the scan, a camera error, the missing camera permission. The
 * answer goes back to the listening task.
 */
public class AlertDialogHelper {

    public interface CameraListener {
        void onResult(ResultCode result);

        void showFrame();

        void stopProcess();

        void retry(int attempt);
    }

    private final Activity activity;
    private final CameraListener listener;
    private final int maxRetry;
    /**
     * Number of times stay was chosen, capped at maxRetry.
     */
    private int retries;
    private AlertDialog dialog;

    public AlertDialogHelper(Activity activity, CameraListener listener, int maxRetry) {
        this.activity = activity;
        this.listener = listener;
        this.maxRetry = maxRetry;
    }

    /** Asks whether to leave the scan; leaving answers CancelDocFromExitDialog. */
    public void show() {
        // Processing pauses before the question appears; the stay button answers through retry.
        listener.stopProcess();
        showDialog(ZetaResources.StringResources.getZdocUserCancelTitle(), ZetaResources.StringResources.getZdocUserCancelMsg(),
                ZetaResources.StringResources.getZdocUserCancelQuit(), (d, w) -> listener.onResult(ResultCode.CancelDocFromExitDialog),
                ZetaResources.StringResources.getZdocUserCancelStay(), (d, w) -> {
                    // With maxRetry 2 the stay button gives retry(1), then retry(2), then retry(2)
                    // again.
                    if (retries < maxRetry) {
                        listener.retry(++retries);
                    } else {
                        listener.retry(retries);
                    }
                });
    }

    public void showError(ResultCode error) {
        // A null error shows an empty message, and its button answers FAILForBioError.
        showDialog(ZetaResources.StringResources.getSystemErrorTitle(), error == null ? "" : error.resultMessage,
                ZetaResources.StringResources.getSystemErrorGotIt(), (d, w) -> listener.onResult(error == null ? ResultCode.FAILForBioError : error),
                null, null);
    }

    public void showPermissionDialog(DialogInterface.OnClickListener goToSettings) {
        showDialog(ZetaResources.StringResources.getZdocCameraPermissionTitle(), ZetaResources.StringResources.getZdocCameraPermissionMsg(),
                ZetaResources.StringResources.getZdocCameraPermissionSettings(), goToSettings, null, null);
    }

    private void showDialog(String title, String message, String ok, DialogInterface.OnClickListener onOk,
                            String cancel, DialogInterface.OnClickListener onCancel) {
        // Dismissing the old dialog first keeps at most one on screen.
        release();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setCancelable(false).setPositiveButton(ok, onOk);
        if (cancel != null) {
            builder.setNegativeButton(cancel, onCancel);
        }
        dialog = builder.show();
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was no longer showing.
        dialog = null;
    }
}
