/*
 * On a click, sends response 3001 with the liveness error constant through the dialogs controller,
 * then reports the click to the analytics tracker.
 */
package com.alipay.drabelio.zface.ui.dialogs;

import android.content.DialogInterface;

import com.alipay.mobile.security.bio.constants.CodeConstants;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LivenessErrorClickListener implements DialogInterface.OnClickListener {
    final ZFaceDialogs dialogs;

    LivenessErrorClickListener(ZFaceDialogs zFaceDialogs) {
        dialogs = zFaceDialogs;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // 3001 is the only four-digit response code among these listeners; the others use the 100
        // to 300 range.
        dialogs.controller.sendResponse(3001, CodeConstants.LIVENESS_ERROR);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
