/*
 * Ends the whole process with exit status 0 when the dialog button is clicked. Unlike the other
 * listeners, it sends no response through the dialogs controller and starts no retry.
 */
package com.alipay.drabelio.zface.ui.dialogs;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ExitAppClickListener implements DialogInterface.OnClickListener {
    final ZFaceDialogs dialogs;

    ExitAppClickListener(ZFaceDialogs zFaceDialogs) {
        dialogs = zFaceDialogs;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        System.exit(0);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
