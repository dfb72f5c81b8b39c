package com.melritec.common.global.constant;

/**
 * Constants shared by the parts.
 */
public final class CommonConst {

    private CommonConst() {
    }

    /** Web pages the app's shortcuts open. */
    public static final class CommonUrls {
        /** The IPO subscription page. */
        public static final String IPO_SUBSCRIPTION_URL = ApiConstant.WEB_HOST + "/ipo/subscription";

        private CommonUrls() {
        }
    }

    /** Pages of the app's own web host. */
    public static final class Urls {
        /** The long-post editor page. */
        public static final String RICH_EDITOR = ApiConstant.WEB_HOST + "/community/rich_editor.html";

        private Urls() {
        }
    }
}
