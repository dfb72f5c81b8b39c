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
import callbacks.RequestCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

import org.json.JSONObject;

/**
 * ARouter provider for account and session state. TradeTokenInterceptorImpl reads isLoggedIn,
 * isAccountSelected and isTradeLoginRequired from it before opening gated routes.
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
    boolean isCapitalAccountSelectable(@Nullable CapitalAccountItem capitalAccountItem);

    boolean isAccountAvailable();

    boolean isDemoAccount();

    boolean isMarginAccount();

    @ColorInt
    int getAmountColor(double value, boolean formatted);

    boolean checkAccountPermission(Context context, int permissionId, String categoryId, String featureId);

    boolean isDemoMode();

    /**
     * Nullable, so check the result before use.
     */
    @Nullable
    ExternalAccountItem getExternalAccount(String accountId);

    /**
     * Takes a boxed Long, so null compiles; what it does with null is up to the implementation.
     */
    void updateAccountId(Long id, boolean expired);

    boolean isUpgraded();

    JSONObject getAccountJson();

    String getBrokerId();

    void queryCapitalItem(Object from, CapitalItemCallback callback);

    boolean isFreeUser();

    boolean isPasswordSet();

    boolean isGuest();

    void clearCache();

    boolean isLimited();

    void setRegion(String region);

    @ColorInt
    int getPrimaryTextColor();

    void saveAccountId(String id);

    void openAccountPage(Activity activity);

    boolean hasAccount(String accountId);

    void registerJsBridge(Activity activity, Object webview, wendu.dsbridge.d dwebview);

    int getSortOrder();

    String getAccessToken();

    boolean isAccountExpired();

    String getSessionKey();

    /**
     * Pair with removeCapitalAccountListener, passing the same instance.
     */
    void addCapitalAccountListener(CapitalAccountListener listener);

    /**
     * This is a resource id, not a colour. Resolve it with ContextCompat.getColor before use.
     */
    @ColorRes
    int getTitleColorRes();

    void initLogin(Context context);

    boolean isAccountFrozen();

    void updateAccountInfo(String key, String value, boolean append);

    void requestAccountInfo(RequestCallback<Object> callback);

    boolean isAccountActive();

    /**
     * Nullable, so check the result before use.
     */
    @Nullable
    ExternalAccountItem getDefaultExternalAccount();

    boolean isAccountInitialized();

    void requestStringResult(RequestCallback<String> callback);

    @ColorInt
    int getAccountColor(String hintColor, boolean isForeign);

    /**
     * Nullable, so check the result before use.
     */
    @Nullable
    String getAccountRemark();

    @ColorInt
    int getTextColor(boolean dark);

    String getLoginStatus();

    void startAccountActivity(Context context, int type);

    boolean isSubAccount();

    void setAccountVisible(String accountId, boolean visible);

    boolean isAccountRestricted();

    void observeLogin(LifecycleOwner owner, LoginCallback callback);

    String getMaskedAccountId();

    void notifyAccountRefresh();

    boolean isSecureMode();

    boolean isPrivateMode();

    boolean checkTradableChannel(HashMap<String, TradableChannelInfo> hkEnableChannels, String channel, FragmentManager fragmentManager, TokenCheckListener listener);

    String getChannel();

    String getIdentityType();

    int getAccountCount();

    String getDeviceId();

    String getOpenId();

    @ColorInt
    int getBackgroundColor(boolean visible);

    @ColorInt
    int getChannelColor(String languageCode);

    /**
     * Nullable, so check the result before use.
     */
    @Nullable
    CapitalAccountItem findCapitalAccount(String accountId, String currency);

    void registerTarget(Object webview);

    void setCurrentTab(String currentTabId);

    List<String> getChannelsByAccount(String accountId);

    String getLastLoginTime();

    void updateSwitches(boolean enabled, boolean hasAccount);

    @ColorRes
    int getPrimaryColorRes();

    void setPushEnabled(boolean pushEnabled);

    /**
     * alias may be null.
     */
    String getDisplayName(@Nullable String alias);

    void registerActivity(AppCompatActivity activity);

    void setAutoSwitchEnabled(boolean enabled);

    /**
     * Pair with removeUnReadMessageCallback, passing the same instance.
     */
    void addUnReadMessageCallback(UnReadMessageCallback callback);

    void clearAccountData();

    JsApiBase createPageJsApi(LBWebView webView, Activity activity);

    int getAccountStatus(String accountId);

    boolean isPrivacyMode();

    void setTabIndex(int i);

    boolean isConnected();

    int getStatusCode();

    void showAccountDialog(boolean isPopPage, String channel, String ingChannel, List<String> types,
                           String jumpToTyping, int accountType, ActionListener listener);

    boolean isBioAuthPassed();

    boolean checkAccessPermission(Context context, int permissionId, String prefix, String suffix, String message);

    void saveAccountInfo(Context context, boolean filterGroups);

    String getCountryIso();

    void setLocalStorageEnabled(boolean enabled);

    CapitalAccountItem getCurrentCapitalAccount();

    boolean hasAccountBound();

    List<ExternalAccountItem> getExternalAccounts();

    void bindActivity(AppCompatActivity activity);

    void requestAccountStatus(StatusCallback callback);

    boolean isAgreementRead();

    void refreshAccount(Context activity);

    boolean isNewUser();

    List<String> getSupportedCurrencies();

    boolean isVipUser();

    @ColorRes
    int getBackgroundColorRes(boolean dark);

    boolean isHoldingStock();

    boolean isCurrencySupported(String currency);

    int getLoginType();

    boolean isTradeEnabled();

    void setAccountAlias(String alias);

    boolean isOnline();

    List<String> getAllowedChannels();

    List<String> getAccountDetails(String accountId);

    boolean isInvestor();

    boolean isRegistered();

    List<String> getAccountIds();

    String getUserToken();

    List<String> getMarketCodes();

    CapitalAccountItem getMainCapitalAccount();

    boolean isSigned();

    boolean isTokenValid();

    void setShowPrompt(boolean showPrompt);

    boolean tryEnableFeature(boolean enabled);

    void updateChannelList(List<String> channels);

    boolean isTradeAccountLinked();

    void setForceUpdate(boolean forceUpdate);

    String getUserLevel();

    void setNotifyEnabled(boolean notifyEnabled);

    /**
     * Pair with removeStringCallback, passing the same instance.
     */
    void addStringCallback(StringCallback callback);

    void setRedirectUrl(String url);

    boolean isTutorialShown();

    JsApiBase createJsApi(LBWebView webView, Activity activity);

    boolean isSignedIn();

    String getRedirectUrl();

    /**
     * Nullable, so check the result before use.
     */
    @Nullable
    CapitalAccountItem findCapitalAccountById(String accountId);

    boolean isAccountIdValid(Long accountId);

    boolean isFirstOpen();

    String getNickname();

    String getLocaleName();

    void removeUnReadMessageCallback(UnReadMessageCallback callback);

    void attachActivity(Activity activity);

    String getAccountLabel();

    String getLanguageCode();

    void cancelRequests();

    void setLoginSource(String channel);

    void saveAccountValue(Context context, String value);

    String getCountryCode();

    String getCountryName();

    boolean isSharedAccount();

    boolean isKycCompleted();

    String getAccountNo();

    boolean isVerified();

    boolean isFullyVerified();

    String getAccountName();

    String getPhoneCode();

    boolean isRealAccount();

    boolean isVerificationPending();

    boolean isOpenAccountAllowed();

    String getPhoneNumber();

    void submitAccountAction(String from, int type, String action, String token, String secret, boolean visible, ActionCallback callback);

    void setLoggedIn(boolean loggedIn);

    void setSyncKey(String syncKey);

    void resetSession();

    boolean isCapitalVisible();

    CapitalAccountItem getLatestCapitalAccount();

    void setDarkMode(boolean darkMode);

    void setSessionToken(String sessionToken);

    boolean checkPermission(Context context, int permissionId);

    void setRetryCount(int retry);

    void setAuthRequired(boolean authRequired);

    boolean isAutoRefreshEnabled();

    List<String> getFeatureList();

    boolean isTradeWhitelisted();

    void setAccountRemark(String account, String remark);

    void setClientId(String clientId);

    List<String> getTradeMarkets();

    void updateTimestamp(long timestamp);

    void updateFromJson(JSONObject obj);

    String getClientId();

    void setFingerprintEnabled(boolean fingerprintEnabled);

    void setCountryCode(String countryCode);

    void showAccountPicker(FragmentManager fragmentManager, AccountShowOption showOption, BasicAccountItem lastItem, boolean needSort, boolean dark);

    /**
     * Nullable, so check the result before use.
     */
    @Nullable
    LastMember getLastMember();

    int getVipLevel();

    CapitalAccountItem getFirstCapitalAccount();

    boolean isChannelSupported(String channel);

    @ColorInt
    int getProfitColor(double maxPrice);

    String getLoginName();

    String getRegionCode();

    boolean isBlocked();

    void refreshActivity(AppCompatActivity activityPtr);

    @ColorInt
    int getNegativeColor();

    List<String> getMarketsByAccount(String accountId);

    AccountChangeObservable getAccountObservable();

    boolean isPrivacyAccepted();

    void setLanguageCode(String languageCode);

    List<String> getPermissionsByAccount(String accountId);

    boolean isCapitalAccountLoaded();

    void setAutoSync(boolean autoSync);

    @ColorInt
    int getNeutralColor();

    boolean isBiometricEnabled();

    boolean isTradeAccountEnabled();

    boolean isAccountEditable();

    List<String> getAccountTags();

    void clearUserInfo();

    boolean isAccountUpgradeNeeded();

    void removeCapitalAccountListener(CapitalAccountListener listener);

    boolean isMultiAccount();

    List<CapitalAccountItem> getAllCapitalAccounts();

    void observeAccountChange(Context context, LifecycleOwner owner);

    boolean isDefaultAccount();

    @ColorInt
    int getHighlightColor(boolean isSelected);

    boolean isAccountLocked();

    @NonNull
    String getAccountId();

    String getAvatar();

    String getEmail();

    String getLoginId();

    String getToken();

    void setPortfolioEnabled(boolean portfolioEnabled);

    void setSyncEnabled(boolean needSync);

    @ColorRes
    int getSecondaryColorRes();

    boolean isFeatureEnabled(int featureId);

    int getChannelIndex(String channel);

    void setAgreePolicy(boolean isAgree);

    void setLoginId(String loginId);

    boolean isFirstLogin();

    boolean isMainlandUser();

    boolean isInternationalUser();

    String getAccountGroup();

    boolean isPasswordLocked();

    String getServerRegion();

    boolean hasMarketPermission(String market);

    boolean isAgreePolicy();

    void reloadAccounts();

    String getRiskLevel();

    boolean isLoginExpired();

    /**
     * Accepts null.
     */
    void updateMemberInfo(@Nullable MemberInfo memberInfo);

    void setTradeUnlocked(boolean unlocked);

    int getUnreadCount();

    String getUserId();

    void setGuideShown(boolean shown);

    int getSkinMode();

    void setPrivacyMode(boolean privacyMode);

    void showLoginDialog(FBaseActivity activity, boolean showTag, View.OnClickListener cancelListener,
                         View.OnClickListener loginListener, boolean showLogo, int dialogType);

    void logout();

    List<CapitalAccountItem> getActiveCapitalAccounts();

    List<CapitalAccountItem> getCapitalAccounts();

    boolean isAccountOpened(String accountId);

    void setNickname(String nickname);

    boolean isTradePasswordSet();

    void clearAllAccounts();

    /**
     * Pair with removeStatusCallback, passing the same instance.
     */
    void addStatusCallback(StatusCallback callback);

    void setHideAmount(boolean hideAmount);

    void setSoundEnabled(boolean enabled);

    void setVibrateEnabled(boolean enabled);

    @ColorRes
    int getAccentColorRes(boolean dark);

    void refreshMemberInfo();

    String getMemberLevel();

    void requestAccount(Context activity, AccountGetCallback callback);

    boolean isStatementEnabled();

    boolean isLoggedIn();

    void refreshCapitalAccounts();

    void setHideSmallAssets(boolean hide);

    String getLastAccountId();

    /**
     * TradeTokenInterceptorImpl reads this twice for record paths. A record route demands a trade
     * token only while this is true.
     */
    boolean isTradeLoginRequired();

    String getTimeZone();

    boolean isQuoteEnabled();

    boolean isAccountLinked(String accountId);

    /**
     * Together with isLoggedIn, this gates fund routes: if either is false, the account guide
     * shows before the route opens.
     */
    boolean isAccountSelected();

    boolean isTradeReady();

    void clearLoginState();

    int getCurrentTabIndex();

    boolean isProfessionalInvestor();

    void removeStringCallback(StringCallback callback);

    String getAccountCurrency();

    void refreshToken();

    CapitalAccountItem getSelectedCapitalAccount();

    String getAccountNameById(String accountId);

    String getInviteCode();

    void setMarginEnabled(boolean enabled);

    boolean isDeviceBound();

    boolean isAccountNormal();

    void showNotifyDialog(NotifyDialogConfig config);

    boolean isOptionEnabled();

    void updateChannels(String accountId, List<String> channels);

    boolean isTrial();

    boolean isStaff();

    void setAvatar(String avatar);

    void showAccountTip(Context context, int errorCode);

    boolean isPinSet();

    void requestWithSuccess(String from, SuccessCallback callback);

    String getRealName();

    void setLoginType(int loginType);

    CapitalAccountItem getDefaultCapitalAccount();

    @ColorInt
    int getLinkColor();

    boolean isSubscribed();

    String getUserType();

    HashMap<String, Object> getExtraInfo();

    @ColorRes
    int getIconColorRes(boolean dark);

    boolean isCashAccount();

    boolean isNewDevice();

    void setRememberLogin(boolean remember);

    String getAccountTypeName();

    boolean isAccountClosed();

    boolean isBindPhone();

    boolean isBindEmail();

    boolean isTwoFactorEnabled();

    boolean isWhiteListUser();

    boolean isAccountReviewing();

    boolean isFundAccount();

    void setFundEnabled(boolean enabled);

    void setEmail(String email);

    void removeStatusCallback(StatusCallback callback);

    boolean isBetaUser();

    void requestKindData(ResultCallback<List<KindData>> callback);

    boolean isRiskAssessed();

    boolean isAssessmentExpired();

    boolean isDocumentComplete();

    void setAccountLabel(String label);

    void setUserLevel(String level);

    boolean isAccountReady();

    void requestAccountToken(RequestCallback<String> callback);

    void setPhoneCode(String phoneCode);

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
        void onCapitalItem(CapitalAccountItem capitalAccountNotify);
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
        void onResult(String str);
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
}
