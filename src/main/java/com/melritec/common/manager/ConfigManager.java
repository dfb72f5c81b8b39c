package com.melritec.common.manager;

import com.melritec.common.quoteCenter.QuoteUtils;

/**
 * The switches the older screens read; they stand in the same server settings as ConfigManager2.
 */
public final class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();
    private static final int DEFAULT_MAY_FOLLOW_LIMIT = 10;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** The nickname page's tip (setting "nickname_tip": {"title": ..., "title_<language>": ...} as JSON text); "" when unset. */
    public String getNickNameTipConfig() {
        com.google.gson.JsonElement e = ConfigManager2.getInstance().getConfig("nickname_tip");
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The member's content language switches as last saved (the language page keeps them here). */
    public void setNewsLanguageConfig(com.melritec.common.global.entity.NewsLanguageConfig config) {
        appcontext.AppContextHolder.getContext().getSharedPreferences("config_manager", android.content.Context.MODE_PRIVATE)
                .edit().putString("news_language_config", new com.google.gson.Gson().toJson(config)).apply();
    }

    /** The member opened the profile page on this device (kept on the device; nothing reads it yet). */
    public void setUserInfoViewed(boolean viewed) {
        appcontext.AppContextHolder.getContext().getSharedPreferences("config_manager", android.content.Context.MODE_PRIVATE)
                .edit().putBoolean("user_info_viewed", viewed).apply();
    }

    /** The market-wide switch "switch_on" (e.g. the AH premium list's filter). */
    public boolean isSwitchOn() {
        return isSwitchOn("switch_on");
    }

    public boolean isSwitchOn(String key) {
        return ConfigManager2.getInstance().getBoolean(key);
    }

    /** The member gets basic (BMP, delayed) quotes in some markets: the server's "bmp_user" switch. */
    public boolean isBmpUser() {
        return isEnabled("bmp_user");
    }

    /** Subjects are served in their new form: the server's "new_subject" switch. */
    public boolean isNewSubjectEnabled() {
        return isEnabled("new_subject");
    }

    public boolean isEnabled(String key) {
        return ConfigManager2.getInstance().getBoolean(key);
    }

    /** Quotes of the market may be refreshed by hand (unless the server lists it in "refresh_disabled_markets"). */
    public boolean isRefreshEnabled(String market) {
        return !ConfigManager2.getInstance().getList("refresh_disabled_markets").contains(market);
    }

    public boolean isFeatureEnabled(String key) {
        return ConfigManager2.getInstance().getBoolean(key);
    }

    public String getUrl(String key) {
        return ConfigManager2.getInstance().getUrl(key);
    }

    /** Order prices may not follow the quote where QuoteUtils.isTraceRestricted (switch "price_trace_disabled"). */
    public boolean isTraceDisabled() {
        return ConfigManager2.getInstance().getBoolean("price_trace_disabled");
    }

    /** The trade record banner on profiles (setting "profile.portfolio.banner_config": title_en/_hk/_cn, url); empty when unset. */
    public org.json.JSONObject getPortfolioBannerConfig() {
        com.google.gson.JsonElement e = ConfigManager2.getInstance().getConfig("profile.portfolio.banner_config");
        try {
            return e != null && e.isJsonObject() ? new org.json.JSONObject(e.toString()) : new org.json.JSONObject();
        } catch (org.json.JSONException ex) {
            return new org.json.JSONObject();
        }
    }

    /** The hot stock moves page's description by language (setting "hot_stock_thing_desc": {"en": ..., "zh-CN": ...}). */
    public java.util.Map<String, Object> getDescMap() {
        java.util.Map<String, Object> map = new java.util.HashMap<>();
        com.google.gson.JsonElement e = ConfigManager2.getInstance().getConfig("hot_stock_thing_desc");
        if (e != null && e.isJsonObject()) {
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> entry : e.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return map;
    }

    /** How the market's depth rows show (setting "depth_display_type_<market>"; 2 = with the order count column; 0 unset). */
    public int getDepthDisplayType(String market) {
        try {
            return Integer.parseInt(ConfigManager2.getInstance().getString("depth_display_type_" + market));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The member's quote levels of the market, best first ("LV2", "LV1", or "NLS", "BMP", "Delay"): the server's
     * "quote_levels_<market>" list, else the account's level.
     */
    public java.util.List<String> getQuoteLevels(String market) {
        java.util.List<String> levels = ConfigManager2.getInstance().getList("quote_levels_" + market);
        if (levels != null && !levels.isEmpty()) {
            return levels;
        }
        int level = com.melritec.common.router.ServiceRouter.INSTANCE.accountService().getQuoteLevel();
        return java.util.Collections.singletonList("LV" + Math.max(1, level));
    }

    /** HK order books are off (setting "hk_depth_disabled"). */
    public boolean isHkDepthDisabled() {
        return ConfigManager2.getInstance().isEnabled("hk_depth_disabled");
    }

    /** The counter's live quotes (depth at depthLevel, -1 any) are to be subscribed: only with a realtime quote right. */
    public boolean shouldSubscribe(String counterId, int depthLevel, Object quoteDetail) {
        return QuoteUtils.hasRealtimeQuote(counterId);
    }

    /** The order page shows the counter's order book (tradeStatus -1 and a null detail before the quote is in): as its live quotes are subscribed. */
    public boolean isOrderBookEnabled(String counterId, int tradeStatus, Object quoteDetail) {
        return shouldSubscribe(counterId, -1, quoteDetail);
    }

    /** How many stocks the watchlist suggests following; the "may_follow_limit" setting. */
    public int getMayFollowLimit() {
        String v = ConfigManager2.getInstance().getString("may_follow_limit");
        try {
            return v.isEmpty() ? DEFAULT_MAY_FOLLOW_LIMIT : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return DEFAULT_MAY_FOLLOW_LIMIT;
        }
    }

    /** How many times the interest point tip may show: the "interest_point_max_count" setting (0 when unset). */
    public int getInterestPointMaxCount() {
        return parseInt(ConfigManager2.getInstance().getString("interest_point_max_count"));
    }

    /** The seconds that must pass between two shows of the interest point tip ("interest_point_interval"). */
    public int getInterestPointInterval() {
        return parseInt(ConfigManager2.getInstance().getString("interest_point_interval"));
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** How the server ranks a concept's stocks: the "ranking_option" setting (empty: its default). */
    public String getRankingOption() {
        return ConfigManager2.getInstance().getString("ranking_option");
    }

    /** Where the web pages' offline package is fetched from: the "cdn_url" setting (empty when unset). */
    public String getCdnUrl() {
        return ConfigManager2.getInstance().getUrl("cdn_url");
    }

    /** The setting [key] as text (empty when unset). */
    public String getString(String key) {
        return ConfigManager2.getInstance().getString(key);
    }

    /** Fetches the settings again; the listeners hear when they come. */
    public void refresh() {
        ConfigManager2.getInstance().refresh();
    }

    public void addListener(ConfigManager2.OnConfigChangeListener listener) {
        ConfigManager2.getInstance().addListener(listener);
    }

    public void removeListener(ConfigManager2.OnConfigChangeListener listener) {
        ConfigManager2.getInstance().removeListener(listener);
    }

    /** The signed-in member is on the server's white list of the feature (list "<key>_whitelist" of member ids). */
    public boolean isInWhiteList(String key) {
        com.melritec.common.router.service.AccountService account = com.melritec.common.router.ServiceRouter.INSTANCE.accountService();
        return account != null && ConfigManager2.getInstance().getList(key + "_whitelist").contains(account.getMemberId());
    }

    /** Device, user or member ids whose actions are tracked (list "track_whitelist", as isInWhiteList names its lists). */
    public java.util.List<String> getTrackWhiteList() {
        return ConfigManager2.getInstance().getList("track_whitelist");
    }

    /** Depth comes by push (switch "depth_push"). */
    public boolean isDepthPushEnabled() {
        return isSwitchOn("depth_push");
    }

    private static final Partner PARTNER = new Partner();

    /** The partner's settings (e.g. "rsp_plan", the regular investment help page's URL). */
    public static Partner partner() {
        return PARTNER;
    }

    public static final class Partner {
        private Partner() {
        }

        /** The server's setting key; empty when unset. */
        public String getConfig(String key) {
            return ConfigManager2.getInstance().getString(key);
        }
    }

    /** Told when the banners of a place came from the server (CommonBannerView reloads its own). */
    public interface OnBannerChangeListener {
        void onBannerChanged();
    }

    private final java.util.List<OnBannerChangeListener> bannerListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.Map<String, java.util.List<com.melritec.common.global.entity.Banner>> banners = new java.util.HashMap<>();
    private final java.util.Set<String> bannersLoading = new java.util.HashSet<>();

    public boolean hasBannerListener(OnBannerChangeListener listener) {
        return bannerListeners.contains(listener);
    }

    public void addBannerListener(OnBannerChangeListener listener) {
        bannerListeners.add(listener);
    }

    public void removeBannerListener(OnBannerChangeListener listener) {
        bannerListeners.remove(listener);
    }

    /** The server's banners have changed (one was closed): each place asks again on its next getBanners. */
    public void setBannerChanged(boolean changed) {
        if (changed) {
            banners.clear();
        }
    }

    /**
     * The banners of the place scene as last loaded (a copy; empty until loaded). When they are not
     * loaded yet they are asked for, and the banner listeners are told once they come.
     */
    public java.util.List<com.melritec.common.global.entity.Banner> getBanners(String scene) {
        java.util.List<com.melritec.common.global.entity.Banner> loaded = banners.get(scene);
        if (loaded == null && bannersLoading.add(scene)) {
            app.timing.QuoteApiWrapper.INSTANCE.getBanners(scene).enqueue(new callback.RequestCallback<com.melritec.common.global.entity.BannerResultBean>() {
                @Override
                public void onReqSuccess(com.melritec.common.global.entity.BannerResultBean result) {
                    bannersLoading.remove(scene);
                    com.melritec.common.global.entity.BannerResultBean.BannerGroup group = result == null || result.result == null ? null : result.result.get(scene);
                    banners.put(scene, group == null || group.banners == null ? new java.util.ArrayList<>() : group.banners);
                    for (OnBannerChangeListener listener : bannerListeners) {
                        listener.onBannerChanged();
                    }
                }

                @Override
                public void onReqFailed(int code, String message) {
                    bannersLoading.remove(scene);
                }
            });
        }
        return loaded == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(loaded);
    }

    /** The time now (ms); the app keeps no clock of the server's, so this is the device's. */
    public long getServerTime() {
        return System.currentTimeMillis();
    }

    /** The time now (ms) as a market's charts take it; the device clock stands for the server's. */
    public long getServerTime(String market) {
        return System.currentTimeMillis();
    }
}
