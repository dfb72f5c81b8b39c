package com.melritec.account.ui;

import android.app.Activity;

import com.melritec.common.manager.ConfigManager2;

import java.util.ArrayList;
import java.util.List;

import thirdlogin.ThirdPartySignIn;

/** Third-party login: the channels the server offers and the providers' sign-in (a stand-in: see stubs/). */
public final class ThirdLoginHelper {
    public static final ThirdLoginHelper INSTANCE = new ThirdLoginHelper();
    /** How many providers the login screens show as icons; the rest are in the "more" dialog. */
    static final int SHOWN = 3;

    private ThirdLoginHelper() {
    }

    /** The providers the server offers (config list third_login_channels), none without a network. */
    public List<String> getChannels(boolean connected) {
        return connected ? new ArrayList<>(ConfigManager2.getInstance().getList("third_login_channels")) : new ArrayList<>();
    }

    /** The providers beyond the icons: the "more" dialog's list. */
    public List<String> loadChannels(Activity activity, boolean connected) {
        List<String> all = getChannels(connected);
        return all.size() > SHOWN ? new ArrayList<>(all.subList(SHOWN, all.size())) : new ArrayList<>();
    }

    /** Signs in with [provider]; a member who closes its page stays on the login screen. */
    public void login(Activity activity, String provider) {
        ThirdPartySignIn.authorize(activity, provider, new ThirdPartySignIn.Callback() {
            @Override
            public void onSuccess(String authCode) {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
