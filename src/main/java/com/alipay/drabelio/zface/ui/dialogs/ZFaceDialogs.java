package com.alipay.drabelio.zface.ui.dialogs;

import com.alipay.mobile.security.bio.utils.BioLog;

/**
 * The face screen's alert dialogs. Their buttons answer through the controller: send a response
 * code to the caller, retry the step in retryTarget, or retry the upload.
 */
public class ZFaceDialogs {

    public interface Controller {
        void sendResponse(int result, String code);

        void retry(int target);

        void retryUpload();
    }

    final Controller controller;
    int retryTarget;

    public ZFaceDialogs(Controller controller) {
        this.controller = controller;
    }

    /** Logs which button of an alert the user chose. */
    static void logChoice(String event, String buttonText, String detailInfo) {
        BioLog.d(event, buttonText + " " + detailInfo);
    }
}
