package com.melritec.common.utils;

import com.melritec.common.manager.ConfigManager2;

/**
 * Features tried on some devices first: the server's switches for this device's group.
 */
public final class AbConfigManager {

    private AbConfigManager() {
    }

    public static final class DeviceTypeHelper {

        private DeviceTypeHelper() {
        }

        /** Screens follow the chosen skin's colours (else fixed login colours). */
        public static boolean isSkinEnabled() {
            return ConfigManager2.getInstance().isEnabled("skin");
        }

        /** The phone input follows the skin too (else it stays white). */
        public static boolean isPhoneInputSkinEnabled() {
            return ConfigManager2.getInstance().isEnabled("phone_input_skin");
        }

        /** The fund buy form shows the most the fund may be bought for (the server's buy limit). */
        public static boolean isBuyLimitEnabled() {
            return ConfigManager2.getInstance().isEnabled("fund_buy_limit");
        }

        /** The fund buy form estimates the purchase fee as the amount is typed. */
        public static boolean isBuyFeeEnabled() {
            return ConfigManager2.getInstance().isEnabled("fund_buy_fee");
        }

        /** The fund order form offers to email its documents. */
        public static boolean isSendMailEnabled() {
            return ConfigManager2.getInstance().isEnabled("fund_send_mail");
        }

        public static boolean isCashBuyEnabled() {
            return ConfigManager2.getInstance().isEnabled("cash_buy");
        }

        public static boolean isLoginExpireTipEnabled() {
            return ConfigManager2.getInstance().isEnabled("login_expire_tip");
        }

        public static boolean isMultiRegion() {
            return ConfigManager2.getInstance().isEnabled("multi_region");
        }

        /** A tablet: the smallest screen width is at least 600dp. */
        public static boolean isTablet() {
            return appcontext.AppContextHolder.getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
        }

        /** This device shows the securities account number (the server's "security_account" switch). */
        public static boolean isSecurityAccount() {
            return ConfigManager2.getInstance().isEnabled("security_account");
        }

        /** The device manages the member's sign-in details (phone, email, linked accounts); a tablet does not. */
        public static boolean isSupported() {
            return !isTablet();
        }

        /** The providers' order in the security centre's linked accounts (config list third_login_channels). */
        public static java.util.List<String> getThirdLoginOrder() {
            return ConfigManager2.getInstance().getList("third_login_channels");
        }

        /** A web page that changes the login password instead of the app's pages (config "modify_password_url"; none unless set). */
        public static String getModifyPasswordUrl() {
            return ConfigManager2.getInstance().getConfigValue("modify_password_url");
        }

        public static boolean isQuickLoginEnabled() {
            return ConfigManager2.getInstance().isEnabled("quick_login");
        }

        /** The account settings' rows on this device, each on unless the server's switch turns it off. */
        public static boolean isBiometricSupported() {
            return isOnUnlessOff("biometric_trade");
        }

        public static boolean isTradePasswordEnabled() {
            return isOnUnlessOff("trade_password");
        }

        public static boolean isContactTipEnabled() {
            return isOnUnlessOff("contact_tip");
        }

        public static boolean isTradeNoticeEnabled() {
            return isOnUnlessOff("trade_notice");
        }

        private static boolean isOnUnlessOff(String key) {
            return ConfigManager2.getInstance().getConfig(key) == null || ConfigManager2.getInstance().isEnabled(key);
        }
    }

    /** A/B switch "new_title_style": tab title bars on the brand background (white icons, taller bar). */
    public static boolean isNewTitleStyle() {
        return ConfigManager2.getInstance().isEnabled("new_title_style");
    }

    /** Options show extended-hours quotes (server switch "option_extend_quote"). */
    public static boolean isAbEnabled() {
        return ConfigManager2.getInstance().isEnabled("option_extend_quote");
    }

    /** The fund cards show the position income (server switch "asset_income"). */
    public static boolean isIncomeEnabled() {
        return ConfigManager2.getInstance().isEnabled("asset_income");
    }

    /** The fund cards show today's income (server switch "asset_new_income"). */
    public static boolean isNewIncomeEnabled() {
        return ConfigManager2.getInstance().isEnabled("asset_new_income");
    }

    /** Bond income includes the net return (server switch "asset_bond_total_return"). */
    public static boolean bondTotalReturnEnabled() {
        return ConfigManager2.getInstance().isEnabled("asset_bond_total_return");
    }

    /** The order page's max buy/sell rows show (server switch "quantity_enable_visible", on unless set off). */
    public static boolean isQuantityEnableVisible() {
        return ConfigManager2.getInstance().getConfig("quantity_enable_visible") == null
                || ConfigManager2.getInstance().isEnabled("quantity_enable_visible");
    }

    /** The order page's position-share row shows (server switch "warehouse"). */
    public static boolean isWareHouseEnabled() {
        return ConfigManager2.getInstance().isEnabled("warehouse");
    }
}
