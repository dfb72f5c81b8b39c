/*
 * On a click, sends response 207 with the network timeout constant through the dialogs controller,
 * then reports the click to the analytics tracker.
 */
package com.alipay.drabelio.zface.ui.dialogs;

import android.content.DialogInterface;

import com.alipay.mobile.security.bio.constants.CodeConstants;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class NetworkTimeoutClickListener implements DialogInterface.OnClickListener {
    final ZFaceDialogs dialogs;

    NetworkTimeoutClickListener(ZFaceDialogs zFaceDialogs) {
        dialogs = zFaceDialogs;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // Differs from TimeoutClickListener, which sends 209 with the out-of-time constant.
        dialogs.controller.sendResponse(207, CodeConstants.NETWORK_TIMEOUT);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
