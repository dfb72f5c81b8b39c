/*
 * On a click, sends response 301 with the user-back constant through the dialogs controller, then
 * reports the click to the analytics tracker.
 */
package com.alipay.drabelio.zface.ui.dialogs;

import android.content.DialogInterface;

import com.alipay.mobile.security.bio.constants.CodeConstants;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserBackClickListener implements DialogInterface.OnClickListener {
    final ZFaceDialogs dialogs;

    UserBackClickListener(ZFaceDialogs zFaceDialogs) {
        dialogs = zFaceDialogs;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // 301 marks the user going back, which is kept apart from the user-quit listener's code.
        dialogs.controller.sendResponse(301, CodeConstants.USER_BACK);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
