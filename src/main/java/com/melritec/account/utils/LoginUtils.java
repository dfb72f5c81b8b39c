package com.melritec.account.utils;

import android.app.Activity;
import android.content.Context;

import androidx.biometric.BiometricManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.melritec.account.AccountConfig;
import com.melritec.account.AccountManager;
import com.melritec.account.mvp.model.entity.Login;
import com.melritec.account.mvp.model.entity.NoviceInfo;
import com.melritec.common.router.ServiceRouter;

import org.greenrobot.eventbus.EventBus;

import api.AccountApi;
import callback.RequestCallback;
import loginevents.SignInEvent;
import prefs.PasswordStore;

/**
 * Login state shared by the login screens and the account service.
 */
public final class LoginUtils {
    /** A login screen is up (set by the login screens while they show). */
    public static boolean loginShowing;

    private LoginUtils() {
    }

    /** The device can check a fingerprint or face strongly enough to log in with it. */
    public static boolean isBiometricAvailable(Context context) {
        return BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /** The member turned biometric login on (in the biometric login settings). */
    public static boolean isBiometricLoginEnabled() {
        return AccountConfig.getInstance().getBoolean("biometric_login", false);
    }

    public static void handleLoginSuccess(Activity activity, Login login) {
        handleLoginSuccess(activity, login, "");
    }

    /**
     * A login the server accepted (channel: how, for reporting). With a second factor pending
     * nobody is signed in yet: that flow (LoginVerifyPresenter) is still out of the build.
     */
    public static void handleLoginSuccess(Activity activity, Login login, String channel) {
        if (login != null && !login.need_tfa) {
            onLoginSuccess(activity, login, channel);
        }
    }

    /** Holds the login's session, loads the profile, then opens the novice guide or the main screen. */
    public static void onLoginSuccess(Activity activity, Login login, String channel) {
        PasswordStore.setToken(login.token);
        PasswordStore.setRefreshToken(login.refresh_token);
        AccountManager.requestMemberInfo(activity, new AccountManager.MemberInfoCallback() {
            @Override
            public void onFinish() {
                EventBus.getDefault().post(new SignInEvent());
                checkNoviceAndNavigate(activity);
            }
        }, false);
    }

    /** A failed novice check still goes to the main screen; so does a novice guide that no page answers. */
    private static void checkNoviceAndNavigate(Activity activity) {
        AccountApi.INSTANCE.getNoviceInfo().enqueue(new RequestCallback<NoviceInfo>() {
            @Override
            public void onReqSuccess(NoviceInfo result) {
                if (result == null || !result.isIs_novice()) {
                    ServiceRouter.INSTANCE.accountService().startMainActivity(activity);
                    return;
                }
                ServiceRouter.INSTANCE.noviceGuidePage().navigation(activity, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        activity.finish();
                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        ServiceRouter.INSTANCE.accountService().startMainActivity(activity);
                    }
                });
            }

            @Override
            public void onReqFailed(int code, String message) {
                ServiceRouter.INSTANCE.accountService().startMainActivity(activity);
            }
        });
    }
}
