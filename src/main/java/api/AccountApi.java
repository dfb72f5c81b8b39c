package api;

import com.melritec.account.mvp.model.entity.AgreementInfo;
import com.melritec.account.mvp.model.entity.AppToken;
import com.melritec.account.mvp.model.entity.ContactVerifyBean;
import com.melritec.account.mvp.model.entity.Login;
import com.melritec.account.mvp.model.entity.MsgNeedSettingBean;
import com.melritec.account.mvp.model.entity.NoviceInfo;
import com.melritec.account.mvp.model.entity.re.ReRefreshToken;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;
import com.melritec.core.network.annotation.POST;
import com.melritec.core.network.annotation.Param;

import java.util.Map;

/**
 * The account endpoints: the member's profile, settings, session and capital accounts.
 */
public interface AccountApi {
    AccountApi INSTANCE = DownloadManager.getInstance().create(AccountApi.class);

    /** The member's profile (raw JSON: the account service keeps it as it came). */
    @GET("/v1/member/info")
    NetworkRequest<String> getMemberInfo();

    /** What the Mine tab shows (menus, invite card, campaigns, the member's community profile). */
    @GET("/v1/member/mine_tab")
    NetworkRequest<com.melritec.account.mvp.model.entity.MyTabInfo> getMyTabInfo();

    /** The member's capital accounts (raw JSON of CreateAccountInfoBean, kept as it came). */
    @GET("/v1/account/status")
    NetworkRequest<String> getAccountStatus();

    /** Saves one of the member's settings on the server. */
    @POST("/v1/member/setting")
    NetworkRequest<String> updateMemberSetting(@Param("key") String key, @Param("value") String value);

    /** Where the member's watchlist news show: 2 in the follow drawer, 1 not; the answer's "ok" says it was saved. */
    @POST("/v1/member/follow_news_setting")
    NetworkRequest<String> updateFollowNewsSetting(@Param("status") int status);

    /** Saves one of the member's settings on the server (e.g. "token_expire": login duration in hours). */
    @POST("/v1/member/setting")
    NetworkRequest<Object> updateSetting(@Param("key") String key, @Param("value") String value);

    /** What the member's profile shows to others (watchlist, sharelists). */
    @GET("/v1/member/content_setting")
    NetworkRequest<com.melritec.android.mdaccount.export.entity.AccountContentSettingInfo> fetchContentSetting();

    /** Saves what the member's profile shows to others: 2 = shown publicly, 1 = hidden. */
    @POST("/v1/member/content_setting")
    NetworkRequest<Object> updateFocusVisibility(@Param("show_focus_stock") int showFocusStock,
            @Param("show_focus_sharelist") int showFocusSharelist);

    /** The member's notification groups, their channels and options, and the sections that order them. */
    @GET("/v1/member/notification_settings")
    NetworkRequest<com.melritec.account.mvp.model.entity.NotifycationGroupSettingEntry> getNotificationGroupSettings();

    /** Saves a group's enabled channels and options ({code, values} maps). */
    @POST("/v1/member/notification_settings")
    NetworkRequest<Object> updatePushChannel(@Param("group_id") int groupId, @Param("channels") String[] channels,
            @Param("personal_config") Object[] personalConfig);

    /** The members the signed-in member blocked, a page of [size] from page 0. */
    @GET("/v1/member/block_list")
    NetworkRequest<model.ListResponse> getBlackList(@Param("page") int page, @Param("size") int size);

    /** Unread message counts: {"count": n, "daily_paper": bool}. */
    @GET("/v1/message/unread")
    NetworkRequest<String> getUnreadMessage();

    /** The member's message groups. */
    @GET("/v1/message/groups")
    NetworkRequest<com.melritec.common.global.entity.FPageResult<com.melritec.account.mvp.model.entity.NotificationGroup>> getNotifyGroups();

    /** A page of a message group's notifications after tail_mark (every group's when groupId < 1). */
    @GET("/v1/message/list")
    NetworkRequest<com.melritec.android.mdaccount.export.entity.NotifyDataGroup> getNotifications(@Param("group_id") int groupId,
            @Param("tail_mark") String tailMark, @Param("page_size") int pageSize);

    /** Marks the group's notifications read (every group's when groupId < 1). */
    @POST("/v1/message/read")
    NetworkRequest<Object> markNotificationsRead(@Param("group_id") int groupId);

    /** Login by phone and password (captcha: the solved challenge's fields). */
    @POST("/v1/member/login/password")
    NetworkRequest<Login> passwordLogin(@Param("mobile") String mobile, @Param("password") String password,
            @Param("captcha") Map<String, String> captcha);

    @POST("/v1/member/login/password")
    NetworkRequest<Login> emailLogin(@Param("email") String email, @Param("password") String password);

    @POST("/v1/member/login/password")
    NetworkRequest<Login> accountLogin(@Param("account") String account, @Param("password") String password);

    @GET("/v1/member/novice")
    NetworkRequest<NoviceInfo> getNoviceInfo();

    @POST("/v1/member/refresh_token")
    NetworkRequest<ReRefreshToken> refreshToken(@Param("refresh_token") String refreshToken);

    @GET("/v1/member/contact")
    NetworkRequest<ContactVerifyBean.ContactBean> getContactInfo();

    @GET("/v1/member/org_account")
    NetworkRequest<ContactVerifyBean.OrgAccountBean> getOrgAccount();

    @POST("/v1/account/options/agree")
    NetworkRequest<Object> agreeOptions(@Param("account_channel") String channel);

    /** May the account place this order. */
    @POST("/v1/account/order_check")
    NetworkRequest<Object> checkOrder(@Param("currency") String currency, @Param("quantity") int quantity,
            @Param("order_type") String orderType, @Param("symbol") String symbol, @Param("aaid") String aaid,
            @Param("refresh") boolean refresh);

    /** The agreements of [type] (e.g. "member") the member has yet to accept. */
    @GET("/v1/agreements")
    NetworkRequest<AgreementInfo> getAgreementInfo(@Param("type") String type);

    /** Accepts agreements: key -> version. */
    @POST("/v1/agreements/agree")
    NetworkRequest<Object> agreeAgreements(@Param("agreements") Map<String, String> agreements);

    @GET("/v1/member/activity_notification")
    NetworkRequest<MsgNeedSettingBean> getMsgNeedSetting();

    /** 1: the member wants activity messages, 0: not. */
    @POST("/v1/member/activity_notification")
    NetworkRequest<Object> updateActivityNotification(@Param("state") int state);

    /** The current capital account's settings (trade password validity ...). */
    @GET("/v1/account/setting")
    NetworkRequest<com.melritec.account.mvp.model.entity.AccountSettingInfo> getAccountSetting();

    /** How long a checked trade password stays valid, in minutes (the current capital account's settings). */
    @POST("/v1/account/setting")
    NetworkRequest<Object> setTradePasswordDuration(@Param("trade_password_duration") long minutes);

    /** Turns the current capital account's third-party authenticator off. */
    @POST("/v1/account/third_authenticator/close")
    NetworkRequest<Object> closeThirdAuthenticator();

    /**
     * Turns the member's SMS second verification for trades [state] "open" or "close": the phone is proved by a code
     * check's token (verifyToken) or by the carrier (captcha: its one-pass fields).
     */
    @POST("/v1/member/tfa/toggle")
    NetworkRequest<Object> toggleTradeTfa(@Param("verify_credentials") String verifyToken, @Param("captcha") Map<String, String> captcha,
            @Param("state") String state);

    /** The carrier confirmed the member's phone for [scene] (captcha: its one-pass fields). */
    @POST("/v1/member/onepass/verify")
    NetworkRequest<String> verifyOnePass(@Param("scene") String scene, @Param("captcha") Map<String, String> captcha);

    /** Which statements the owner of account [accountId] is told about (AccountStatementEntity). */
    @GET("/v1/account/statement/setting")
    NetworkRequest<com.melritec.account.mvp.model.entity.AccountStatementEntity> getStatementSetting(@Param("account_id") String accountId);

    /** Sets all four statement notices of account [accountId] at once: 1 on, -1 off. */
    @POST("/v1/account/statement/setting")
    NetworkRequest<Object> updateStatementSetting(@Param("account_id") String accountId, @Param("daily_notice_app") int dailyApp,
            @Param("daily_notice_email") int dailyEmail, @Param("monthly_notice_app") int monthlyApp, @Param("monthly_notice_email") int monthlyEmail);

    /** The languages statements can be written in. */
    @GET("/v1/account/statement/langs")
    NetworkRequest<com.melritec.account.mvp.model.entity.StatementLangWrapper> getStatementLangs();

    @POST("/v1/account/statement/lang")
    NetworkRequest<String> updateStatementLang(@Param("key") String key);

    /** Ends the member's demo account. */
    @POST("/v1/account/demo/terminate")
    NetworkRequest<String> terminateDemoAccount();

    @POST("/v1/account/auto_exchange")
    NetworkRequest<Object> setAutoExchange(@Param("enable") boolean enable, @Param("setting") int setting);

    /** Sends a code of [type] (e.g. "login") to the phone or email; captcha: the solved challenge's fields. */
    @POST("/v1/member/code/send")
    NetworkRequest<Object> sendCode(@Param("type") String type, @Param("mobile") String mobile, @Param("country_code") int countryCode,
            @Param("email") String email, @Param("channel") String channel, @Param("captcha") Map<String, String> captcha);

    /** Login (or registration of a new number) by the code sent to the phone. */
    @POST("/v1/member/login/sms")
    NetworkRequest<Login> smsLogin(@Param("mobile") String mobile, @Param("country_code") int countryCode,
            @Param("code") String code, @Param("invite_code") String inviteCode);

    /** Password login whose second factor is a code sent to the member. */
    @POST("/v1/member/login/password")
    NetworkRequest<Login> codeLogin(@Param("mobile") String mobile, @Param("email") String email, @Param("account") String account,
            @Param("password") String password, @Param("code") String code);

    /** Checks a code of [type] sent to [target]; the token proves it to the next step. */
    @POST("/v1/member/code/verify")
    NetworkRequest<AppToken> verifyCode(@Param("type") String type, @Param("target") String target, @Param("code") String code);

    /** Binds the code's phone to the member. */
    /** A forgotten password: the member proves the phone by [verifyCredentials] (a code check's) or by [mobile] and its [code]. */
    @POST("/v1/member/password/reset")
    NetworkRequest<Login> resetPassword(@Param("password") String password, @Param("verify_credentials") String verifyCredentials,
            @Param("mobile") String mobile, @Param("country_code") int countryCode, @Param("code") String code);

    /** The signed-in member sets or changes the password (proved by a code, a code check's credentials or a captcha). */
    @POST("/v1/member/password/set")
    NetworkRequest<Login> setPassword(@Param("password") String password, @Param("verify_credentials") String verifyCredentials,
            @Param("code") String code, @Param("challenge") String challenge, @Param("access_code") String accessCode,
            @Param("process_id") String processId);

    /** A forgotten trade password: the phone is proved by the code check's [verifyCredentials], its [code] or [oneLoginToken]. */
    @POST("/v1/member/trade_password/reset")
    NetworkRequest<Object> resetTradePassword(@Param("password") String password, @Param("verify_credentials") String verifyCredentials,
            @Param("mobile") String mobile, @Param("country_code") int countryCode, @Param("code") String code,
            @Param("onelogin_token") String oneLoginToken);

    /** The signed-in member sets, resets or changes the trade password. */
    @POST("/v1/member/trade_password/set")
    NetworkRequest<Object> setTradePassword(@Param("password") String password, @Param("verify_credentials") String verifyCredentials);

    /** Turns biometric login on for the signed-in member on this device: the answer is the bio token. */
    @POST("/v1/member/biometric/open")
    NetworkRequest<String> openBiometricLogin();

    /** Turns biometric login off: the server forgets [bioToken]. */
    @POST("/v1/member/biometric/close")
    NetworkRequest<Object> closeBiometricLogin(@Param("bio_token") String bioToken);

    /** Login of the device's last member by the bio token that biometric login stored. */
    @POST("/v1/member/login/biometric")
    NetworkRequest<Login> biometricLogin(@Param("member_id") String memberId, @Param("bio_token") String bioToken);

    /** Login with a third-party provider's auth code (platform: "WeChat", "Google" ...). */
    @POST("/v1/member/login/third")
    NetworkRequest<Login> thirdLogin(@Param("platform") String platform, @Param("code") String code);

    @POST("/v1/member/mobile/bind")
    NetworkRequest<Object> bindMobile(@Param("type") String type, @Param("mobile") String mobile, @Param("country_code") int countryCode,
            @Param("code") String code);

    /** The code's email becomes the member's ([mobile]: the phone that proved the member for the change, if one did). */
    @POST("/v1/member/email/bind")
    NetworkRequest<Object> bindEmail(@Param("type") String type, @Param("email") String email, @Param("code") String code,
            @Param("country_code") String countryCode, @Param("mobile") String mobile);

    /** Proves the member by the holder's ID number (IDVerifyActivity's; [cardNo] hidden as MobileCipherUtils.encrypt gives it) of [accountChannel]'s account. */
    @POST("/v1/member/bank_card/bind")
    NetworkRequest<String> bindBankCard(@Param("mode") int mode, @Param("card_no") String cardNo, @Param("account_channel") String accountChannel,
            @Param("login") boolean login);

    /** Proves the member of a password reset ([verifyCredentials]: the code check's) by a bank card. */
    @POST("/v1/member/bank_card/verify")
    NetworkRequest<String> verifyBankCard(@Param("card_no") String cardNo, @Param("verify_credentials") String verifyCredentials);

    /** Proves the member by the number of a bank account ([bankAccount] hidden as MobileCipherUtils.encrypt gives it). */
    @POST("/v1/member/bank_account/verify")
    NetworkRequest<String> verifyBankAccount(@Param("bank_account") String bankAccount, @Param("login") boolean login);

    /** Proves the member of a password reset ([verifyCredentials]: the code check's) by the number of a bank account. */
    @POST("/v1/member/bank_account/verify")
    NetworkRequest<String> verifyBankAccountWithCredentials(@Param("bank_account") String bankAccount,
            @Param("verify_credentials") String verifyCredentials);

    /** The second checks of [scene] (3: a login proved by a bank account) for the member not yet signed in ([login]). */
    @GET("/v1/member/tfa_list")
    NetworkRequest<ContactVerifyBean.ContactVerifyList> getContactVerifyList(@Param("scene") int scene, @Param("login") boolean login);

    /** Sends a code of [scene] to the phone of capital account [aaid] once [idCard] (hidden as MobileCipherUtils.encrypt gives it) is its holder's. */
    @POST("/v1/member/id_card/verify")
    NetworkRequest<Object> verifyIdCard(@Param("scene") String scene, @Param("aaid") String aaid, @Param("id_card") String idCard,
            @Param("captcha") Map<String, String> captcha);

    /** The second checks a login of this client needs ([scene] 7: login). */
    @GET("/v1/member/tfa_list")
    NetworkRequest<ContactVerifyBean.ContactVerifyList> getTfaList(@Param("client_id") String clientId, @Param("scene") int scene,
            @Param("login") boolean login);

    /** Login (or registration of a new number) by the carrier's one-tap token (captcha: its fields). */
    @POST("/v1/member/login/onelogin")
    NetworkRequest<Login> verifyOneLogin(@Param("captcha") Map<String, String> captcha, @Param("invite_code") String inviteCode);

    /** The one-tap check of the member's own phone (a forgotten trade password): credentials prove it. */
    @POST("/v1/member/login/onelogin/verify")
    NetworkRequest<Login> verifyOneLogin(@Param("captcha") Map<String, String> captcha);

    /** Binds the carrier's number of the one-tap token (captcha) to the signed-in member. */
    @POST("/v1/member/mobile/bind/onelogin")
    NetworkRequest<com.melritec.account.mvp.model.entity.OneLoginBindErrorData> bindOneLogin(@Param("invite_code") String inviteCode,
            @Param("captcha") Map<String, String> captcha);

    /** Changes the member's nickname ([captcha]: a captcha's fields when the server asks for one; null: none). */
    @POST("/v1/member/nickname")
    NetworkRequest<Object> updateNickName(@Param("nickname") String nickname, @Param("captcha") Map<String, String> captcha);

    /** The devices the member logged in on, [limit] at most, after [lastId] ("": from the newest). */
    @GET("/v1/member/devices")
    NetworkRequest<com.melritec.account.mvp.model.entity.DevicesList> getDeviceList(@Param("limit") String limit,
            @Param("last_id") String lastId);

    /** Renames the member's login device [id] to [os]. */
    @POST("/v1/member/devices/name")
    NetworkRequest<Object> modifyDeviceName(@Param("id") String id, @Param("os") String os);

    /** The member's price alerts after [lastId] (0: from the start), [size] at most, with the push switches. */
    @GET("/v1/price_alerts")
    NetworkRequest<com.melritec.account.mvp.model.entity.re.RePriceNotifyConfigList> getPriceNotifyList(@Param("last_id") int lastId,
            @Param("size") int size);

    /** Turns the price alerts' push on or off: {"success": true} once kept. */
    @POST("/v1/price_alerts/switch")
    NetworkRequest<Map<String, Boolean>> setPriceNotifySwitch(@Param("enabled") boolean enabled);

    /** The sound of price alert pushes. */
    @POST("/v1/price_alerts/voice")
    NetworkRequest<String> setPriceNotifyVoice(@Param("enabled") boolean enabled);

    @POST("/v1/price_alerts/delete")
    NetworkRequest<Object> deletePriceNotify(@Param("id") int id);

    /** The member's price alerts on one counter, after [lastId], [size] at most. */
    @GET("/v1/price_alerts")
    NetworkRequest<com.melritec.account.mvp.model.entity.re.RePriceNotifyConfigList> getStockPriceNotifyConfigs(
            @Param("counter_id") String counterId, @Param("last_id") int lastId, @Param("size") int size);

    /** Keeps new price alerts: the ids they were given ({"ids": [...]}). */
    @POST("/v1/price_alerts/add")
    NetworkRequest<Map<String, Object>> addStockPriceNotify(
            @Param("list") java.util.List<com.melritec.account.mvp.model.entity.StockPriceParam> params);

    /** Changes kept price alerts (by id); one whose value is empty is removed. */
    @POST("/v1/price_alerts/update")
    NetworkRequest<Object> updateStockPriceNotify(
            @Param("list") java.util.List<com.melritec.account.mvp.model.entity.StockPriceParam> params);

    /** The provider accounts linked to the signed-in member. */
    @GET("/v1/member/third")
    NetworkRequest<java.util.List<com.melritec.account.mvp.model.entity.ThirdInfo>> getThirdAccounts();

    /** Links the provider account the auth code names to the signed-in member. */
    @POST("/v1/member/third/bind")
    NetworkRequest<Object> bindThird(@Param("platform") String platform, @Param("code") String code);

    /** Unlinks the signed-in member's account of that provider. */
    @POST("/v1/member/third/unbind")
    NetworkRequest<Object> unbindThird(@Param("platform") String platform);

    /** Checks the signed-in member's login password before [scene] (e.g. "change_password"). */
    @POST("/v1/member/password/verify")
    NetworkRequest<Object> verifyPassword(@Param("password") String password, @Param("scene") String scene);

    /** Checks the signed-in member's trade password before [scene]. */
    @POST("/v1/member/trade_password/verify")
    NetworkRequest<Object> verifyTradePassword(@Param("password") String password, @Param("scene") String scene);

    /** Unlocks trading with the trade password: the answer holds the trade token. */
    @POST("/v1/member/trade_password/verify")
    NetworkRequest<com.melritec.common.global.entity.TradeToken> unlockTrade(@Param("password") String password, @Param("scene") String scene);

    /** Checks the authenticator's password (TOTP). */
    @POST("/v1/member/totp/verify")
    NetworkRequest<Object> verifyTotp(@Param("code") String code);

    /** Hides ([open]) or shows the member's wealth to others; the trade password confirms it. */
    @POST("/v1/member/wealth_privacy")
    NetworkRequest<Object> setWealthPrivacy(@Param("trade_password") String tradePassword, @Param("open") boolean open);

    /** A login's second step: [kind] "password" or "trade_password". */
    @POST("/v1/member/login/verify_2fa")
    NetworkRequest<Login> verifyLogin2Fa(@Param("password") String password, @Param("kind") String kind);

    /** Saves the member's content language switches (1 on, 0 off), all three at once. */
    @POST("/v1/member/content_language")
    NetworkRequest<String> updateContentLanguage(@Param("content_translate") int translate,
            @Param("content_transfer") int transfer, @Param("content_cantonese") int cantonese);

    /** A page ([page] from 1, [size] events) of the events the app runs for members. */
    @GET("/v1/member/activities")
    NetworkRequest<com.melritec.account.mvp.model.entity.EventNewsBean> getEventList(@Param("page") int page, @Param("size") int size);

    /** The novice guide's interest labels. */
    @GET("/v1/novice_guide/labels")
    NetworkRequest<java.util.List<com.melritec.account.mvp.model.entity.StockAndColInfo.Label>> getNoviceLabels();

    /** Saves the novice's chosen labels; the answer holds the community members picked for them. */
    @POST("/v1/novice_guide/labels")
    NetworkRequest<com.melritec.account.mvp.model.entity.StockAndColInfo> submitNoviceLabels(@Param("label_ids") String[] labelIds);

    /** Follows the community members the novice chose. */
    @POST("/v1/novice_guide/follow")
    NetworkRequest<Object> followNoviceCommunities(@Param("member_ids") String[] memberIds);

    /** Binds the signed-in member to the member whose invite [code] it is. */
    @POST("/v1/member/invite_code/bind")
    NetworkRequest<Object> bindInviteCode(@Param("code") String code);
}
