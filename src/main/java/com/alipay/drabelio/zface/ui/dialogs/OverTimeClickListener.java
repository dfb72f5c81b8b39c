/*
 * On a click, sends response 202 with the over-time constant through the dialogs controller, then
 * reports the click to the analytics tracker.
 */
package com.alipay.drabelio.zface.ui.dialogs;

import android.content.DialogInterface;

import com.alipay.mobile.security.bio.constants.CodeConstants;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OverTimeClickListener implements DialogInterface.OnClickListener {
    final ZFaceDialogs dialogs;

    OverTimeClickListener(ZFaceDialogs zFaceDialogs) {
        dialogs = zFaceDialogs;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // UserQuitClickListener also sends 202, so the second argument is what tells these two
        // cases apart.
        dialogs.controller.sendResponse(202, CodeConstants.OVER_TIME);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
