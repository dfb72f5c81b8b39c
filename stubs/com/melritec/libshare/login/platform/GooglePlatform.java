/*
 * Stand-in for the share library's Google sign-in platform (Google Play services sign-in is not
 * rebuilt here): the sign-in itself goes through stubs/thirdlogin/ThirdPartySignIn like every provider.
 */
package com.melritec.libshare.login.platform;

import android.content.Context;

public final class GooglePlatform {
    private GooglePlatform() {
    }

    /** Google sign-in can run on this device (the stand-in sign-in always can). */
    public static boolean isAvailable(Context context) {
        return true;
    }
}
