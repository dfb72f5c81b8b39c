/*
 * On a click, sends response 200 with the camera error constant through the dialogs controller,
 * then reports the click to the analytics tracker.
 */
package com.alipay.drabelio.zface.ui.dialogs;

import android.content.DialogInterface;

import com.alipay.mobile.security.bio.constants.CodeConstants;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CameraFailClickListener implements DialogInterface.OnClickListener {
    final ZFaceDialogs dialogs;

    CameraFailClickListener(ZFaceDialogs zFaceDialogs) {
        dialogs = zFaceDialogs;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // Uses the same camera error constant as the start-failure listener, but with code 200
        // instead of 100.
        dialogs.controller.sendResponse(200, CodeConstants.ERROR_CAMERA);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
