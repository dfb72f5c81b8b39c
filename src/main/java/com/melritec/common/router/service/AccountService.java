package com.melritec.common.router.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.global.entity.ExternalAccountItem;
import com.melritec.common.global.entity.KindData;
import com.melritec.common.global.entity.LastMember;
import com.melritec.common.global.entity.MemberInfo;
import com.melritec.common.global.entity.NotifyDialogConfig;
import com.melritec.common.global.entity.TradableChannelInfo;
import com.melritec.common.uiLib.dialog.AccountShowOption;
import com.melritec.common.uiLib.dialog.BasicAccountItem;
import com.melritec.common.utils.TokenCheckListener;
import com.melritec.common.webview.JsApiBase;
import com.melritec.common.webview.LBWebView;
import listeners.CapitalAccountListener;
import callback.RequestCallback;
import wendu.dsbridge.CompletionHandler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

import org.json.JSONObject;

/**
 * ARouter provider for account and session state. TradeTokenInterceptorImpl reads canDeposit,
 * hasDeposited and isTradeRestricted from it before opening gated routes.
 */
public interface AccountService extends IProvider {

    // SkinMode constants
    int SKIN_MODE_LIGHT = 0;
    /**
     * Plain ints: 0, 1 and 2 for light, night and auto, going by their names.
     */
    int SKIN_MODE_NIGHT = 1;
    int SKIN_MODE_AUTO = 2;
    /**
     * Theme names as strings. Compare them with equals, since == checks identity.
     */
    String LIGHT_THEME = "light";
    String NIGHT_THEME = "night";
    String AUTO_THEME = "auto";

    /**
     * This is a source-retention marker with no body. It is dropped at compile time and lists no
     * values, so nothing checks that an int is a SKIN_MODE_* constant.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SkinMode {

    }

    /**
     * Source-only and empty as well, so it adds no compile-time check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface GuestInterceptType {

    }

    /**
     * Accepts a null item. What null yields is up to the implementation.
     */
    boolean hasSubAccount(@Nullable CapitalAccountItem capitalAccountItem);

    boolean isMainChannel();

    boolean isTradeConfirmEnabled();

    boolean isAccountStarted();

    @ColorInt
    int getChangeColorSpecial(double value, boolean formatted);

    boolean checkLoginWithMessage(Context context, int permissionId, String categoryId, String featureId);

    boolean isPriceAlertEnabled();

    /**
     * Nullable, so check the result before use.
     */
    @Nullable
    ExternalAccountItem findExternalAccount(String accountId);

    /**
     * Takes a boxed Long, so null compiles; what it does with null is up to the implementation.
     */
    void updatePermission(Long id, boolean expired);

    boolean isQuoteLevelShown();

    JSONObject getUserInfoJson();

    String getMemberId();

    void addAccountObserver(Object from, CapitalItemCallback callback);

    boolean isEarningsIconShown();

    boolean isTradeAccount();

    boolean isOverseasRegion();

    void refreshQuoteStyle();

    boolean isMarginEnabled();

    void setPositionMarker(String region);

    @ColorInt
    int getRiseColor();

    /** The rise colour, as the financial pages name it. */
    @ColorInt
    default int getUpColor() {
        return getRiseColor();
    }

    /** The fall colour, as the financial pages name it. */
    @ColorInt
    default int getDownColor() {
        return getFallColor();
    }

    /** Colour of figures picked out on a page: the quote style's rise colour. */
    @ColorInt
    default int getHighlightColor() {
        return getRiseColor();
    }

    /** Colour of the buy side: the quote style's rise colour. */
    @ColorInt
    default int getBuyColor() {
        return getRiseColor();
    }

    /** Colour of the sell side: the quote style's fall colour. */
    @ColorInt
    default int getSellColor() {
        return getFallColor();
    }

    void updateToken(String id);

    void showCloseTotpDialog(Activity activity);

    boolean isMarginBuyAvailable(String accountId);

    void getUserInfo(Activity activity, Object webview, CompletionHandler dwebview);

    int getDisplayMode();

    String getRegion();

    boolean isNightMode();

    /** Drops a view from the skin's refresh list (views leave it when they detach). */
    void unregisterView(View view);

    /** The developer settings' web speed-up (offline copies of the app's pages). */
    boolean isWebSpeedUpEnabled();

    /**
     * Opens the main screen and closes the calling screen.
     */
    void startMainActivity(Context context);

    /**
     * How US pre-market, after-hours and overnight quotes show: "0" on a page of their own, "1" merged
     * into the regular quote, "2" hidden.
     */
    String getUsStockShowModel();

    void setUsStockShowModel(String model);

    String getCountry();

    /**
     * Pair with removeCapitalAccountListener, passing the same instance.
     */
    void addCapitalAccountListener(CapitalAccountListener listener);

    /**
     * This is a resource id, not a colour. Resolve it with ContextCompat.getColor before use.
     */
    @ColorRes
    int getFallColorRes();

    void openAccountSetting(Context context);

    boolean isTradable();

    void switchAccount(String key, String value, boolean append);

    void agreeOptions(RequestCallback<Object> callback);

    boolean isOptionsEnabled();

    /**
     * Nullable, so check the result before use.
     */
    @Nullable
    ExternalAccountItem getCurrentExternalAccount();

    boolean isAccountSuspended();

    void resetTradePassword(RequestCallback<String> callback);

    @ColorInt
    int getChangeColorSpecialByText(String hintColor, boolean isForeign);

    /**
     * Nullable, so check the result before use.
     */
    @Nullable
    String getChannelCode();

    @ColorInt
    int getFlatColorSpecial(boolean dark);

    String getNickname();

    void startSetTradePassword(Context context, int type);

    /** The account's first trade password, after the login password is checked (a null context: the app's). */
    void setTradePassword(Context context);

    /** The trade password is checked by fingerprint or face (with checkDevice: only where the device can). */
    boolean isBiometricOpen(boolean checkDevice);

    boolean isNewDevice();

    void syncBooleanSetting(String accountId, boolean visible);

    boolean hasNeverLoggedIn();

    void registerLoginCallback(LifecycleOwner owner, LoginCallback callback);

    String getMemberAccountId();

    void clearLoginData();

    boolean isExRightIconShown();

    boolean isThirdChannel();

    boolean checkVaTradeSwitch(HashMap<String, TradableChannelInfo> hkEnableChannels, String channel, FragmentManager fragmentManager, TokenCheckListener listener);

    String getPreferredCurrency();

    String getLoginType();

    int getLoginCount();

    String getDefaultChannel();

    String getFaceMerchant();

    @ColorInt
    int getRiseColorSpecial(boolean visible);

    @ColorInt
    int getChangeColorByText(String languageCode);

    /**
     * Nullable, so check the result before use.
     */
    @Nullable
    CapitalAccountItem findAccount(String accountId, String currency);

    void removeAccountObserver(Object webview);

    void setSymbolDelistMarker(String currentTabId);

    List<String> getOrderTypes(String accountId);

    String getHoldOptionOrder();

    void notifyAccountChanged(boolean enabled, boolean isMarginBuyAvailable);

    @ColorRes
    int getRiseColorRes();

    void setCommissionCard(boolean pushEnabled);

    /**
     * alias may be null.
     */
    String getChannelKey(@Nullable String alias);

    void showActivityNotification(AppCompatActivity activity);

    void setCustomer(boolean enabled);

    /**
     * Pair with unregisterUnreadCallback, passing the same instance.
     */
    void registerUnreadCallback(UnReadMessageCallback callback);

    void restoreSelectedAccount();

    JsApiBase createJsApi(LBWebView webView, Activity activity);

    int getOrderQuantityMode(String accountId);

    boolean isLoggedIn();

    void setLoginDuration(int i);

    boolean isAccountNotOpened();

    /** The member has taken a feature's trial (the user info's trial_received). */
    boolean isTrialReceived();

    int getOrderConfirmMode();

    void showOpenNotification(boolean isPopPage, String channel, String ingChannel, List<String> types,
                           String jumpToTyping, int accountType, ActionListener listener);

    boolean isVirtualAccount();

    boolean checkLoginWithAction(Context context, int permissionId, String prefix, String suffix, String message);

    void loadUserData(Context context, boolean filterGroups);

    String getLoginPhone();

    void setVerifyTrading(boolean enabled);

    CapitalAccountItem findVirtualAccount();

    boolean isPushEnabled();

    List<ExternalAccountItem> getExternalAccounts();

    void showLoginGuide(AppCompatActivity activity);

    void getAccountStatus(StatusCallback callback);

    boolean isAssetMaskEnabled();

    /** Colour of an amount shown masked while assets are hidden (isAssetMaskEnabled). */
    default int getBlurTextColor() {
        return skin.support.content.res.SkinCompatResources.getColor(appcontext.AppContextHolder.getContext(), com.melritec.common.R.color.text_color_3);
    }

    void clearLoginCache(Context activity);

    boolean isTradeNotifyOn();

    List<String> getWatchlistColumns();

    boolean isBiometricLoginEnabled();

    @ColorRes
    int getRiseColorResSpecial(boolean dark);

    boolean isQuoteHidden();

    boolean isCashBuyAvailable(String currency);

    int getUnreadMessageCount();

    boolean needVerifyIdentity();

    void setEarningsMarker(String alias);

    boolean isCertified();

    List<String> getMarketColumns();

    List<String> getPriceTypes(String accountId);

    boolean isShortSellEnabled();

    boolean isDepositGuideEnabled();

    List<String> getOpenChannels();

    String getCurrentAaid();

    List<String> getAllChannels();

    CapitalAccountItem getMainChannelAccount();

    boolean isFundEnabled();

    boolean isCommissionShown();

    void setQuoteFlash(boolean showPrompt);

    boolean hasMarketPermission(boolean enabled);

    void setMarketOrder(List<String> channels);

    boolean isAccountOpening();

    void setTradeDoubleCheck(boolean forceUpdate);

    String getOrgId();

    void showSuspendTip(boolean notifyEnabled);

    /**
     * Pair with removeLanguageListener, passing the same instance.
     */
    void addLanguageListener(StringCallback callback);

    void setStockStyle(String url);

    boolean isSmartOrderEnabled();

    JsApiBase createTradelinkJsApi(LBWebView webView, Activity activity);

    boolean isOptionsAgreed();

    String getPendingToken();

    /**
     * Nullable, so check the result before use.
     */
    @Nullable
    CapitalAccountItem getAccountByChannel(String accountId);

    boolean hasPermission(Long accountId);

    boolean isCashAccount();

    String getCountryCode();

    String refreshTokenSync();

    void unregisterUnreadCallback(UnReadMessageCallback callback);

    void goLogin(Activity activity);

    String getAccountInfoJson();

    String getAccountEntry();

    void refreshUnreadMessage();

    void setHeaderData(String channel);

    void refreshMemberInfo(Context context, String value);

    String getRegionCode();

    String getCurrentAccountJson();

    boolean canOpenBroker();

    boolean isRedRise();

    /** Red means rise (isRedRise, as the live room names it). */
    default boolean isRedUp() {
        return isRedRise();
    }

    /** Green means rise (the quote style that is not red-rise), as the order books name it. */
    default boolean isGreenUp() {
        return !isRedRise();
    }

    String getCurrentChannel();

    boolean isSymbolChangeIconShown();

    boolean isAutoRepayTipShown();

    String getHoldColumnOrder();

    String getRefreshToken();

    boolean isTotpEnabled();

    boolean showDepositGuide();

    boolean isDelistingIconShown();

    String getAccountTag();

    void checkOrder(String from, int type, String action, String token, String secret, boolean visible, ActionCallback callback);

    void setDelegatedOrdersPanel(boolean loggedIn);

    void setSymbolChangeMarker(String syncKey);

    void notifyLanguageChanged();

    boolean isQuickOrderEnabled();

    CapitalAccountItem getMainAccount();

    void setTradeLock(boolean darkMode);

    void setTradeChannel(String sessionToken);

    boolean checkLogin(Context context, int permissionId);

    void onTokenExpired(int retry);

    void setQuickOrderEnabled(boolean authRequired);

    boolean isNorthbound();

    List<String> getHoldColumns();

    boolean isAssetShown();

    void syncSetting(String account, String remark);

    void setOptionsClear(String clientId);

    List<String> getOptionColumns();

    void checkLoginTimeout(long timestamp);

    void setUserInfoJson(JSONObject obj);

    /** Which holding groups show ({group key: shown}; a group not named shows). */
    JSONObject getHoldGroupSwitches();

    void setHoldGroupSwitches(JSONObject switches);

    String getAccountDisplayName();

    void setAssetShown(boolean fingerprintEnabled);

    void setOptionsTabLayout(String countryCode);

    void showAccountSelectDialog(FragmentManager fragmentManager, AccountShowOption showOption, BasicAccountItem lastItem, boolean needSort, boolean dark);

    /**
     * Nullable, so check the result before use.
     */
    @Nullable
    LastMember getLastMember();

    int getLoginMode();

    CapitalAccountItem getSecondChannelAccount();

    boolean isSellAvailable(String channel);

    @ColorInt
    int getChangeColor(double maxPrice);

    String getOpenChannelsText();

    String getLastPhone();

    boolean canTrade();

    void showAgreementDialog(AppCompatActivity activityPtr);

    @ColorInt
    int getSuspendColor();

    List<String> getColumnList(String accountId);

    AccountChangeObservable getAccountObservable();

    boolean isEmailBound();

    void setListInteraction(String languageCode);

    List<String> getTimeInForceTypes(String accountId);

    boolean isOtpEnabled();

    void setChangeUnitNotice(boolean autoSync);

    @ColorInt
    int getFlatColor();

    boolean isHkOpened();

    boolean isUsOpened();

    boolean isRiskAgreed();

    List<String> getPermissions();

    void clearUnreadCallbacks();

    boolean isSouthbound();

    void removeCapitalAccountListener(CapitalAccountListener listener);

    boolean isPaperTrading();

    List<CapitalAccountItem> getOpenAccounts();

    void openTotpVerify(Context context, LifecycleOwner owner);

    /** Opens the in-app authenticator's code page (the trade check's "other way" when it asks for the in-app code). */
    void openAppTotpAuthenticator(Activity activity);

    /** Turns the third-party authenticator off after the member confirms; the second-check settings page shows it. */
    void switchThirdAuthenticator(Context context, twofactor.TwoFactorContract.TwoFactorListener listener);

    /** Sends a code of [type] to [mobile] (or [email]); [ticket]: the solved captcha; [login]: a step of a login. */
    void sendCode(String mobile, int countryCode, String email, String type, String ticket, boolean login, ActionCallback callback);

    boolean isAdrInfoShown();

    @ColorInt
    int getFallColorSpecial(boolean isSelected);

    boolean isAccountClosed();

    @NonNull
    String getAccountId();

    String getAvatar();

    String getEmail();

    String getLoginId();

    String getToken();

    void setMarketOrderReminder(boolean portfolioEnabled);

    void setClosePositionNotice(boolean needSync);

    @ColorRes
    int getFlatColorRes();

    boolean handleTokenExpired(int featureId);

    int getDefaultOrderType(String channel);

    void setPwdLogin(boolean isAgree);

    void updateRefreshToken(String loginId);

    boolean isFirstTrade();

    boolean isConfirmOrderEnabled();

    boolean isPremiumMember();

    String getTradeAuthInfo();

    boolean hasUnreadDailyPaper();

    String getEntity();

    boolean isShortable(String market);

    boolean isAgreePolicy();

    void clearCache();

    String getOrgName();

    boolean isLiveMarkerOn();

    /**
     * Accepts null.
     */
    void updateLastMember(@Nullable MemberInfo memberInfo);

    void setQuoteTip(boolean unlocked);

    int getMemberLevel();

    String getOpenAccountUrl();

    void setAdrInfoShown(boolean shown);

    int getQuoteLevel();

    void setAssetHidden(boolean privacyMode);

    void showAutoRepayDialog(FBaseActivity activity, boolean showTag, View.OnClickListener cancelListener,
                         View.OnClickListener loginListener, boolean showLogo, int dialogType);

    void logout();

    List<CapitalAccountItem> getUnopenedAccounts();

    List<CapitalAccountItem> getAllAccounts();

    boolean isRefreshTokenUrl(String accountId);

    void setPendingToken(String nickname);

    boolean isGuest();

    /** A guest or signed-out member: what needs a member account is closed to them. */
    boolean isRestricted();

    /** Shows the login guide (or login page) in [mode] when restricted; true when it showed one. */
    boolean checkRestricted(Activity activity, int mode);

    /** The member has yet to sign the community agreement (from the member's profile). */
    boolean needSignCommunityAgreement();

    /** Reloads the member's profile from the server; onRefreshed (may be null) runs after the answer. */
    void refreshUserInfo(Runnable onRefreshed);

    /** The member changed how long a login lasts: the profile is reloaded from the server. */
    void onLoginDurationChanged();

    /** The legal entity of the current capital account (its organisation's name); "" when none. */
    String getComplianceEntityName();

    /** The member's bound phone; "" when none. */
    String getPhoneNumber();

    /** The member may bind a phone straight away (no identity check first). */
    boolean isPhoneBindable();

    /** The member chose the simplified trading view. */
    boolean isSimplifiedMode();

    /** The member chose the compact order panel. */
    boolean isCompactMode();

    /** The identity page shows its sample card photos edge to edge; nothing in the first commit names a setting that turns it on. */
    default boolean isFullImageStyle() {
        return false;
    }

    void clearCurrentAccount();

    void refreshAccountStatus(StatusCallback callback);

    void setSuppressNotice(boolean hideAmount);

    void setMarketOrderOn(boolean enabled);

    void setTradeLimitNotice(boolean enabled);

    @ColorRes
    int getFlatColorResSpecial(boolean dark);

    void reloadQuoteColors();

    String getAccountCurrency();

    void fetchMemberInfo(Context activity, AccountGetCallback callback);

    boolean isPhoneVerified();

    boolean canDeposit();

    void clearSession();

    void setOptionsRiskAccepted(boolean hide);

    String getReferralCode();

    /**
     * TradeTokenInterceptorImpl reads this twice for record paths. A record route demands a trade
     * token only while this is true.
     */
    boolean isTradeRestricted();

    String getEmailMasked();

    boolean isSecondChannelMainland();

    boolean isQtyAmountAvailable(String accountId);

    /**
     * Together with canDeposit, this gates fund routes: if either is false, the account guide
     * shows before the route opens.
     */
    boolean hasDeposited();

    boolean isFundsHidden();

    void notifyExternalAccountSwitch();

    int getFontSize();

    boolean isStockLogoShown();

    void removeLanguageListener(StringCallback callback);

    String getAreaCode();

    void toggleNightMode();

    CapitalAccountItem findOptionsAccount();

    String getDefaultPriceType(String accountId);

    String getLicense();

    void setShowLogo(boolean enabled);

    boolean hasMultipleOpenAccounts();

    boolean isOrderPreviewOn();

    void showNotifyDialog(NotifyDialogConfig config);

    boolean isTradeSoundOn();

    void setModuleOrder(String accountId, List<String> channels);

    boolean isTradeSessionValid();

    boolean isAccountReviewing();

    void setAccountTag(String avatar);

    void startSetPassword(Context context, int errorCode);

    boolean isVaAccountOpened();

    void updateCurrency(String from, SuccessCallback callback);

    String getAccountType();

    void setQuoteTabOrder(int loginType);

    CapitalAccountItem getCurrentAccount();

    @ColorInt
    int getFallColor();

    boolean isFundsTransferable();

    String getListInteraction();

    HashMap<String, Object> getUserInfoMap();

    @ColorRes
    int getFallColorResSpecial(boolean dark);

    boolean isWithdrawGuideEnabled();

    boolean isPwdLogin();

    void setConfirmOrderEnabled(boolean remember);

    String getExtraData();

    boolean isTradePwdFree();

    boolean hasUnreadMessage();

    boolean isHoldingHidden();

    boolean isPnlShown();

    boolean isCustomer();

    boolean isMultiLicense();

    boolean isTradeTipShown();

    void setRepeatOrderRisk(boolean enabled);

    void saveBiometricToken(String email);

    void forceRefreshAccountStatus(StatusCallback callback);

    boolean isQuoteCardShown();

    void getVerifyKinds(ResultCallback<List<KindData>> callback);

    boolean isSecondChannel();

    boolean hasMultipleAccounts();

    boolean isSuppressNotice();

    void setExRightMarker(String label);

    void setLiveMarker(String level);

    boolean hasMoreThanOneOpenAccount();

    void openMobileUpdate(RequestCallback<String> callback);

    void setOptionsTabSort(String phoneCode);

    /**
     * Built on java.util.Observer. ACCOUNT_CHANNEL_CHANGE is a key to pass as observeChange's what
     * argument.
     */
    interface AccountChangeObservable {
        String ACCOUNT_CHANNEL_CHANGE = "AccObservableWhat.AccountChannelChange";

        /**
         * Pass the same instance that was given to observeChange.
         */
        void deleteObserver(Observer observer);

        void observeChange(String what, Observer observer);
    }

    /**
     * Only onSuccess is required. onFail defaults to a no-op, so a failure goes unnoticed unless
     * it is overridden.
     */
    interface ActionCallback {
        default void onFail(int count, String remainingAttempts) {
        }

        void onSuccess();
    }

    /**
     * Only onGet is required. onError defaults to a no-op.
     */
    interface AccountGetCallback {
        void onGet();

        default void onError(String msg) {
        }
    }

    interface CapitalItemCallback {
        void onAccountChanged(CapitalAccountItem capitalAccountNotify);
    }

    /**
     * onFailed defaults to a no-op. Override it to learn about failures.
     */
    interface StatusCallback {
        default void onFailed() {
        }

        void onStatusGet(CapitalAccountItem capitalItem);
    }

    interface StringCallback {
        void onChanged(String str);
    }

    /**
     * Both methods are abstract, and onResult may receive null.
     */
    interface ResultCallback<T> {
        void onFail(int code, String errorMsg);

        void onResult(@Nullable T result);
    }

    /**
     * onFail defaults to a no-op, so only success is reported unless it is overridden.
     */
    interface SuccessCallback {
        void onSuccess();

        default void onFail() {
        }
    }

    interface LoginCallback {
        void login();
    }

    /**
     * All three outcomes are abstract, so every implementer decides what confirm, skip and cancel
     * do.
     */
    interface ActionListener {
        void onConfirm();

        void onSkip();

        void onCancel();
    }

    interface UnReadMessageCallback {

        /**
         * 未读消息的变化
         *
         * @param hasUnRead 是否有未读消息
         */
        void onUnReadMessageGet(boolean hasUnRead);
    }

    /** This install's id as the server knows it. */
    String getClientId();

    /** The member's most used order ratios of [market] in percent, as text (e.g. "100", "50", "33", "25"). */
    java.util.List<String> getTradeOrderMostUsedRatioTextList(String market);

    /** A quote row flashes when its price changes. */
    boolean isPriceFlashEnabled();

    /** The watchlist rows' spacing: 0 standard, 1 compact, 2 loose. */
    int verticalSpaceMode();

    /** Rows of held stocks carry the position marker. */
    boolean isShowHoldTag();

    /** Rows of held stocks show the holding's details. */
    boolean isShowHoldDetail();

    boolean isTradeLockEnabled();

    /** The code comes before the name in quote rows. */
    boolean isCodeFirst();

    /** The member may not post in the community. */
    boolean isBanned();

    /** Opens the account-opening flow (fromTrade: opened by a trade entry). */
    void openAccount(Context context, boolean fromTrade);

    /** The quantity popup's rows for [market]: cash-buy ratios, max-buy ratios, sellable ratios, short-sell ratios, most used. */
    boolean isBuyCurrencyEnabled(String market);

    boolean isBuyMaxEnabled(String market);

    boolean isSellCurrencyEnabled(String market);

    boolean isSellEmptyEnabled(String market);

    boolean isMostUsedEnabled(String market);

    /** The member's most used share quantities of [market]. */
    java.util.List<String> getMostUsedQuantities(String market);

    /** The member's most used order amounts of [market]. */
    java.util.List<String> getCommonlyUsedAmounts(String market);

    /** The id the feedback service knows the member by (the member id). */
    String getFid();

    /** The member's rise/fall colour mode: true when red means rise. */
    default boolean riseFallColorMode() {
        return isRedRise();
    }

    /** Whether the member asked for trade verification (a second check before trade records open). */
    boolean isTradeVerifyEnabled();

    /** The background colour (resource) of a buy button: the member's rise colour. */
    default int getBuyBgRes() {
        return getRiseColorRes();
    }

    /** The background colour (resource) of a sell button: the member's fall colour. */
    default int getSellBgRes() {
        return getFallColorRes();
    }
}
