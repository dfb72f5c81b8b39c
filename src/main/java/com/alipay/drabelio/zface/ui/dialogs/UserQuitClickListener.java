/*
 * On a click, sends response 202 with the user-quit constant through the dialogs controller, then
 * reports the click to the analytics tracker.
 */
package com.alipay.drabelio.zface.ui.dialogs;

import android.content.DialogInterface;

import com.alipay.mobile.security.bio.constants.CodeConstants;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserQuitClickListener implements DialogInterface.OnClickListener {
    final ZFaceDialogs dialogs;

    UserQuitClickListener(ZFaceDialogs zFaceDialogs) {
        dialogs = zFaceDialogs;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // Shares code 202 with OverTimeClickListener, so only the constant passed here tells a
        // quit apart from a timeout.
        dialogs.controller.sendResponse(202, CodeConstants.USER_QUITE);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
