/*
 * On a click, asks the dialogs controller to retry the shared retry target, then reports the click
 * to the analytics tracker.
 */
package com.alipay.drabelio.zface.ui.dialogs;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RetryClickListener implements DialogInterface.OnClickListener {
    final ZFaceDialogs dialogs;

    RetryClickListener(ZFaceDialogs zFaceDialogs) {
        dialogs = zFaceDialogs;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // retryTarget is read when the click happens, not when the listener is built, so later
        // changes to it take effect.
        dialogs.controller.retry(dialogs.retryTarget);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
