/*
 * Answers configuration questions from AppContext.getServerAddresses(), each returning false when
 * no ServerAddresses is configured, and defines the LinkEnv enum of built-in link, lbs and probe
 * addresses. LinkEnv has one constant, REL, whose backup lists are the shared empty lists from
 * LbsUrls.
 */
package com.qiyukf.nimlib.link;

import android.text.TextUtils;

import com.qiyukf.nimlib.AppContext;
import com.qiyukf.nimlib.sdk.ServerAddresses;

import java.util.List;

public final class ServerEnv {

    /**
     * True only when addresses are configured and their test flag is set.
     */
    public static boolean isTest() {
        return AppContext.getServerAddresses() != null && AppContext.getServerAddresses().test;
    }

    /**
     * Both key parts must be non-empty; with only one of negoKeyEncaKeyParta and
     * negoKeyEncaKeyPartb set this returns false.
     */
    public static boolean hasNegoKeys() {
        ServerAddresses serverAddresses = AppContext.getServerAddresses();
        return serverAddresses != null &&
                !TextUtils.isEmpty(serverAddresses.negoKeyEncaKeyParta) &&
                !TextUtils.isEmpty(serverAddresses.negoKeyEncaKeyPartb);
    }

    public static boolean hasModule() {
        ServerAddresses serverAddresses = AppContext.getServerAddresses();
        return serverAddresses != null && !TextUtils.isEmpty(serverAddresses.module);
    }

    /**
     * Each constant fixes all six values in its constructor into final fields, exposed only
     * through getters.
     */
    enum LinkEnv {

        /**
         * Arguments follow the constructor order: link, link backups, lbs URL, lbs backups, IPv4
         * probe URL, IPv6 probe URL.
         */
        REL("link.im-service.example:443", LbsUrls.emptyLinks,
                "https://lbs.im-service.example/lbs/conf.jsp?devflag=qyonline", LbsUrls.emptyLinksBackup,
                "https://imtest4.im-test.example/test", "https://imtest6.im-test.example:8012/");

        private final String link;

        private final List<String> linkBackups;

        private final String lbsUrl;

        private final List<String> lbsBackups;

        private final String probeIpv4Url;

        private final String probeIpv6Url;

        LinkEnv(String linkAddress, List<String> linkBackups, String lbsEnv, List<String> lbsBackups, String probeIpv4Url, String probeIpv6Url) {
            this.link = linkAddress;
            this.linkBackups = linkBackups;
            this.lbsUrl = lbsEnv;
            this.lbsBackups = lbsBackups;
            this.probeIpv4Url = probeIpv4Url;
            this.probeIpv6Url = probeIpv6Url;
        }

        public final String getLink() {
            return link;
        }

        public final List<String> getLinkBackups() {
            return linkBackups;
        }

        public final String getLbsUrl() {
            return lbsUrl;
        }

        public final List<String> getLbsBackups() {
            return lbsBackups;
        }

        public final String getProbeIpv4Url() {
            return probeIpv4Url;
        }

        public final String getProbeIpv6Url() {
            return probeIpv6Url;
        }
    }
}
