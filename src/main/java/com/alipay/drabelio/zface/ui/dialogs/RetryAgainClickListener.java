/*
 * On a click, asks the dialogs controller to retry with the shared retry target, then reports the
 * click to the analytics tracker.
 */
package com.alipay.drabelio.zface.ui.dialogs;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RetryAgainClickListener implements DialogInterface.OnClickListener {
    final ZFaceDialogs dialogs;

    RetryAgainClickListener(ZFaceDialogs zFaceDialogs) {
        dialogs = zFaceDialogs;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // retryTarget is read at click time, so it reflects what was set after the listener was
        // built.
        dialogs.controller.retry(dialogs.retryTarget);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
