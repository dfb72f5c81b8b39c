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

import com.melritec.account.R;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.InputView;
import com.melritec.common.utils.ToastUtils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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

    /** A login request of the login screen is on its way. */
    public static boolean loginInProgress;
    /** The login guide was shown (its agreement counts as accepted). */
    public static boolean showGuide;
    /** The invite code the member typed for a registration that follows this login. */
    private static String inviteCode = "";

    private LoginUtils() {
    }

    /** The ways to log in the server offers, first = default ("Phone", "PhonePwd", "Email", "Account"; Phone when none is set). */
    public static List<String> getLoginChannels() {
        List<String> channels = new ArrayList<>(ConfigManager2.getInstance().getList("login_channels"));
        if (channels.isEmpty()) {
            channels.add("Phone");
        }
        return channels;
    }

    public static void setInviteCode(String code) {
        inviteCode = code == null ? "" : code;
    }

    public static boolean isInviteCodeEnabled() {
        return ConfigManager2.getInstance().isSwitchOn("login_invite_code");
    }

    /** The "invite code" link under the title toggles the code input. */
    public static void bindInviteCodeView(Activity activity, TextView link, boolean show, InputView input) {
        link.setVisibility(View.VISIBLE);
        input.setVisibility(show ? View.VISIBLE : View.GONE);
        updateInviteCodeView(activity, link, show);
    }

    public static void updateInviteCodeView(Activity activity, TextView link, boolean show) {
        link.setText(show ? R.string.account_invite_code_hide : R.string.account_invite_code_fill);
    }

    /** Forgot password: the phone's code confirms the member, then a new password is set. */
    public static void openResetPassword(Activity activity, String phone) {
        ServiceRouter.INSTANCE.smsVerifyPage("reset_password", AccountManager.INSTANCE.getLastCountryCode(), phone, null)
                .navigation(activity);
    }

    public static void reportLoginFail(String errorCode, String channel) {
        LbTrackerManager.track("login_fail", 0, errorCode, java.util.Collections.singletonMap("channel", channel));
    }

    /** A refused login: the server's message, the screen stays. */
    public static void handleLoginFail(Activity activity, int code, String errorCode, String message) {
        loginInProgress = false;
        ToastUtils.show(TextUtils.isEmpty(message) ? activity.getString(R.string.account_login_failed) : message);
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
