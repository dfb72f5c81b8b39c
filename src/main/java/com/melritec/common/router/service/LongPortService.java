/*
 * Puts account checks, trade verification dialogs, config loading and biometric switches behind
 * one ARouter provider. Several methods take a CapitalAccountItem or an AccountService and answer
 * from what the caller passes. Default methods give fixed fallbacks: no-ops, true, 0, an empty
 * list, null expiry dates, and text or booleans read from the app's resources.
 */
package com.melritec.common.router.service;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.global.entity.OrderExpiryDates;
import com.melritec.common.uiLib.MenuEntry;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.NetworkListener;
import com.melritec.core.uitls.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import appcontext.AppContextHolder;

import callback.RequestCallback2;

public interface LongPortService extends IProvider {

    int STATUS_OFF = 0;
    int STATUS_ON = 1;

    /**
     * The default ignores replace and calls onComplete at once on the calling thread; a null
     * completionCallback throws NullPointerException.
     */
    default void notifyCompletion(boolean replace, CompletionCallback completionCallback) {
        completionCallback.onComplete();
    }

    /**
     * The default returns null, so callers must be ready to get no request at all.
     */
    @Nullable
    default NetworkRequest<OrderExpiryDates> getOrderExpiryDates(String securityCode) {
        return null;
    }

    void handleResponse(Response response);

    void refreshConfig();

    NetworkRequest createConfigRequest();

    void setNetworkListener(NetworkListener callback);

    /**
     * Returns a boxed Boolean, as do isLongPort and isAccountBound. A null result throws when
     * unboxed, so compare with Boolean.TRUE.equals.
     */
    Boolean getMarketPermission();

    Boolean isLongPort();

    boolean isCacheEnabled();

    boolean isAccountEnabled();

    boolean isTradable();

    boolean isBrokerOpenEnabled();

    boolean isCurrencySyncEnabled();

    boolean isTradeRestricted();

    boolean isTradeSessionValid();

    boolean isComplaintEnabled();

    boolean canDeposit(CapitalAccountItem account);

    String getAppName();

    /** The app's language code (share pages open in it). */
    String getVendorId();

    Fragment createHomeFragment();

    boolean hasDeposited(CapitalAccountItem capitalAccountItem);

    void observeAccountState(Context requireContext, LifecycleOwner viewLifecycleOwner, boolean selected);

    boolean isLogin();

    Boolean isAccountBound();

    boolean isCustomerServiceEnabled();

    boolean hasContractService();

    boolean canOpenAccount();

    /**
     * The default ignores the account and returns a new, empty, modifiable list.
     */
    default List<String> getAccountLists(AccountService account) {
        return new ArrayList<>();
    }

    void modifyTradePassword(Context context, AccountService account);

    boolean isFundsTransferable(CapitalAccountItem selectedCapitalItem);

    void showTradeVerifyDialog(Context context, View.OnClickListener clickListener, TradeService.TradeVerifyListener verifyListener);

    boolean isShareTitleEnabled();

    /**
     * The default binds nothing and leaves both views as they are.
     */
    default void bindView(String str, View slot, TextView textSlot) {
    }

    boolean checkTradeVerify(Context context, TradeService.TradeVerifyListener verifyListener);

    boolean showTokenExpired(int userPermission, String featureKey);

    /**
     * Like isReady below, the default reports true.
     */
    default boolean isEnabled() {
        return true;
    }

    /**
     * The default accepts every account, ignoring both arguments.
     */
    default boolean checkAccount(String str, AccountService account) {
        return true;
    }

    void showConfirmDialog(Context context, View.OnClickListener arg, View.OnClickListener arg2);

    default void onInit(Context context) {
    }

    List<MenuEntry> getMenuItems();

    /**
     * The default reads resId as a boolean resource from the application context; isLandscape
     * plays no part.
     */
    default boolean isSupported(int resId, boolean isLandscape) {
        return ResourceUtils.getBoolean(AppContextHolder.getContext(), resId);
    }

    /**
     * Version 0 unless an implementation overrides it.
     */
    default int getVersion() {
        return 0;
    }

    void updateSettings(boolean isForce, boolean isSpecial);

    void loadUserData(Context requireContext, boolean expired);

    /**
     * The default returns the string resource resId from the application context and ignores str.
     */
    default String getLocalizedText(int resId, String str) {
        return ResourceUtils.getString(AppContextHolder.getContext(), resId);
    }

    default boolean isReady() {
        return true;
    }

    void clearData();

    void closeBiometric(Context requireContext);

    void openBiometric(Context context, LifecycleOwner manageTilesActivity, RequestCallback2<Boolean> callback);

    /**
     * Single-method callback that the default notifyCompletion invokes straight away.
     */
    interface CompletionCallback {
        void onComplete();
    }
}
