/*
 * On a click, sends response 100 with the camera error constant through the dialogs controller,
 * then reports the click to the analytics tracker.
 */
package com.alipay.drabelio.zface.ui.dialogs;

import android.content.DialogInterface;

import com.alipay.mobile.security.bio.constants.CodeConstants;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CameraStartFailClickListener implements DialogInterface.OnClickListener {
    final ZFaceDialogs dialogs;

    CameraStartFailClickListener(ZFaceDialogs zFaceDialogs) {
        dialogs = zFaceDialogs;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // Code 100 is what sets this case apart from the listener that sends 200 with the same
        // constant.
        dialogs.controller.sendResponse(100, CodeConstants.ERROR_CAMERA);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
