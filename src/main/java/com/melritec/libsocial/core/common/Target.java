package com.melritec.libsocial.core.common;

/**
 * The share targets by their channel code, as share tracking names them.
 */
public final class Target {

    private Target() {
    }

    /** 300 QQ, 302 WeChat, 303 WeChat timeline, 305 Weibo, 306 DingTalk, 310 more, 311 Twitter, 312 Facebook, 315 WhatsApp, 316 Instagram, 109 community; else "". */
    public static String nameOf(int channel) {
        switch (channel) {
            case 300: return "QQ";
            case 302: return "WeChat";
            case 303: return "WeChatTimeline";
            case 305: return "Weibo";
            case 306: return "DingDing";
            case 310: return "SystemShare";
            case 311: return "Twitter";
            case 312: return "Facebook";
            case 315: return "WhatsApp";
            case 316: return "Instagram";
            case 109: return "Feed";
            default: return "";
        }
    }
}
