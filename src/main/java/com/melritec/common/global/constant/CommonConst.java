package com.melritec.common.global.constant;

/**
 * Constants shared by the parts.
 */
public final class CommonConst {

    private CommonConst() {
    }

    /** Account channels (the server's account_channel): the app's own broker, then the partner ones. */
    public static final String MAIN_CHANNEL = "lb";
    public static final String SECOND_CHANNEL = "lb_second";
    public static final String THIRD_CHANNEL = "lb_third";
    /** The channel of the common, non-tenant account. */
    public static final String DEFAULT_ACCOUNT_CHANNEL = MAIN_CHANNEL;

    /** Web pages the app's shortcuts open. */
    public static final class CommonUrls {
        /** The IPO subscription page. */
        public static final String IPO_SUBSCRIPTION_URL = ApiConstant.WEB_HOST + "/ipo/subscription";
        /** The daily market report. */
        public static final String DAILY_REPORT_LINK = ApiConstant.WEB_HOST + "/news/daily_report";

        private CommonUrls() {
        }
    }

    /** Pages of the app's own web host. */
    public static final class Urls {
        /** The long-post editor page. */
        public static final String RICH_EDITOR = ApiConstant.WEB_HOST + "/community/rich_editor.html";
        /** Turning off two-factor sign-in (TOTP). */
        public static final String CLOSE_TOTP_URL = ApiConstant.WEB_HOST + "/account/totp/close";
        /** Where a newer version of the app is downloaded. */
        public static final String MOBILE_UPDATE_LINK = ApiConstant.WEB_HOST + "/download";

        private Urls() {
        }
    }

    /** Where an order was placed from (the order's source field). */
    public static final class OrderSource {
        /** The order page. */
        public static final String DEAL_PAGE = "deal_page";

        private OrderSource() {
        }
    }
}
