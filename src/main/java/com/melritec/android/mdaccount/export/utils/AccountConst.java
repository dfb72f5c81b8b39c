/*
 * Holds int and String constants in nested holder classes and one interface, and builds the cache
 * key for a capital account's tab info. getCacheMyTabInfoKey joins three parts in order: the
 * prefix from PasswordStore, the CACHE_MY_TAB_INFO name, and an account suffix made from the
 * channel and the aaid.
 */
package com.melritec.android.mdaccount.export.utils;

import com.melritec.common.global.entity.CapitalAccountItem;

import prefs.PasswordStore;

public class AccountConst {

    public static class VIEW_ORIENTATION {
        public static final int LIST = 0;
        public static final int GRID = 1;
    }

    public static class MINE_FEATURE_TYPE {
        public static final int FIXED_GROUP = 1;
        public static final int LONG_TERM_GROUP = 2;
        public static final int SHORT_TERM_GROUP = 3;
        public static final int SETTING_GROUP = 4;
    }

    /**
     * The ids are not contiguous, so they cannot be treated as a range or used as array indexes.
     */
    public static class NOTIFICATION_GROUP_ID {
        public static final int ACCOUNT = 9;
        public static final int COMMUNITY = 12;
        public static final int RELATED_INFORMATION = 16;// 关联我的资讯
        public static final int TODAY_HIGHLIGHTS = 17;// 今日看点
        public static final int LIVE_MESSAGE = 18;// 直播消息
        public static final int COMMUNITY_PICK = 28;// 社区精选
        public static final int DAILY_REPORT = 30;
    }

    public static class NOTIFICATION_PROCESS_STATUS {
        public static final int IGNORE = 0;
        public static final int AGREE = 1;
    }

    /**
     * These start at 1, while NOTIFICATION_PROCESS_STATUS starts at 0, so the two sets cannot be
     * swapped for each other.
     */
    public static class NOTIFICATION_STATUS {
        public static final int PENDING = 1;
        public static final int DONE = 2;
    }

    public static class TOPIC_MEDIA_KIND {
        public static final int NORMAL = 0;
        public static final int ORDER = 1;
        public static final int WEALTH = 2;
    }

    /**
     * Unlike most groups here, these are String labels, so compare them with equals rather than
     * ==.
     */
    public static class MINE_TRACK_POS {
        public static final String MINE_PAGE = "个人主页区";
        public static final String MINE_RIGHT = "权益区";
        public static final String MINE_LONG_TERM_ACTIVITY = "长期活动区";
        public static final String MINE_OPA = "重点活动区";
        public static final String MINE_FIX_FEATURE = "产品功能区";
        public static final String MINE_OTHER_TERM_ACTIVITY = "其他功能区";
        public static final String MINE_MY_TASK = "我的任务";
        public static final String MINE_SHORT_TERM_ACTIVITY = "短期活动区";
        public static final String MINE_SERVICE = "专属客户经理区";
        public static final String MINE_INVITATION_EVENT = "邀请活动区";
    }

    /**
     * Fields of an interface are implicitly public static final, so these behave like the class
     * constants above.
     */
    public interface WatchOptionClear {
        String CLEAR_AFTER_WEEK = "week";
        String CLEAR_EVERY_MONDAY = "monday";
    }

    /**
     * TYPE_OTHER is 0, which is Java's default int value, so an int field that was never assigned
     * reads as TYPE_OTHER.
     */
    public static class Captcha {
        public static final int TYPE_OTHER = 0;
        public static final int TYPE_MOBILE = 1;
        public static final int TYPE_EMAIL = 2;
        public static final int TYPE_NICKNAME = 3;
        public static final int TYPE_UID = 4;
    }

    public static class TfaScene {
        public static final int TFA_MOBILE = 1;// 手机
        public static final int TFA_EMAIL = 2;// 邮箱
        public static final int TFA_ACCOUNT = 3;// 账号
        public static final int TFA_RESET_PWD = 4;// 重置登录密码
        public static final int TFA_RESET_TRADE = 5;// 重置交易密码
        public static final int TFA_SET_TRADE = 6;// 设置交易密码
        public static final int TFA_TRADE_LOGIN = 7;// 交易密码登录

    }

    public static class ACCOUNT_CACHE_KEY {
        public static final String CACHE_MY_TAB_INFO = "cache_my_tab_info";
    }

    public static String getCacheMyTabInfoKey(CapitalAccountItem capitalAccountItem) {
        // A null item leaves the suffix empty, so every call with null returns the same shared
        // key.
        String key = "";
        if (capitalAccountItem != null) {
            // An account with channel A and aaid 7 gives the suffix A_7. A null channel or aaid
            // shows up as the text null, because that is how Java string concatenation renders
            // null.
            key =  capitalAccountItem.getAccount_channel() + "_" +  capitalAccountItem.getAaid();
        }
        // There is no separator between the name and the suffix, so the suffix A_7 yields the
        // prefix followed by cache_my_tab_infoA_7.
        return PasswordStore.getKeyPrefix()+ACCOUNT_CACHE_KEY.CACHE_MY_TAB_INFO+key;
    }
}
