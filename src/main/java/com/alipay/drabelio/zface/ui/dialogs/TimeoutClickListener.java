/*
 * On a click, sends response 209 with the out-of-time constant through the dialogs controller,
 * then reports the click to the analytics tracker.
 */
package com.alipay.drabelio.zface.ui.dialogs;

import android.content.DialogInterface;

import com.alipay.mobile.security.bio.constants.CodeConstants;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TimeoutClickListener implements DialogInterface.OnClickListener {
    final ZFaceDialogs dialogs;

    TimeoutClickListener(ZFaceDialogs zFaceDialogs) {
        dialogs = zFaceDialogs;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // Differs from NetworkTimeoutClickListener (207) and OverTimeClickListener (202), which
        // use other constants.
        dialogs.controller.sendResponse(209, CodeConstants.OUT_TIME);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
