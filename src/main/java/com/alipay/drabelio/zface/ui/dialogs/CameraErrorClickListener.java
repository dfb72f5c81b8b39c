/*
 * Turns a camera or device error code, fixed when the listener is built, into a response that the
 * shared dialogs controller sends when the user clicks the button. Unsupported CPU gives 102, a
 * missing front camera or no camera device gives 101, and every other code gives 105 with the low
 * Android version constant.
 */
package com.alipay.drabelio.zface.ui.dialogs;

import android.content.DialogInterface;

import com.alipay.mobile.security.bio.constants.CodeConstants;
import com.alipay.mobile.security.bio.constants.ZcodeConstants;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CameraErrorClickListener implements DialogInterface.OnClickListener {
    final ZFaceDialogs dialogs;
    final String errorCode;

    CameraErrorClickListener(ZFaceDialogs zFaceDialogs, String errorCode) {
        dialogs = zFaceDialogs;
        this.errorCode = errorCode;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // Error codes are compared by reference against the shared constants.
        if (this.errorCode == ZcodeConstants.ZCODE_UNSUPPORTED_CPU) {
            dialogs.controller.sendResponse(102, CodeConstants.USER_UNSURPPORT_CPU);
        } else if (this.errorCode == ZcodeConstants.ZCODE_NO_FRANT_CAMERA || this.errorCode == ZcodeConstants.ZCODE_ERROR_CAMERA_NO_DEVICE) {
            dialogs.controller.sendResponse(101, CodeConstants.ERROR_CAMERA);
        } else {
            // Any code not matched above ends up here, including a null code or an equal string
            // that is not the same constant object.
            dialogs.controller.sendResponse(105, CodeConstants.ANDROID_VERSION_LOW);
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
