/*
 * Resolves each server address by preferring the value configured in
 * AppContext.getServerAddresses() and falling back when that holder is null or the field is empty.
 * Fallbacks differ per getter: the lbs, link and probe getters use EnvConfig.linkEnv, the nos
 * upload lbs getter uses a fixed URL, the other nos getters return "", getNosAccess returns null,
 * and the handshake type defaults to V1. Nothing is cached, so each call reads the current
 * configuration.
 */
package com.qiyukf.nimlib.link;

import android.text.TextUtils;

import com.qiyukf.nimlib.AppContext;
import com.qiyukf.nimlib.util.CollectionUtils;
import com.qiyukf.nimlib.sdk.NimHandshakeType;
import com.qiyukf.nimlib.sdk.ServerAddresses;

import java.util.ArrayList;
import java.util.List;

/**
 * Server addresses configured in the SDK, falling back to the built-in environment.
 */
public final class LbsUrls {

    /**
     * Shared empty lists, created with capacity 0, that ServerEnv.LinkEnv.REL takes as its link
     * and lbs backup lists.
     */
    static final List<String> emptyLinks = new ArrayList<>(0);

    static final List<String> emptyLinksBackup = new ArrayList<>(0);

    public static String getLbs() {
        // A configured string counts only when non-empty: TextUtils.isEmpty treats null and ""
        // alike, so lbs set to "" falls back just as a missing ServerAddresses does.
        String urlFromSDK = AppContext.getServerAddresses() == null ? null : AppContext.getServerAddresses().lbs;
        return TextUtils.isEmpty(urlFromSDK) ? EnvConfig.linkEnv.getLbsUrl() : urlFromSDK;
    }

    /**
     * A list falls back when null or empty per CollectionUtils.isEmpty; a configured list is
     * returned by reference, not copied.
     */
    public static List<String> getLbsBackup() {
        List<String> urlsFromSDK = AppContext.getServerAddresses() == null ? null : AppContext.getServerAddresses().lbsBackup;
        return CollectionUtils.isEmpty(urlsFromSDK) ? EnvConfig.linkEnv.getLbsBackups() : urlsFromSDK;
    }

    public static String getProbeIpv4Url() {
        String urlFromSDK = AppContext.getServerAddresses() == null ? null : AppContext.getServerAddresses().probeIpv4Url;
        return TextUtils.isEmpty(urlFromSDK) ? EnvConfig.linkEnv.getProbeIpv4Url() : urlFromSDK;
    }

    public static String getProbeIpv6Url() {
        String urlFromSDK = AppContext.getServerAddresses() == null ? null : AppContext.getServerAddresses().probeIpv6Url;
        return TextUtils.isEmpty(urlFromSDK) ? EnvConfig.linkEnv.getProbeIpv6Url() : urlFromSDK;
    }

    public static String getDefaultLink() {
        String urlFromSDK = AppContext.getServerAddresses() == null ? null : AppContext.getServerAddresses().defaultLink;
        return TextUtils.isEmpty(urlFromSDK) ? EnvConfig.linkEnv.getLink() : urlFromSDK;
    }

    public static List<String> getDefaultLinkBackup() {
        List<String> urlsFromSDK = AppContext.getServerAddresses() == null ? null : AppContext.getServerAddresses().defaultLinkBackup;
        return CollectionUtils.isEmpty(urlsFromSDK) ? EnvConfig.linkEnv.getLinkBackups() : urlsFromSDK;
    }

    /**
     * When linkIpv6 is unset the fallback is the same EnvConfig.linkEnv.getLink() value that
     * getDefaultLink uses.
     */
    public static String getLinkIpv6() {
        String urlFromSDK = AppContext.getServerAddresses() == null ? null : AppContext.getServerAddresses().linkIpv6;
        return TextUtils.isEmpty(urlFromSDK) ? EnvConfig.linkEnv.getLink() : urlFromSDK;
    }

    public static String getNosUploadLbs() {
        String urlFromSDK = AppContext.getServerAddresses() == null ? null : AppContext.getServerAddresses().nosUploadLbs;
        // Unlike the other nos getters, this one falls back to a built-in non-empty URL instead of
        // "".
        return TextUtils.isEmpty(urlFromSDK) ? "https://wannos.storage.example/lbs" : urlFromSDK;
    }

    public static String getNosUploadDefaultLink() {
        String urlFromSDK = AppContext.getServerAddresses() == null ? null : AppContext.getServerAddresses().nosUploadDefaultLink;
        return TextUtils.isEmpty(urlFromSDK) ? "" : urlFromSDK;
    }

    public static String getNosUpload() {
        String urlFromSDK = AppContext.getServerAddresses() == null ? null : AppContext.getServerAddresses().nosUpload;
        return TextUtils.isEmpty(urlFromSDK) ? "" : urlFromSDK;
    }

    public static String getNosDownloadUrlFormat() {
        String urlFormatFromSDK = AppContext.getServerAddresses() == null ? null : AppContext.getServerAddresses().nosDownloadUrlFormat;
        return TextUtils.isEmpty(urlFormatFromSDK) ? "" : urlFormatFromSDK;
    }

    public static String getNosDownload() {
        String urlFormatFromSDK = AppContext.getServerAddresses() == null ? null : AppContext.getServerAddresses().nosDownload;
        return TextUtils.isEmpty(urlFormatFromSDK) ? "" : urlFormatFromSDK;
    }

    /**
     * Returns null rather than "" when unset, so callers have to check for null; otherwise returns
     * the configured value.
     */
    public static String getNosAccess() {
        if (AppContext.getServerAddresses() == null || TextUtils.isEmpty(AppContext.getServerAddresses().nosAccess)) {
            return null;
        }
        return AppContext.getServerAddresses().nosAccess;
    }

    /**
     * The configured type wins only when both the ServerAddresses holder and its handshakeType are
     * non-null; in every other case the result is V1.
     */
    public static NimHandshakeType getHandshakeType() {
        NimHandshakeType type = NimHandshakeType.V1;
        ServerAddresses serverAddresses = AppContext.getServerAddresses();
        if (serverAddresses != null && serverAddresses.handshakeType != null) {
            type = serverAddresses.handshakeType;
        }
        return type;
    }
}
