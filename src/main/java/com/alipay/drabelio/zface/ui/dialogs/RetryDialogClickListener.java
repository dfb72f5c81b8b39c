/*
 * On a click, asks the dialogs controller to retry the shared retry target, then reports the click
 * to the analytics tracker.
 */
package com.alipay.drabelio.zface.ui.dialogs;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RetryDialogClickListener implements DialogInterface.OnClickListener {
    final ZFaceDialogs dialogs;

    RetryDialogClickListener(ZFaceDialogs zFaceDialogs) {
        dialogs = zFaceDialogs;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // retryTarget is read when the button is pressed, so any value set after the listener was
        // built is used.
        dialogs.controller.retry(dialogs.retryTarget);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
