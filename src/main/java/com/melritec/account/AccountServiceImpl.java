/*
 * Holds the signed-in member's capital accounts and the one currently selected, and exposes them
 * through the account service contract routed at "/account/service". Account info JSON comes from
 * AccountHelper or from the cached copy in AccountConfig. handleAccountJson caches it and hands it
 * to the UI thread. updateAccountList rebuilds the account lists, refreshCurrentAccount picks the
 * current account from the channel and aaid in PasswordStore, and listeners, observers and the
 * account observable are then told what changed. Websocket pushes about account state schedule a
 * fresh fetch. Quote colours come from two static arrays filled at init. Most other methods pass
 * settings through to AccountManager, AccountConfig, ColorPreferenceUtils or TradeSettingsManager.
 * init(context) must run before other calls, because it creates the observer collections and
 * accountHelper and loads the colour arrays.
 */
package com.melritec.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebStorage;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.melritec.account.config.AccountRegionConfig;
import com.melritec.account.geetest.GeetestCallbackHolder;
import com.melritec.account.geetest.GeetestUtils;
import com.melritec.account.helper.AccountHelper;
import com.melritec.account.helper.AccountOpHelper;
import com.melritec.account.mvp.model.entity.AppToken;
import com.melritec.account.mvp.model.entity.ContactVerifyBean;
import com.melritec.account.mvp.model.entity.CreateAccountInfoBean;
import com.melritec.account.mvp.model.entity.MemberInfoBean;
import com.melritec.account.mvp.model.entity.VerifyInfo;
import com.melritec.account.mvp.model.entity.re.ReRefreshToken;
import com.melritec.account.service.AccountLBJsApi;
import com.melritec.account.service.TradelinkLBJsApi;
import com.melritec.account.ui.dialog.AccountActivityNotificationDialog;
import com.melritec.account.ui.dialog.AccountAgreementDialog;
import com.melritec.account.ui.dialog.AccountOpenNotificationDialog;
import com.melritec.account.ui.dialog.CreateVAAccountDialog;
import com.melritec.account.ui.dialog.SwitchAccountDialog;
import com.melritec.account.utils.AccountCacheUtils;
import com.melritec.account.utils.AccountNavUtils;
import com.melritec.account.mvp.ui.activity.BiometricLoginActivity;
import com.melritec.account.mvp.ui.activity.BiometricLoginSettingActivity;
import com.melritec.account.mvp.ui.activity.LoginPwdDurationSettingActivity;
import com.melritec.account.mvp.ui.activity.PhoneLoginActivity;
import com.melritec.account.mvp.ui.activity.VerifyIdcardActivity;
import com.melritec.account.mvp.ui.activity.WelcomeActivity;
import com.melritec.account.utils.AgreementHelper;
import com.melritec.account.utils.ColorPreferenceUtils;
import com.melritec.account.utils.LoginUtils;
import com.melritec.account.utils.UnReadMessageManager;
import com.melritec.android.mdaccount.export.router.TradelinkService;
import com.melritec.android.mdtrade.export.service.OrderService;
import com.melritec.common.DataCache;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.dialog.TouristGuideDialog;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.global.entity.ExternalAccountItem;
import com.melritec.common.global.entity.KindData;
import com.melritec.common.global.entity.LastMember;
import com.melritec.common.global.entity.MemberInfo;
import com.melritec.common.global.entity.NotifyDialogConfig;
import com.melritec.common.global.entity.TradableChannelInfo;
import com.melritec.common.manager.AppLifecycleWatcher;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.manager.FeatureManager;
import com.melritec.common.manager.dialog.DialogManager;
import com.melritec.common.manager.dialog.DialogTask;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.LongPortService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.router.service.WealthService;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.dialog.AccountShowOption;
import com.melritec.common.uiLib.dialog.BaseDialog;
import com.melritec.common.uiLib.dialog.BasicAccountItem;
import com.melritec.common.uiLib.dialog.BottomConfirmDialog;
import com.melritec.common.uiLib.dialog.CapitalAccountSelectDialogFragment;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.uiLib.dialog.TipDialog;
import com.melritec.common.utils.AbConfigManager;
import com.melritec.common.utils.AccountUtils;
import com.melritec.common.utils.ClickThrottle;
import com.melritec.common.utils.DefaultColumns;
import com.melritec.common.utils.SpannableUtils;
import com.melritec.common.utils.ToastUtils;
import com.melritec.common.utils.TokenCheckListener;
import com.melritec.common.utils.biometric.BiometricUtils;
import com.melritec.common.utils.track.EventTracker;
import com.melritec.common.utils.upgrade.UpgradeManager;
import com.melritec.common.webview.JsApiBase;
import com.melritec.common.webview.LBJsApi;
import com.melritec.common.webview.LBWebView;
import com.melritec.common.ws.IWSCallBack;
import com.melritec.common.ws.WSApi;
import com.melritec.common.ws.WSManager;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.network.ApiResponse;
import com.melritec.core.network.Lifecycle;
import com.melritec.core.uitls.ClearCacheUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DeviceUtils;
import com.melritec.core.uitls.JsonUtils;
import com.melritec.core.uitls.LogUtils;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.core.uitls.UrlParamUtils;
import com.melritec.watchlist.export.router.WatchListTenantConfigService;
import com.qiyukf.unicorn.api.Unicorn;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import global.melritec.app.android.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.annotation.Nullable;

import kotlin.Unit;

import accountevents.AccountStatusEvent;
import accountevents.LogoutEvent;
import api.AccountApi;
import appcontext.AppContextHolder;
import callback.RequestCallback;
import callback.RequestCallback2;
import listeners.CapitalAccountListener;
import listeners.OnViewClickListener;
import loginevents.GuestRegisterEvent;
import loginevents.LoginOutEvent;
import loginevents.SignInEvent;
import memberevents.MemberEvent;
import prefs.AppPreferences;
import prefs.PasswordStore;
import wendu.dsbridge.CompletionHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * account 账户信息工具类
 */
@Route(name = "provider service for account module", path = "/account/service")
public class AccountServiceImpl implements AccountService {
    /**
     * Log tag for the debug messages written by refreshMemberInfo.
     */
    private static final String TAG = "AccountServiceImpl";

    /**
     * Static, so it is shared by every instance; created in init. Keyed by the LifecycleOwner
     * given to registerLoginCallback, which removes the entry when that owner is destroyed.
     * onGuestRegister calls every callback's login().
     */
    private static Map<Object, AccountService.LoginCallback> loginObservers;
    /**
     * Static and created in init. Keyed by any caller-chosen object. addAccountObserver keeps the
     * first callback for a key, so replacing one needs removeAccountObserver first.
     * notifyObserversChanged passes each callback the current account.
     */
    private static Map<Object, AccountService.CapitalItemCallback> accountObservers;
    /**
     * A HashSet, so adding the same callback twice keeps one entry. notifyLanguageChanged passes
     * each callback the language from LanguageUtils.
     */
    private static Set<AccountService.StringCallback> languageListeners;
    /**
     * Maps each caller's callback to the wrapper listener registered with UnReadMessageManager, so
     * unregisterUnreadCallback can hand back the same wrapper. It is a ConcurrentHashMap, which
     * lets clearUnreadCallbacks remove entries through its iterator.
     */
    private static Map<AccountService.UnReadMessageCallback, UnReadMessageManager.UnReadListener> unreadMessageListeners;

    // 0/1:涨  2/3:跌 4/5:平 6/7:停牌 8/9:特殊列数据的波动
    private static int[] quoteColors;
    /**
     * Resource ids in the same slot order as quoteColors, so an index means the same colour in
     * both arrays. The *Res getters return these ids, and the other colour getters return the
     * resolved ints.
     */
    private static int[] quoteColorResIds;

    /**
     * updateAccountList assigns a new list here instead of clearing this one. A list obtained
     * earlier from getOpenAccounts therefore keeps its old contents after the next update.
     */
    private List<CapitalAccountItem> openAccounts = new ArrayList<>();
    /**
     * Final and refilled in place by updateAccountList, so the list returned by
     * getExternalAccounts always shows the latest entries.
     */
    private final List<ExternalAccountItem> externalAccounts = new ArrayList<>();

    /**
     * 是否注册了ws回调
     */
    private boolean wsRegistered = false;
    /**
     * 账户信息是否已加载
     */
    private boolean accountLoaded = false;
    /**
     * 是否允许开立券商账户
     */
    private boolean canOpenBroker = false;

    /**
     * Only setSuppressNotice writes it and only isSuppressNotice reads it; this class gives it no
     * other effect.
     */
    private boolean suppressNotice = false;

    /**
     * Consulted by fetchAccountInfo once accounts are loaded and no callback is waiting, so
     * repeated silent refreshes can be skipped.
     */
    private ClickThrottle throttler;

    /**
     * Kept in memory only, false until setCustomer is called.
     */
    private boolean customerFlag = false;

    /**
     * In-memory token set by setPendingToken and read by getPendingToken; this class never writes
     * it to storage.
     */
    private String token;

    /**
     * Looked up once in the constructor; refreshCurrentAccount calls its refresh(false) when the
     * selected account changes.
     */
    private OrderService orderService;
    /**
     * Created in init rather than in the constructor. It performs the account info request and
     * owns the observable that notifyAccountChanged posts to and getAccountObservable returns.
     */
    private AccountHelper accountHelper;
    /**
     * Decides whether account features are on at all: getCurrentAccount, fetchAccountInfo,
     * getAccountInfoJson and getCurrentAccountJson all return empty results when
     * isAccountEnabled() is false. It also has the first say in several permission and session
     * checks.
     */
    private LongPortService longPortService;
    /**
     * Used only by isStockLogoShown.
     */
    private WatchListTenantConfigService watchListConfigService;

    /**
     * A boxed Boolean so that null means "not read yet". isPwdLogin fills it from AccountConfig on
     * first use, and setPwdLogin updates both.
     */
    private Boolean pwdLoginFlag;
    /**
     * An empty value makes getListInteraction reread AccountConfig. setListInteraction fills it
     * directly.
     */
    private String listInteraction = "";
    /**
     * Same lazy rule as listInteraction: empty means reread AccountConfig in getAccountTag.
     */
    private String accountTag = "";

    /**
     * Static and loaded lazily from a string resource by getChannelName. It is read again while
     * empty, whereas orgName is read again only while null.
     */
    private static String channelName;
    private static String orgName;

    /**
     * Written only by refreshCurrentAccount and cleared by clearCurrentAccount. getCurrentAccount
     * hides it when the account feature is off, but many methods read the field directly and still
     * see it.
     */
    private CapitalAccountItem currentAccount;

    /**
     * Final and cleared and refilled in place, so getUnopenedAccounts callers see updates.
     */
    private final List<CapitalAccountItem> unopenedAccounts = new ArrayList<>();
    /**
     * Every status entry from the last update, in server order. Lookups such as findAccount,
     * getFirstAccount and hasSubAccount scan it.
     */
    private final List<CapitalAccountItem> allAccounts = new ArrayList<>();

    /**
     * HashSet created in init. addCapitalAccountListener keeps nulls out, which is why the
     * notification loops call listeners without null checks.
     */
    private Set<CapitalAccountListener> switchListeners;

    /**
     * Bound while logged in; any account-opened-state push leads to a status refresh about 100 ms
     * later. The event's content is not read.
     */
    private final IWSCallBack<CapitalAccountItem> accountStateCallback = new IWSCallBack<CapitalAccountItem>() {
        @Override
        public void onWSReceived(CapitalAccountItem event) {
            // A failure to post the delayed task is printed and not passed back to the websocket
            // layer.
            try {
                ThreadUtils.postDelayed(this::reloadIfLoggedIn, 100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Rechecks login when the delayed task runs, because the member may have logged out in the
        // meantime. The null callback means fetchAccountInfo only requests when accounts are not
        // loaded yet or the throttler allows it.
        private void reloadIfLoggedIn() {
            if (!AccountServiceImpl.this.isLoggedIn()) {
                return;
            }
            AccountServiceImpl.this.refreshAccountStatus(null);
        }
    };

    /**
     * Reacts only to valid events whose state reports a change and whose channel belongs to one of
     * the held accounts. Any other push is ignored.
     */
    private final IWSCallBack<AccountStatusEvent> accountChangeCallback = new IWSCallBack<AccountStatusEvent>() {
        @Override
        public void onWSReceived(AccountStatusEvent event) {
            if (event != null && event.isValid() && event.getState().isChanged()) {
                // Loops over a copy, so changes made to allAccounts during the loop do not affect
                // the iteration.
                List<CapitalAccountItem> accountList = new ArrayList<>(AccountServiceImpl.this.getAllAccounts());
                for (CapitalAccountItem item : accountList) {
                    // Channel comparison here is exact and case-sensitive, unlike findAccount and
                    // findAccountByChannel, which ignore case.
                    if (event.getChannel().equals(item.getAccount_channel())) {
                        try {
                            ThreadUtils.postDelayed(this::reloadIfLoggedIn, 100L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returns at the first matching account, so one event schedules at most
                        // one refresh even when several accounts share the channel.
                        return;
                    }
                }
            }
        }

        private void reloadIfLoggedIn() {
            if (!AccountServiceImpl.this.isLoggedIn()) {
                return;
            }
            AccountServiceImpl.this.refreshAccountStatus(null);
        }
    };

    /**
     * Only resolves services and the throttle here. The observer collections and accountHelper are
     * created in init, which must run before the service is used.
     */
    public AccountServiceImpl() {
        this.orderService = ServiceRouter.instance.service(OrderService.class);
        this.longPortService = (LongPortService) ServiceRouter.instance.longPortService();
        this.watchListConfigService = ServiceRouter.instance.service(WatchListTenantConfigService.class);
        this.throttler = new ClickThrottle();
    }

    /**
     * 注册ws回调
     */
    private void registerWsCallbacks() {
        // Binds both websocket callbacks once per session. The flag stops double binding when
        // applyAccountInfo and the post-sign-in task both call this, and the login check stops
        // binding for a logged-out user.
        if (isLoggedIn() && !wsRegistered) {
            WSApi.bindAccountOpenedStateChange(accountStateCallback);
            WSApi.bindAccountChange(accountChangeCallback, true);
            wsRegistered = true;
        }
    }

    /**
     * Refreshes trade authorisation only for an opened account with a trade password whose
     * settings timestamp is newer than the one AccountManager holds. For example, 200 against a
     * held 150 triggers a refresh, and 150 against 150 does not.
     */
    private void checkTradePassword(CapitalAccountItem account) {
        if (account.isAccount_open() && account.isT_pwd()
                && account.getSettingUpdatedAt() > AccountManager.getSettingUpdatedAt()) {
            // Any Throwable thrown here, such as from a null trade service, is caught and ignored,
            // so refreshCurrentAccount carries on.
            try {
                TradeService tradeService = (TradeService) ServiceRouter.instance.tradeService();
                // Refreshes when trading is not restricted, or when it is restricted but the trade
                // service reports authorisation.
                if (!isTradeRestricted() || tradeService.isTradeAuthorized()) {
                    AccountManager.getInstance().refreshTradeAuth(null, null);
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Reads a member_id query parameter from the given string and compares it with the current
     * member id. Returns true when either side is empty. Example: current "m1" with
     * "...?member_id=m2" gives false, and a string without the parameter gives true.
     */
    private boolean isSameMember(String mid) {
        String extractedMid = UrlParamUtils.getQueryParameter(mid, "member_id");
        String currentMid = getMemberId();
        return TextUtils.isEmpty(currentMid) || TextUtils.isEmpty(extractedMid) || currentMid.equals(extractedMid);
    }

    /**
     * Dismisses any captcha dialog first, then waits 1.5 s before choosing how to prompt for
     * login.
     */
    private void scheduleLoginPrompt(int status) {
        GeetestUtils.dismiss();
        ThreadUtils.postDelayed(() -> showLoginPrompt(status), 1500L);
    }

    /**
     * Case-insensitive first match on channel; skips null entries. Returns null for an empty list
     * or an empty channel.
     */
    private CapitalAccountItem findAccountByChannel(List<CapitalAccountItem> list, String channel) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        for (CapitalAccountItem item : list) {
            if (item != null && channel.equalsIgnoreCase(item.getAccount_channel())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Key for the biometric token map: memberId-deviceId, with -residence added in multi-region
     * mode when a residence is set. Example: "m1", "d1" and residence "SG" give "m1-d1-SG";
     * without a residence the key is "m1-d1".
     */
    private String buildCacheKey(String memberId, String deviceId) {
        if (AbConfigManager.DeviceTypeHelper.isMultiRegion()) {
            String residence = AccountRegionConfig.getResidence();
            if (!TextUtils.isEmpty(residence)) {
                return memberId + "-" + deviceId + "-" + residence;
            }
        }
        return memberId + "-" + deviceId;
    }

    /**
     * Static lazy load of the default channel from resources; it is read again for as long as the
     * cached value is empty.
     */
    public static String getChannelName() {
        if (TextUtils.isEmpty(channelName)) {
            channelName = AppContextHolder.getContext().getString(R.string.lb_account_channel);
        }
        return channelName;
    }

    /**
     * Fallback used by refreshCurrentAccount when the stored channel and aaid match no account.
     */
    private CapitalAccountItem getFirstAccount() {
        if (!CollectionUtils.isEmpty(allAccounts)) {
            return allAccounts.get(0);
        }
        return null;
    }

    /**
     * In the foreground the prompt is scheduled at once. Otherwise a one-shot foreground listener
     * schedules it and then unregisters itself, so one expiry prompts once, on the next return to
     * the foreground.
     */
    private void promptLoginWhenForeground(final int status) {
        if (AppLifecycleWatcher.isForeground) {
            scheduleLoginPrompt(status);
            return;
        }
        AppLifecycleWatcher.register(null, new AppLifecycleWatcher.ForegroundListener() {
            @Override
            public void onBackground() {
            }

            @Override
            public void onForeground() {
                scheduleLoginPrompt(status);
                AppLifecycleWatcher.unregister(this);
            }
        });
    }

    /**
     * Runs from init before the network request, so the cached account list and current account
     * are available early. It applies the cache without listener notification (isNotify false,
     * notifyReload false). With force true it also skips the trade-password check and the order
     * refresh.
     */
    private void restoreAccountInfo() {
        if (longPortService.isCacheEnabled()) {
            String cached = AccountConfig.getInstance().getAccountInfoJson();
            if (!TextUtils.isEmpty(cached)) {
                CreateAccountInfoBean bean = JsonUtils.fromJson(cached, CreateAccountInfoBean.class);
                if (bean != null) {
                    updateAccountList(bean, false);
                    refreshCurrentAccount(true, false);
                }
            }
        }
    }

    /**
     * Fills the colour ints from the application context once, or again when isForce is set
     * through reloadQuoteColors. The values are resolved at load time, so later changes to colour
     * resources only show after a forced reload.
     */
    private static void loadQuoteColors(boolean isForce) {
        if (quoteColors == null || isForce) {
            quoteColors = new int[]{
                    ContextCompat.getColor(AppContextHolder.getContext(), R.color.common_color_new_quote_reb),
                    ContextCompat.getColor(AppContextHolder.getContext(), R.color.common_color_new_quote_reb_night),
                    ContextCompat.getColor(AppContextHolder.getContext(), R.color.common_color_new_quote_green),
                    ContextCompat.getColor(AppContextHolder.getContext(), R.color.common_color_new_quote_green_night),
                    ContextCompat.getColor(AppContextHolder.getContext(), R.color.common_color_main),
                    ContextCompat.getColor(AppContextHolder.getContext(), R.color.common_color_main_night),
                    ContextCompat.getColor(AppContextHolder.getContext(), R.color.market_volume_normal_color),
                    ContextCompat.getColor(AppContextHolder.getContext(), R.color.market_volume_normal_color_night),
                    ContextCompat.getColor(AppContextHolder.getContext(), R.color.stock_red_color_vahk),
                    ContextCompat.getColor(AppContextHolder.getContext(), R.color.stock_green_color_vahk),
            };
        }

        // Refilled under the same rule as quoteColors, so the two arrays stay in step.
        if (quoteColorResIds == null || isForce) {
            quoteColorResIds = new int[]{
                    R.color.common_color_new_quote_reb,
                    R.color.common_color_new_quote_reb_night,
                    R.color.common_color_new_quote_green,
                    R.color.common_color_new_quote_green_night,
                    R.color.common_color_main,
                    R.color.common_color_main_night,
                    R.color.market_volume_normal_color,
                    R.color.market_volume_normal_color_night,
                    R.color.stock_red_color_vahk,
                    R.color.stock_green_color_vahk,
            };
        }
    }

    /**
     * Callback for SwitchAccountDialog: switches to the virtual account and notifies listeners,
     * tells the caller the check passed, and dismisses the dialog. It is typed to return Kotlin's
     * Unit to fit the dialog's callback and returns null.
     */
    private Unit confirmVaSwitch(CapitalAccountItem vaitem, TokenCheckListener listener, BaseDialog d) {
        switchAccount(vaitem.getAccount_channel(), vaitem.getAaid(), true);
        listener.onTokenChecked(true);
        d.dismissAllowingStateLoss();
        return null;
    }

    /**
     * When the top screen is not a login screen and no captcha is showing, this stores a pending
     * token-expired action and opens a login page. Otherwise it calls handleTokenExpired right
     * away.
     */
    private void showLoginPrompt(int status) {
        Activity activity = AppContextHolder.getTopActivity();
        if (!GeetestUtils.isShowing(activity) && !(activity instanceof BiometricLoginActivity)
                && !(activity instanceof PhoneLoginActivity) && !(activity instanceof WelcomeActivity)) {
            // Stored before navigating, so the expiry handling for this status waits in
            // GeetestCallbackHolder instead of running now.
            GeetestCallbackHolder.pendingAction = () -> AccountNavUtils.handleTokenExpired(status);
            LastMember lastMember = getLastMember();
            // Biometric login is chosen only when the device supports it and the last member
            // record says biometric was used; otherwise the regular login page opens.
            if (LoginUtils.isBiometricAvailable(AppContextHolder.getContext()) && lastMember != null
                    && lastMember.isBiometric()) {
                ServiceRouter.instance.biometricLoginPage().navigation();
                return;
            }
            ServiceRouter.instance.loginPage(false).navigation();
            return;
        }
        AccountNavUtils.handleTokenExpired(status);
    }

    /**
     * Runs on the UI thread after a successful fetch. It rebuilds the lists with notification,
     * optionally resets the selection, picks the current account, reports the result, and then
     * marks the data loaded and binds the websocket callbacks.
     */
    private void applyAccountInfo(CreateAccountInfoBean accountsInfo, boolean force, AccountService.StatusCallback callback) {
        updateAccountList(accountsInfo, true);

        // A forced refresh resets the selection to a default account: the first account, or the
        // first whose getNo() equals the residence. Example: residence "SG" with accounts numbered
        // "HK" and "SG" selects the second one.
        if (force && !CollectionUtils.isEmpty(allAccounts)) {
            String customChannel = AccountRegionConfig.getResidence();
            CapitalAccountItem defaultAccount = allAccounts.get(0);
            if (!TextUtils.isEmpty(customChannel)) {
                for (CapitalAccountItem accountItem : allAccounts) {
                    if (customChannel.equals(accountItem.getNo())) {
                        defaultAccount = accountItem;
                        break;
                    }
                }
            }
            // The channel is always recorded. The aaid is recorded only when it is non-empty and
            // not "0"; otherwise the aaid stored earlier stays as it is.
            PasswordStore.setSelectedChannel(defaultAccount.getAccount_channel());
            if (!TextUtils.isEmpty(defaultAccount.getAaid()) && !"0".equals(defaultAccount.getAaid())) {
                PasswordStore.setSelectedAaid(defaultAccount.getAaid());
            }
        }

        // Called with notifyReload true, so listeners and observers hear about the change before
        // the callback gets its result.
        refreshCurrentAccount(force, true);
        if (this.currentAccount == null) {
            invokeStatusCallback(callback, false, null);
        } else {
            invokeStatusCallback(callback, true, this.currentAccount);
        }
        // Set after the callback is invoked. From then on fetchAccountInfo only requests silently
        // when the throttler allows it.
        accountLoaded = true;
        registerWsCallbacks();
    }

    /**
     * Runs on a background executor through updateLastMember. A missing record, or info for a
     * different member, builds the record from info; with no info in that case nothing is saved.
     */
    private void saveLastMember(MemberInfo info) {
        LastMember lastMember = getLastMember();
        // Example: stored "m1" and info "m2" builds from info. Stored "m1" with info null, or with
        // info for "m1", rebuilds from the current profile getters instead.
        if (lastMember == null || (info != null && !lastMember.getMemberId().equals(info.getMember_id()))) {
            if (info == null) {
                return;
            }
            lastMember = new LastMember(info.getMember_id(), info.getNickname(), info.getAvatar(), info.isCertification());
        } else {
            lastMember = new LastMember(getMemberId(), getNickname(), getAvatar(), isCertified());
        }
        // Saved as JSON under the key that getLastMember reads and that clearLoginCache deletes.
        PasswordStore.prefs.putString("key_last_login_member", JsonUtils.toJson(lastMember));
    }

    /**
     * Confirm handler of the auto-repay dialog. It turns on auto exchange with the given setting,
     * tied to the activity's lifecycle. Only a successful call dismisses the dialog and forwards
     * the click; a failure shows the server message and leaves the dialog open.
     */
    @SensorsDataInstrumented
    private void onAutoExchangeClick(int autoRepaySetting, FBaseActivity activity, BottomConfirmDialog dialog,
            View.OnClickListener listener, View v) {
        AccountApi.INSTANCE.setAutoExchange(true, autoRepaySetting).bindLifecycle(activity).enqueue(new RequestCallback<Object>() {
            @Override
            public void onReqSuccess(Object data) {
                dialog.dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }

            @Override
            public void onReqFailed(int errorCode, String message) {
                ToastUtils.showToast(message);
            }
        });
        // Reports the click to the analytics library; the network call is already queued at this
        // point.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * With account features off, the callback fails at once on the caller's thread. Otherwise a
     * request is made when accounts are not loaded yet, when the throttler allows it, or when a
     * callback is waiting. Skipping is only possible when the callback is null, so nobody is left
     * waiting.
     */
    private void fetchAccountInfo(boolean force, AccountService.StatusCallback callback) {
        if (!longPortService.isAccountEnabled()) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        // The force flag plays no part in this check, so a forced refresh without a callback can
        // still be skipped by the throttler once data is loaded.
        if (!accountLoaded || throttler.canRun() || callback != null) {
            accountHelper.requestAccountInfo(new RequestCallback<String>() {
                @Override
                public void onReqSuccess(String payload) {
                    handleAccountJson(callback, force, payload);
                }

                @Override
                public void onReqFailed(int errorCode, String message) {
                    invokeStatusCallback(callback, false, null);
                }
            });
        }
    }

    /**
     * 通知监听器 观察者
     */
    private void notifyObserversChanged() {
        // Each registered observer receives the current account, which is null when none has been
        // chosen.
        for (Object key : accountObservers.keySet()) {
            AccountService.CapitalItemCallback callback = accountObservers.get(key);
            if (callback != null) {
                callback.onAccountChanged(currentAccount);
            }
        }
    }

    /**
     * 通知监听器 listener
     */
    private void notifySwitchListeners() {
        // Switch listeners are told only when there is an account to switch to.
        if (currentAccount != null) {
            for (CapitalAccountListener listener : switchListeners) {
                listener.onCapitalAccountSwitch(currentAccount);
            }
        }
    }

    /**
     * Delivers the result on the main thread: from another thread it posts the call, and on the
     * main thread it calls directly. A null callback is ignored. False maps to onFailed and true
     * to onStatusGet.
     */
    private void invokeStatusCallback(AccountService.StatusCallback callback, boolean success, CapitalAccountItem account) {
        if (callback == null) {
            return;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtils.runOnUiThread(() -> {
                if (success) {
                    callback.onStatusGet(account);
                } else {
                    callback.onFailed();
                }
            });
        } else {
            if (success) {
                callback.onStatusGet(account);
            } else {
                callback.onFailed();
            }
        }
    }

    /**
     * A null payload or one that does not parse fails the callback. A parsed payload is cached as
     * raw JSON first, so getAccountInfoJson and getCurrentAccountJson see it, and is then applied
     * on the UI thread.
     */
    private void handleAccountJson(AccountService.StatusCallback callback, boolean force, String json) {
        if (json == null) {
            invokeStatusCallback(callback, false, null);
            return;
        }
        final CreateAccountInfoBean bean = JsonUtils.fromJson(json, CreateAccountInfoBean.class);
        if (bean == null) {
            invokeStatusCallback(callback, false, null);
            return;
        }
        AccountConfig.getInstance().setAccountInfoJson(json);
        ThreadUtils.runOnUiThread(() -> applyAccountInfo(bean, force, callback));
    }

    private void onUserSignedIn() {
        // the main socket again, with the new session
        WSManager.getInstance().closeConnect();
        WSManager.getInstance().connect();
        // Unbinds now and rebinds 500 ms later, after the new connection has started;
        // registerWsCallbacks checks login again when it runs.
        unregisterWsCallbacks();
        ThreadUtils.postDelayed(this::registerWsCallbacks, 500L);
    }

    /**
     * Chooses the current account from the stored channel and aaid (findAccount), falling back to
     * the first account. It syncs trade state to AccountManager, decides whether orders must
     * reload, optionally notifies, and always schedules a config refresh 1 s later.
     */
    private void refreshCurrentAccount(boolean force, boolean notifyReload) {
        String cachedAaid = PasswordStore.getAaid(false);
        CapitalAccountItem cacheCai = findAccount(PasswordStore.getChannel(false), cachedAaid);
        // If there are no accounts at all, currentAccount keeps its previous value and both change
        // flags stay false.
        if (cacheCai == null) {
            cacheCai = getFirstAccount();
        }

        boolean shouldRefresh = true;
        boolean isAccountChanged = false;
        boolean isAccountStateChanged = false;

        if (cacheCai != null) {
            PasswordStore.saveChannel(cacheCai.getAccount_channel());
            PasswordStore.saveAaid(cacheCai.getAaid());

            // With no previous account both flags are true. This is why clearCurrentAccount makes
            // the next refresh count as a change.
            isAccountChanged = currentAccount == null || currentAccount.isAccountChanged(cacheCai);
            isAccountStateChanged = currentAccount == null || currentAccount.isStatusChanged(cacheCai);
            currentAccount = cacheCai;
            // Trade password state, expiry and auth-check info follow the chosen account into
            // AccountManager each time.
            AccountManager.setTradePwdSet(cacheCai.isT_pwd());
            AccountManager.setTradeExpiresIn(cacheCai.getTradeExpiresIn());
            AccountManager.setTradeAuthCheckInfo(cacheCai.getTradeAuthCheckInfo());
            // The trade-password check runs only on non-forced paths, that is switches and normal
            // refreshes.
            if (!force) {
                checkTradePassword(cacheCai);
            }
        }

        // With no external accounts the stored external id is cleared. With external accounts but
        // no opened capital account and none selected, the first one that has an org is selected
        // and shouldRefresh stays true. Otherwise a reload follows only a real account change.
        if (CollectionUtils.isEmpty(getExternalAccounts())) {
            PasswordStore.setExternalId("");
            shouldRefresh = isAccountChanged;
        } else if (CollectionUtils.isEmpty(getOpenAccounts()) && getExternalAccounts().get(0).org != null
                && getCurrentExternalAccount() == null) {
            // 仅有外部账户时选中第一个外部账户
            PasswordStore.setExternalId(getExternalAccounts().get(0).org.external_id);
        } else {
            // Example: a refresh that keeps the same account (isAccountChanged false) with an
            // external account selected gives shouldRefresh false, so neither orders nor switch
            // listeners are touched.
            shouldRefresh = isAccountChanged;
        }
        // Orders reload only on non-forced paths where the account or external selection changed.
        if (!force && shouldRefresh) {
            orderService.refresh(false);
        }
        // Callers such as restoreAccountInfo pass false to pick an account silently.
        if (notifyReload) {
            notifyAccountChanged(shouldRefresh, isAccountStateChanged);
        }
        // Runs on every call, whatever changed.
        ThreadUtils.postDelayed(() -> ConfigManager2.getInstance().refresh(), 1000L);
    }

    /**
     * Saves the currency for the given account in AccountManager, then reports success when a
     * callback is given.
     */
    private void saveCurrencyPref(String currency, CapitalAccountItem account, AccountService.SuccessCallback callback) {
        AccountManager.saveCurrency(currency, account, true);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * 注销ws回调
     */
    private void unregisterWsCallbacks() {
        // Mirror of registerWsCallbacks: unbinds both callbacks, passing false to the
        // account-change binding, and clears the flag so the next sign-in binds again.
        if (wsRegistered) {
            WSApi.unbindAccountOpenedStateChange(accountStateCallback);
            WSApi.bindAccountChange(accountChangeCallback, false);
            wsRegistered = false;
        }
    }

    /**
     * A non-main opened account always counts. A main account counts when any account names its
     * aaid as parent. Unopened or null items give false.
     */
    @Override
    public boolean hasSubAccount(CapitalAccountItem item) {
        if (item != null && item.isAccount_open()) {
            if (!item.isMainAccount()) {
                return true;
            }
            for (CapitalAccountItem account : allAccounts) {
                if (item.getAaid().equals(account.getParent_aaid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Case-insensitive against getCurrentChannel, which falls back to the cached or default
     * channel when no account is current.
     */
    @Override
    public boolean isMainChannel() {
        return CommonConst.MAIN_CHANNEL.equalsIgnoreCase(getCurrentChannel());
    }

    @Override
    public boolean isTradeConfirmEnabled() {
        return AccountManager.isTradeConfirmEnabled();
    }

    /**
     * Reads the field directly, with state above 0 meaning started; false when no account is
     * current.
     */
    @Override
    public boolean isAccountStarted() {
        CapitalAccountItem current = this.currentAccount;
        if (current == null) {
            return false;
        }
        return current.getState() > 0;
    }

    /**
     * Picks the special colour by sign: above 0 rise, exactly 0 flat, anything else fall. -0.0
     * counts as 0, and NaN fails both tests and gets the fall colour.
     */
    @Override
    public int getChangeColorSpecial(double d, boolean isChinaColor) {
        if (d > 0) {
            return getRiseColorSpecial(isChinaColor);
        } else if (d == 0) {
            return getFlatColorSpecial(isChinaColor);
        } else {
            return getFallColorSpecial(isChinaColor);
        }
    }

    /**
     * Passes an empty open-button text, so mode 2 shows its default label.
     */
    @Override
    public boolean checkLoginWithMessage(Context context, int mode, String msg, String loginBtnText) {
        return checkLoginWithAction(context, mode, msg, loginBtnText, "");
    }

    @Override
    public boolean isPriceAlertEnabled() {
        return AccountManager.isPriceAlertEnabled();
    }

    /**
     * Exact, case-sensitive match on the org's external id. Returns null for an empty id or no
     * external accounts.
     */
    @Nullable
    @Override
    public ExternalAccountItem findExternalAccount(String externalId) {
        if (!TextUtils.isEmpty(externalId) && !CollectionUtils.isEmpty(externalAccounts)) {
            for (ExternalAccountItem eai : externalAccounts) {
                if (externalId.equals(eai.org.external_id)) {
                    return eai;
                }
            }
        }
        return null;
    }

    /**
     * True adds the permission bit and false removes it, both in AccountManager.
     */
    @Override
    public void updatePermission(Long permission, boolean op) {
        if (op) {
            AccountManager.addPermission(permission);
        } else {
            AccountManager.removePermission(permission);
        }
    }

    @Override
    public boolean isQuoteLevelShown() {
        return AccountManager.isQuoteLevelShown();
    }

    @Override
    public JSONObject getUserInfoJson() {
        return AccountManager.getUserInfoJson();
    }

    /**
     * Never returns null; a missing id becomes "".
     */
    @Override
    public String getMemberId() {
        String mid = AccountManager.getInstance().getMemberId();
        return mid == null ? "" : mid;
    }

    /**
     * The first callback registered for a key wins; later ones for the same key are dropped
     * without notice.
     */
    @Override
    public void addAccountObserver(Object object, AccountService.CapitalItemCallback cb) {
        if (accountObservers.containsKey(object)) {
            return;
        }
        accountObservers.put(object, cb);
    }

    /**
     * Shown only when the member's switch is on and the remote list
     * "watchlist_icondisplay_setting" contains "earnings". The ex-right, symbol-change and
     * delisting icon checks follow the same rule with their own entries.
     */
    @Override
    public boolean isEarningsIconShown() {
        List<String> icons = ConfigManager2.getInstance().getList("watchlist_icondisplay_setting");
        return AccountManager.isEarningsIconOn() && icons.contains("earnings");
    }

    /**
     * Reads the field directly, so it ignores whether account features are enabled.
     */
    @Override
    public boolean isTradeAccount() {
        CapitalAccountItem current = this.currentAccount;
        if (current == null) {
            return false;
        }
        return current.isTrade();
    }

    @Override
    public boolean isOverseasRegion() {
        return AccountRegionConfig.isOverseasRegion();
    }

    @Override
    public void refreshQuoteStyle() {
        AccountManager.refreshQuoteStyle();
    }

    @Override
    public boolean isMarginEnabled() {
        return AccountManager.isMarginEnabled();
    }

    /**
     * Writes the value to AccountManager and also saves it under a preference key. Most setters
     * below that call ColorPreferenceUtils follow this same pair of writes.
     */
    @Override
    public void setPositionMarker(String coloring) {
        AccountManager.setPositionMarker(coloring);
        ColorPreferenceUtils.save("position_marker", coloring);
    }

    /**
     * Slot pairs are day/night (even/odd). In red-rise mode rises use slots 0/1 and falls 2/3; in
     * green-rise mode the pairs swap, as getFallColor shows.
     */
    @Override
    public int getRiseColor() {
        if (!isRedRise()) {
            if (isNightMode()) {
                return quoteColors[3];
            }
            return quoteColors[2];
        }
        if (isNightMode()) {
            return quoteColors[1];
        }
        return quoteColors[0];
    }

    /**
     * The same string is checked for a member_id parameter and then saved as the token. A string
     * without that parameter is always saved.
     */
    @Override
    public void updateToken(String mid) {
        if (isSameMember(mid)) {
            PasswordStore.setToken(mid);
        }
    }

    /**
     * Confirming closes the dialog and opens the close-TOTP web page with the LBJsApi bridge; the
     * left button only dismisses.
     */
    @Override
    public void showCloseTotpDialog(Activity activity) {
        CommonDialog commonDialog = CommonDialog.newInstance(R.string.account_totp_close_dialog_title,
                R.string.account_totp_close_dialog_content);
        commonDialog.setDismissLeftBtn(R.string.comm_cancel)
                .setRightBtn(R.string.common_ok, new OnViewClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        commonDialog.dismissAllowingStateLoss();
                        ServiceRouter.instance.webPage(CommonConst.Urls.CLOSE_TOTP_URL, LBJsApi.class).navigation();
                    }
                });
        commonDialog.show(activity);
    }

    /**
     * Feature switch off gives false. A symbol with no custom trade setting gives true; otherwise
     * the "max" option decides. isSellAvailable defaults the same way, while isShortable and
     * isQtyAmountAvailable default to false.
     */
    @Override
    public boolean isMarginBuyAvailable(String symbol) {
        if (!FeatureManager.Switches.isEnabled("buy_on_margin")) {
            return false;
        }
        if (!TradeSettingsManager.getInstance().hasCustomSetting(symbol)) {
            return true;
        }
        return TradeSettingsManager.getInstance().isOptionOn("max");
    }

    /**
     * Creates a fresh AccountLBJsApi for every call and lets it answer the handler.
     */
    @Override
    public void getUserInfo(Activity activity, Object arg, CompletionHandler handler) {
        new AccountLBJsApi(activity).lbGetUserInfo(arg, handler);
    }

    @Override
    public int getDisplayMode() {
        return AccountManager.getDisplayMode();
    }

    @Override
    public String getRegion() {
        return AccountManager.getRegion();
    }

    @Override
    public boolean isWebSpeedUpEnabled() {
        return AccountConfig.getInstance().isWebSpeedUpEnabled();
    }

    @Override
    public boolean isNightMode() {
        return AccountCacheUtils.isNightMode();
    }

    /**
     * Drops the skin helpers that point at this view, and any whose reference is null, from the
     * delegate of the view's context.
     */
    @Override
    public void unregisterView(View view) {
        skin.support.app.SkinCompatDelegate delegate =
                skin.support.app.SkinActivityLifecycle.getInstance().getSkinDelegate(view.getContext());
        if (delegate != null && delegate.getSkinHelpers() != null) {
            delegate.getSkinHelpers().removeIf(ref -> ref == null || ref.get() == view);
        }
    }

    @Override
    public String getUsStockShowModel() {
        return AccountManager.getUsStockShowModel();
    }

    @Override
    public void setUsStockShowModel(String model) {
        AccountManager.setUsStockShowModel(model);
        ColorPreferenceUtils.save("us_stock_show_model", model);
    }

    /**
     * Finishes the calling screen when it is an Activity, so it is gone from the back stack once
     * the main screen opens.
     */
    @Override
    public void startMainActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public String getCountry() {
        return AccountRegionConfig.getCountry();
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    @Override
    public void addCapitalAccountListener(CapitalAccountListener listener) {
        if (listener != null && !switchListeners.contains(listener)) {
            switchListeners.add(listener);
        }
    }

    /**
     * The fall resource mirrors getRiseColorRes: red-rise uses slots 2/3, green-rise 0/1, with the
     * odd slot for night mode.
     */
    @Override
    public int getFallColorRes() {
        if (!isRedRise()) {
            if (isNightMode()) {
                return quoteColorResIds[1];
            }
            return quoteColorResIds[0];
        }
        if (isNightMode()) {
            return quoteColorResIds[3];
        }
        return quoteColorResIds[2];
    }

    /**
     * Guests are sent to the welcome route and no event is tracked; members open the fortune
     * account settings and an event is tracked.
     */
    @Override
    public void openAccountSetting(Context context) {
        if (AccountManager.getInstance().isGuest()) {
            ServiceRouter.instance.build("/account/welcome").navigation(context);
            return;
        }
        ServiceRouter.instance.build("/settings/fortune_account").navigation(context);
        LbTrackerManager.trackEvent("40013", 2);
    }

    /**
     * False on the main channel whatever the trade service says.
     */
    @Override
    public boolean isTradable() {
        return !isMainChannel() && longPortService.isTradable();
    }

    /**
     * Does nothing for an empty channel, for the pair that is already current (channel and aaid
     * both ignoring case), or for a channel with no account. Otherwise it records the selection,
     * re-picks the current account and refreshes unread messages.
     */
    @Override
    public void switchAccount(String channel, String aaid, boolean isReload) {
        if (TextUtils.isEmpty(channel)) {
            return;
        }

        if (currentAccount != null
                && currentAccount.getAaid().equalsIgnoreCase(aaid)
                && channel.equalsIgnoreCase(currentAccount.getAccount_channel())) {
            return;
        }

        // Can return another account of the same channel when the aaid does not match, and that
        // account becomes the selection.
        CapitalAccountItem item = findAccount(channel, aaid);
        if (item == null) {
            return;
        }

        PasswordStore.setSelectedChannel(item.getAccount_channel());
        PasswordStore.setSelectedAaid(item.getAaid());
        refreshCurrentAccount(false, isReload);
        refreshUnreadMessage();
    }

    /**
     * The callback must be non-null. On success the current account is marked as having agreed
     * before the callback hears of it; when no account is current, the callback gets no success
     * call.
     */
    @Override
    public void agreeOptions(RequestCallback<Object> callback) {
        AccountApi.INSTANCE.agreeOptions(getCurrentChannel()).enqueue(new RequestCallback<Object>() {
            @Override
            public void onReqFailed(int errorCode, String message) {
                callback.onReqFailed(errorCode, message);
            }

            @Override
            public void onReqSuccess(Object data) {
                if (currentAccount != null) {
                    currentAccount.setOptions_agree(true);
                    callback.onReqSuccess(data);
                }
            }
        });
    }

    @Override
    public boolean isOptionsEnabled() {
        return AccountManager.isOptionsEnabled();
    }

    /**
     * Looks up the external id stored in PasswordStore; null when it is empty or unknown.
     */
    @Nullable
    @Override
    public ExternalAccountItem getCurrentExternalAccount() {
        return findExternalAccount(PasswordStore.getExternalId());
    }

    /**
     * Goes through getCurrentAccount, so it is false whenever account features are off.
     */
    @Override
    public boolean isAccountSuspended() {
        CapitalAccountItem item = getCurrentAccount();
        return item != null && item.isSuspend();
    }

    /**
     * Tries the reset routes in a fixed order: valid trade session (nothing opens), identity
     * verification, reset by phone, reset by email, and finally an org-account fetch followed by
     * ID-card verification. Each route calls onFinish once when a callback is given, including the
     * failed fetch.
     */
    @Override
    public void resetTradePassword(final RequestCallback<String> callback) {
        if (isTradeSessionValid()) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        if (needVerifyIdentity()) {
            if (callback != null) {
                callback.onFinish();
            }
            ServiceRouter.instance.verifyIdentityPage(3).navigation();
            return;
        }
        if (AccountManager.getInstance().canResetByPhone()) {
            if (callback != null) {
                callback.onFinish();
            }
            ServiceRouter.instance.tradePasswordPage("set_trade_password").navigation();
            return;
        }
        if (AccountManager.getInstance().canResetByEmail()) {
            if (callback != null) {
                callback.onFinish();
            }
            ServiceRouter.instance.emailVerifyPage("set_trade_password_email", AccountManager.getEmail()).navigation();
            return;
        }
        // Reached only when none of the checks above applied.
        AccountApi.INSTANCE.getOrgAccount()
                .enqueue(new RequestCallback<ContactVerifyBean.OrgAccountBean>() {
                    @Override
                    public void onReqSuccess(ContactVerifyBean.OrgAccountBean data) {
                        if (callback != null) {
                            callback.onFinish();
                        }
                        // Wraps the single org account in a list and stores it and a login-status
                        // flag in DataCache before VerifyIdcardActivity starts.
                        ContactVerifyBean.OrgAccountList orgAccountList = new ContactVerifyBean.OrgAccountList();
                        orgAccountList.org_list = new ArrayList<>();
                        orgAccountList.org_list.add(data);
                        DataCache.put("login_tfa_data", orgAccountList);
                        DataCache.put("login_status", Boolean.TRUE);
                        VerifyIdcardActivity.start(AppContextHolder.getContext(), true, 6);
                    }

                    @Override
                    public void onReqFailed(int errorCode, String message) {
                        ToastUtils.showToast(message);
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                });
    }

    /**
     * Parses the text with NumberUtils2 and then applies the same sign rule as
     * getChangeColorSpecial.
     */
    @Override
    public int getChangeColorSpecialByText(String content, boolean isChinaColor) {
        double d = NumberUtils2.parseDouble(content);
        return getChangeColorSpecial(d, isChinaColor);
    }

    @Override
    public String getChannelCode() {
        return AccountConfig.getInstance().getChannelCode();
    }

    /**
     * The flag is ignored; the flat colour is the same in both schemes.
     */
    @Override
    public int getFlatColorSpecial(boolean isChinaColor) {
        return getFlatColor();
    }

    @Override
    public String getNickname() {
        return AccountManager.getNickname();
    }

    @Override
    public void startSetTradePassword(Context context, int from) {
        ServiceRouter.instance.build("/mine/account/set_trade_password").withInt("type", from)
                .withString("onelogin_token", "").withString("auth_token", "").navigation(context);
    }

    @Override
    public void setTradePassword(Context context) {
        ServiceRouter.instance.checkTradePasswordPage(3).navigation(context);
    }

    @Override
    public boolean isBiometricOpen(boolean checkDevice) {
        return AccountManager.isBiometricEnabled(checkDevice);
    }

    @Override
    public boolean isNewDevice() {
        return AccountConfig.getInstance().isNewDevice();
    }

    @Override
    public void syncBooleanSetting(String key, boolean value) {
        ColorPreferenceUtils.saveBoolean(key, value);
    }

    /**
     * True when the stored last-login time is 0 or less.
     */
    @Override
    public boolean hasNeverLoggedIn() {
        return AccountConfig.getInstance().getLastLoginTime() <= 0L;
    }

    /**
     * Keyed by owner, and the first callback for an owner is kept. The lifecycle observer removes
     * the entry when the owner is destroyed.
     */
    @Override
    public void registerLoginCallback(LifecycleOwner activity, AccountService.LoginCallback callback) {
        if (loginObservers.containsKey(activity)) {
            return;
        }
        loginObservers.put(activity, callback);
        // This is the project's own Lifecycle observer type; only its onDestroy does anything.
        activity.getLifecycle().addObserver(new Lifecycle() {
            @Override
            public void onCreate(@NonNull LifecycleOwner owner) {
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                loginObservers.remove(activity);
            }

            @Override
            public void onLifecycleChanged(@NonNull LifecycleOwner owner, @NonNull androidx.lifecycle.Lifecycle.Event event) {
            }
        });
    }

    /**
     * Never returns null; a missing value becomes "".
     */
    @Override
    public String getMemberAccountId() {
        String extraData = AccountManager.getInstance().getMemberAccountId();
        return extraData == null ? "" : extraData;
    }

    @Override
    public void clearLoginData() {
        PasswordStore.clearLoginData();
    }

    /**
     * Same rule as isEarningsIconShown, with the "exright" entry.
     */
    @Override
    public boolean isExRightIconShown() {
        List<String> icons = ConfigManager2.getInstance().getList("watchlist_icondisplay_setting");
        return AccountManager.isExRightIconOn() && icons.contains("exright");
    }

    @Override
    public boolean isThirdChannel() {
        return CommonConst.THIRD_CHANNEL.equals(getCurrentChannel());
    }

    /**
     * Returns false when it has shown a dialog and the caller should stop, and true when the
     * caller may go on. It acts only when the remote "va_trade_authorization" flag is on and the
     * region is a virtual-asset region.
     */
    @Override
    public boolean checkVaTradeSwitch(HashMap<String, TradableChannelInfo> tradableChannels, String region,
            FragmentManager fragmentManager, TokenCheckListener listener) {
        if (ConfigManager2.getInstance().getBoolean("va_trade_authorization") && QuoteUtils.isVirtualAsset(region)) {
            boolean isCnVATrade = ConfigManager2.getInstance().getBoolean("cn_va_trade");
            // The current account is read through the routed account service instead of the field.
            AccountService service = (AccountService) ServiceRouter.instance.accountService();
            CapitalAccountItem currItem = service.getCurrentAccount();
            // A missing current account, channel map or entry for the current channel lets the
            // trade proceed.
            if (currItem == null) {
                return true;
            }
            String currAccount = currItem.getAccount_channel();
            if (tradableChannels == null) {
                return true;
            }
            TradableChannelInfo tradableChannelInfo = tradableChannels.get(currAccount);
            if (tradableChannelInfo == null) {
                return true;
            }
            // A null restriction value counts as not restricted. Example: cn_va_trade off,
            // restriction null and current account not virtual leads to the dialogs below.
            if ((isCnVATrade || !Boolean.TRUE.equals(tradableChannelInfo.is_va_restrict_region())) && !service.isVirtualAccount()) {
                String openVALink = ConfigManager2.getInstance().getString("open_va_account_url");
                // An existing virtual account takes priority: the dialog offers to switch to it.
                // The open-account dialog is used only when there is none and a link is
                // configured.
                CapitalAccountItem vaitem = service.findVirtualAccount();
                if (vaitem != null) {
                    SwitchAccountDialog.newInstance(d -> confirmVaSwitch(vaitem, listener, d)).show(fragmentManager);
                    return false;
                }
                if (!TextUtils.isEmpty(openVALink)) {
                    CreateVAAccountDialog.newInstance(d -> {
                        ServiceRouter.instance.webPage(openVALink).navigation();
                        d.dismissAllowingStateLoss();
                        return null;
                    }).show(fragmentManager);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String getPreferredCurrency() {
        return AccountManager.getPreferredCurrency();
    }

    @Override
    public String getLoginType() {
        return PasswordStore.getLoginType();
    }

    @Override
    public int getLoginCount() {
        return AccountConfig.getInstance().getLoginCount();
    }

    /**
     * Same value as the static getChannelName.
     */
    @Override
    public String getDefaultChannel() {
        return getChannelName();
    }

    /**
     * Returns "" when no account is current.
     */
    @Override
    public String getFaceMerchant() {
        CapitalAccountItem current = this.currentAccount;
        if (current == null) {
            return "";
        }
        return current.getFace_merchant();
    }

    /**
     * With isChinaColor the colour comes from slots 8/9 whatever the night mode: red-rise gives 8
     * and green-rise 9. getFallColorSpecial uses the reverse. Without the flag the normal rise
     * colour is returned.
     */
    @Override
    public int getRiseColorSpecial(boolean isChinaColor) {
        if (!isChinaColor) {
            return getRiseColor();
        }
        if (!isRedRise()) {
            return quoteColors[9];
        }
        return quoteColors[8];
    }

    @Override
    public int getChangeColorByText(String content) {
        double d = NumberUtils2.parseDouble(content);
        return getChangeColor(d);
    }

    /**
     * Two passes over allAccounts: first channel and aaid together, both ignoring case, then the
     * first account of the channel alone. Example: accounts HK/1 and HK/2, findAccount("hk", "3")
     * returns HK/1; a null aaid always goes to the second pass.
     */
    @Override
    public CapitalAccountItem findAccount(String channel, String aaid) {
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        if (CollectionUtils.isEmpty(allAccounts)) {
            return null;
        }
        for (CapitalAccountItem item : allAccounts) {
            if (item != null && item.getAaid().equalsIgnoreCase(aaid) && item.getAccount_channel().equalsIgnoreCase(channel)) {
                return item;
            }
        }
        for (CapitalAccountItem item : allAccounts) {
            if (item != null && item.getAccount_channel().equalsIgnoreCase(channel)) {
                return item;
            }
        }
        return null;
    }

    /**
     * A null key is ignored.
     */
    @Override
    public void removeAccountObserver(Object object) {
        if (object == null) {
            return;
        }
        accountObservers.remove(object);
    }

    @Override
    public void setSymbolDelistMarker(String calculator) {
        AccountManager.setSymbolDelistMarker(calculator);
        ColorPreferenceUtils.save("symbol_delist_m", calculator);
    }

    @Override
    public List<String> getOrderTypes(String currency) {
        return TradeSettingsManager.getInstance().getOrderTypes(currency);
    }

    @Override
    public String getHoldOptionOrder() {
        return AccountManager.getColumnOrder("hold_option_order");
    }

    /**
     * An account change tells switch listeners. Either kind of change then tells observers and
     * posts "AccObservableWhat.AccountChannelChange" with the current account. Example: a
     * state-only change skips the switch listeners but still reaches observers.
     */
    @Override
    public void notifyAccountChanged(boolean accountChanged, boolean stateChanged) {
        if (accountChanged) {
            notifySwitchListeners();
        }
        if (!accountChanged && !stateChanged) {
            return;
        }
        notifyObserversChanged();
        accountHelper.getObservable().notifyChange("AccObservableWhat.AccountChannelChange", currentAccount);
    }

    /**
     * Resource twin of getRiseColor: red-rise uses slots 0/1, green-rise 2/3, odd for night.
     */
    @Override
    public int getRiseColorRes() {
        if (!isRedRise()) {
            if (isNightMode()) {
                return quoteColorResIds[3];
            }
            return quoteColorResIds[2];
        }
        if (isNightMode()) {
            return quoteColorResIds[1];
        }
        return quoteColorResIds[0];
    }

    @Override
    public void setCommissionCard(boolean truth) {
        AccountManager.setCommissionCardShown(truth);
        ColorPreferenceUtils.saveBoolean("commission_card", truth);
    }

    /**
     * Example: channel "HK" and member account id "A1" give "HK_A1"; an empty channel uses the
     * current channel instead.
     */
    @Override
    public String getChannelKey(String channel) {
        return (TextUtils.isEmpty(channel) ? getCurrentChannel() : channel) + "_" + getMemberAccountId();
    }

    @Override
    public void showActivityNotification(AppCompatActivity activity) {
        if (activity == null) {
            return;
        }
        new AccountActivityNotificationDialog().show(activity.getSupportFragmentManager());
    }

    @Override
    public void setCustomer(boolean customer) {
        this.customerFlag = customer;
    }

    /**
     * Wraps the callback in an UnReadListener and records the pair, so unregisterUnreadCallback
     * can remove the same wrapper later.
     */
    @Override
    public void registerUnreadCallback(final AccountService.UnReadMessageCallback callback) {
        if (callback == null) {
            return;
        }
        UnReadMessageManager.UnReadListener listener = count -> callback.onUnReadMessageGet(count);
        UnReadMessageManager.INSTANCE.register(listener);
        unreadMessageListeners.put(callback, listener);
    }

    /**
     * Switches to the first account flagged as selected, without notifying listeners (isReload
     * false); switchAccount itself returns early if it is already current.
     */
    @Override
    public void restoreSelectedAccount() {
        for (CapitalAccountItem item : allAccounts) {
            if (item.isSelected()) {
                switchAccount(item.getAccount_channel(), item.getAaid(), false);
                break;
            }
        }
    }

    @Override
    public JsApiBase createJsApi(LBWebView webView, Activity activity) {
        return new AccountLBJsApi(webView, activity);
    }

    @Override
    public int getOrderQuantityMode(String currency) {
        return TradeSettingsManager.getInstance().getOrderQuantityMode(currency);
    }

    @Override
    public boolean isLoggedIn() {
        return AccountManager.getInstance().isLoggedIn();
    }

    @Override
    public void setLoginDuration(int value) {
        AccountManager.setLoginDuration(value);
    }

    /**
     * False when there is no user info or the key is missing, because optBoolean defaults to
     * false.
     */
    @Override
    public boolean isTrialReceived() {
        JSONObject info = getUserInfoJson();
        return info != null && info.optBoolean("trial_received");
    }

    /**
     * Off the main channel an account counts as not opened only when its state is below 1 and its
     * open rate is 0. On the main channel state below 1 is enough. Example: state 0 with open rate
     * 30 off the main channel is not "not opened".
     */
    @Override
    public boolean isAccountNotOpened() {
        if (currentAccount == null) {
            return false;
        }
        if (!isMainChannel()) {
            return currentAccount.getState() < 1 && currentAccount.getOpen_rate() == 0;
        } else {
            return currentAccount.getState() < 1;
        }
    }

    @Override
    public int getOrderConfirmMode() {
        return AccountManager.getOrderConfirmMode();
    }

    /**
     * Only type 5 gets the expiry key "notify_dialog_expire_seconds_a"; every other type gets
     * none. The dialog key comes from the type.
     */
    @Override
    public void showOpenNotification(boolean flag, String title, String message, List<String> items, String action,
            int type, AccountService.ActionListener callback) {
        String dialogKey = AccountOpenNotificationDialog.getDialogKey(type);
        String expireKey = type == 5 ? "notify_dialog_expire_seconds_a" : null;
        showNotifyDialog(new NotifyDialogConfig(flag, Integer.valueOf(0), dialogKey, title, message, items, action, callback, expireKey));
    }

    @Override
    public boolean isVirtualAccount() {
        if (getCurrentAccount() == null) {
            return false;
        }
        return getCurrentAccount().isVirtualAccount();
    }

    /**
     * A logged-in non-guest gets whatever AccountManager.showLoginPage returns. Everyone else gets
     * true after a prompt: mode 1 a login guide, mode 2 an open-account guide, any other mode the
     * welcome route.
     */
    @Override
    public boolean checkLoginWithAction(Context context, int mode, String msg, String loginBtnText, String openBtnText) {
        // Empty texts are replaced by default strings. The guide dialogs are shown only for a
        // context that AccountUtils accepts as valid.
        if (isLoggedIn() && !isGuest()) {
            return AccountManager.getInstance().showLoginPage(context);
        }
        if (mode == 1) {
            if (TextUtils.isEmpty(msg)) {
                msg = AppContextHolder.getContext().getString(R.string.common_login_first);
            }
            if (TextUtils.isEmpty(loginBtnText)) {
                loginBtnText = AppContextHolder.getContext().getString(R.string.common_login_for_more);
            }
            if (AccountUtils.isContextValid(context)) {
                TouristGuideDialog.newLoginGuide(msg, loginBtnText).show(context);
            }
        } else if (mode == 2) {
            if (TextUtils.isEmpty(msg)) {
                msg = AppContextHolder.getContext().getString(R.string.common_open_account_first);
            }
            if (TextUtils.isEmpty(loginBtnText)) {
                loginBtnText = AppContextHolder.getContext().getString(R.string.account_open_account_for_more);
            }
            if (TextUtils.isEmpty(openBtnText)) {
                openBtnText = AppContextHolder.getContext().getString(R.string.common_start_right_now);
            }
            if (AccountUtils.isContextValid(context)) {
                TouristGuideDialog tipDialog = TouristGuideDialog.newOpenAccountGuide(msg, loginBtnText, openBtnText);
                tipDialog.show(context);
                tipDialog.setOnActionListener(() -> tipDialog.close());
            }
        } else {
            // For any mode other than 1 or 2 the welcome route opens without a dialog.
            ServiceRouter.instance.build("/account/welcome").navigation(context);
        }
        return true;
    }

    @Override
    public void loadUserData(Context context, boolean allowLoadCache) {
        longPortService.loadUserData(context, allowLoadCache);
    }

    @Override
    public String getLoginPhone() {
        return AccountManager.getInstance().getLoginPhone();
    }

    @Override
    public void setVerifyTrading(boolean verifyTrading) {
        AccountManager.setVerifyTrading(verifyTrading);
    }

    /**
     * First account in allAccounts flagged virtual, or null.
     */
    @Override
    public CapitalAccountItem findVirtualAccount() {
        for (CapitalAccountItem item : getAllAccounts()) {
            if (item.isVirtualAccount()) {
                return item;
            }
        }
        return null;
    }

    @Override
    public boolean isPushEnabled() {
        return AccountManager.isPushEnabled();
    }

    /**
     * Returns the live list, which updateAccountList clears and refills.
     */
    @Override
    public List<ExternalAccountItem> getExternalAccounts() {
        return externalAccounts;
    }

    /**
     * Shows at most one dialog per call. The biometric guide has priority and appears once per
     * install, because its flag is saved before showing. Otherwise the login-expiry tip may
     * appear.
     */
    @Override
    public void showLoginGuide(AppCompatActivity activity) {
        if (activity == null) {
            return;
        }
        // The flag is written before the dialog shows, so a dialog that is closed by other means
        // still never returns.
        if (!AccountConfig.getInstance().getBoolean("biometric_login_guide", false) && LoginUtils.isBiometricAvailable(activity)) {
            AccountConfig.getInstance().putBoolean("biometric_login_guide", true);
            String typeDesc = BiometricUtils.getBiometricName(activity);
            String useBiometric = activity.getString(R.string.common_enable_biometric_s, typeDesc);
            TipDialog tipDialog = new TipDialog(activity);
            tipDialog.setTitle(activity.getString(R.string.account_login_biometric));
            tipDialog.setMessage(activity.getString(R.string.account_biometric_guide_tip, typeDesc));
            tipDialog.setPositiveButton(useBiometric, view -> {
                EventTracker.trackDialog("生物识别引导弹窗", "生物识别引导", "", "打开", "");
                tipDialog.dismiss();
                BiometricLoginSettingActivity.start(activity);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            tipDialog.setNegativeButton(activity.getString(R.string.comm_cancel), view -> {
                EventTracker.trackDialog("生物识别引导弹窗", "生物识别引导", "", "关闭", "");
                tipDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            EventTracker.trackDialog("生物识别引导弹窗", "生物识别引导", "", "弹出", "");
            tipDialog.show();
        } else if (AbConfigManager.DeviceTypeHelper.isLoginExpireTipEnabled()) {
            String expire = "" + AccountManager.getLoginExpireHours();
            int expireTime = NumberUtils2.parseInt(expire);
            if (expireTime > 0 && expireTime < 720 && !AccountManager.getInstance().isExpireTipShown()) {
                AccountManager.getInstance().setExpireTipShown(true);
                TipDialog tipDialog = new TipDialog(activity);
                tipDialog.setTitle(activity.getString(R.string.account_login_over_expire_time));
                tipDialog.setMessage(activity.getString(R.string.account_login_over_expire_time_content, expire));
                tipDialog.setPositiveButton(activity.getString(R.string.common_change), view -> {
                    EventTracker.trackDialog("time-limit", "功能型弹窗", "全局", "打开", "");
                    tipDialog.dismiss();
                    LoginPwdDurationSettingActivity.start(activity);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                tipDialog.setNegativeButton(activity.getString(R.string.comm_cancel), view -> {
                    tipDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                // The close event is tracked when the dialog is dismissed, whichever way that
                // happens.
                tipDialog.setOnDismissListener(dialog -> EventTracker.trackDialog("time-limit", "功能型弹窗", "全局", "关闭", ""));

                EventTracker.trackDialog("time-limit", "功能型弹窗", "全局", "弹出", "");
                tipDialog.show();
            }
        }
    }

    /**
     * Answers at once from memory only when accounts are loaded, an account is current and a
     * callback is given; that answer is on the caller's thread. Any other case triggers a refresh,
     * even with a null callback.
     */
    @Override
    public void getAccountStatus(AccountService.StatusCallback callback) {
        if (currentAccount == null || callback == null || !accountLoaded) {
            refreshAccountStatus(callback);
        } else {
            callback.onStatusGet(currentAccount);
        }
    }

    @Override
    public boolean isAssetMaskEnabled() {
        return AccountConfig.getInstance().isAssetMaskEnabled();
    }

    /**
     * Deletion runs on a background executor, so the method returns before the keys are gone.
     */
    @Override
    public void clearLoginCache(Context context) {
        ThreadUtils.EXECUTOR.execute(() -> {
            Set<String> deletedKeys = new CopyOnWriteArraySet<>();
            deletedKeys.add("key_last_login_member");
            deletedKeys.add("last_login_phone");
            deletedKeys.add("current_member_id");
            AccountConfig.clearData(context, deletedKeys);
        });
    }

    @Override
    public boolean isTradeNotifyOn() {
        return AccountManager.isTradeNotifyOn();
    }

    /**
     * An empty or missing saved list falls back to the default columns. getMarketColumns and
     * getOptionColumns work the same way.
     */
    @Override
    public List<String> getWatchlistColumns() {
        List<String> show = AccountManager.getWatchlistColumns();
        if (show != null && show.size() != 0) {
            return show;
        }
        return DefaultColumns.INSTANCE.getDefaultList();
    }

    @Override
    public boolean isBiometricLoginEnabled() {
        return LoginUtils.isBiometricLoginEnabled();
    }

    /**
     * Resource twin of getRiseColorSpecial: slots 8/9 with the China scheme, otherwise the normal
     * rise resource.
     */
    @Override
    public int getRiseColorResSpecial(boolean isChinaColor) {
        if (!isChinaColor) {
            return getRiseColorRes();
        }
        if (!isRedRise()) {
            return quoteColorResIds[9];
        }
        return quoteColorResIds[8];
    }

    @Override
    public boolean isQuoteHidden() {
        return AccountConfig.getInstance().isQuoteHidden();
    }

    /**
     * Eligible when cash buy is enabled and the account is a cash account, or when the
     * "buy_on_cash" switch is on on its own. Symbols without a custom setting then give true;
     * otherwise the "cash" option decides.
     */
    @Override
    public boolean isCashBuyAvailable(String symbol) {
        if (AbConfigManager.DeviceTypeHelper.isCashBuyEnabled() && isCashAccount() || FeatureManager.Switches.isEnabled("buy_on_cash")) {
            if (!TradeSettingsManager.getInstance().hasCustomSetting(symbol)) {
                return true;
            }
            return TradeSettingsManager.getInstance().isOptionOn("cash");
        }
        return false;
    }

    @Override
    public int getUnreadMessageCount() {
        return UnReadMessageManager.INSTANCE.getUnReadMessageCount();
    }

    @Override
    public boolean needVerifyIdentity() {
        return AccountManager.needVerifyIdentity();
    }

    @Override
    public void setEarningsMarker(String truth) {
        AccountManager.setEarningsMarker(truth);
        ColorPreferenceUtils.save("earnings_m", truth);
    }

    @Override
    public boolean isCertified() {
        return AccountManager.isCertified();
    }

    @Override
    public List<String> getMarketColumns() {
        List<String> show = AccountManager.getMarketColumns();
        if (show != null && show.size() != 0) {
            return show;
        }
        return DefaultColumns.INSTANCE.getDefaultList();
    }

    @Override
    public List<String> getPriceTypes(String symbol) {
        return TradeSettingsManager.getInstance().getPriceTypes(symbol);
    }

    @Override
    public boolean isShortSellEnabled() {
        return AccountManager.isShortSellEnabled();
    }

    @Override
    public boolean isDepositGuideEnabled() {
        return AccountGuideConfig.INSTANCE.isDepositGuideEnabled();
    }

    /**
     * Channels of the opened accounts in list order; duplicates are kept.
     */
    @Override
    public List<String> getOpenChannels() {
        List<String> accountList = new ArrayList<>();
        for (CapitalAccountItem item : openAccounts) {
            accountList.add(item.getAccount_channel());
        }
        return accountList;
    }

    /**
     * Goes through getCurrentAccount, so it returns "" when account features are off; getAccountId
     * reads the field instead.
     */
    @Override
    public String getCurrentAaid() {
        CapitalAccountItem item = getCurrentAccount();
        if (item != null) {
            return item.getAaid();
        }
        return "";
    }

    @Override
    public List<String> getAllChannels() {
        List<String> accountList = new ArrayList<>();
        for (CapitalAccountItem item : allAccounts) {
            accountList.add(item.getAccount_channel());
        }
        return accountList;
    }

    @Override
    public CapitalAccountItem getMainChannelAccount() {
        return getAccountByChannel(CommonConst.MAIN_CHANNEL);
    }

    @Override
    public boolean isFundEnabled() {
        return AccountManager.isFundEnabled();
    }

    @Override
    public boolean isCommissionShown() {
        return AccountManager.isCommissionShown();
    }

    @Override
    public void setQuoteFlash(boolean enable) {
        AccountManager.setQuoteFlash(enable);
    }

    /**
     * A non-null answer from the trade service wins; only null falls back to AccountManager.
     */
    @Override
    public boolean hasMarketPermission(boolean onlyMarketPermission) {
        Boolean ret = longPortService.getMarketPermission();
        if (ret != null) {
            return ret;
        }
        return AccountManager.hasMarketPermission(onlyMarketPermission);
    }

    @Override
    public void setMarketOrder(List<String> order) {
        ColorPreferenceUtils.save("wch_market_order", AccountManager.joinMarketOrder(order));
    }

    /**
     * True for an account that is not in the "not opened" case and has state 0 to 4. Example:
     * main-channel state 0 is not opened, so false; off-main state 0 with open rate 30 gives true.
     */
    @Override
    public boolean isAccountOpening() {
        if (currentAccount == null) {
            return false;
        }
        if (isAccountNotOpened()) {
            return false;
        }
        return currentAccount.getState() > -1 && currentAccount.getState() < 5;
    }

    @Override
    public void setTradeDoubleCheck(boolean enable) {
        AccountManager.setTradeDoubleCheck(enable);
        ColorPreferenceUtils.saveBoolean("trade_double_check", enable);
    }

    /**
     * Starts from the org name string and replaces it with the current account's org id when both
     * the account and its org exist.
     */
    @Override
    public String getOrgId() {
        String orgId = getOrgName();
        CapitalAccountItem accountItem = getCurrentAccount();
        if (accountItem != null) {
            CapitalAccountItem.Org org = accountItem.getOrg();
            if (org != null) {
                orgId = org.getOrg_id();
            }
        }
        return orgId;
    }

    /**
     * Shows a toast when compact is set or no activity is on top, otherwise a cancellable dialog
     * on the top activity.
     */
    @Override
    public void showSuspendTip(boolean compact) {
        Activity topActivity = AppContextHolder.getTopActivity();
        if (topActivity == null || compact) {
            ToastUtils.showToast(R.string.common_trade_account_suspend_tip);
            return;
        }
        CommonDialog errorDialog = CommonDialog.newTextInstance(R.string.common_trade_account_suspend_title,
                AppContextHolder.getContext().getString(R.string.common_trade_account_suspend_tip));
        errorDialog.setCancelable(true);
        errorDialog.setDismissRightBtn(R.string.comm_confirm);
        errorDialog.show(topActivity);
    }

    @Override
    public void addLanguageListener(AccountService.StringCallback callback) {
        if (callback == null) {
            return;
        }
        languageListeners.add(callback);
    }

    /**
     * Besides saving the style, it refreshes the quote style at once.
     */
    @Override
    public void setStockStyle(String truth) {
        AccountManager.setStockStyle(truth);
        ColorPreferenceUtils.save("stock_style", truth);
        AccountManager.refreshQuoteStyle();
    }

    @Override
    public boolean isSmartOrderEnabled() {
        return AccountManager.isSmartOrderEnabled();
    }

    /**
     * Null when no tradelink service is routed or the resource flag turns the feature off.
     */
    @Override
    public JsApiBase createTradelinkJsApi(LBWebView webView, Activity activity) {
        TradelinkService service = (TradelinkService) ServiceRouter.instance.tradelinkService();
        if (service != null && activity.getResources().getBoolean(R.bool.tradelink_enabled)) {
            return new TradelinkLBJsApi(webView, activity);
        } else {
            return null;
        }
    }

    @Override
    public boolean isOptionsAgreed() {
        CapitalAccountItem item = this.currentAccount;
        if (item == null) {
            return false;
        }
        return item.isOptions_agree();
    }

    @Override
    public String getPendingToken() {
        return this.token;
    }

    /**
     * First account of the channel, ignoring aaid and case; with several accounts in one channel
     * the first one always wins.
     */
    @Override
    @Deprecated
    public CapitalAccountItem getAccountByChannel(String channel) {
        return findAccountByChannel(allAccounts, channel);
    }

    @Override
    public boolean hasPermission(Long permission) {
        return AccountManager.hasPermission(permission);
    }

    @Override
    public boolean isCashAccount() {
        CapitalAccountItem account = getCurrentAccount();
        if (account == null) {
            return false;
        }
        return account.isCashAccount();
    }

    @Override
    public String getCountryCode() {
        return AccountManager.getCountryCode();
    }

    /**
     * Runs the network call on the calling thread. Returns "" when there is no refresh token, on
     * 401, or when the body or credentials are missing. Otherwise it stores both new tokens and
     * returns the access token.
     */
    @Override
    public String refreshTokenSync() {
        final String refreshToken = getRefreshToken();
        if (TextUtils.isEmpty(refreshToken)) {
            return "";
        }
        ApiResponse<ReRefreshToken> refreshTokenResponse = AccountApi.INSTANCE.refreshToken(refreshToken).executeResponse();
        // A 401 logs the member out and prompts for login through onTokenExpired, using the error
        // code as the status.
        if (refreshTokenResponse.code() == 401) {
            onTokenExpired(refreshTokenResponse.error().getCode());
            return "";
        }
        ReRefreshToken response = refreshTokenResponse.body();
        if (response == null) {
            return "";
        }
        AppToken credentials = response.getCredentials();
        if (credentials == null) {
            return "";
        }
        // Both tokens are saved before returning, so later calls already read the new pair.
        PasswordStore.setToken(credentials.getToken());
        PasswordStore.setRefreshToken(credentials.getRefresh_token());
        return credentials.getToken();
    }

    @Override
    public void unregisterUnreadCallback(AccountService.UnReadMessageCallback callback) {
        if (callback != null) {
            UnReadMessageManager.UnReadListener listener = unreadMessageListeners.get(callback);
            if (listener != null) {
                UnReadMessageManager.INSTANCE.unRegister(listener);
                unreadMessageListeners.remove(callback);
            }
        }
    }

    /**
     * Opens quick login when it is enabled and not turned off, biometric login when the device
     * supports it and the last member used it, and password login otherwise. In every case the
     * given activity is finished 1 s later.
     */
    @Override
    public void goLogin(Activity act) {
        Runnable runnable = () -> act.finish();
        if (AbConfigManager.DeviceTypeHelper.isQuickLoginEnabled() && !AppPreferences.isQuickLoginDisabled()) {
            ServiceRouter.instance.quickLoginPage().navigation();
            ThreadUtils.postDelayed(runnable, 1000L);
            return;
        }
        if (LoginUtils.isBiometricAvailable(act)) {
            LastMember lastMember = getLastMember();
            if (lastMember != null && lastMember.isBiometric()) {
                ServiceRouter.instance.biometricLoginPage().navigation();
                ThreadUtils.postDelayed(runnable, 1000L);
                return;
            }
        }

        ServiceRouter.instance.passwordLoginPage(true).navigation();
        ThreadUtils.postDelayed(runnable, 1000L);
    }

    /**
     * "" when account features are off; otherwise the raw JSON cached by handleAccountJson.
     */
    @Override
    public String getAccountInfoJson() {
        if (!longPortService.isAccountEnabled()) {
            return "";
        }
        return AccountConfig.getInstance().getAccountInfoJson();
    }

    @Override
    public String getAccountEntry() {
        return AccountConfig.getInstance().getAccountEntry();
    }

    @Override
    public void refreshUnreadMessage() {
        UnReadMessageManager.INSTANCE.refreshUnReadMessage();
    }

    @Override
    public void setHeaderData(String data) {
        AccountManager.setHeaderData(data);
        ColorPreferenceUtils.save("header_data", data);
    }

    /**
     * On success it posts a MemberEvent carrying the member id passed in, not the id in the
     * response; failures are only logged.
     */
    @Override
    public void refreshMemberInfo(Context context, String memberId) {
        AccountManager.getInstance().requestMemberInfo(context, new AccountManager.MemberInfoCallback() {
            @Override
            public void onMemberInfoGet(MemberInfoBean data) {
                LogUtils.d(TAG, "onMemberInfoGet ");
                EventBus.getDefault().post(new MemberEvent(memberId));
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onReqFailed(int errorCode, String message) {
                LogUtils.d(TAG, "onMemberInfoGet onReqFailed code:" + errorCode + " message:" + message);
            }
        }, false);
    }

    @Override
    public String getRegionCode() {
        return AccountRegionConfig.getRegionCode();
    }

    /**
     * Finds the entry in the cached JSON's "status" array whose account_channel matches the
     * current channel (ignoring case) and whose aaid matches exactly, and returns its text.
     * Example: [{"account_channel":"hk","aaid":"7"}] with current HK/7 returns that object.
     */
    @Override
    public String getCurrentAccountJson() {
        if (!longPortService.isAccountEnabled()) {
            return "";
        }
        final String info = AccountConfig.getInstance().getAccountInfoJson();
        String channel = getCurrentChannel();
        String aaid = getAccountId();
        if (TextUtils.isEmpty(info)) {
            return "";
        }
        // Either fastjson or fastjson2 array types are accepted, so the lookup works whichever the
        // map holds.
        HashMap<String, Object> nodeMap = JsonUtils.toMap(info);
        if (nodeMap != null && nodeMap.containsKey("status")) {
            Object statusOBJ = nodeMap.get("status");
            if (statusOBJ instanceof JSONArray) {
                JSONArray statusArray = (JSONArray) statusOBJ;
                for (int i = 0; i < statusArray.size(); i++) {
                    com.alibaba.fastjson.JSONObject node1 = statusArray.getJSONObject(i);
                    if (node1 != null && channel.equalsIgnoreCase(node1.getString("account_channel")) && aaid.equals(node1.getString("aaid"))) {
                        return node1.toString();
                    }
                }
            } else if (statusOBJ instanceof com.alibaba.fastjson2.JSONArray) {
                com.alibaba.fastjson2.JSONArray statusArray = (com.alibaba.fastjson2.JSONArray) statusOBJ;
                for (int i = 0; i < statusArray.size(); i++) {
                    com.alibaba.fastjson2.JSONObject node1 = statusArray.getJSONObject(i);
                    if (node1 != null && channel.equalsIgnoreCase(node1.getString("account_channel")) && aaid.equals(node1.getString("aaid"))) {
                        return node1.toString();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Both the routed service's broker flag and the allowance from the last updateAccountList must
     * be true.
     */
    @Override
    public boolean canOpenBroker() {
        return ((LongPortService) ServiceRouter.instance.longPortService()).isBrokerOpenEnabled() && canOpenBroker;
    }

    /**
     * Red-rise is simply the opposite of AccountManager's green-rise flag.
     */
    @Override
    public boolean isRedRise() {
        return !AccountManager.getInstance().isGreenRise();
    }

    /**
     * Current account's channel first; then the stored channel, only while caching is enabled;
     * then the default channel from resources.
     */
    @Override
    public String getCurrentChannel() {
        CapitalAccountItem current = this.currentAccount;
        if (current != null) {
            return current.getAccount_channel();
        }
        String channel = PasswordStore.getChannel(false);
        if (!TextUtils.isEmpty(channel) && longPortService.isCacheEnabled()) {
            return channel;
        }
        return getChannelName();
    }

    @Override
    public boolean isSymbolChangeIconShown() {
        List<String> icons = ConfigManager2.getInstance().getList("watchlist_icondisplay_setting");
        return AccountManager.isSymbolChangeIconOn() && icons.contains("symbolchange");
    }

    @Override
    public boolean isAutoRepayTipShown() {
        return AccountManager.isAutoRepayTipShown();
    }

    @Override
    public String getHoldColumnOrder() {
        return AccountManager.getColumnOrder("hold_column_order");
    }

    @Override
    public String getRefreshToken() {
        return PasswordStore.getRefreshToken();
    }

    @Override
    public boolean isTotpEnabled() {
        return AccountConfig.getInstance().isTotpEnabled();
    }

    /**
     * Needs account features on, deposit allowed, and either a past deposit or a current account
     * that has closed the deposit guide.
     */
    @Override
    public boolean showDepositGuide() {
        final CapitalAccountItem accountItem = this.currentAccount;
        return longPortService.isAccountEnabled() && (hasDeposited() || (accountItem != null && accountItem.isClose_deposit_guide())) && canDeposit();
    }

    @Override
    public boolean isDelistingIconShown() {
        List<String> icons = ConfigManager2.getInstance().getList("watchlist_icondisplay_setting");
        return AccountManager.isDelistingIconOn() && icons.contains("delisting");
    }

    /**
     * Lazily loaded from AccountConfig while empty.
     */
    @Override
    public String getAccountTag() {
        if (TextUtils.isEmpty(accountTag)) {
            accountTag = AccountConfig.getInstance().getAccountTag();
        }
        return accountTag;
    }

    /**
     * A new AccountOpHelper handles each call.
     */
    @Override
    public void checkOrder(String priceCurrency, int orderQuantity, String orderType, String symbol, String aaid,
            boolean refresh, AccountService.ActionCallback callback) {
        new AccountOpHelper(refresh).execute(priceCurrency, orderQuantity, orderType, symbol, aaid, callback);
    }

    @Override
    public void setDelegatedOrdersPanel(boolean show) {
        AccountConfig.getInstance().setDelegatedOrdersPanel(show);
        ColorPreferenceUtils.save("delegated_orders_panel", show ? "YES" : "NO");
    }

    @Override
    public void setSymbolChangeMarker(String platform) {
        AccountManager.setSymbolChangeMarker(platform);
        ColorPreferenceUtils.save("symbol_change_m", platform);
    }

    /**
     * Each listener receives the language current at call time.
     */
    @Override
    public void notifyLanguageChanged() {
        for (AccountService.StringCallback callback : languageListeners) {
            callback.onChanged(LanguageUtils.getLanguage());
        }
    }

    @Override
    public boolean isQuickOrderEnabled() {
        return TradeSettingsManager.getInstance().isQuickOrderEnabled();
    }

    /**
     * First account on the main channel, ignoring case; null for an empty list.
     */
    @Nullable
    @Override
    public CapitalAccountItem getMainAccount() {
        if (CollectionUtils.isEmpty(allAccounts)) {
            return null;
        }
        for (CapitalAccountItem item : allAccounts) {
            if (CommonConst.MAIN_CHANNEL.equalsIgnoreCase(item.getAccount_channel())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void setTradeLock(boolean lock) {
        AccountManager.setTradeLock(lock);
    }

    @Override
    public void setTradeChannel(String channel) {
        AccountManager.setTradeChannel(channel);
    }

    @Override
    public boolean checkLogin(Context context, int mode) {
        return checkLoginWithMessage(context, mode, "", "");
    }

    /**
     * The guest token is cleared even while a login's second step is up; that step's screen
     * (suppressLoginRedirect) is neither logged out nor sent to the login page.
     */
    @Override
    public void onTokenExpired(int status) {
        // For a guest this only clears the guest token. For a member it logs out and prompts login
        // once the app is in the foreground.
        if (isGuest()) {
            PasswordStore.setGuestToken("");
        }
        if (LoginUtils.suppressLoginRedirect) {
            return;
        }
        // Logout happens at once; the prompt waits for the foreground and then another 1.5 s.
        AccountManager.getInstance().logout();
        promptLoginWhenForeground(status);
    }

    @Override
    public void setQuickOrderEnabled(boolean enable) {
        TradeSettingsManager.getInstance().setQuickOrderEnabled(enable);
    }

    @Override
    public boolean isNorthbound() {
        final CapitalAccountItem account = getCurrentAccount();
        return account != null && account.isNorthbound();
    }

    @Override
    public List<String> getHoldColumns() {
        return AccountManager.getHoldColumns();
    }

    @Override
    public boolean isAssetShown() {
        return AccountManager.isAssetShown();
    }

    /**
     * Saves an arbitrary key and value straight to ColorPreferenceUtils, without touching
     * AccountManager.
     */
    @Override
    public void syncSetting(String event, String value) {
        ColorPreferenceUtils.save(event, value);
    }

    @Override
    public void setOptionsClear(String columns) {
        AccountConfig.getInstance().setOptionsClear(columns);
        ColorPreferenceUtils.save("wch_options_clear", columns);
    }

    @Override
    public List<String> getOptionColumns() {
        List<String> show = AccountManager.getOptionColumns();
        if (show != null && show.size() != 0) {
            return show;
        }
        return DefaultColumns.INSTANCE.getDefaultList();
    }

    /**
     * Times are in seconds: the last login is compared with the current milliseconds divided by
     * 1000. Example: last login 1000, now 5000 and timeout 3600 give 4000 > 3600, so the expired
     * flag is set.
     */
    @Override
    public void checkLoginTimeout(long timeout) {
        if (timeout > 0L) {
            long lastLogin = AccountConfig.getInstance().getLastLoginTime();
            // This only ever sets the flag to true. A timeout of 0 or less, or no recorded login,
            // leaves it alone.
            if (lastLogin > 0L && System.currentTimeMillis() / 1000L - lastLogin > timeout) {
                AccountConfig.getInstance().setLoginExpired(true);
            }
        }
    }

    @Override
    public void setUserInfoJson(JSONObject userInfo) {
        AccountManager.setUserInfoJson(userInfo);
    }

    /**
     * Stored text that fails to parse as JSON gives an empty object.
     */
    @Override
    public JSONObject getHoldGroupSwitches() {
        try {
            return new JSONObject(AccountConfig.getInstance().getString("hold_group_switches"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public void setHoldGroupSwitches(JSONObject switches) {
        AccountConfig.getInstance().putString("hold_group_switches", switches.toString());
    }

    @Override
    public String getAccountDisplayName() {
        return AccountManager.getAccountDisplayName(getCurrentAccount());
    }

    @Override
    public void setAssetShown(boolean truth) {
        AccountManager.setAssetShown(truth);
    }

    @Override
    public void setOptionsTabLayout(String writeBlock) {
        AccountManager.setOptionsTabLayout(writeBlock);
        ColorPreferenceUtils.save("options_tab_layout", writeBlock);
    }

    /**
     * With realSwitch the dialog switches accounts itself and closes after a choice. The fragment
     * tag is the dialog class's simple name.
     */
    @Override
    public void showAccountSelectDialog(FragmentManager fragmentManager, AccountShowOption showOption, BasicAccountItem target,
            boolean showOptionsDialog, boolean realSwitch) {
        CapitalAccountSelectDialogFragment dialogFragment = CapitalAccountSelectDialogFragment.newInstance(showOption, target, showOptionsDialog);
        if (realSwitch) {
            dialogFragment.enableRealSwitch();
            dialogFragment.enableAutoDismiss();
        }
        dialogFragment.show(fragmentManager, CapitalAccountSelectDialogFragment.class.getSimpleName());
    }

    /**
     * Reads the saved last member and, when a biometric token map exists, attaches the token
     * stored under buildCacheKey.
     */
    @Override
    public LastMember getLastMember() {
        LastMember lastMember = JsonUtils.fromJson(PasswordStore.prefs.getString("key_last_login_member"), LastMember.class);
        HashMap<String, String> mapData = JsonUtils.toStringMap(AppPreferences.getString("key_biometric_tokens"));
        if (lastMember != null && mapData != null) {
            String memberId = lastMember.getMemberId();
            String key = buildCacheKey(memberId, DeviceUtils.getDeviceId());
            String bioToken = mapData.get(key);
            // In single-region mode, a missing keyed token falls back to an entry under the bare
            // member id. Example: map {"m1":"t"} with key "m1-d1" absent gives "t". Multi-region
            // mode has no fallback.
            lastMember.setBioToken(TextUtils.isEmpty(bioToken) && !AbConfigManager.DeviceTypeHelper.isMultiRegion()
                    ? mapData.get(memberId) : bioToken);
        }
        return lastMember;
    }

    @Override
    public int getLoginMode() {
        return AccountConfig.getInstance().getLoginMode();
    }

    @Override
    public CapitalAccountItem getSecondChannelAccount() {
        return getAccountByChannel(CommonConst.SECOND_CHANNEL);
    }

    /**
     * Switch off gives false. Symbols without a custom setting give true; otherwise the "sell"
     * option decides.
     */
    @Override
    public boolean isSellAvailable(String symbol) {
        if (!FeatureManager.Switches.isEnabled("position_available")) {
            return false;
        }
        if (!TradeSettingsManager.getInstance().hasCustomSetting(symbol)) {
            return true;
        }
        return TradeSettingsManager.getInstance().isOptionOn("sell");
    }

    @Override
    public int getChangeColor(double d) {
        if (d > 0) {
            return getRiseColor();
        } else if (d == 0) {
            return getFlatColor();
        } else {
            return getFallColor();
        }
    }

    /**
     * Joins the open channels with commas and drops the trailing one. Example: ["HK","US"] gives
     * "HK,US"; no channels gives "".
     */
    @Override
    public String getOpenChannelsText() {
        List<String> channels = getOpenChannels();
        if (CollectionUtils.isEmpty(channels)) {
            return "";
        }
        StringBuilder channelSb = new StringBuilder();
        for (String channel : channels) {
            channelSb.append(channel);
            channelSb.append(",");
        }
        if (channelSb.length() >= 1) {
            channelSb.deleteCharAt(channelSb.length() - 1);
        }
        return channelSb.toString();
    }

    @Override
    public String getLastPhone() {
        return AccountConfig.getInstance().getLastPhone();
    }

    /**
     * Blocked when the trade service exists, is not locked and trading is restricted. It also
     * needs deposits allowed and at least one deposit made.
     */
    @Override
    public boolean canTrade() {
        TradeService service = (TradeService) ServiceRouter.instance.tradeService();
        // When the trade service reports locked, the restriction check is skipped.
        if (service != null && !service.isTradeLocked() && isTradeRestricted()) {
            return false;
        }
        if (!canDeposit()) {
            return false;
        }
        if (!hasDeposited()) {
            return false;
        }
        return true;
    }

    @Override
    public void showAgreementDialog(AppCompatActivity activity) {
        if (activity == null) {
            return;
        }
        new AccountAgreementDialog().show(activity.getSupportFragmentManager());
    }

    /**
     * Slots 6 and 7 hold the suspended colour for day and night; there is no red/green variant.
     */
    @Override
    public int getSuspendColor() {
        if (isNightMode()) {
            return quoteColors[7];
        }
        return quoteColors[6];
    }

    @Override
    public List<String> getColumnList(String key) {
        return AccountManager.getColumnList(key);
    }

    @Override
    public AccountService.AccountChangeObservable getAccountObservable() {
        return accountHelper.getObservable();
    }

    @Override
    public boolean isEmailBound() {
        return AccountManager.isEmailBound();
    }

    /**
     * Also fills the in-memory copy, so getListInteraction returns the new value without
     * rereading.
     */
    @Override
    public void setListInteraction(String order) {
        listInteraction = order;
        AccountManager.setListInteraction(order);
        ColorPreferenceUtils.save("list_interaction", order);
    }

    @Override
    public List<String> getTimeInForceTypes(String currency) {
        return TradeSettingsManager.getInstance().getTimeInForceTypes(currency);
    }

    @Override
    public boolean isOtpEnabled() {
        return AccountManager.isOtpEnabled();
    }

    @Override
    public void setChangeUnitNotice(boolean notice) {
        AccountConfig.getInstance().setChangeUnitNotice(notice);
        ColorPreferenceUtils.save("change_unit_notice", notice ? "YES" : "NO");
    }

    /**
     * Slots 4/5 are used whatever the red/green setting.
     */
    @Override
    public int getFlatColor() {
        if (isNightMode()) {
            return quoteColors[5];
        }
        return quoteColors[4];
    }

    @Override
    public boolean isHkOpened() {
        return AccountManager.isHkOpened();
    }

    @Override
    public boolean isUsOpened() {
        return AccountManager.isUsOpened();
    }

    @Override
    public boolean isRiskAgreed() {
        return AccountConfig.getInstance().isRiskAgreed();
    }

    @Override
    public List<String> getPermissions() {
        return AccountManager.getPermissions();
    }

    /**
     * Unregisters every stored wrapper from UnReadMessageManager and removes each entry through
     * the iterator. Any exception is printed and ends the loop.
     */
    @Override
    public void clearUnreadCallbacks() {
        try {
            Iterator<Map.Entry<AccountService.UnReadMessageCallback, UnReadMessageManager.UnReadListener>> iterator = unreadMessageListeners.entrySet().iterator();
            while (iterator.hasNext()) {
                AccountService.UnReadMessageCallback callback = iterator.next().getKey();
                UnReadMessageManager.UnReadListener listener = unreadMessageListeners.get(callback);
                if (listener != null) {
                    UnReadMessageManager.INSTANCE.unRegister(listener);
                }
                iterator.remove();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds every account list from the server payload. A null payload leaves everything
     * unchanged. It is public but not part of the service contract.
     */
    public void updateAccountList(final CreateAccountInfoBean accountsInfo, boolean isNotify) {
        if (accountsInfo == null) {
            return;
        }

        // The broker allowance comes from the count in the payload: any value above 0 allows
        // opening.
        canOpenBroker = accountsInfo.allow_open_broker_nums > 0;
        // Only the count is compared afterwards: swapping one account for another keeps the size
        // the same and sends no size-change notice.
        int oldAccountSize = allAccounts.size();

        unopenedAccounts.clear();
        // The open list gets a new object, while the other lists are cleared in place.
        openAccounts = new ArrayList<>();
        allAccounts.clear();
        externalAccounts.clear();

        // Every status entry goes into allAccounts in server order and then into the open or
        // unopened list by its open flag.
        if (!CollectionUtils.isEmpty(accountsInfo.status)) {
            allAccounts.addAll(accountsInfo.status);
            for (CapitalAccountItem statusObj : accountsInfo.status) {
                if (statusObj.isAccount_open()) {
                    openAccounts.add(statusObj);
                } else {
                    unopenedAccounts.add(statusObj);
                }
            }
            if (!CollectionUtils.isEmpty(openAccounts)) {
                // When at least one account is open, the deposit entry menu is requested from the
                // wealth service 1 s later.
                ThreadUtils.postDelayed(() -> ((WealthService) ServiceRouter.instance.wealthService()).getEntryMenu("deposit"), 1000L);
            }
        }

        if (!CollectionUtils.isEmpty(accountsInfo.external_links)) {
            externalAccounts.addAll(accountsInfo.external_links);
        }
        // Listeners hear about a size change only when isNotify is set; the cache restore at init
        // passes false.
        if (oldAccountSize != allAccounts.size() && isNotify) {
            for (CapitalAccountListener listener : switchListeners) {
                if (listener != null) {
                    listener.onCapitalAccountListSizeChange();
                }
            }
        }
    }

    @Override
    public boolean isSouthbound() {
        final CapitalAccountItem account = getCurrentAccount();
        return account != null && account.isSouthbound();
    }

    @Override
    public void removeCapitalAccountListener(CapitalAccountListener listener) {
        if (listener != null) {
            switchListeners.remove(listener);
        }
    }

    @Override
    public boolean isPaperTrading() {
        return AccountManager.isPaperTrading();
    }

    /**
     * Returns the list object current at call time; the next update replaces it.
     */
    @Override
    public List<CapitalAccountItem> getOpenAccounts() {
        return openAccounts;
    }

    /**
     * Uses the first phone whose contact_type is "1" to open the SMS verification page for "totp".
     * When there is none, nothing opens. The request is tied to the owner's lifecycle.
     */
    @Override
    public void openTotpVerify(Context context, LifecycleOwner owner) {
        AccountApi.INSTANCE.getContactInfo().bindLifecycle(owner).enqueue(new RequestCallback<ContactVerifyBean.ContactBean>() {
            @Override
            public void onReqSuccess(ContactVerifyBean.ContactBean data) {
                if (data != null) {
                    ContactVerifyBean.ContactAll contact = data.contact;
                    if (contact != null && !CollectionUtils.isEmpty(contact.phones)) {
                        for (ContactVerifyBean.PhoneBean phone : data.contact.phones) {
                            if ("1".equals(phone.contact_type)) {
                                ServiceRouter.instance.smsVerifyPage("totp",
                                        NumberUtils2.parseInt(phone.country_code), phone.mobile, phone.mobile_cipher)
                                        .navigation(context);
                                return;
                            }
                        }
                    }
                }
            }

            @Override
            public void onReqFailed(int errorCode, String message) {
                ToastUtils.showErrorToast(message);
            }
        });
    }

    @Override
    public void openAppTotpAuthenticator(Activity activity) {
        ServiceRouter.instance.build("/account/totp_generator").navigation(activity);
    }

    /**
     * Confirming closes the dialog and asks the server to turn the third-party authenticator off.
     * Only on success is the local flag cleared and the settings page brought forward.
     */
    @Override
    public void switchThirdAuthenticator(Context context, twofactor.TwoFactorContract.TwoFactorListener listener) {
        CommonDialog dialog = CommonDialog.newInstance(R.string.account_third_authenticator_close_title,
                R.string.account_third_authenticator_close_content);
        dialog.setDismissLeftBtn(R.string.comm_cancel).setRightBtn(R.string.comm_affirm, v -> {
            dialog.dismissAllowingStateLoss();
            AccountApi.INSTANCE.closeThirdAuthenticator().enqueue(new RequestCallback<Object>() {
                @Override
                public void onReqSuccess(Object data) {
                    AccountConfig.getInstance().putBoolean("third_authenticator_enabled", false);
                    ToastUtils.showSuccessToast(R.string.account_close_success);
                    // The settings page comes back to the front and reads the switches again.
                    com.melritec.account.mvp.ui.activity.SecondVerifySettingActivity.startSingleTask(context);
                }

                @Override
                public void onReqFailed(int errorCode, String message) {
                    ToastUtils.showErrorToast(message);
                }
            });
        });
        dialog.show(context);
    }

    /**
     * The callback is used without a null check, so it must be given. An empty email is sent as
     * null, and the captcha ticket goes into the geetest part of the body.
     */
    @Override
    public void sendCode(String mobile, int countryCode, String email, String type, String ticket, boolean login, ActionCallback callback) {
        com.melritec.common.global.entity.CaptchaBody captcha = new com.melritec.common.global.entity.CaptchaBody();
        captcha.geetest = new com.melritec.common.global.entity.CaptchaBody.GeeTestBean(1, mobile, ticket);
        AccountApi.INSTANCE.sendCode(type, mobile, countryCode, TextUtils.isEmpty(email) ? null : email, "sms", captcha.toMap())
                .enqueue(new RequestCallback<Object>() {
                    @Override
                    public void onReqSuccess(Object data) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onReqFailed(int errorCode, String message) {
                        callback.onFail(errorCode, message);
                    }
                });
    }

    /**
     * Needs both the HK and US markets enabled; the saved preference then defaults to true.
     */
    @Override
    public boolean isAdrInfoShown() {
        if (ConfigManager2.getInstance().isMarketEnabled("HK") && ConfigManager2.getInstance().isMarketEnabled("US")) {
            return AppPreferences.getBoolean("show_adr_hk_stock_info", true);
        }
        return false;
    }

    /**
     * Mirror of getRiseColorSpecial: with the China scheme red-rise uses slot 9 and green-rise
     * slot 8.
     */
    @Override
    public int getFallColorSpecial(boolean isChinaColor) {
        if (!isChinaColor) {
            return getFallColor();
        }
        if (!isRedRise()) {
            return quoteColors[8];
        }
        return quoteColors[9];
    }

    /**
     * True only for a current account whose state is exactly 8; reads the field directly.
     */
    @Override
    public boolean isAccountClosed() {
        CapitalAccountItem current = this.currentAccount;
        if (current == null) {
            return false;
        }
        return current.getState() == 8;
    }

    /**
     * Never null; "" when no account is current.
     */
    @Override
    @NonNull
    public String getAccountId() {
        CapitalAccountItem current = this.currentAccount;
        if (current == null) {
            return "";
        }
        return current.getAaid();
    }

    @Override
    public String getAvatar() {
        return AccountManager.getAvatar();
    }

    @Override
    public String getEmail() {
        return AccountManager.getEmail();
    }

    @Override
    public String getLoginId() {
        return AccountManager.getLoginId();
    }

    /**
     * "" while logged out, whatever PasswordStore holds.
     */
    @Override
    public String getToken() {
        if (!isLoggedIn()) {
            return "";
        }
        return PasswordStore.getToken();
    }

    @Override
    public void setMarketOrderReminder(boolean remind) {
        AccountConfig.getInstance().setMarketOrderReminder(remind);
        ColorPreferenceUtils.save("market_order_reminder", remind ? "YES" : "NO");
    }

    @Override
    public void setClosePositionNotice(boolean notice) {
        AccountConfig.getInstance().setClosePositionNotice(notice);
        ColorPreferenceUtils.saveBoolean("close_position_conflict_notice", notice);
    }

    @Override
    public int getFlatColorRes() {
        if (isNightMode()) {
            return quoteColorResIds[5];
        }
        return quoteColorResIds[4];
    }

    /**
     * The routed service decides and returns the outcome; this only supplies the localised expiry
     * message.
     */
    @Override
    public boolean handleTokenExpired(int state) {
        return longPortService.showTokenExpired(state, AppContextHolder.getContext().getString(R.string.account_token_expire));
    }

    @Override
    public int getDefaultOrderType(String currency) {
        return TradeSettingsManager.getInstance().getDefaultOrderTypeIndex(currency);
    }

    /**
     * Updates the cached flag and the stored setting together, so isPwdLogin does not need to
     * reread.
     */
    @Override
    public void setPwdLogin(boolean pwdLogin) {
        pwdLoginFlag = pwdLogin;
        AccountConfig.getInstance().setPwdLogin(pwdLogin);
    }

    /**
     * Same member rule as updateToken: the string is saved as the refresh token unless it names a
     * different member id.
     */
    @Override
    public void updateRefreshToken(String mid) {
        if (isSameMember(mid)) {
            PasswordStore.setRefreshToken(mid);
        }
    }

    @Override
    public boolean isFirstTrade() {
        return AccountManager.isFirstTrade();
    }

    @Override
    public boolean isConfirmOrderEnabled() {
        return TradeSettingsManager.getInstance().isConfirmOrderEnabled();
    }

    @Override
    public boolean isPremiumMember() {
        return AccountManager.isPremiumMember();
    }

    @Override
    public String getTradeAuthInfo() {
        return AccountManager.getTradeAuthInfo();
    }

    @Override
    public boolean hasUnreadDailyPaper() {
        return UnReadMessageManager.INSTANCE.hasUnreadDailyPaper();
    }

    /**
     * A missing account or org throws inside the try and gives "".
     */
    @Override
    public String getEntity() {
        try {
            return getCurrentAccount().getOrg().getEntity();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Switch off gives false, and unlike the buy and sell checks, a symbol without a custom
     * setting also gives false; otherwise the "empty" option decides.
     */
    @Override
    public boolean isShortable(String symbol) {
        if (!FeatureManager.Switches.isEnabled("shortable")) {
            return false;
        }
        if (!TradeSettingsManager.getInstance().hasCustomSetting(symbol)) {
            return false;
        }
        return TradeSettingsManager.getInstance().isOptionOn("empty");
    }

    /**
     * Must run before other calls. Each call resets the static collections, dropping earlier
     * registrations. The subscriber is registered with EventBus and the colours load before the
     * cached accounts are restored, and accountHelper starts last.
     */
    @Override
    public void init(Context context) {
        loginObservers = new HashMap<>();
        accountObservers = new HashMap<>();
        languageListeners = new HashSet<>();
        switchListeners = new HashSet<>();
        unreadMessageListeners = new ConcurrentHashMap<>();
        accountHelper = new AccountHelper(this);
        EventBus.getDefault().register(this);
        loadQuoteColors(false);
        restoreAccountInfo();
        accountHelper.start();
    }

    @Override
    public boolean isAgreePolicy() {
        return AgreementHelper.isAgreed();
    }

    /**
     * Clears app caches, upgrade data, the Unicorn cache and WebView storage, then posts
     * LogoutEvent. A WebView storage failure is caught so the event is still posted.
     */
    @Override
    public void clearCache() {
        ClearCacheUtils.clearAll(AppContextHolder.getContext());
        UpgradeManager.getInstance().clear();
        Unicorn.clearCache();
        try {
            WebStorage.getInstance().deleteAllData();
        } catch (Throwable e) {
        }
        EventBus.getDefault().post(new LogoutEvent());
    }

    /**
     * Loaded lazily from resources while null; getOrgId falls back to it.
     */
    @Override
    public String getOrgName() {
        if (orgName == null) {
            orgName = AppContextHolder.getContext().getString(R.string.lb_account_org);
        }
        return orgName;
    }

    @Override
    public boolean isLiveMarkerOn() {
        return AccountManager.isLiveMarkerOn();
    }

    /**
     * Skips info that carries an empty member id. A null info is accepted and makes saveLastMember
     * rebuild the record from the current profile. The save runs on a background executor.
     */
    @Override
    public void updateLastMember(MemberInfo info) {
        if (info != null && TextUtils.isEmpty(info.getMember_id())) {
            return;
        }
        ThreadUtils.EXECUTOR.submit(() -> {
            saveLastMember(info);
        });
    }

    @Override
    public void setQuoteTip(boolean disabled) {
        AccountManager.setQuoteTip(disabled);
    }

    @Override
    public int getMemberLevel() {
        return AccountManager.getInstance().getMemberLevel();
    }

    @Override
    public String getOpenAccountUrl() {
        return AccountConfig.getInstance().getOpenAccountUrl();
    }

    @Override
    public void setAdrInfoShown(boolean isShow) {
        AppPreferences.putBoolean("show_adr_hk_stock_info", isShow);
    }

    @Override
    public int getQuoteLevel() {
        return AccountManager.getQuoteLevel();
    }

    @Override
    public void setAssetHidden(boolean hidden) {
        AccountManager.setAssetHidden(hidden);
    }

    /**
     * Does nothing for a destroyed or finishing activity. Otherwise it shows when isHold is set or
     * the tip has not been shown yet, and marks it shown first.
     */
    @Override
    public void showAutoRepayDialog(FBaseActivity activity, boolean isHold, View.OnClickListener listener,
            View.OnClickListener cancelListener, boolean isShowPrivacy, int autoRepaySetting) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (isHold || !AccountManager.isAutoRepayTipShown()) {
            AccountManager.markAutoRepayTipShown();
        } else {
            return;
        }

        // Without an FAQ link the content is just the tip text.
        SpannableStringBuilder content = new SpannableStringBuilder(activity.getString(R.string.account_setting_auto_repay_tips));
        String faqUrl = ConfigManager2.getInstance().getUrl("FAQ_Automatic_Currency_Exchange");
        if (!TextUtils.isEmpty(faqUrl)) {
            // English adds a space before the link. Example: a 20-character head and an
            // 8-character link give a link span from 20 to 28.
            String head = activity.getString(R.string.account_setting_auto_repay_tips) + (LanguageUtils.isEnglish() ? " " : "");
            String exTip = activity.getString(R.string.account_auto_exchange_repay_fag);
            content = new SpannableStringBuilder(head);
            content.append(exTip);
            SpannableUtils.setLink(activity, content, faqUrl, head.length(), head.length() + exTip.length(), R.color.link_text_color);
        }
        // The privacy note is added after two line breaks, after any link.
        if (isShowPrivacy) {
            content.append("\n\n");
            content.append(activity.getString(R.string.account_auto_repay_user_path));
        }

        BottomConfirmDialog dialog = new BottomConfirmDialog().setContent(content);
        dialog.setTitle(activity.getString(R.string.account_auto_exchange_repay_title));
        // The confirm button gets empty text. Dismissing the dialog calls cancelListener with a
        // null view.
        dialog.setConfirmButton("", v -> onAutoExchangeClick(autoRepaySetting, activity, dialog, listener, v))
                .setDismissListener(dialog2 -> {
                    if (cancelListener != null) {
                        cancelListener.onClick(null);
                    }
                });

        // The agreement line with its link is added only when the URL is configured.
        String userUrl = ConfigManager2.getInstance().getUrl("Automatic_Currency_Exchange");
        if (!TextUtils.isEmpty(userUrl)) {
            String head = activity.getString(R.string.common_i_have_read_and_agreed);
            String exTip = activity.getString(R.string.account_auto_exchange_repay_privacy);
            SpannableStringBuilder userTip = new SpannableStringBuilder(head);
            userTip.append(exTip);
            SpannableUtils.setLink(activity, userTip, userUrl, head.length(), head.length() + exTip.length(), R.color.link_text_color);
            dialog.setAgreement(userTip);
        }
        dialog.show(activity);
    }

    @Override
    public void logout() {
        AccountManager.getInstance().logout();
    }

    /**
     * Live list, cleared and refilled in place by updateAccountList.
     */
    @Override
    public List<CapitalAccountItem> getUnopenedAccounts() {
        return unopenedAccounts;
    }

    /**
     * Live list; the lookups in this class scan it directly.
     */
    @Override
    public List<CapitalAccountItem> getAllAccounts() {
        return allAccounts;
    }

    /**
     * Substring test for "/auth/refresh_token"; empty input gives false.
     */
    @Override
    public boolean isRefreshTokenUrl(String info) {
        return !TextUtils.isEmpty(info) && info.contains("/auth/refresh_token");
    }

    @Override
    public void setPendingToken(String token) {
        this.token = token;
    }

    @Override
    public boolean isGuest() {
        return AccountManager.getInstance().isGuest();
    }

    /**
     * True for logged-out users and for guests.
     */
    @Override
    public boolean isRestricted() {
        return !isLoggedIn() || isGuest();
    }

    /**
     * The null texts count as empty, so the default messages and button labels are used.
     */
    @Override
    public boolean checkRestricted(Activity activity, int mode) {
        return checkLoginWithAction(activity, mode, null, null, null);
    }

    @Override
    public boolean needSignCommunityAgreement() {
        return AccountManager.getUserInfoJson().optBoolean("need_sign_community_agreement");
    }

    /**
     * "" when no account is current or it has no org name.
     */
    @Override
    public String getComplianceEntityName() {
        CapitalAccountItem item = getCurrentAccount();
        return item == null || item.getOrgName() == null ? "" : item.getOrgName();
    }

    @Override
    public String getPhoneNumber() {
        return AccountManager.getLoginPhone();
    }

    @Override
    public boolean isPhoneBindable() {
        return !AccountManager.isPhoneBindingDone(null);
    }

    @Override
    public boolean isSimplifiedMode() {
        return AccountManager.isSimplifiedMode();
    }

    @Override
    public boolean isCompactMode() {
        return AccountManager.isCompactMode();
    }

    /**
     * Refreshes user info without a completion callback.
     */
    @Override
    public void onLoginDurationChanged() {
        refreshUserInfo(null);
    }

    /**
     * Wraps the runnable in a callback whose onFinish runs it; null passes no callback.
     */
    @Override
    public void refreshUserInfo(Runnable onRefreshed) {
        AccountManager.refreshUserInfo(null, onRefreshed == null ? null : new AccountManager.MemberInfoCallback() {
            @Override
            public void onFinish() {
                onRefreshed.run();
            }
        });
    }

    /**
     * The next refreshCurrentAccount treats whatever it picks as a change of account and state.
     */
    @Override
    public void clearCurrentAccount() {
        currentAccount = null;
    }

    /**
     * A non-forced fetch: the current selection is kept, and without a callback it may be skipped
     * by the throttler.
     */
    @Override
    public void refreshAccountStatus(AccountService.StatusCallback callback) {
        fetchAccountInfo(false, callback);
    }

    @Override
    public void setSuppressNotice(boolean hide) {
        suppressNotice = hide;
    }

    @Override
    public void setMarketOrderOn(boolean selected) {
        AccountManager.setMarketOrderOn(selected ? "YES" : "NO");
        ColorPreferenceUtils.save("wch_market_order_on", selected ? "YES" : "NO");
    }

    @Override
    public void setTradeLimitNotice(boolean notice) {
        AccountManager.setTradeLimitNotice(notice);
        ColorPreferenceUtils.saveBoolean("trade_limit_notice", notice);
    }

    /**
     * The flag is ignored; the flat resource is the same in both schemes.
     */
    @Override
    public int getFlatColorResSpecial(boolean isChinaColor) {
        return getFlatColorRes();
    }

    /**
     * Resolves both colour arrays again from current resources.
     */
    @Override
    public void reloadQuoteColors() {
        loadQuoteColors(true);
    }

    @Override
    public String getAccountCurrency() {
        return AccountManager.getAccountCurrency(getCurrentChannel());
    }

    /**
     * Calls onGet only for an update that does not ask to keep connecting; failures pass the
     * message to onError.
     */
    @Override
    public void fetchMemberInfo(Context context, AccountService.AccountGetCallback callback) {
        AccountManager.getInstance().fetchMemberInfo(context, new AccountManager.MemberInfoCallback() {
            @Override
            public void onMemberInfoUpdate(MemberInfoBean data, boolean needKeepConnecting) {
                if (callback != null && !needKeepConnecting) {
                    callback.onGet();
                }
            }

            @Override
            public void onReqFailed(int errorCode, String message) {
                if (callback != null) {
                    callback.onError(message);
                }
            }
        });
    }

    @Override
    public boolean isPhoneVerified() {
        return AccountManager.isPhoneVerified();
    }

    /**
     * Passes the field as it is, possibly null, to the routed service.
     */
    @Override
    public boolean canDeposit() {
        return longPortService.canDeposit(currentAccount);
    }

    @Override
    public void clearSession() {
        PasswordStore.clearSession();
    }

    @Override
    public void setOptionsRiskAccepted(boolean accepted) {
        AccountManager.setOptionsRiskAccepted(accepted);
    }

    /**
     * On the main thread, every registered login callback's login() is called when a guest
     * registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuestRegister(GuestRegisterEvent event) {
        for (Object key : loginObservers.keySet()) {
            AccountService.LoginCallback cb = loginObservers.get(key);
            if (cb != null) {
                cb.login();
            }
        }
    }

    /**
     * Unbinds the websocket callbacks so a later sign-in binds them again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOut(LoginOutEvent event) {
        if (event == null) {
            return;
        }
        unregisterWsCallbacks();
    }

    /**
     * Reconnects the socket and rebinds the callbacks for the new session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignIn(SignInEvent event) {
        if (event == null) {
            return;
        }
        onUserSignedIn();
    }

    @Override
    public String getReferralCode() {
        return AccountConfig.getInstance().getReferralCode();
    }

    /**
     * A suspended current account is always restricted; otherwise the routed service decides.
     */
    @Override
    public boolean isTradeRestricted() {
        if (isAccountSuspended()) {
            return true;
        }
        return longPortService.isTradeRestricted();
    }

    @Override
    public String getEmailMasked() {
        return AccountManager.getEmailMasked();
    }

    /**
     * Needs the second channel (ignoring case) and an org id of exactly "1".
     */
    @Override
    public boolean isSecondChannelMainland() {
        return CommonConst.SECOND_CHANNEL.equalsIgnoreCase(getCurrentChannel()) && "1".equals(getOrgId());
    }

    /**
     * Switch off or no custom setting gives false; otherwise the "num_and_amount" option decides.
     */
    @Override
    public boolean isQtyAmountAvailable(String symbol) {
        if (!FeatureManager.Switches.isEnabled("most_used_qty_amount")) {
            return false;
        }
        if (!TradeSettingsManager.getInstance().hasCustomSetting(symbol)) {
            return false;
        }
        return TradeSettingsManager.getInstance().isOptionOn("num_and_amount");
    }

    @Override
    public boolean hasDeposited() {
        return longPortService.hasDeposited(currentAccount);
    }

    @Override
    public boolean isFundsHidden() {
        return AccountManager.isFundsHidden();
    }

    /**
     * Every switch listener is told, whether or not an account is current.
     */
    @Override
    public void notifyExternalAccountSwitch() {
        for (CapitalAccountListener listener : switchListeners) {
            listener.onExternalAccountSwitch();
        }
    }

    @Override
    public int getFontSize() {
        return AccountManager.getFontSize();
    }

    /**
     * Needs both the tenant logo flag and the member's own setting.
     */
    @Override
    public boolean isStockLogoShown() {
        return watchListConfigService.isLogoEnabled() && AccountManager.isShowLogo();
    }

    @Override
    public void removeLanguageListener(AccountService.StringCallback callback) {
        if (callback == null) {
            return;
        }
        languageListeners.remove(callback);
    }

    @Override
    public String getAreaCode() {
        return AccountManager.getInstance().getAreaCode();
    }

    @Override
    public void toggleNightMode() {
        AccountCacheUtils.toggleNightMode();
    }

    @Override
    public CapitalAccountItem findOptionsAccount() {
        for (CapitalAccountItem item : getAllAccounts()) {
            if (item.isOptionsAccount()) {
                return item;
            }
        }
        return null;
    }

    @Override
    public String getDefaultPriceType(String symbol) {
        return TradeSettingsManager.getInstance().getDefaultPriceType(symbol);
    }

    @Override
    public String getLicense() {
        return AccountRegionConfig.getLicense();
    }

    @Override
    public void setShowLogo(boolean isOpen) {
        AccountManager.setShowLogo(isOpen);
        ColorPreferenceUtils.saveBoolean("show_logo", isOpen);
    }

    /**
     * Counts opened accounts only; hasMoreThanOneOpenAccount gives the same answer.
     */
    @Override
    public boolean hasMultipleOpenAccounts() {
        return openAccounts.size() > 1;
    }

    @Override
    public boolean isOrderPreviewOn() {
        return AccountManager.isOrderPreviewOn();
    }

    /**
     * Shown only when the top screen is a live AppCompatActivity; otherwise nothing happens. The
     * dialog is queued through DialogManager with a priority and insert type, not shown directly.
     */
    @Override
    public void showNotifyDialog(NotifyDialogConfig config) {
        Activity activity = AppContextHolder.getTopActivity();
        if (activity instanceof AppCompatActivity && !activity.isDestroyed()) {
            AccountOpenNotificationDialog dialog = AccountOpenNotificationDialog.newInstance();
            dialog.setConfig(config);
            dialog.setFragmentManager(((AppCompatActivity) activity).getSupportFragmentManager());

            DialogTask task = new DialogTask.Builder()
                    .IDialog(dialog)
                    .priority("M-400")
                    .popupInsertType(1)
                    .build();
            DialogManager.getInstance().show(task);
        }
    }

    @Override
    public boolean isTradeSoundOn() {
        return AccountManager.isTradeSoundOn();
    }

    @Override
    public void setModuleOrder(String module, List<String> order) {
        ColorPreferenceUtils.save("wch_module_order", AccountManager.joinModuleOrder(module, order));
    }

    /**
     * A non-null answer from the routed service wins; only null falls back to AccountManager.
     */
    @Override
    public boolean isTradeSessionValid() {
        Boolean ret = longPortService.isTradeSessionValid();
        if (ret != null) {
            return ret;
        }
        return AccountManager.isTradeSessionValid();
    }

    /**
     * State from 5 to 7, both ends included, with a current account.
     */
    @Override
    public boolean isAccountReviewing() {
        if (currentAccount == null) {
            return false;
        }
        return currentAccount.getState() >= 5 && currentAccount.getState() <= 7;
    }

    @Override
    public void setAccountTag(String tag) {
        accountTag = tag;
        AccountConfig.getInstance().setAccountTag(tag);
    }

    @Override
    public void startSetPassword(Context context, int from) {
        ServiceRouter.instance.build("/mine/account/set_password").withInt("type", from).navigation(context);
    }

    @Override
    public boolean isVaAccountOpened() {
        return AccountManager.isVaAccountOpened();
    }

    /**
     * The account is captured at call time, so a switch during the request does not change which
     * account gets the currency. A failed server update saves nothing locally.
     */
    @Override
    public void updateCurrency(String currency, AccountService.SuccessCallback cb) {
        CapitalAccountItem curAccount = getCurrentAccount();
        // With sync turned off the currency is saved locally at once and reported as a success.
        if (!longPortService.isCurrencySyncEnabled()) {
            saveCurrencyPref(currency, curAccount, cb);
            return;
        }
        AccountApi.INSTANCE.updateMemberSetting("currency_preference", currency).enqueue(new RequestCallback<String>() {
            @Override
            public void onReqSuccess(String data) {
                saveCurrencyPref(currency, curAccount, cb);
            }

            @Override
            public void onReqFailed(int errorCode, String message) {
                if (cb != null) {
                    cb.onFail();
                }
            }
        });
    }

    @Override
    public String getAccountType() {
        CapitalAccountItem item = getCurrentAccount();
        if (item == null) {
            return "";
        }
        return item.getAccount_type();
    }

    @Override
    public void setQuoteTabOrder(int order) {
        ColorPreferenceUtils.save("quote_tab_order", "" + order);
    }

    /**
     * Null while account features are off, even when the field holds an account.
     */
    @Override
    public CapitalAccountItem getCurrentAccount() {
        if (!longPortService.isAccountEnabled()) {
            return null;
        }
        return currentAccount;
    }

    /**
     * The reverse of getRiseColor: red-rise uses slots 2/3 and green-rise 0/1, odd for night.
     */
    @Override
    public int getFallColor() {
        if (!isRedRise()) {
            if (isNightMode()) {
                return quoteColors[1];
            }
            return quoteColors[0];
        }
        if (isNightMode()) {
            return quoteColors[3];
        }
        return quoteColors[2];
    }

    @Override
    public boolean isFundsTransferable() {
        return longPortService.isFundsTransferable(currentAccount);
    }

    @Override
    public String getListInteraction() {
        if (TextUtils.isEmpty(listInteraction)) {
            listInteraction = AccountConfig.getInstance().getListInteraction();
        }
        return listInteraction;
    }

    /**
     * A bridge built without a WebView answers the request; a JSON error is printed and gives
     * null.
     */
    @Override
    public HashMap<String, Object> getUserInfoMap() {
        AccountLBJsApi api = new AccountLBJsApi();
        try {
            return api.getUserInfoMap();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getFallColorResSpecial(boolean isChinaColor) {
        if (!isChinaColor) {
            return getFallColorRes();
        }
        if (!isRedRise()) {
            return quoteColorResIds[8];
        }
        return quoteColorResIds[9];
    }

    @Override
    public boolean isWithdrawGuideEnabled() {
        return AccountGuideConfig.INSTANCE.isWithdrawGuideEnabled();
    }

    /**
     * Reads AccountConfig only on first use; after that the cached value is returned.
     */
    @Override
    public boolean isPwdLogin() {
        if (pwdLoginFlag == null) {
            pwdLoginFlag = AccountConfig.getInstance().isPwdLogin();
        }
        return pwdLoginFlag;
    }

    @Override
    public void setConfirmOrderEnabled(boolean enable) {
        TradeSettingsManager.getInstance().setConfirmOrderEnabled(enable);
    }

    @Override
    public String getExtraData() {
        String extraData = AccountManager.getExtraData();
        return extraData == null ? "" : extraData;
    }

    @Override
    public boolean isTradePwdFree() {
        return AccountManager.isTradePwdFree();
    }

    @Override
    public boolean hasUnreadMessage() {
        return UnReadMessageManager.INSTANCE.hasUnreadCount();
    }

    @Override
    public boolean isHoldingHidden() {
        return AccountManager.isHoldingHidden();
    }

    @Override
    public boolean isPnlShown() {
        return AccountManager.isPnlShown();
    }

    /**
     * False until setCustomer sets it; it is never stored.
     */
    @Override
    public boolean isCustomer() {
        return customerFlag;
    }

    @Override
    public boolean isMultiLicense() {
        return AccountManager.isMultiLicense();
    }

    @Override
    public boolean isTradeTipShown() {
        return AccountManager.isTradeTipShown();
    }

    @Override
    public void setRepeatOrderRisk(boolean truth) {
        AccountManager.setRepeatOrderRisk(truth);
        ColorPreferenceUtils.saveBoolean("repeat_order_risk", truth);
    }

    /**
     * A non-empty token is saved under the member-device(-residence) key, and the last-member
     * record is refreshed in the background. An empty token removes every entry whose key starts
     * with the member id, such as "m1-d1" and "m1".
     */
    @Override
    public void saveBiometricToken(String bioToken) {
        HashMap<String, String> mapData = JsonUtils.toStringMap(AppPreferences.getString("key_biometric_tokens"));
        String memberId = getMemberId();
        String key = buildCacheKey(memberId, DeviceUtils.getDeviceId());
        if (mapData == null) {
            mapData = new HashMap<>();
        }
        if (TextUtils.isEmpty(bioToken)) {
            Iterator<Map.Entry<String, String>> it = mapData.entrySet().iterator();
            while (it.hasNext()) {
                if (it.next().getKey().startsWith(memberId)) {
                    it.remove();
                }
            }
        } else {
            mapData.put(key, bioToken);
        }
        AppPreferences.putString("key_biometric_tokens", JsonUtils.toJson(mapData));
        if (!TextUtils.isEmpty(bioToken)) {
            updateLastMember(null);
        }
    }

    /**
     * The forced fetch makes applyAccountInfo reset the selection to the default account and skip
     * the trade-password check and order refresh. Without a callback it can still be skipped by
     * the throttler.
     */
    @Override
    public void forceRefreshAccountStatus(AccountService.StatusCallback callback) {
        fetchAccountInfo(true, callback);
    }

    @Override
    public boolean isQuoteCardShown() {
        return AccountManager.isQuoteCardShown();
    }

    /**
     * Only the first update reaches the callback. A null payload gives an empty list, and each
     * verify_info entry becomes a KindData of kind and name. The sent flag is set only when a
     * callback exists.
     */
    @Override
    public void getVerifyKinds(AccountService.ResultCallback<List<KindData>> callback) {
        AccountManager.getInstance().fetchMemberInfo(null, new AccountManager.MemberInfoCallback() {
            boolean resultSent = false;

            @Override
            public void onMemberInfoUpdate(MemberInfoBean data, boolean needKeepConnecting) {
                if (resultSent) {
                    return;
                }
                List<KindData> verifyInfo = new ArrayList<>();
                if (data != null) {
                    List<VerifyInfo> verifyInfoList = data.level_info.verify_info;
                    for (int i = 0; i < verifyInfoList.size(); i++) {
                        verifyInfo.add(new KindData(verifyInfoList.get(i).kind, verifyInfoList.get(i).verify_name));
                    }
                }
                if (callback != null) {
                    callback.onResult(verifyInfo);
                    resultSent = true;
                }
            }

            @Override
            public void onReqFailed(int errorCode, String message) {
                if (callback != null) {
                    callback.onFail(errorCode, message);
                }
            }
        });
    }

    @Override
    public boolean isSecondChannel() {
        return CommonConst.SECOND_CHANNEL.equalsIgnoreCase(getCurrentChannel());
    }

    /**
     * More than one account, opened or not.
     */
    @Override
    public boolean hasMultipleAccounts() {
        return allAccounts != null && allAccounts.size() > 1;
    }

    @Override
    public boolean isSuppressNotice() {
        return suppressNotice;
    }

    @Override
    public void setExRightMarker(String truth) {
        AccountManager.setExRightMarker(truth);
        ColorPreferenceUtils.save("exright_m", truth);
    }

    @Override
    public void setLiveMarker(String truth) {
        AccountManager.setLiveMarker(truth);
        ColorPreferenceUtils.save("live_m", truth);
    }

    /**
     * Same test as hasMultipleOpenAccounts.
     */
    @Override
    public boolean hasMoreThanOneOpenAccount() {
        return openAccounts.size() > 1;
    }

    /**
     * Opens the mobile update page and then calls onFinish at once, without waiting for that page.
     */
    @Override
    public void openMobileUpdate(final RequestCallback<String> callback) {
        ServiceRouter.instance.webPage(CommonConst.Urls.MOBILE_UPDATE_LINK).navigation();
        if (callback != null) {
            callback.onFinish();
        }
    }

    @Override
    public void setOptionsTabSort(String sort) {
        AccountManager.setOptionsTabSort(sort);
        ColorPreferenceUtils.save("options_tab_sort", sort);
    }

    @Override
    public String getClientId() {
        return DeviceUtils.getDeviceId();
    }

    @Override
    public java.util.List<String> getTradeOrderMostUsedRatioTextList(String market) {
        return TradeSettingsManager.getInstance().getTradeOrderMostUsedRatioTextList(market);
    }

    @Override
    public boolean isPriceFlashEnabled() {
        return AccountManager.isQuoteFlashOn();
    }

    @Override
    public int verticalSpaceMode() {
        return AccountManager.getVerticalSpaceMode();
    }

    @Override
    public boolean isShowHoldTag() {
        return AccountManager.isPositionMarkerOn();
    }

    @Override
    public boolean isShowHoldDetail() {
        return AccountManager.isHoldDetailShown();
    }

    @Override
    public boolean isTradeLockEnabled() {
        return AccountManager.isTradeLockOn();
    }

    @Override
    public boolean isCodeFirst() {
        return AccountManager.isCodeFirst();
    }

    @Override
    public boolean isBanned() {
        return AccountManager.isBanned();
    }

    @Override
    public void openAccount(Context context, boolean fromTrade) {
        com.melritec.common.router.UrlRouter.open(context, getOpenAccountUrl());
    }

    /**
     * Per-market row switch named "cash"; the four checks below read the "max", "sell", "empty"
     * and "most_used" rows the same way.
     */
    @Override
    public boolean isBuyCurrencyEnabled(String market) {
        return TradeSettingsManager.getInstance().isWarehouseRowOn(market, "cash");
    }

    @Override
    public boolean isBuyMaxEnabled(String market) {
        return TradeSettingsManager.getInstance().isWarehouseRowOn(market, "max");
    }

    @Override
    public boolean isSellCurrencyEnabled(String market) {
        return TradeSettingsManager.getInstance().isWarehouseRowOn(market, "sell");
    }

    @Override
    public boolean isSellEmptyEnabled(String market) {
        return TradeSettingsManager.getInstance().isWarehouseRowOn(market, "empty");
    }

    @Override
    public boolean isMostUsedEnabled(String market) {
        return TradeSettingsManager.getInstance().isWarehouseRowOn(market, "most_used");
    }

    /**
     * Keeps only filled slots, in order. Example: ["100", "", "500"] gives ["100", "500"].
     * getCommonlyUsedAmounts filters the same way.
     */
    @Override
    public java.util.List<String> getMostUsedQuantities(String market) {
        return setSlots(TradeSettingsManager.getInstance().getTradeOrderMostUsedNumTextList(market));
    }

    @Override
    public java.util.List<String> getCommonlyUsedAmounts(String market) {
        return setSlots(TradeSettingsManager.getInstance().getTradeOrderMostUsedAmountTextList(market));
    }

    /** The slots the member filled, in their order. */
    private static java.util.List<String> setSlots(java.util.List<String> slots) {
        java.util.List<String> set = new java.util.ArrayList<>();
        for (String slot : slots) {
            // TextUtils.isEmpty treats null and "" alike, so both are dropped.
            if (!TextUtils.isEmpty(slot)) {
                set.add(slot);
            }
        }
        return set;
    }

    /**
     * Returns the member id itself; "" when there is none.
     */
    @Override
    public String getFid() {
        return getMemberId();
    }

    @Override
    public boolean isTradeVerifyEnabled() {
        return AccountManager.isVerifyTrading();
    }
}
