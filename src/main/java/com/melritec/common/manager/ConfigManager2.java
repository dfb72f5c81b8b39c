package com.melritec.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melritec.core.network.DownloadManager;
import com.melritec.core.network.NetworkRequest;
import com.melritec.core.network.annotation.GET;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import appcontext.AppContextHolder;
import callback.RequestCallback;

/**
 * The server's feature switches and settings (GET /v1/configs: an object of key to value). The last
 * answer is kept, so the values hold across starts; refresh() asks again and tells the listeners.
 */
public final class ConfigManager2 {

    interface ConfigApi {
        @GET("/v1/configs")
        NetworkRequest<JsonObject> getConfigs();
    }

    /** Told when a refresh brought new values. */
    public interface OnConfigChangeListener {
        void onConfigChanged();
    }

    private static final String PREFS = "remote_config";
    private static final String KEY = "configs";
    private static final ConfigManager2 INSTANCE = new ConfigManager2();

    private JsonObject configs;
    private final List<OnConfigChangeListener> listeners = new CopyOnWriteArrayList<>();

    private ConfigManager2() {
    }

    public static ConfigManager2 getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized JsonObject configs() {
        if (configs == null) {
            configs = new JsonObject();
            if (AppContextHolder.getContext() != null) {
                String saved = prefs().getString(KEY, null);
                if (saved != null) {
                    try {
                        configs = JsonParser.parseString(saved).getAsJsonObject();
                    } catch (RuntimeException ignored) {
                        // a broken copy is replaced by the next refresh
                    }
                }
            }
        }
        return configs;
    }

    /** Takes a new set of values, keeps it and tells the listeners. */
    public void update(JsonObject values) {
        synchronized (this) {
            configs = values == null ? new JsonObject() : values;
            if (AppContextHolder.getContext() != null) {
                prefs().edit().putString(KEY, configs.toString()).apply();
            }
        }
        for (OnConfigChangeListener listener : listeners) {
            listener.onConfigChanged();
        }
    }

    public void refresh() {
        DownloadManager.getInstance().create(ConfigApi.class).getConfigs().enqueue(new RequestCallback<JsonObject>() {
            @Override
            public void onReqSuccess(JsonObject result) {
                update(result);
            }
        });
    }

    public void addListener(OnConfigChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnConfigChangeListener listener) {
        listeners.remove(listener);
    }

    public JsonElement getConfig(String key) {
        return configs().get(key);
    }

    public String getString(String key) {
        JsonElement e = getConfig(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public String getValue(String key) {
        return getString(key);
    }

    public String getConfigValue(String key) {
        return getString(key);
    }

    public String getConfigString(String key) {
        JsonElement e = getConfig(key);
        return e == null || e.isJsonNull() ? null : getString(key);
    }

    public boolean getConfigBoolean(String key) {
        return getBoolean(key);
    }

    public String getUrl(String key) {
        return getString(key);
    }

    /** The app's h5 page [name] on the h5 host now in use (the region switch sets it). */
    public String getH5Url(String name) {
        return com.melritec.common.global.constant.ApiConstant.H5_URL + "/" + name;
    }

    /** The novice guide follows a first login (switch "novice_guide"). */
    public boolean isNoviceGuideEnabled() {
        return getBoolean("novice_guide");
    }

    /** A company's supply chain page shows its tips (switch "supply_chain"). */
    public boolean isSupplyChainEnabled() {
        return getBoolean("supply_chain");
    }

    /** An industrial chain's stocks tab starts on their quotes (switch "industry_quote_data"). */
    public boolean isQuoteDataOpen() {
        return getBoolean("industry_quote_data");
    }

    /** A switch is on when its value is true, "true", "on" or a non-zero number. */
    public boolean getBoolean(String key) {
        JsonElement e = getConfig(key);
        if (e == null || !e.isJsonPrimitive()) {
            return false;
        }
        String v = e.getAsString().trim();
        if ("true".equalsIgnoreCase(v) || "on".equalsIgnoreCase(v)) {
            return true;
        }
        try {
            return Double.parseDouble(v) != 0;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    public boolean isEnabled(String key) {
        return getBoolean(key);
    }

    public boolean isEnable(String key) {
        return getBoolean(key);
    }

    public boolean isFeatureEnabled(String key) {
        return getBoolean(key);
    }

    public boolean isSwitchOn(String key) {
        return getBoolean(key);
    }

    /** A market (e.g. "HK", "US") is on unless the "markets" list leaves it out. */
    public boolean isMarketEnabled(String market) {
        JsonElement e = getConfig("markets");
        if (e == null || !e.isJsonArray()) {
            return true;
        }
        return getList("markets").contains(market);
    }

    /** A stock's figures may be shown: its market is on (see isMarketEnabled). */
    public boolean hasPermission(String counterId) {
        return isMarketEnabled(com.melritec.common.quoteCenter.QuoteUtils.getMarket(counterId));
    }

    /** The app opens a stock page for the counter. */
    public boolean isSupported(String counterId) {
        return com.melritec.common.quoteCenter.QuoteUtils.isSupportedCounter(counterId);
    }

    /** Market values of an industrial chain's stocks may be shown (switch "industry_market_value"). */
    public boolean isAuthorized() {
        return getBoolean("industry_market_value");
    }

    /** The detail page has an overview tab for this stock template (the "overview_tpls" list). */
    public boolean isOverviewSupported(int tpl) {
        return getList("overview_tpls").contains(String.valueOf(tpl));
    }

    public List<String> getList(String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = getConfig(key);
        if (e != null && e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (JsonElement item : array) {
                list.add(item.isJsonPrimitive() ? item.getAsString() : item.toString());
            }
        }
        return list;
    }

    /** The overview's top card shows the company wiki entry for this stock template (the "company_wiki_tpls" list). */
    public boolean isShowCompanyWiki(int tpl) {
        return getList("company_wiki_tpls").contains(String.valueOf(tpl));
    }
}
