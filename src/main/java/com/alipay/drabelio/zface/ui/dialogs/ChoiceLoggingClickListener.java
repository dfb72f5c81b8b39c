/*
 * Wraps a caller's click listener so that each click runs it, then logs the button text and detail
 * through ZFaceDialogs.logChoice as "AlertChoose", then reports the click to the analytics
 * tracker.
 */
package com.alipay.drabelio.zface.ui.dialogs;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ChoiceLoggingClickListener implements DialogInterface.OnClickListener {
    final ZFaceDialogs dialogs;
    final DialogInterface.OnClickListener listener;
    final String buttonText;
    final String detailInfo;

    ChoiceLoggingClickListener(ZFaceDialogs zFaceDialogs, DialogInterface.OnClickListener onClickListener, String buttonText, String detailInfo) {
        dialogs = zFaceDialogs;
        listener = onClickListener;
        this.buttonText = buttonText;
        this.detailInfo = detailInfo;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // Runs before logging, so if the wrapped listener throws, no choice is logged or tracked.
        listener.onClick(dialog, which);
        ZFaceDialogs.logChoice("AlertChoose", buttonText, detailInfo);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
