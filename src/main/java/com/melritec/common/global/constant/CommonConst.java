package com.melritec.common.global.constant;

import com.melritec.common.R;

/**
 * Constants shared by the parts.
 */
public final class CommonConst {

    private CommonConst() {
    }

    /** Account channels (the server's account_channel): the app's own broker, then the partner ones. */
    public static final String MAIN_CHANNEL = "lb";
    /** What IpCheckUtil.checkNetState pings on the API host. */
    public static final String PING_PATH = "/ping";
    public static final String SECOND_CHANNEL = "lb_second";
    public static final String THIRD_CHANNEL = "lb_third";
    /** The channel of the common, non-tenant account. */
    public static final String DEFAULT_ACCOUNT_CHANNEL = MAIN_CHANNEL;

    /** An order's trading session (the server's force_only_rth values). */
    public static final String RTH_ONLY = "RTH_ONLY";
    public static final String RTH_ANY_TIME = "ANY_TIME";
    public static final String RTH_OVERNIGHT = "OVERNIGHT";
    public static final String RTH_EXTENDED = "OPTION_EXTEND";
    /** The order page's names for them. */
    public static final String DEFAULT_FORCE_ONLY_RTH = RTH_ONLY;
    public static final String FORCE_ONLY_RTH_ENABLED = RTH_ONLY;
    public static final String FORCE_ONLY_RTH_REQUIRED = RTH_ONLY;
    public static final String RTH_ALL = RTH_ANY_TIME;
    /** The sessions a counter lists as supported (channel_infos). */
    public static final String SESSION_RTH_ONLY = "RTH_ONLY";
    public static final String SESSION_ANY_TIME = "ANY_TIME";
    public static final String SESSION_OVERNIGHT = "OVERNIGHT";
    public static final String SESSION_OPTION_EXTEND = "OPTION_EXTEND";

    /** Web pages the app's shortcuts open. */
    public static final class CommonUrls {
        /** A stock's rights issues (placing shares) page; parameters counter_id and flag. */
        public static final String PLACEMENT_SHARES_URL = ApiConstant.WEB_HOST + "/quote/placement-shares";
        /** A hot board's web page (its id), as shared. */
        public static final String market_hot_channels = ApiConstant.WEB_HOST + "/market/hot_channels/%s";
        /** A concept board's web page (its id), as shared. */
        public static final String market_concept_channels = ApiConstant.WEB_HOST + "/market/concept_channels/%s";
        /** An industry's chain page (its id appended) and that of a chain that is no industry's. */
        public static final String INDUSTRY_CHAIN_URL = ApiConstant.WEB_HOST + "/community/industrial-chains";
        public static final String NON_INDUSTRY_CHAIN_URL = ApiConstant.WEB_HOST + "/community/non-industrial-chains";
        /** The IPO subscription page. */
        public static final String IPO_SUBSCRIPTION_URL = ApiConstant.WEB_HOST + "/ipo/subscription";
        /** The coin top-up page (paid courses). */
        public static final String COURSE_BUY_URL = ApiConstant.WEB_HOST + "/college/coin";
        /** A stock's deep data page, its counter id (dots for slashes) appended (the financial-data picker's second tab). */
        public static final String DEPTH_DATA_URL = ApiConstant.WEB_HOST + "/market/deep_data/";
        /** The daily market report. */
        public static final String DAILY_REPORT_LINK = ApiConstant.WEB_HOST + "/news/daily_report";
        /** Account, security, agreement and help pages. */
        public static final String EMAIL_CHANGE = ApiConstant.WEB_HOST + "/account/email/change";
        public static final String EMAIL_VERIFY = ApiConstant.WEB_HOST + "/account/email/verify";

        /** The web page where a member with an opened account signs in to trade. */
        public static String accountLoginUrl() {
            return ApiConstant.WEB_HOST + "/account/trade/login";
        }
        public static final String EMAIL_REGISTER = ApiConstant.WEB_HOST + "/account/email/register";
        public static final String REGISTER_EMAIL = ApiConstant.WEB_HOST + "/account/register/email";
        public static final String BIND_PHONE_URL = ApiConstant.WEB_HOST + "/account/phone/bind";
        public static final String BIND_EMAIL_URL = ApiConstant.WEB_HOST + "/account/email/bind";
        public static final String CHANGE_PASSWORD_URL = ApiConstant.WEB_HOST + "/account/password/change";
        public static final String TOTP_SETUP = ApiConstant.WEB_HOST + "/account/totp/setup";
        public static final String TOTP_FORGET_PASSWORD_URL = ApiConstant.WEB_HOST + "/account/totp/forget_password";
        public static final String THIRD_AUTHENTICATOR_SETUP = ApiConstant.WEB_HOST + "/account/totp/authenticator";
        public static final String SECURITY_GUIDE_URL = ApiConstant.WEB_HOST + "/account/security/guide";
        public static final String USER_AGREEMENT_URL = ApiConstant.WEB_HOST + "/agreement/user";
        public static final String PRIVACY_PROTOCOL = ApiConstant.WEB_HOST + "/agreement/privacy";
        public static final String USER_CENTER_HELPER_URL = ApiConstant.WEB_HOST + "/help/user_center";
        public static final String SUPPORT_MANAGER_URL = ApiConstant.WEB_HOST + "/support/manager";
        public static final String SUPPORT_MANAGER_PAGE = ApiConstant.WEB_HOST + "/support/manager/page";
        public static final String HELP_CENTER = ApiConstant.WEB_HOST + "/help";
        public static final String GET_HELP = ApiConstant.WEB_HOST + "/help/contact";
        public static final String MY_COLLECTION = ApiConstant.WEB_HOST + "/account/collection";
        public static final String STOCK_REMIND_SETTING = ApiConstant.WEB_HOST + "/account/stock_remind";
        public static final String CERT_URL = ApiConstant.WEB_HOST + "/account/cert";
        public static final String CERT_APPLY_URL = ApiConstant.WEB_HOST + "/account/cert/apply";
        public static final String SDK_SHARE_INFO_URL = ApiConstant.WEB_HOST + "/agreement/sdk_share_info";
        public static final String DEFAULT_FUNCTION_PAGE = ApiConstant.WEB_HOST + "/account/functions";
        /** A part of the bind-phone page's address (a web page linking there gets the app's own flow). */
        public static final String BIND_PHONE_KEYWORD = "/account/phone/bind";
        /** The example page of an option play on a holding (type: the play, position: long or short). */
        public static final String OPTION_SAMPLE_URL = ApiConstant.WEB_HOST + "/trade/option/opportunity/sample";
        /** The quote store page (where the order book's depth source is bought). */
        public static final String url = ApiConstant.WEB_HOST + "/quote/store";

        /** The web page that sets a first login password (members with no verified phone or email). */
        public static String setPasswordUrl() {
            return ApiConstant.WEB_HOST + "/account/password/set";
        }

        public static String getBindPhoneUrl() {
            return BIND_PHONE_URL;
        }

        /** A fund's regular investment set-up page (%s: its counter id). */
        public static final String FUND_AIP_ADD_URL = ApiConstant.WEB_HOST + "/fund/aip/add?counter_id=%s";

        /** A link of the app's own web host as the server gives it, relative ("/x") or whole. */
        public static String resolve(String url) {
            return url != null && url.startsWith("/") ? ApiConstant.WEB_HOST + url : url;
        }

        private CommonUrls() {
        }
    }

    /** The fund order page's kinds: "1" buy, "2" redeem. */
    public static final class FUND_DEAL_TYPE {
        public static final String BUY = "1";
        public static final String SELL = "2";

        private FUND_DEAL_TYPE() {
        }

        /** The page's title for a kind. */
        public static String getTitle(String type) {
            return appcontext.AppContextHolder.getContext().getString(SELL.equals(type) ? R.string.market_fund_sell : R.string.market_fund_buy);
        }
    }

    /** An account's name as the pickers show it: its broker (or channel) and number; "" for none. */
    public static String getAccountName(com.melritec.common.global.entity.CapitalAccountItem account) {
        if (account == null) {
            return "";
        }
        String broker = android.text.TextUtils.isEmpty(account.getOrgName()) ? account.getAccount_channel() : account.getOrgName();
        return account.getAaid() == null ? broker : broker + "  " + account.getAaid();
    }

    /** The icon of an account channel (the app's own broker; partners have an org icon); light: on a light background. */
    public static int getAccountIcon(String channel, boolean light) {
        return R.mipmap.common_ic_app_logo;
    }

    /** Pages of the app's own web host. */
    public static final class Urls {
        /** The long-post editor page. */
        public static final String RICH_EDITOR = ApiConstant.WEB_HOST + "/community/rich_editor.html";
        /** Turning off two-factor sign-in (TOTP). */
        public static final String CLOSE_TOTP_URL = ApiConstant.WEB_HOST + "/account/totp/close";
        /** Where a newer version of the app is downloaded. */
        public static final String MOBILE_UPDATE_LINK = ApiConstant.WEB_HOST + "/download";
        /** The course payment page. */
        public static final String COURSE_PAY = ApiConstant.WEB_HOST + "/college/pay";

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

    /** Pages that name themselves to shared views (e.g. the quick order panel). */
    public static final class PageTag {
        public static final String STOCK_DETAIL = "stock_detail";
        public static final String LIVE_TRADING = "live_trading";
    }

    /** The price a limit order follows: 1 a typed price, 2 the last price, 3 the bid, 4 the ask, 5 the middle price. */
    public static final class PriceTraceType {
        public static int getNameResId(int type) {
            switch (type) {
                case 2: return R.string.common_price_trace_last;
                case 3: return R.string.common_price_trace_bid;
                case 4: return R.string.common_price_trace_ask;
                case 5: return R.string.common_price_trace_mid;
                default: return R.string.common_price_trace_assigned;
            }
        }
    }

    /** The share of a position an order fills: 1 all, 2 half, 3 a third, 4 a quarter. */
    public static final class WarehousePercent {
        public static int getNameRes(int type) {
            switch (type) {
                case 2: return R.string.common_position_half;
                case 3: return R.string.common_position_third;
                case 4: return R.string.common_position_quarter;
                default: return R.string.common_position_all;
            }
        }
    }

    /** An order attached to a buy or sell: 0 none, 1 take profit, 2 stop loss, 3 both. */
    public static final class AdditionOrderTypeRes {
        /** The picker's row. */
        public static int getNameRes(int type) {
            switch (type) {
                case 1: return R.string.common_addition_take_profit;
                case 2: return R.string.common_addition_stop_loss;
                case 3: return R.string.common_addition_tp_sl_full;
                default: return R.string.common_addition_none;
            }
        }

        /** The button once chosen. */
        public static int getButtonTextRes(int type) {
            switch (type) {
                case 1: return R.string.common_addition_take_profit;
                case 2: return R.string.common_addition_stop_loss;
                case 3: return R.string.common_addition_tp_sl;
                default: return R.string.common_addition_attach;
            }
        }
    }

    /** A virtual-asset template (35): its pages warn of the market's risk and offer no refresh. */
    public static boolean showVirtualMarketWarning(int tpl) {
        return tpl == 35;
    }

    /** Templates of counters without analysis of their own: not listed yet (12), options (20), virtual assets (35). */
    public static boolean isSpecialTpl(int tpl) {
        return tpl == 12 || tpl == 20 || tpl == 35;
    }

    /** A template whose stocks a post's call cards leave out: not listed yet (12), no price history to chart. */
    public static boolean isHiddenTpl(int tpl) {
        return tpl == 12;
    }

    /** A template whose quote is not refreshed by hand: not listed yet (12). */
    public static boolean isNoRefreshTpl(int tpl) {
        return tpl == 12;
    }

    /** Two stock templates (tpl) lay the detail page out the same way. */
    public static boolean isSameTpl(int tpl, int other) {
        return tpl == other;
    }

    /** A condition order's status (the server's codes) and the words for it. */
    public enum CONDITION_ORDER_STATUS {
        MONITORING(1, R.string.market_condition_status_monitoring),
        EXPIRED(2, R.string.market_condition_status_expired),
        TRIGGERED(4, R.string.market_condition_status_triggered),
        FAILED(6, R.string.market_condition_status_failed);

        public final int code;
        private final int text;

        CONDITION_ORDER_STATUS(int code, int text) {
            this.code = code;
            this.text = text;
        }

        /** The words for [status]; empty for a code not listed. */
        public static String getText(int status) {
            for (CONDITION_ORDER_STATUS s : values()) {
                if (s.code == status) {
                    return appcontext.AppContextHolder.getContext().getString(s.text);
                }
            }
            return "";
        }
    }

    /** An order's side (the server's action: 1 buy, 2 sell) and the words for it. */
    public enum ORDER_ACTION {
        BUY(1, R.string.trade_order_buy),
        SELL(2, R.string.trade_order_sell);

        /** An int that holds an action code (1 buy, 2 sell). */
        @androidx.annotation.IntDef({1, 2})
        @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
        public @interface OrderAction {
        }

        public final int code;
        private final int text;

        ORDER_ACTION(int code, int text) {
            this.code = code;
            this.text = text;
        }

        /** The words for [action]; empty for a code not listed. */
        public static String getActionText(int action) {
            for (ORDER_ACTION a : values()) {
                if (a.code == action) {
                    return appcontext.AppContextHolder.getContext().getString(a.text);
                }
            }
            return "";
        }

        /** The colour of [action]'s side: buy or sell. */
        public static int color(int action) {
            com.melritec.common.router.service.AccountService account = com.melritec.common.router.ServiceRouter.INSTANCE.accountService();
            return action == BUY.code ? account.getBuyColor() : account.getSellColor();
        }
    }

    /** An option's side ("C" call, "P" put) and the word for it. */
    public enum OPTION_CONTRACT_DIRECTION {
        CALL("C", R.string.trade_option_call),
        PUT("P", R.string.trade_option_put);

        public final String code;
        private final int text;

        OPTION_CONTRACT_DIRECTION(String code, int text) {
            this.code = code;
            this.text = text;
        }

        /** The word for [direction]; empty for a code not listed. */
        public static String text(String direction) {
            for (OPTION_CONTRACT_DIRECTION d : values()) {
                if (d.code.equalsIgnoreCase(direction)) {
                    return appcontext.AppContextHolder.getContext().getString(d.text);
                }
            }
            return "";
        }
    }

    /** Which page an order is placed from. */
    public static final class PageTags {
        public static final String OPTION_OPPORTUNITY = "option_opportunity";

        private PageTags() {
        }
    }

    /** The stock page's chart types: 0 the intraday chart, 50 five days (the two timelines), the others K-line bars. */
    public static final class KlineTypes {
        public static boolean isMinute(int klineType) {
            return klineType == 0;
        }

        public static boolean isTimeline(int klineType) {
            return klineType == 0 || klineType == 50;
        }

        public static boolean isKline(int klineType) {
            return !isTimeline(klineType);
        }

        private KlineTypes() {
        }
    }

    /** The chart types that show the trades list beside them: the intraday (0) and five-day (50) charts. */
    public static boolean supportsTrades(int klineType) {
        return klineType == 0 || isExtendedType(klineType);
    }

    /** The five-day chart (50): its trades list is taller and has no statistics tab. */
    public static boolean isExtendedType(int klineType) {
        return klineType == 50;
    }

    /** The page a trade panel is opened from. */
    public static final class PageSource {
        public static final String PAGE_STOCK_DETAIL = "stock_detail";
        public static final String PAGE_OPTION_LIST = "option_list";

        private PageSource() {
        }
    }

    /** A template whose page has a wiki tab (TabUtils.getTabs): all but options (20) and warrants (31-33). */
    public static boolean isWikiTemplate(int tpl) {
        return !(tpl == 20 || (tpl >= 31 && tpl <= 33));
    }

    /** A template whose page compares the stock with its industry's (a financials tab, TabUtils.getTabs): not IPOs (11, 12), options (20), warrants (31-33) or virtual assets (35). */
    public static boolean isPkSupported(int tpl) {
        return isWikiTemplate(tpl) && tpl != 11 && tpl != 12 && tpl != 35;
    }

    /** How an option chain column is drawn: 1001 with a tag under it, 1002/1003 (bid/ask) with their size. */
    public static final class FieldType {
        public static final int TAG = 1001;
        public static final int BID = 1002;
        public static final int ASK = 1003;

        public static int getType(String key) {
            if ("bid".equals(key)) {
                return BID;
            }
            return "ask".equals(key) ? ASK : 0;
        }
    }

    /** A stock template the server has given (0: none yet). */
    public static boolean checkTpl(int tpl) {
        return tpl > 0;
    }

    /** The grid trade share card's chart types: 0 day bars, 50 week bars, 1000 the time-shares (1001 today, 1002 five days). */
    public static final class KLineType {
        public static boolean isTimeShare(int klineType) {
            return klineType == 1000;
        }

        private KLineType() {
        }
    }
}
