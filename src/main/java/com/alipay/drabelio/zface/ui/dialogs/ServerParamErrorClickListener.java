/*
 * On a click, sends response 205 with the server parameter error constant through the dialogs
 * controller, then reports the click to the analytics tracker.
 */
package com.alipay.drabelio.zface.ui.dialogs;

import android.content.DialogInterface;

import com.alipay.mobile.security.bio.constants.CodeConstants;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ServerParamErrorClickListener implements DialogInterface.OnClickListener {
    final ZFaceDialogs dialogs;

    ServerParamErrorClickListener(ZFaceDialogs zFaceDialogs) {
        dialogs = zFaceDialogs;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // The controller is reached through the dialogs instance, so it is read at click time
        // rather than when the listener is built.
        dialogs.controller.sendResponse(205, CodeConstants.SERVER_PARAM_ERROR);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
