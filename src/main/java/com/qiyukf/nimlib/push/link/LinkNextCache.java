/*
 * Keeps an ordered list of LinkNext addresses for one link type and hands them out one at a time
 * by index. The list comes from an LBS JSON response. It is loaded from preferences at
 * construction and replaced when the LBS callback or a caller supplies a new response; a
 * replacement also persists the response and resets the index. Callers take the current link with
 * getCurrentLink and report failures with onLinkNextConnectFailed. A failure advances the index
 * only when it matches the current link and the network is available. Once the index passes the
 * end, getCurrentLink returns null until the next update, which then resets the TCP link fail
 * count.
 */
package com.qiyukf.nimlib.push.link;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.qiyukf.nim.highavailable.NativeHighAvailableGetLbsResponseCallback;
import com.qiyukf.nimlib.AppContext;
import com.qiyukf.nimlib.abtest.AbTestConfig;
import com.qiyukf.nimlib.biz.BizPreferences;
import com.qiyukf.nimlib.log.Logger2;
import com.qiyukf.nimlib.util.NetworkUtils;
import com.qiyukf.nimlib.push.PushClient;
import com.qiyukf.nimlib.push.net.lbs.LbsLink;
import com.qiyukf.nimlib.push.net.lbs.LbsManager;
import com.qiyukf.nimlib.util.CollectionUtils;
import com.qiyukf.nimlib.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * LinkNext 列表的缓存
 */
public abstract class LinkNextCache {

    /**
     * Log tag derived from the link type; persistence uses the separate key from getCacheKey.
     */
    private final String cacheKey;

    /**
     * 最新一次更新的 linkNext 列表
     */
    private final List<LbsLink> cachedLinks;

    /**
     * Grows only on matching failures and returns to 0 on every successful update, so it can reach
     * or exceed the list size.
     */
    private int linkIndex = 0;

    /**
     * Set when getCurrentLink runs past the end of the list; read and cleared by the next
     * successful updateLinks.
     */
    private boolean needResetFailCount = false;

    /**
     * 最后一个连接成功的 LinkNext
     * long 表示连接成功的时间
     */
    private Pair<Pair<String, Integer>, Long> lastSucceedLink;

    private final Set<Pair<String, Integer>> succeededLinks;

    private final Set<Pair<String, Integer>> failedLinks;

    protected LinkNextCache() {
        this.cacheKey = "LinkNextCache_" + getLinkType();
        this.cachedLinks = new ArrayList<>();
        // The null address means the first onLinkNextConnectSucceed never matches it and always
        // stores a new pair.
        this.lastSucceedLink = new Pair<>(null, 0L);
        this.succeededLinks = new HashSet<>();
        this.failedLinks = new HashSet<>();

        // Restores the last persisted response so links exist before any fresh LBS answer; an
        // empty string means nothing was saved.
        String cachedLbsResponse = BizPreferences.getPreferences().getString(getCacheKey(), "");
        Logger2.d(cacheKey, "onGetLbsResponse from cache:" + cachedLbsResponse);
        if (!TextUtils.isEmpty(cachedLbsResponse)) {
            updateLinks(cachedLbsResponse);
        }

        LbsManager.getInstance().setLbsResponseCallback(new NativeHighAvailableGetLbsResponseCallback() {
            @Override
            public void onGetLbsResponse(int code, String lbsJsonString) {
                Logger2.d(cacheKey, String.format("onGetLbsResponse: %s %s", code, lbsJsonString));
                // Only codes 200 and 0 count as success; any other code leaves the current list as
                // it is.
                if (code != 200 && code != 0) {
                    return;
                }
                updateLinks(lbsJsonString);
            }
        });
    }

    @NonNull
    protected abstract LbsLink.LinkType getLinkType();

    @NonNull
    private String getCacheKey() {
        // Keeps persisted responses apart per link type and per app key.
        return getLinkType() + "_CachedLbsResponse_" + AppContext.getAppKey();
    }

    /**
     * 根据自增 index 返回当前需要使用的 LinkNext
     *
     * @return LinkNext
     */
    public final synchronized LbsLink getCurrentLink() {
        try {
            if (CollectionUtils.isEmpty(cachedLinks)) {
                Logger2.e(cacheKey, String.format("getCurrentLink: %s %s", null, linkIndex));
                return null;
            }

            // Example with 3 links: two failures move the index to 2, and a third moves it to 3,
            // so this branch returns null and marks the fail count for reset.
            if (linkIndex >= cachedLinks.size()) {
                Logger2.e(cacheKey, String.format("getCurrentLink cachedLinks null: %s", linkIndex));
                needResetFailCount = true;
                return null;
            }

            LbsLink linkToUse = cachedLinks.get(linkIndex % cachedLinks.size());

            // 返回值未被使用
            pairOf(linkToUse.host, linkToUse.port);

            // These setters change the cached entry itself, not a copy. Fallback is cleared and
            // the link option is refreshed from the AB-test config on every call.
            linkToUse.setLinkType(getLinkType());
            linkToUse.setFallback(false);
            linkToUse.setLinkOption(AbTestConfig.getLinkOption());

            Logger2.d(cacheKey, String.format("getCurrentLink: %s %s", linkToUse, linkIndex));
            return linkToUse;
        } catch (Exception e) {
            Logger2.d(cacheKey, "getCurrentLink", e);
            return null;
        }
    }

    private static Pair<String, Integer> pairOf(String host, int port) {
        return new Pair<>(host, port);
    }

    public final synchronized void updateLinks(String lbsJsonString) {
        Logger2.d(cacheKey, "onGetLbsResponse before update:" + CollectionUtils.toString(cachedLinks));
        try {
            List<LbsLink> newLinks = new ArrayList<>();

            // Expected shape is a "common" object holding an array of address strings under the
            // link type's key. A missing object or array yields an empty list, which still
            // replaces the old one.
            JSONObject lbsRes = new JSONObject(lbsJsonString);

            JSONObject common = lbsRes.optJSONObject("common");
            if (common != null) {
                JSONArray jsonArray = common.optJSONArray(getLinkType().getKey());
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A malformed element throws into the catch, so the old list, index and
                        // stored preference all stay unchanged.
                        newLinks.add(new LbsLink(jsonArray.getString(i)));
                    }
                }
            }

            // Persisted with a synchronous commit before the in-memory swap, so a later
            // construction reloads this response.
            BizPreferences.getPreferences().edit().putString(getCacheKey(), lbsJsonString).commit();

            // The fail count is reset only if the previous list had been used up.
            if (needResetFailCount) {
                PushClient.getInstance().resetTcpLinkFailCount();
                Logger2.d(cacheKey, String.format("onGetLbsResponse to resetTcpLinkFailCount: %s", needResetFailCount));
            }
            needResetFailCount = false;

            linkIndex = 0;
            cachedLinks.clear();
            cachedLinks.addAll(newLinks);

            // Clearing the last success makes the next reported success count as new.
            lastSucceedLink = new Pair<>(null, 0L);
        } catch (Throwable e) {
            Logger2.d(cacheKey, "onGetLbsResponse:" + lbsJsonString, e);
        }
        Logger2.d(cacheKey, "onGetLbsResponse after update:" + CollectionUtils.toString(cachedLinks));
    }

    /**
     * 报告一个连接成功
     *
     * @param address host
     * @param port    port
     */
    public final void reportConnectSucceed(String address, int port) {
        Logger2.d(cacheKey, String.format("reportConnectSucceed: %s %s", address, port));
        // Host and port together form the identity, so repeated reports of the same address
        // collapse into one entry.
        succeededLinks.add(pairOf(address, port));
    }

    public final synchronized void onLinkNextConnectSucceed(String address, int port) {
        Logger2.d(cacheKey, String.format("onLinkNextConnectSucceed: %s %s", address, port));

        Pair<String, Integer> succeedLink = pairOf(address, port);
        long currentMillis = TimeUtils.currentTimeMillis();

        // A repeated success on the same host and port only logs, so the stored time stays at the
        // first success of the run.
        if (succeedLink.equals(lastSucceedLink.first)) {
            Logger2.d(cacheKey, String.format("onLinkNextConnectSucceed: %s %s -> %s", succeedLink, lastSucceedLink.second, currentMillis));
        } else {
            lastSucceedLink = new Pair<>(succeedLink, currentMillis);
        }
    }

    public final synchronized void onLinkNextConnectFailed(LbsLink failedLink) {
        Logger2.d(cacheKey, "onLinkNextConnectFailed:" + failedLink);

        // A failure for any link other than the one at the current index is ignored, so a second
        // report for a link already moved past does not skip another entry.
        if (CollectionUtils.isEmpty(cachedLinks) || !cachedLinks.get(linkIndex % cachedLinks.size()).matches(failedLink)) {
            Logger2.e(cacheKey, String.format("failedLink mismatch: %s %s", LbsLink.toLogString(failedLink), CollectionUtils.toString(cachedLinks)));
            return;
        }

        // 网络可用时才切换到下一个 LinkNext
        if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            // When the network is unavailable, the failure does not count against the link and the
            // same link is offered again.
            linkIndex++;
            Logger2.d(cacheKey, "onLinkNextConnectFailed: linkIndex " + linkIndex);
        }
    }

}
