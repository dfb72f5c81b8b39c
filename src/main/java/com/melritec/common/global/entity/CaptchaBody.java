package com.melritec.common.global.entity;

import java.util.HashMap;
import java.util.Map;

/** The passed check that goes with a guarded request: a GeeTest ticket or a one-tap login token. */
public class CaptchaBody {
    public GeeTestBean geetest;
    public OneLoginBean onelogin;
    public OnepassBean onepass;

    public static class GeeTestBean {
        public final int type;
        public final String account;
        public final String ticket;

        public GeeTestBean(int type, String account, String ticket) {
            this.type = type;
            this.account = account;
            this.ticket = ticket;
        }
    }

    public static class OneLoginBean {
        public final String token;

        public OneLoginBean(String token) {
            this.token = token;
        }
    }

    /** The carrier's confirmation that the phone is the SIM's (GeeTest OnePass). */
    public static class OnepassBean {
        public final String token;

        public OnepassBean(String token) {
            this.token = token;
        }
    }

    /** The request fields: geetest_ticket/geetest_type/geetest_account, onelogin_token or onepass_token. */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        if (geetest != null) {
            map.put("geetest_ticket", geetest.ticket);
            map.put("geetest_type", String.valueOf(geetest.type));
            map.put("geetest_account", geetest.account);
        }
        if (onelogin != null) {
            map.put("onelogin_token", onelogin.token);
        }
        if (onepass != null) {
            map.put("onepass_token", onepass.token);
        }
        return map;
    }
}
