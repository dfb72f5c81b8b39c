package com.melritec.qiyu;

/**
 * The app's entry to its customer-service (Qiyu) sessions: the controller of the open session,
 * null while none is open.
 */
public final class QiyuSDK {

    private static QiyuController controller;

    private QiyuSDK() {
    }

    public static QiyuController getController() {
        return controller;
    }

    public static void setController(QiyuController controller) {
        QiyuSDK.controller = controller;
    }
}
