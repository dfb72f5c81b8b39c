/*
 * Declares the wealth and holdings provider contract, resolved through ARouter. It covers cache
 * and lifecycle control (reset, release, clear, reload, refresh), loading, visibility and
 * readiness flags, and holding lookups by symbol, market or account. It also covers WUT and MMF
 * summaries, currency-support lookup, data-update listener registration, and factories for a web
 * bridge and a fragment. Ongoing state changes reach callers through a WealthStateListener tied to
 * a LifecycleOwner in observeWealth. One-shot outcomes arrive through the small callback
 * interfaces.
 */
package com.melritec.common.router.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.melritec.common.base.MBaseFragment;
import com.melritec.common.dataCenter.base.DataCenterBase;
import com.melritec.common.global.entity.Currency;
import com.melritec.common.global.entity.EntryGroup;
import com.melritec.common.global.entity.MMFSummary;
import com.melritec.common.global.entity.StockHold;
import com.melritec.common.global.entity.WUTHold;
import com.melritec.common.quoteCenter.GroupItem;
import com.melritec.common.webview.JsApiBase;
import com.melritec.common.webview.LBWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface WealthService extends IProvider {

    /**
     * onFail has an empty default, so an implementer only has to supply onStateChanged.
     */
    interface WealthStateListener {
        void onStateChanged(boolean enable, boolean refresh);

        default void onFail(int i, String description) {

        }
    }

    interface WealthSelectListener {
        void onSelected(String id);
    }

    interface WealthResultCallback {
        void onSuccess();

        void onFailed();
    }

    /**
     * Receives the result of loadCurrencySupport, whose symbol argument may be null.
     * getSupportCurrencies gets one list and getCurrencySupportCurrencies gets two.
     */
    interface AssetCurrencyCallback {
        void getSupportCurrencies(List<String> it);

        void getCurrencySupportCurrencies(List<String> currency, List<String> ducriesymbol);
    }

    /**
     * WealthCompleteCallback and WealthSuccessCallback share one onSuccess signature but are
     * separate types, so neither can be passed where the other is expected. The first goes to
     * addWealthCompleteListener and the second to showWealthLoading.
     */
    interface WealthCompleteCallback {
        void onSuccess();
    }

    interface WealthSuccessCallback {
        void onSuccess();
    }


    void resetWealthState();

    void releaseWealth();

    void clearWealthCache();

    void reloadWealthData();

    void setWealthVisible(boolean visible);

    boolean isWealthEmpty();

    boolean isWealthLoaded();

    void refreshWealth();

    void setLoadingState(boolean loading);

    boolean isWealthReady();

    boolean isStockSupported(String symbol);

    void setWealthRefreshing(boolean refreshing);

    /**
     * Every order field, including price, quantity, side and order type, travels as a String, so
     * the caller formats numbers before the call.
     */
    void openWealthPage(FragmentManager fragmentManager, String orderId, String price, String quantity,
                        String market, String symbol, String name, String side, String orderType);

    void observeWealth(LifecycleOwner owner, WealthStateListener listener);

    List<StockHold> getHoldStocks(boolean onFavorite);

    /**
     * The result is marked nullable, so callers check for null before using it.
     */
    @Nullable
    StockHold findWealthStock(String symbol);

    void refreshWealthUi();

    void showWealthDialog(FragmentActivity activity);

    void showWealthAccountPicker(Activity activity, View view, String market, List<String> options, WealthSelectListener listener);

    int getWealthTabIndex();

    void setWealthEnabled(boolean enabled);

    void addWealthResultListener(WealthResultCallback callback);

    void addWealthCompleteListener(WealthCompleteCallback callback);

    void showWealthLoading(Context context, WealthSuccessCallback callback);

    boolean isFavorite(String code);

    JsApiBase createWealthWebView(LBWebView webView, Activity activity);

    String formatWealthValue(String accountId, String amount);

    String joinWealthIds(String accountId, String stockId);

    void showWealthTip(Context context, String msg);

    void showWealthHint(Context context, String msg);

    List<StockHold> queryStocks(String market, boolean onHold, boolean isUs);

    Pair<String, Boolean> getPriceChange(String symbol);

    EntryGroup.EntryMenu getEntryMenu(String entryId);

    WUTHold getWutHold(String warrantCode);

    double getMarketValue(String symbol);

    double getDailyProfit(String s);

    /**
     * Takes a holdings list, such as one from getHoldStocks or queryStocks, and returns a map of
     * String keys to Integer values.
     */
    HashMap<String, Integer> mapStockCount(List<StockHold> holdStocks);

    List<StockHold> getStockHoldsByAccount(String accountId);

    boolean isWutHeld(String symbol);

    List<WUTHold> getWutHolds();

    double getTotalValue(String quote);

    MMFSummary getMmfSummary();

    double getHoldCost(String holdCode);

    boolean isPinned(String symbol);

    List<GroupItem> getQuoteList(Context context);

    /**
     * Currency listeners and general data-update listeners share the
     * DataCenterBase.DataUpdateListener type but have separate add and remove pairs. A listener
     * must therefore be removed through the same pair that added it.
     */
    void addCurrencyListener(DataCenterBase.DataUpdateListener listener);

    void removeCurrencyListener(DataCenterBase.DataUpdateListener listener);

    void addDataUpdateListener(DataCenterBase.DataUpdateListener listener);

    void removeDataUpdateListener(DataCenterBase.DataUpdateListener listener);

    List<Currency> getCurrencies();

    String[] getStockTagList(StockHold stock);

    String getStockSymbolText(StockHold stock);

    void loadCurrencySupport(@Nullable String symbol, AssetCurrencyCallback callback);

    String[] getStockChips(StockHold stock);

    /**
     * Takes a JSONObject and a concrete ArrayList of holdings rather than a List, and returns an
     * MBaseFragment.
     */
    MBaseFragment createWealthFragment(JSONObject o, ArrayList<StockHold> valueList);
}
