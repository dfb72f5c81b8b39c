/*
 * Bridges the native engine to the app. As a RustEngineDelegate it supplies the debug flag,
 * tracking URL, feature switches, environment, device info and header maps, and it also serves as
 * the engine's key-value store. get, set and remove lower-case the key and then route it. A key
 * starting with trade_token or trade_refresh_token that has text after a colon goes to
 * TradeService under that scope. The four plain token keys go to AccountService or TradeService.
 * Any other key goes to RustKeyValueStore in its original casing. The account and trade services
 * are fetched once, when the provider is built.
 */
package com.melritec.common.rust;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melritec.common.global.constant.ApiConstant;
import com.melritec.common.global.constant.EnvType;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.quoteCenter.QuoteUtils;
import com.melritec.common.interceptor.HeaderInterceptor;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.TradeService;
import com.melritec.common.security.SecurityUtils;
import com.melritec.common.tracker.TrackerHolder;
import com.melritec.common.utils.ArticleClickListener;
import com.melritec.common.utils.CpuUtils;
import com.melritec.common.utils.DebugUtils;
import com.melritec.core.deviceid.IMEIUtils;
import com.melritec.core.deviceid.impl.OaidHelper;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.preferences.PreferenceStore;
import com.melritec.core.rust.RustEngineDelegate;
import com.melritec.core.uitls.AppInfoHelper;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DateUtils;
import com.melritec.core.uitls.DecimalUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import appcontext.AppContextHolder;
import config.ConfigManager;

import rom.RomUtils;

import uniffi.engine.Env;

public class RustHeaderProvider implements RustEngineDelegate {

    /**
     * Resolved once in the constructor from ServiceRouter and reused by every call, so the router
     * must be able to supply both services when this provider is created.
     */
    private final AccountService accountService;
    private final TradeService tradeService;
    /**
     * Each key field is a final String initialised with a literal, which makes it a compile-time
     * constant and lets get and set use it as a switch case label.
     */
    private final String refreshTokenKey = "refresh_token";
    private final String tokenKey = "token";
    private final String tradeTokenKey = "trade_token";
    private final String tradeRefreshTokenKey = "trade_refresh_token";

    public RustHeaderProvider() {
        accountService = ServiceRouter.INSTANCE.accountService();
        tradeService = ServiceRouter.INSTANCE.tradeService();
    }

    @Override
    public boolean isDebug() {
        return DebugUtils.isDebug();
    }

    @NonNull
    @Override
    public String getTrackingUrl() {
        return ApiConstant.API_HOST + "/streams/event_tracking_log/records";
    }

    /**
     * RUST
     * 获取本地配置的参数
     */
    @NonNull
    @Override
    public HashMap<String, Boolean> getFeatureSwitches() {
        // A new map is built on every call, so each read reflects the current ConfigManager flags.
        // The engine always receives exactly the keys doh and http2.
        HashMap<String, Boolean> map = new HashMap<>();
        map.put("doh", ConfigManager.isFeatureEnabled("feature.engine.doh"));
        map.put("http2", ConfigManager.isFeatureEnabled("feature.engine.http2"));
        return map;
    }

    @Override
    public Env getEnv() {
        int type = EnvType.current();
        if (EnvType.PROD == type) {
            return Env.PROD;
        }
        if (EnvType.PRE == type) {
            return Env.PRE;
        }
        if (EnvType.CANARY == type) {
            return Env.CANARY;
        }
        // SIT and TEST both map to Env.SIT, and any type not matched here falls back to Env.CANARY
        // rather than PROD.
        if (EnvType.SIT == type || EnvType.TEST == type) {
            return Env.SIT;
        }
        return Env.CANARY;
    }


    @Override
    public String get(String key) {
        // An empty or null key returns an empty string, whereas a key whose value is missing or
        // empty returns null below.
        if (TextUtils.isEmpty(key)) return "";

        String token = "";
        // the local store is keyed by the key as given, not lower-cased
        String rawKey = key;
        key = key.toLowerCase();
        boolean checkFirst = key.startsWith(tradeTokenKey) || key.startsWith(tradeRefreshTokenKey);
        if (checkFirst) {
            // Example: Trade_Token:ABC lower-cases to trade_token:abc. The colon is at index 11
            // and the length is 15, so the scope is abc. For trade_token: the colon is the last
            // character (11 is not below 11), so the key falls through to the switch, matches no
            // case and is read from RustKeyValueStore.
            int firstIndex = key.indexOf(":");
            if (firstIndex > -1 && firstIndex < key.length() - 1) {
                if (key.startsWith(tradeTokenKey)) {
                    token = tradeService.getTradeToken(key.substring(firstIndex + 1));
                } else {
                    token = tradeService.getTradeRefreshToken(key.substring(firstIndex + 1));
                }
                // A scoped lookup never reaches the switch; it returns here, turning an empty
                // token into null.
                if (TextUtils.isEmpty(token)) return null;
                return token;
            }
        }

        switch (key) {
            case tokenKey:
                token = accountService.getToken();
                break;
            case tradeTokenKey:
                token = tradeService.getTradeToken(null);
                break;
            case refreshTokenKey:
                token = accountService.getRefreshToken();
                break;
            case tradeRefreshTokenKey:
                token = tradeService.getTradeRefreshToken(null);
                break;
            default:
                // Looks up rawKey, the same casing set writes with, so mixed-case custom keys
                // round-trip.
                token = RustKeyValueStore.INSTANCE.get(rawKey);
                break;
        }
        if (TextUtils.isEmpty(token)) return null;
        return token;
    }

    @NonNull
    @Override
    public HashMap<String, String> getDeviceInfo() {
        HashMap<String, String> headers = new HashMap<>();
        Context context = AppContextHolder.getContext();
        String ip = QuoteUtils.isBj ? QuoteUtils.bjIp : QuoteUtils.hkIp;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (
                PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup above fails, build_no is sent as 0 and app_version as an empty
        // string.
        int appVersionCode = 0;
        String appVersionName = "";
        if (packageInfo != null) {
            appVersionCode = packageInfo.versionCode;
            appVersionName = packageInfo.versionName;
        }
        // device_info
        headers.put("brand", Build.BRAND);
        headers.put("model", Build.MODEL);
        headers.put("ui_version", RomUtils.getUiVersion());
        headers.put("board", Build.BOARD);
        String webChannel = new PreferenceStore().getString("web_channel");
        headers.put("channel", webChannel == null ? "" : webChannel);
        headers.put("original_channel", ArticleClickListener.getChannel());
        headers.put("bj_ip", QuoteUtils.bjIp);
        headers.put("hk_ip", QuoteUtils.hkIp);
        headers.put("vpn", NetworkUtils.isVpnUsed() ? "1" : "0");
        headers.put("tablet", AppInfoHelper.isTablet(AppContextHolder.getContext()) ? "1" : "0");
        headers.put("cpu", CpuUtils.getCpuInfo());
        headers.put("arm", AppInfoHelper.is64Bit() ? "64" : "32");
        headers.put("oaid", OaidHelper.getInstance().getOaid(AppContextHolder.getContext()));
        headers.put("imei", IMEIUtils.getInstance().getImei(AppContextHolder.getContext()));
        headers.put("root", SecurityUtils.INSTANCE.isRooted() ? "1" : "0");
        headers.put("resolution", DensityUtils.getScreenWidth(AppContextHolder.getContext()) + "x" + DensityUtils.getScreenHeight(AppContextHolder.getContext()));
        //ping
        TrackerHolder app = TrackerHolder.INSTANCE;
        ArrayList<Long> bj = app.cnPings;
        ArrayList<Long> hk = app.hkPings;
        // Ping lists are sent only when both hold exactly five samples, formatted by
        // ArrayList.toString as bracketed, comma-separated numbers. Otherwise p_bj and p_hk are
        // omitted.
        if (CollectionUtils.size(bj) == 5 && CollectionUtils.size(hk) == 5) {
            headers.put("p_bj", bj.toString());
            headers.put("p_hk", hk.toString());
        }

        headers.put("idfa", AppInfoHelper.getIdfa());

        // Repeats whichever of bj_ip or hk_ip QuoteUtils.isBj selected at the top.
        headers.put("ip", ip);
        headers.put("lang", AppInfoHelper.getLanguage());
        headers.put("device_id", AppInfoHelper.getDeviceId());
        headers.put("app_version", appVersionName);
        headers.put("build_no", appVersionCode + "");
        headers.put("h5_version", "");
        headers.put("os_version", Build.VERSION.RELEASE);
        headers.put("platform", "Android");
        headers.put("uuid", accountService.getClientId());
        headers.put("member_id", accountService.getMemberId());
        headers.put("network", NetworkUtils.getNetworkType());

        // Replaces every null value from the sources above with an empty string, so the engine
        // receives no null values. setValue on a HashMap entry writes through to the map.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
        return headers;
    }

    @Override
    public HashMap<String, String> getRequestHeaders(String x_trace_id) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("x-target-org-id", accountService.getOrgId());
        CapitalAccountItem accountInfo = accountService.getCurrentAccount();
        if (null != accountInfo) {
            headers.put("x-target-aaid", accountInfo.getAaid());
        }
        StringBuilder sb = new StringBuilder();
        double random = Math.random();
        // The id hashes the device id, the current time in milliseconds, the trace id and a random
        // number times 100. Two calls with the same trace id therefore hash different input.
        headers.put("x-request-id", DecimalUtils.hash(sb.append(AppInfoHelper.getDeviceId()).append(System.currentTimeMillis()).append(x_trace_id).append(random * 100.0).toString()));
        headers.put("accept-language", LanguageUtils.getAcceptLanguage());
        headers.put("x-prefer-language", LanguageUtils.getPreferLanguage());
        headers.put("x-timezone-iana", DateUtils.getTimeZoneId());

        String accountChannel = accountService.getCurrentChannel();
        // account-channel is put even when the channel is empty or null. x-authorization is added
        // only for a non-empty channel, carrying the trade token stored under that channel as its
        // scope, and that token may itself be null.
        headers.put("account-channel", accountChannel);
        if (!TextUtils.isEmpty(accountChannel)) {
            String tradeToken = tradeService.getTradeToken(accountChannel);
            headers.put("x-authorization", tradeToken);
        }
        return headers;
    }

    @Override
    public HashMap<String, String> getCommonHeaders() {
        // The HashMap copy constructor gives a separate map, so the puts below leave the map from
        // HeaderInterceptor.getCommonHeaders unchanged.
        HashMap<String, String> headers = new HashMap<>(HeaderInterceptor.getCommonHeaders());
        headers.put("x-prefer-language", LanguageUtils.getPreferLanguage());
        headers.put("x-channel", ArticleClickListener.getChannel());
        String channel = ConfigManager.getPromotionChannel();
        // The promotion channel, refer URI and bundle id are added only when non-empty, whereas
        // x-channel is always set.
        if (!TextUtils.isEmpty(channel)) {
            headers.put("x-promotion-channel", channel);
        }
        String refer = ConfigManager.getReferUri();
        if (!TextUtils.isEmpty(refer)) {
            headers.put("x-refer-uri", refer);
        }
        String packageName = AppInfoHelper.getProcessName(AppContextHolder.getContext(), Process.myPid());
        if (!TextUtils.isEmpty(packageName)) {
            headers.put("x-bundle-id", packageName);
        }
        // fix "User-Agent" in upper case
        String userAgent = headers.get("User-Agent");
        // HashMap keys are case-sensitive, so afterwards both User-Agent and user-agent are
        // present with the same value.
        if (!TextUtils.isEmpty(userAgent)) {
            headers.put("user-agent", userAgent);
        }
        return headers;
    }

    @Override
    public void remove(@NonNull String key) {
        if (TextUtils.isEmpty(key)) return;
        String rawKey = key;
        key = key.toLowerCase();
        boolean checkFirst = key.startsWith(tradeTokenKey) || key.startsWith(tradeRefreshTokenKey);
        if (checkFirst) {
            int firIndex = key.indexOf(":");
            // Parses the scope the same way get does. A scoped key clears only that scope, by
            // passing null, and returns, so the unscoped token and its listeners are left alone.
            if (firIndex > -1 && firIndex < key.length() - 1) {
                if (key.startsWith(tradeTokenKey)) {
                    tradeService.setTradeToken(key.substring(firIndex + 1), null);
                } else {
                    tradeService.setTradeRefreshToken(key.substring(firIndex + 1), null);
                }
                return;
            }
        }
        if (key.equals(tradeTokenKey)) {
            // The old token has to be read before it is cleared; notifyTradeTokenChanged(false)
            // fires only if a non-empty token was actually removed.
            boolean tradeTokenIsEmpty = TextUtils.isEmpty(tradeService.getTradeToken(null));
            tradeService.setTradeToken(null);
            if (!tradeTokenIsEmpty) {
                tradeService.notifyTradeTokenChanged(false);
            }
        } else if (key.equals(tradeRefreshTokenKey)) {
            // Clearing the unscoped refresh token sends no notification.
            tradeService.setTradeRefreshToken(null);
        } else {
            // Any other key is removed from RustKeyValueStore in its original casing, the same
            // form set and get use.
            RustKeyValueStore.INSTANCE.remove(rawKey);
        }
    }

    @Override
    public void set(String key, String value) {
        // An empty value is ignored rather than stored, so set can never clear a key; clearing
        // goes through remove.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;

        String rawKey = key;
        key = key.toLowerCase();
        // A scoped key ("trade_token:<scope>") is saved under its scope, where get reads it, and
        // leaves the unscoped trade token and its listeners alone.
        boolean check = key.startsWith(tradeTokenKey) || key.startsWith(tradeRefreshTokenKey);
        if (check) {
            int firIndex = key.indexOf(":");
            if (firIndex > -1 && firIndex < key.length() - 1) {
                if (key.startsWith(tradeTokenKey)) {
                    tradeService.setTradeToken(key.substring(firIndex + 1), value);
                } else {
                    tradeService.setTradeRefreshToken(key.substring(firIndex + 1), value);
                }
                return;
            }
        }

        // Unscoped keys go to the services' update or save methods, not to the scope-less setters
        // that remove uses.
        switch (key) {
            case tokenKey:
                accountService.updateToken(value);
                break;
            case tradeTokenKey:
                tradeService.saveTradeToken(value);
                break;
            case refreshTokenKey:
                accountService.updateRefreshToken(value);
                break;
            case tradeRefreshTokenKey:
                tradeService.saveTradeRefreshToken(value);
                break;
            default:
                RustKeyValueStore.INSTANCE.set(rawKey, value);
                break;
        }
    }
}
