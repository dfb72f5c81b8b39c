package com.melritec.account.ui;

import android.app.Activity;

import com.melritec.common.manager.ConfigManager2;

import com.melritec.account.mvp.model.entity.Login;
import com.melritec.account.utils.LoginUtils;

import java.util.ArrayList;
import java.util.List;

import api.AccountApi;
import callback.RequestCallback;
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

    /** Signs in with [provider]: the server signs in the member bound to its account; a member who closes its page stays on the login screen. */
    public void login(Activity activity, String provider) {
        ThirdPartySignIn.authorize(activity, provider, new ThirdPartySignIn.Callback() {
            @Override
            public void onSuccess(String authCode) {
                signIn(activity, provider, authCode);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /** The server signs in the member bound to [provider]'s account of [authCode]. */
    public void signIn(Activity activity, String provider, String authCode) {
        AccountApi.INSTANCE.thirdLogin(provider, authCode).enqueue(new RequestCallback<Login>() {
            @Override
            public void onReqSuccess(Login login) {
                LoginUtils.handleLoginSuccess(activity, login, provider);
            }

            @Override
            public void onReqFailed(int code, String message) {
                LoginUtils.handleLoginFail(activity, code, message, provider);
            }
        });
    }
}
