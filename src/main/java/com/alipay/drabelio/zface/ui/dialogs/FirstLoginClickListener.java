/*
 * On a click, sends response 210 with the first-login code through the dialogs controller, then
 * reports the click to the analytics tracker.
 */
package com.alipay.drabelio.zface.ui.dialogs;

import android.content.DialogInterface;

import com.alipay.mobile.security.bio.constants.ZcodeConstants;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FirstLoginClickListener implements DialogInterface.OnClickListener {
    final ZFaceDialogs dialogs;

    FirstLoginClickListener(ZFaceDialogs zFaceDialogs) {
        dialogs = zFaceDialogs;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // This listener is the one that pairs a Zcode constant with the response code, where most
        // pair a CodeConstants value.
        dialogs.controller.sendResponse(210, ZcodeConstants.ZCODE_FIRST_LOGIN);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
