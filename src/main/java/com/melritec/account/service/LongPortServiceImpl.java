/*
 * Answers the app's questions about this brokerage variant. Most feature checks read a boolean
 * resource through the stored application context, login and trade state come from AccountManager,
 * and account actions open pages through ServiceRouter. init must run before any feature check or
 * getAppName, because both read the context that init stores. Several answers are built from
 * others: canOpenAccount and getMarketPermission depend on isLogin, isFundsTransferable depends on
 * canDeposit, and checkTradeVerify falls back to showTradeVerifyDialog.
 */
package com.melritec.account.service;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountConfig;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.LongPortService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.uiLib.MenuEntry;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.network.NetworkListener;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.uitls.NumberUtils2;

import java.util.ArrayList;
import java.util.List;

import callback.RequestCallback2;
import okhttp3.Response;

/**
 * This app's variant of the brokerage service: which account features it offers (boolean
 * resources lp_*), the member's login and trade session, and the account actions the settings
 * screens start.
 */
@Route(path = "/account/longport/service")
public class LongPortServiceImpl implements LongPortService {
    private Context context;
    private NetworkListener networkListener;

    @Override
    public void init(Context context) {
        // Keeping the application context, not the caller's, means this routed service holds no
        // reference to a particular screen.
        this.context = context.getApplicationContext();
    }

    /**
     * Reads a boolean resource by id. It needs init to have run first, because before that context
     * is null and the call throws.
     */
    private boolean feature(int resId) {
        return context.getResources().getBoolean(resId);
    }

    @Override
    public boolean isCacheEnabled() {
        return feature(R.bool.lp_account_cache);
    }

    @Override
    public boolean isAccountEnabled() {
        return feature(R.bool.lp_account);
    }

    @Override
    public boolean isTradable() {
        return feature(R.bool.lp_trade);
    }

    @Override
    public boolean isBrokerOpenEnabled() {
        return feature(R.bool.lp_broker_open);
    }

    @Override
    public boolean isCurrencySyncEnabled() {
        return feature(R.bool.lp_currency_sync);
    }

    @Override
    public boolean isComplaintEnabled() {
        return feature(R.bool.lp_complaint);
    }

    @Override
    public boolean isCustomerServiceEnabled() {
        return feature(R.bool.lp_customer_service);
    }

    @Override
    public boolean hasContractService() {
        return feature(R.bool.lp_contract_service);
    }

    @Override
    public boolean isShareTitleEnabled() {
        return feature(R.bool.lp_share_title);
    }

    @Override
    public Boolean isLongPort() {
        return feature(R.bool.lp_longport);
    }

    @Override
    public String getAppName() {
        return context.getString(R.string.lp_app_name);
    }

    @Override
    public String getVendorId() {
        // The vendor id is the app's current language as LanguageUtils reports it.
        return com.melritec.core.multilingual.LanguageUtils.getLanguage();
    }

    @Override
    public boolean isLogin() {
        return AccountManager.isLoggedIn();
    }

    @Override
    public Boolean isAccountBound() {
        // Here being bound means the same as being logged in, so this returns isLogin boxed.
        return isLogin();
    }

    /** A logged-in member may open an account where this app offers it. */
    @Override
    public boolean canOpenAccount() {
        return isLogin() && feature(R.bool.lp_broker_open);
    }

    /** Market data permission of the member; null while logged out (not known). */
    @Override
    public Boolean getMarketPermission() {
        // Callers must check for null before unboxing this value.
        return isLogin() ? AccountManager.hasMarketPermission(true) : null;
    }

    /** The member's trades need a trade login first. */
    @Override
    public boolean isTradeRestricted() {
        // optBoolean gives false when the profile has no such key, so a missing field reads as not
        // restricted.
        return AccountManager.getUserInfoJson().optBoolean("trade_restricted");
    }

    @Override
    public boolean isTradeSessionValid() {
        return AccountManager.isTradeSessionValid();
    }

    @Override
    public boolean canDeposit(CapitalAccountItem account) {
        // For example, an account that is open but suspended gives false, and so does a null
        // account.
        return account != null && account.isAccount_open() && !account.isSuspend();
    }

    /** Money has come into the account: it holds assets. */
    @Override
    public boolean hasDeposited(CapitalAccountItem account) {
        // Only a parsed total above zero counts, so an account with a zero total gives false.
        return account != null && NumberUtils2.parseDouble(account.getTotal_amount()) > 0;
    }

    @Override
    public boolean isFundsTransferable(CapitalAccountItem account) {
        // This adds one condition to canDeposit: the account is not a demo. canDeposit's null
        // check runs first, so isDemo is never called on a null account.
        return canDeposit(account) && !account.isDemo();
    }

    /** Tells the member the login ended (message); the login flow then asks again. */
    @Override
    public boolean showTokenExpired(int status, String message) {
        ToastUtils.showToast(message);
        return true;
    }

    @Override
    public void loadUserData(Context context, boolean allowLoadCache) {
        AccountManager.MemberInfoCallback callback = new AccountManager.MemberInfoCallback() {
        };
        if (allowLoadCache) {
            AccountManager.fetchMemberInfo(context, callback);
        } else {
            AccountManager.requestMemberInfo(context, callback, true);
        }
    }

    @Override
    public void modifyTradePassword(Context context, AccountService account) {
        ServiceRouter.instance.checkTradePasswordPage(2).navigation(context); // the trade password is checked before it changes
    }

    /** The trade password, then the finger, are checked on their page, which turns it on; the caller reads the state on resume. */
    @Override
    public void openBiometric(Context context, LifecycleOwner owner, RequestCallback2<Boolean> callback) {
        ServiceRouter.instance.checkTradePasswordPage(4).navigation(context);
        // onReqFinished runs as soon as the page opens, not when the member finishes there, so the
        // callback says nothing about the outcome.
        callback.onReqFinished();
    }

    @Override
    public void closeBiometric(Context context) {
        // This only clears the stored flag through AccountManager; it opens no page and asks for
        // no password.
        AccountManager.setBiometricEnabled(false);
    }

    @Override
    public void showTradeVerifyDialog(Context context, View.OnClickListener clickListener, TradeService.TradeVerifyListener verifyListener) {
        // The dialog needs a FragmentManager, so it is shown only for a FragmentActivity; with any
        // other context this call does nothing.
        if (context instanceof FragmentActivity) {
            ServiceRouter.instance.tradeService().showTradeDialog(((FragmentActivity) context).getSupportFragmentManager(), verifyListener, true);
        }
    }

    /** True when the trade session holds; otherwise the trade password is asked for. */
    @Override
    public boolean checkTradeVerify(Context context, TradeService.TradeVerifyListener verifyListener) {
        // A valid trade token returns true with no dialog. Otherwise the dialog opens and false
        // returns at once, so the verification result arrives later only through verifyListener,
        // and only when the context can show the dialog.
        if (ServiceRouter.instance.tradeService().isTradeTokenValid()) {
            return true;
        }
        showTradeVerifyDialog(context, null, verifyListener);
        return false;
    }

    @Override
    public void showConfirmDialog(Context context, View.OnClickListener confirm, View.OnClickListener cancel) {
    }

    @Override
    public void refreshConfig() {
        ConfigManager2.getInstance().refresh();
    }

    @Override
    public NetworkRequest createConfigRequest() {
        return null;
    }

    @Override
    public void handleResponse(Response response) {
    }

    @Override
    public void setNetworkListener(NetworkListener callback) {
        this.networkListener = callback;
    }

    @Override
    public Fragment createHomeFragment() {
        return null;
    }

    @Override
    public void observeAccountState(Context context, LifecycleOwner owner, boolean selected) {
    }

    @Override
    public List<MenuEntry> getMenuItems() {
        // Each call returns a new empty list, so a caller can add to it without touching shared
        // state.
        return new ArrayList<>();
    }

    @Override
    public void updateSettings(boolean isForce, boolean isSpecial) {
    }

    @Override
    public void clearData() {
    }
}
