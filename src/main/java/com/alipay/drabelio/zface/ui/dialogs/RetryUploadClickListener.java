/*
 * On a click, asks the dialogs controller to retry the upload, then reports the click to the
 * analytics tracker.
 */
package com.alipay.drabelio.zface.ui.dialogs;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RetryUploadClickListener implements DialogInterface.OnClickListener {
    final ZFaceDialogs dialogs;

    RetryUploadClickListener(ZFaceDialogs zFaceDialogs) {
        dialogs = zFaceDialogs;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // Unlike the other retry listeners, this one passes no retry target, so
        // dialogs.retryTarget plays no part here.
        dialogs.controller.retryUpload();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
