package com.melritec.account.utils;

import android.app.Activity;
import android.content.Context;

import androidx.biometric.BiometricManager;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.melritec.account.AccountManager;
import com.melritec.account.LoginAccount;
import com.melritec.account.mvp.model.entity.AppToken;
import com.melritec.account.mvp.model.entity.Login;
import com.melritec.account.mvp.model.entity.MemberInfoBean;
import com.melritec.account.mvp.model.entity.NoviceInfo;
import com.melritec.account.mvp.model.entity.re.ReRefreshToken;
import com.melritec.account.mvp.ui.activity.WelcomeActivity;
import com.melritec.account.mvp.presenter.LoginVerifyPresenter;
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
    /** One-tap login started the password reset: its pages close when the password is set (no success page). */
    public static boolean oneLoginEnabled;

    /** A login's second-step screen is up: an expired token meanwhile neither logs out nor asks for a login. */
    public static boolean suppressLoginRedirect;

    /** The login was started from the number-bound-elsewhere page (PhoneBoundActivity; nothing reads it yet). */
    public static boolean fromPhoneBound;

    /** The login was started from the third-party-bound page to log in as another member (nothing reads it yet). */
    public static boolean isSwitchLogin;

    /** A switch to another of the device's accounts is on its way (the switch page clears it). */
    public static boolean isSwitching;

    /** A switch or an added account's login started from the switch page keeps its statics (PasswordStore's login account) until the page closes. */
    public static boolean keepStaticResources;

    /** Hears how a switch to another of the device's accounts ended. */
    public interface AccountSwitchListener {
        void onSuccess();

        void onFail();
    }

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

    /** The server offers this way to log in (see getLoginChannels). */
    public static boolean isLoginTypeEnabled(String channel) {
        return getLoginChannels().contains(channel);
    }

    /** The server offers this provider's login (ThirdLoginHelper's channels). */
    public static boolean isThirdLoginEnabled(String platform) {
        return com.melritec.account.ui.ThirdLoginHelper.INSTANCE.getChannels(true).contains(platform);
    }

    /** The agreements count as accepted (ticked on the login screens). */
    public static boolean autoAgree;
    /** The member ticked the one-tap page's agreement box. */
    public static boolean protocolAgreed;
    /** The next code screen shows the number or email in full (it was just typed). */
    public static boolean showFullPhoneFlag;
    /** The bind-phone page took a number that passed its format check (it is cleared when the page opens). */
    public static boolean phoneCheckSkipped;
    /** The new-email page sent its address on (it is cleared when the page opens). */
    public static boolean isSubmitting;

    public static String getInviteCode() {
        return inviteCode;
    }

    /** Whether the invite code input is open at first (a code is kept from before). */
    public static boolean isInviteCodeVisible() {
        return !TextUtils.isEmpty(inviteCode);
    }

    /** Only the configured channel may be used (no switching to another one). */
    public static boolean isChannelRestricted() {
        return ConfigManager2.getInstance().isSwitchOn("login_channel_restricted");
    }

    /** Lists [channels]; a tap gives the listener its position. */
    public static void showChannelDialog(Activity activity, List<String> channels, com.chad.library.adapter.base.listener.OnItemClickListener listener) {
        com.melritec.account.ui.dialog.LoginChannelDialog dialog = new com.melritec.account.ui.dialog.LoginChannelDialog(activity);
        dialog.setTitle(R.string.account_login_other_channel_title);
        dialog.setShowCancel(true);
        dialog.setChannels(channels, channel -> listener.onItemClick(null, null, channels.indexOf(channel)));
        dialog.show();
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
        // As LBOneLoginActivity.startByType(TYPE_FORGET_PWD) without one-tap login: the phone, then its code.
        activity.startActivity(new android.content.Intent(activity, com.melritec.account.mvp.ui.activity.ForgetPasswordActivity.class)
                .putExtra("mobile", phone));
    }

    public static void reportLoginFail(String errorCode, String channel) {
        LbTrackerManager.track("login_fail", 0, errorCode, java.util.Collections.singletonMap("channel", channel));
    }

    /** A refused login: the server's message, the screen stays. */
    public static void handleLoginFail(Activity activity, int code, String message, String loginName) {
        loginInProgress = false;
        ToastUtils.show(TextUtils.isEmpty(message) ? activity.getString(R.string.account_login_failed) : message);
    }

    /** The device can check a fingerprint or face strongly enough to log in with it. */
    public static boolean isBiometricAvailable(Context context) {
        return BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /** The signed-in member turned biometric login on (BiometricLoginSettingActivity): the last member is this one, with a bio token. */
    public static boolean isBiometricLoginEnabled() {
        com.melritec.common.global.entity.LastMember last = ServiceRouter.INSTANCE.accountService().getLastMember();
        return last != null && last.isBiometric() && AccountManager.getMemberId().equals(last.getMemberId());
    }

    public static void handleLoginSuccess(Activity activity, Login login) {
        handleLoginSuccess(activity, login, "");
    }

    /**
     * A login the server accepted (channel: how, for reporting). With a second factor pending
     * nobody is signed in yet: its step opens (the tfa list, then VerifyPreContactActivity), as a
     * password login's does in LoginResultCallback.
     */
    public static void handleLoginSuccess(Activity activity, Login login, String channel) {
        if (login == null) {
            return;
        }
        if (login.need_tfa) {
            AccountManager.getInstance().saveLoginInfo(login);
            new LoginVerifyPresenter().navigateToVerify((FragmentActivity) activity);
        } else {
            onLoginSuccess(activity, login, channel);
        }
    }

    /** A refused login whose message needs a dialog (e.g. the account is locked). */
    public static void showErrorDialog(Activity activity, String title, String message) {
        new androidx.appcompat.app.AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.common_confirm_default, null).show();
    }

    /** A one-tap login the server accepted; [callback] hears once the next screen is on its way. */
    public static void handleOneLoginSuccess(Activity activity, Login login, String channel, NavigationCallback callback) {
        handleLoginSuccess(activity, login, channel);
        callback.onArrival(null);
    }

    /** A one-tap login of a number with no member: the server registered it, so it logs in as well. */
    public static void handleUnregistered(Activity activity, Login login) {
        onLoginSuccess(activity, login, "一键登录");
    }

    /** A refused one-tap login: the member goes on by SMS code. */
    public static void handleOneLoginError(Activity activity, int code, String message, String requestId) {
        if (activity != null) {
            com.melritec.account.mvp.ui.activity.PhoneLoginActivity.start(activity, true);
        }
    }

    /** Adds an account to the device's: the login entry; its login joins the device's accounts. */
    public static void addAccount(Context context) {
        keepStaticResources = true;
        ServiceRouter.INSTANCE.loginPage(false).navigation(context);
    }

    /**
     * Switches from the device's account currentIndex to index: the saved session's refresh token gets new
     * tokens; the member signed in so far is logged out here, the new one's profile loaded and the main
     * screen opened. A session the server ended leaves the member signed in and opens the login with the
     * account's number.
     */
    public static void switchAccount(Context context, long index, Long currentIndex, AccountSwitchListener listener) {
        isSwitching = true;
        keepStaticResources = true;
        LoginAccount account = LoginAccount.findByIndex(index);
        PasswordStore.setLoginAccount(account);
        if (currentIndex != null) {
            AccountManager.saveCurrentAccount(); // with its session's latest refresh token
        }
        AccountApi.INSTANCE.refreshToken(account == null ? "" : account.getRefreshToken()).enqueue(new RequestCallback<ReRefreshToken>() {
            @Override
            public void onReqSuccess(ReRefreshToken result) {
                AppToken credentials = result == null ? null : result.getCredentials();
                if (credentials == null) {
                    onReqFailed(-1, null);
                    return;
                }
                AccountManager.logout();
                PasswordStore.setToken(credentials.getToken());
                PasswordStore.setRefreshToken(credentials.getRefresh_token());
                AccountManager.requestMemberInfo(context, new AccountManager.MemberInfoCallback() {
                    @Override
                    public void onMemberInfoGet(MemberInfoBean data) {
                        AccountManager.saveCurrentAccount();
                    }

                    @Override
                    public void onFinish() {
                        EventBus.getDefault().post(new SignInEvent());
                        ServiceRouter.INSTANCE.accountService().startMainActivity(context);
                        listener.onSuccess();
                    }
                }, false);
            }

            @Override
            public void onReqFailed(int code, String message) {
                ToastUtils.show(TextUtils.isEmpty(message) ? context.getString(R.string.account_login_failed) : message);
                if (code == 401) {
                    WelcomeActivity.start(context, index);
                }
                listener.onFail();
            }
        });
    }

    /** Holds the login's session, loads the profile, then opens the novice guide or the main screen. */
    public static void onLoginSuccess(Activity activity, Login login, String channel) {
        PasswordStore.setToken(login.token);
        PasswordStore.setRefreshToken(login.refresh_token);
        AccountManager.requestMemberInfo(activity, new AccountManager.MemberInfoCallback() {
            @Override
            public void onMemberInfoGet(MemberInfoBean data) {
                AccountManager.saveCurrentAccount();
                ServiceRouter.INSTANCE.accountService().updateLastMember(data.member); // the next login screens offer this member
            }

            @Override
            public void onFinish() {
                EventBus.getDefault().post(new SignInEvent());
                checkNoviceAndNavigate(activity);
            }
        }, false);
    }

    /** A failed novice check still goes to the main screen; so does a switched-off novice guide, or one that no page answers. */
    private static void checkNoviceAndNavigate(Activity activity) {
        AccountApi.INSTANCE.getNoviceInfo().enqueue(new RequestCallback<NoviceInfo>() {
            @Override
            public void onReqSuccess(NoviceInfo result) {
                if (result == null || !result.isIs_novice() || !ConfigManager2.getInstance().isNoviceGuideEnabled()) {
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
