package com.melritec.libsocial.core.manager;

import android.content.Context;

import com.melritec.libsocial.core.util.DrawableExtKt;

/**
 * Whether the app of a share platform is installed.
 */
public final class SocialAppChecker {

    private SocialAppChecker() {
    }

    /** The package of a platform: 100 QQ, 101 WeChat, 102 Weibo, 103 DingTalk, 108 Twitter, 110 Facebook, 111 WhatsApp, 112 Instagram. */
    public static String packageOf(int platform) {
        switch (platform) {
            case 100: return "com.tencent.mobileqq";
            case 101: return "com.tencent.mm";
            case 102: return "com.sina.weibo";
            case 103: return "com.alibaba.android.rimet";
            case 108: return "com.twitter.android";
            case 110: return "com.facebook.katana";
            case 111: return "com.whatsapp";
            case 112: return "com.instagram.android";
            default: return null;
        }
    }

    public static boolean isPlatformInstalled(Context context, int platform) {
        String pkg = packageOf(platform);
        return pkg != null && DrawableExtKt.isAppInstalled(context, pkg);
    }
}
