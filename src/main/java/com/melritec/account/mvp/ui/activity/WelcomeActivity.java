/*
 * Runs a transparent screen with no layout of its own that picks how the user signs in: it either
 * forwards to PhoneLoginActivity or starts a GeeTestManager verification, whose auth activity
 * shows the view built by buildAuthConfig. initViews registers EventBus and an application-wide
 * lifecycle callback before beginFlow, and onDestroy undoes both. A verification token goes
 * through postVerifyToken to AccountApi.verifyOneLogin, and the result is handed to LoginUtils.
 * needTfaVerify, set there or by OneLoginReloadEvent, makes the next resume of authActivity
 * restart this screen. State shared with the auth activity lives in authActivity, protocolChecked,
 * protocolCheckBox, inviteCode and the static LoginUtils.protocolAgreed.
 */
package com.melritec.account.mvp.ui.activity;

import android.animation.Animator;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.geetest.GeeCheckApi;
import com.melritec.account.geetest.GeeTestListener;
import com.melritec.account.geetest.GeeTestManager;
import com.melritec.account.geetest.GeetestCallbackHolder;
import com.melritec.account.mvp.model.entity.Login;
import com.melritec.account.mvp.presenter.AppUpgradePresenter;
import com.melritec.account.ui.ThirdLoginGroupView;
import com.melritec.account.ui.ThirdLoginHelper;
import com.melritec.account.ui.dialog.LoginChannelDialog;
import com.melritec.account.utils.AccountTrackUtils;
import com.melritec.account.utils.AgreementHelper;
import com.melritec.account.utils.LoginUtils;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.CaptchaBody;
import com.melritec.common.manager.AppLifecycleWatcher;
import com.melritec.common.manager.NetStateManager;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.security.SecurityGuard;
import com.melritec.common.security.SecurityUtils;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.InputView;
import com.melritec.common.utils.ClickGuard;
import com.melritec.common.utils.ToastUtils;
import com.melritec.common.utils.UrlBuilder;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.multilingual.LanguageUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.KeyboardUtils;
import com.melritec.core.uitls.ResourceUtils;
import com.melritec.core.uitls.systemui.SystemUiUtils;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import textwatcher.SimpleTextWatcher;
import api.AccountApi;
import loginevent.OneLoginReloadEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import appevent.ActivityClearEvent;
import event.FinishActivityEvent;
import contract.LoginContract;
import skin.support.content.res.SkinCompatResources;
import appcontext.ActivityTracker;
import appcontext.AppContextHolder;
import callback.RequestCallback;
import listeners.OnViewClickListener;

/****
 * 一键登录欢迎页面
 */
@Route(path = "/account/welcome")
public class WelcomeActivity extends FBaseTrackActivity<AppUpgradePresenter> implements LoginContract.Ui {

    /**
     * Filled by the generated injector from the "fromLaunch" extra. When true,
     * notifyPresenterLaunched asks the presenter for an upgrade check.
     */
    @Autowired(name = "fromLaunch")
    protected boolean fromLaunch;
    //此参数为判断是否开启了geeTest框，如果没有，则立刻跳转手机登录，不允许用户看到此界面
    @Autowired(name = "waitGeeTestGetPhone")
    protected boolean waitGeeTestGetPhone = true;
    /**
     * The verification activity reported by GeeTestCallback.onActivityReady. It stays null when
     * the flow forwards straight to phone login, so getAuthActivityOrSelf falls back to this
     * screen.
     */
    protected Activity authActivity;
    /**
     * Kept so onDestroy can unregister the same instance from the Application.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Counts taps on the looping logo that ClickGuard reports as rapid; reset to 0 when it reaches
     * 5.
     */
    private int logoTapCount = 0;
    /**
     * Set when a login result needs a second factor, or copied from OneLoginReloadEvent. It is
     * read and cleared in the lifecycle callback's onActivityResumed.
     */
    private boolean needTfaVerify = false;
    /**
     * Mirrors the agreement checkbox inside authActivity. onProtocolToggle flips it,
     * setupProtocolCheckBox forces it true when LoginUtils.protocolAgreed is already set, and
     * onThirdLoginSelected checks it before a provider login.
     */
    private boolean protocolChecked = false;
    /**
     * Set from the "userIndex" extra, or -1 when that extra is absent. It is passed unchanged to
     * PhoneLoginActivity and to every relaunch of this screen.
     */
    private long userIndex = -1;
    /**
     * Found by reflection in setupProtocolCheckBox and null when that lookup fails, so every use
     * checks for null first.
     */
    private CheckBox protocolCheckBox;
    /**
     * Channel names in display order. checkLoginRouting reads index 0, and the auth view later
     * rewrites "Phone" to "PhoneOther" in this same list.
     */
    private List<String> thirdLoginChannels = LoginUtils.getLoginChannels();
    /**
     * Sent with verifyOneLogin and passed to LoginUtils.setInviteCode. It is emptied whenever the
     * invite input is hidden.
     */
    private String inviteCode = "";
    /**
     * Non-null once registered, which lets registerForegroundWatcher register at most one watcher
     * per instance.
     */
    private ForegroundRestartWatcher foregroundWatcher;

    /**
     * OneLogin 验证流程启动
     *
     * @param context Context
     */
    public static void start(Context context) {
        // Starts without a "userIndex" extra, so the new screen's userIndex is -1.
        Intent intent = new Intent(context, WelcomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * OneLogin 验证流程启动
     *
     * @param context Context
     * @param index   用户index
     */
    public static void start(Context context, long index) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        // initParams reads this back with getLongExtra, using -1 as the default.
        intent.putExtra("userIndex", index);
        context.startActivity(intent);
    }

    @Override
    public void setupComponent() {
        // This presenter serves the upgrade check and the provider calls in loginWithThirdParty.
        mPresenter = new AppUpgradePresenter();
    }

    @Override
    public String getPageId() {
        return "50008";
    }

    @Override
    public String getControlValue() {
        return null;
    }


    @Override
    protected int getLayoutId() {
        // Returns 0 because no layout is inflated here. The visible UI is the auth activity's view
        // from buildAuthConfig, and initParams makes this window transparent.
        return 0;
    }

    @Override
    protected void initParams() {
        // Transparent window background, so this activity shows nothing behind the verification
        // page.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setSwipeBackEnable(false);
        if (getIntent() != null) {
            userIndex = getIntent().getLongExtra("userIndex", -1);
        }
        // A language change calls registerForegroundWatcher. That method does nothing until
        // authActivity exists. onDestroy removes this listener.
        LanguageUtils.addListener(this, this::registerForegroundWatcher);
    }

    @Override
    protected void changeNavigationBarColor() {
        SystemUiUtils.setStatusBarColor(this, SkinCompatResources.getColor(this, R.color.transparent));
    }

    @Override
    protected void initViews() {
        // Subscribes before beginFlow so the @Subscribe handlers below get finish and reload
        // events for the whole flow. onDestroy unregisters.
        EventBus.getDefault().register(this);
        registerLifecycleCallbacks();
        beginFlow();
    }


    /**
     * Runs on a language change.
     */
    private void registerForegroundWatcher() {
        // Requires that the auth page exists, this screen is not finishing and no watcher is
        // registered yet. The assignment inside the call stores the watcher, so a second language
        // change adds no second watcher.
        if (!isFinishing() && authActivity != null && foregroundWatcher == null) {
            AppLifecycleWatcher.register(this, foregroundWatcher = new ForegroundRestartWatcher());
        }
    }

    /**
     * On the next return of the app to the foreground, replaces this screen with a new instance
     * for the same userIndex. The new instance runs beginFlow again.
     */
    class ForegroundRestartWatcher implements AppLifecycleWatcher.ForegroundListener {
        @Override
        public void onForeground() {
            // Unregisters first, so one registration triggers at most one relaunch.
            AppLifecycleWatcher.unregister(this);
            // Runs finish and startActivity on the UI thread, whatever thread delivers
            // onForeground.
            ThreadUtils.runOnUiThread(this::relaunchActivity);
        }

        private void relaunchActivity() {
            WelcomeActivity.this.finishLoginFlow();
            // start is static; this resolves to start(Context, long) with the current userIndex.
            WelcomeActivity.this.start(WelcomeActivity.this, userIndex);
        }

        @Override
        public void onBackground() {
        }
    }

    /**
     * Listens to every activity in the application, because the resume that matters belongs to
     * authActivity, which is a different activity.
     */
    private void registerLifecycleCallbacks() {
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                //一键登录页面GeeTest手机号认证页面，关闭TFA验证码页面，重新启动登录流程
                if (authActivity != null && authActivity == activity) {
                    // Example: a registered user needs a second factor, so onReqSuccess sets
                    // needTfaVerify. When the second-factor page closes and authActivity resumes,
                    // the flow restarts and the flag is cleared, so later resumes do nothing.
                    if (needTfaVerify) {
                        relaunchWelcomeFlow();
                        needTfaVerify = false;
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        // Registered on the Application rather than on this activity. onDestroy unregisters the
        // stored reference.
        AppContextHolder.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Resets GeeTestManager, finishes this screen, closes authActivity if it is still open, then
     * launches a new instance with the same userIndex.
     */
    private void relaunchWelcomeFlow() {
        finishLoginFlow();
        finishAuthActivity();
        start(this, userIndex);
    }

    private void finishLoginFlow() {
        // Resets GeeTestManager before finishing. The next instance's checkLoginRouting reads
        // GeeTestManager.isRunning.
        GeeTestManager.reset();
        finish();
    }


    private void finishAuthActivity() {
        // Skips an auth activity that is absent or already finishing.
        if (authActivity != null && !authActivity.isFinishing()) {
            authActivity.finish();
        }
    }

    private void beginFlow() {
        checkLoginRouting();
    }

    /**
     * If waitGeeTestGetPhone is false and no verification is running, it goes to phone login. If
     * the channel list is non-empty and its first entry is not "Phone", it also goes to phone
     * login; for example, ["Google", "Phone"] forwards at once. Otherwise the network is checked
     * and proceedAfterGeeTest decides.
     */
    private void checkLoginRouting() {
        if (!waitGeeTestGetPhone && !GeeTestManager.isRunning()) {
            openPhoneLogin();
            return;
        }
        if (!CollectionUtils.isEmpty(thirdLoginChannels)) {
            String defaultChannel = thirdLoginChannels.get(0);
            if (!"Phone".equals(defaultChannel)) {
                openPhoneLogin();
                return;
            }
        }
        // The network result arrives through the callback, so this method returns before any
        // verification starts.
        NetStateManager.getInstance().fetchNetState(this::proceedAfterGeeTest);
    }

    private void proceedAfterGeeTest(boolean connected) {
        // Starts verification only when the device is online and GeetestCallbackHolder has a
        // pending callback. If either is missing, it falls back to phone login.
        if (connected && GeetestCallbackHolder.hasPendingCallback()) {
            boolean isNeedInviteCode = LoginUtils.isInviteCodeEnabled();
            // An enabled invite code shifts the lower content of the auth view down by 70. For
            // example, codeLoginView's top margin becomes dp2px(570) instead of dp2px(500). The
            // same offset goes to wrapConfig.
            int offset = isNeedInviteCode ? 70 : 0;
            GeeTestManager.startVerify(this, GeetestCallbackHolder.wrapConfig(buildAuthConfig(isNeedInviteCode, offset), offset), new GeeTestCallback());
            return;
        }
        openPhoneLogin();
    }

    private void openPhoneLogin() {
        // Forwards with the same userIndex. scheduleDismissDialog only posts its task 200 ms
        // ahead, so that task runs after the finish() below.
        PhoneLoginActivity.start(this.getContext(), true, userIndex);
        scheduleDismissDialog();
        notifyPresenterLaunched();
        finish();
    }

    /**
     * Wraps the verification token in a CaptchaBody and sends it with the current inviteCode.
     */
    private void postVerifyToken(String token) {
        CaptchaBody body = new CaptchaBody();
        body.onelogin = new CaptchaBody.OneLoginBean(token);
        // When isOneLoginEnabled is true, mobile_registered decides the outcome. A registered user
        // goes to handleLoginSuccess and has any second-factor need recorded. An unregistered user
        // goes to handleUnregistered, and the flow ends. Otherwise the request below is used, with
        // handleOneLoginSuccess and error handling.
        if (AccountManager.getInstance().isOneLoginEnabled()) {
            AccountApi.INSTANCE.verifyOneLogin(body.toMap(), inviteCode).bindLifecycle(this).enqueue(new RequestCallback<Login>() {
                @Override
                public void onReqSuccess(Login result) {
                    if (result.mobile_registered) {
                        //已注册，登录逻辑
                        GeeTestManager.hideLoading();
                        if (result.need_tfa) {
                            // Only set here. The resume callback clears it after relaunching.
                            needTfaVerify = true;
                        }
                        LoginUtils.handleLoginSuccess(WelcomeActivity.this, result);
                    } else {
                        //未注册
                        LoginUtils.handleUnregistered(WelcomeActivity.this, result);
                        finishLoginFlow();
                    }
                }

                @Override
                public void onReqFailed(int errorType, String errorMessage) {
                    ToastUtils.show(errorMessage);
                    GeeTestManager.hideLoading();
                }
            });
            // Returning keeps the second request below from also being sent.
            return;
        }
        AccountApi.INSTANCE
                .verifyOneLogin(body.toMap(), inviteCode)
                .bindLifecycle(this)
                .enqueue(new RequestCallback<Login>() {

                    @Override
                    public void onReqFailed(int errorType, String errorMessage) {
                        // Error type 401044 only suppresses the toast. The failure is still
                        // reported and passed to handleOneLoginError like any other error.
                        if (errorType != 401044) {
                            ToastUtils.show(errorMessage);
                        }
                        LoginUtils.reportLoginFail(errorMessage, "一键登录");
                        LoginUtils.handleOneLoginError(authActivity, errorType, errorMessage, null);
                        GeeTestManager.hideLoading();
                        // For error type 403, GeeCheckApi.retryCheck is also called, after the
                        // loading indicator is hidden.
                        if (403 == errorType) {
                            GeeCheckApi.retryCheck();
                        }
                    }

                    @Override
                    public void onReqSuccess(Login login) {
                        LoginUtils.handleOneLoginSuccess(WelcomeActivity.this, login, "一键登录", new NavigationCallback() {
                            @Override
                            public void onFound(Postcard postcard) {
                            }

                            @Override
                            public void onLost(Postcard postcard) {
                            }

                            @Override
                            public void onArrival(Postcard postcard) {
                                // After navigation arrives: if a second factor is needed, this
                                // screen stays open so the resume callback can restart the flow.
                                // Otherwise it finishes 200 ms later.
                                if (login.need_tfa) {
                                    needTfaVerify = true;
                                } else {
                                    ThreadUtils.postDelayed(() -> finishLoginFlow(), 200);
                                }
                            }

                            @Override
                            public void onInterrupt(Postcard postcard) {
                            }
                        });
                    }
                });
    }

    /**
     * Carries the verification page's events back into this activity's state and routing.
     */
    class GeeTestCallback implements GeeTestListener {
        @Override
        public void onActivityReady(Activity activity) {
            // Stored first because the steps after it use authActivity: reflection in
            // setupProtocolCheckBox, dialogs, and the resume check.
            authActivity = activity;
            SystemUiUtils.setStatusBarColor(activity, SkinCompatResources.getColor(activity, R.color.common_color_new_brand));
            // Runs any pending GeetestCallbackHolder task now that the page is up, then runs the
            // upgrade check if the screen was opened with fromLaunch.
            dismissGeeTestDialog();
            notifyPresenterLaunched();
            setupProtocolCheckBox();
            AccountTrackUtils.trackLoginPage(WelcomeActivity.this);
        }

        @Override
        public void onVerifyError(String code, String message) {
            openPhoneLogin();
        }

        @Override
        public void onProtocolToggle() {
            // Flips the mirror instead of reading the checkbox. Each reported toggle also updates
            // the static LoginUtils.protocolAgreed, which setupProtocolCheckBox reads later.
            protocolChecked = !protocolChecked;
            LoginUtils.protocolAgreed = protocolChecked;
        }

        @Override
        public void onAgreementRequired() {
            // The security check comes first. When SecurityUtils needs verification, its dialog is
            // shown on authActivity, and neither the agreement dialog nor the tracking call below
            // runs.
            SecurityUtils instance = SecurityUtils.INSTANCE;
            if (instance.needsVerify()) {
                instance.showSecurityDialog(authActivity);
                return;
            }
            // The agreement dialog needs both an unchecked state and a checkbox found by
            // reflection. The tracking call runs in either case.
            if (!protocolChecked && protocolCheckBox != null) {
                AgreementHelper.showAgreementDialog(getAuthActivityOrSelf(), new ProtocolCancelCallback());
            }
            LbTrackerManager.track("50008", 3);
        }

        @Override
        public void onUserCancel() {
            LoginUtils.reportLoginFail("用户取消", "一键登录");
            // The failure is reported at once; this screen finishes 200 ms later.
            ThreadUtils.postDelayed(this::finishActivity, 200);
        }

        @Override
        public void onSuccess(String token) {
            postVerifyToken(token);
        }

        private void finishActivity() {
            WelcomeActivity.this.finish();
        }

        /**
         * Handles the agreement dialog opened by onAgreementRequired. Agreeing ticks the reflected
         * checkbox and sets the static flag; disagreeing unticks the checkbox. Both paths guard
         * against a null checkbox.
         */
        class ProtocolCancelCallback implements AgreementHelper.AgreementAction {
            @Override
            public void onAgree() {
                if (protocolCheckBox != null) {
                    protocolCheckBox.setChecked(true);
                }
                LoginUtils.protocolAgreed = true;
            }

            @Override
            public void onDisagree() {
                if (protocolCheckBox != null) {
                    protocolCheckBox.setChecked(false);
                }
            }
        }
    }

    /**
     * Presenter callback: hides the verification loading indicator before handing the login to
     * LoginUtils.
     */
    @Override
    public void onGuestBindThirdDirectLogin(Login login) {
        GeeTestManager.hideLoading();
        LoginUtils.handleLoginSuccess(this, login);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(ActivityClearEvent clearEvent) {
        // Reacts only when the event lists this class. It then resets GeeTestManager and closes
        // both this screen and the auth page.
        if (clearEvent != null && clearEvent.targetClasses.contains(getClass())) {
            finishLoginFlow();
            finishAuthActivity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishActivityEvent clearEvent) {
        // Any non-null FinishActivityEvent closes both pages. Unlike the handler above, it does
        // not reset GeeTestManager.
        if (clearEvent != null) {
            finishAuthActivity();
            WelcomeActivity.this.finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadOneLoginEvent(OneLoginReloadEvent event) {
        if (event != null) {
            // Copies event.enabled, so a reload event can both arm and disarm the
            // restart-on-resume.
            WelcomeActivity.this.needTfaVerify = event.enabled;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LanguageUtils.removeListener(this);
        // Unregisters the same instance that registerLifecycleCallbacks stored.
        AppContextHolder.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        ActivityTracker.release(this);
    }

    @Override
    public Dialog createLoadingDialog(Activity activity, String type) {
        // Ignores the activity passed in and uses getAuthActivityOrSelf, so loading dialogs attach
        // to the verification page once it is known.
        return super.createLoadingDialog(getAuthActivityOrSelf(), type);
    }

    /**
     * Builds the verification page's custom layout. onViewCreated receives the inflated
     * geetest_welcome_view and wires each part. isNeedInviteCode and offset come from
     * proceedAfterGeeTest.
     */
    private AuthRegisterXmlConfig buildAuthConfig(boolean isNeedInviteCode, int offset) {
        return new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.geetest_welcome_view, new AbstractPnsViewDelegate() {

                    @Override
                    public void onViewCreated(View view) {
                        // With no view, nothing is wired.
                        if (view == null) {
                            return;
                        }
                        setupLottieViews(view);
                        View closeButton = view.findViewById(R.id.gee_iv_close);
                        // The close button shows only when AccountManager enables it. A click ends
                        // the flow through finishLoginFlow.
                        closeButton.setVisibility(AccountManager.getInstance().isGeeCloseEnabled() ? View.VISIBLE : View.GONE);
                        closeButton.setOnClickListener(this::onCloseClick);
                        View helpView = view.findViewById(R.id.gee_tv_welcome_get_help);
                        if (helpView != null) {
                            // Top padding equals the status bar height, which places the help link
                            // below the status bar.
                            helpView.setPadding(helpView.getPaddingLeft(), DensityUtils.getStatusBarHeight(view.getContext()),
                                    helpView.getPaddingRight(), helpView.getPaddingBottom());
                            helpView.setOnClickListener(view1 -> {
                                ServiceRouter.INSTANCE.webPage(UrlBuilder.build(CommonConst.CommonUrls.HELP_CENTER), LBJsApi.class).navigation(view1.getContext());
                                LbTrackerManager.track("50008", 5);
                                SensorsDataAutoTrackHelper.trackViewOnClick(view1);
                            });
                        }
                        // Example: ["Phone", "Google"] becomes ["PhoneOther", "Google"], keeping
                        // the order. checkLoginRouting has already read index 0, so routing saw
                        // "Phone". The rewrite changes the field for the rest of this instance.
                        int index = thirdLoginChannels.indexOf("Phone");
                        if (index > -1) {
                            thirdLoginChannels.remove("Phone");
                            thirdLoginChannels.add(index, "PhoneOther");
                        }
                        TextView codeLoginView = view.findViewById(R.id.gee_tv_welcome_code_login);
                        // With no channels the link is hidden, but its click listener and top
                        // margin are still set below.
                        if (CollectionUtils.size(thirdLoginChannels) < 1) {
                            codeLoginView.setVisibility(View.GONE);
                        } else {
                            codeLoginView.setText(R.string.account_login_other_channel);
                        }
                        codeLoginView.setOnClickListener(this::onCodeLoginClick);
                        setupThirdLoginView(view);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) codeLoginView.getLayoutParams();
                        // The margin is dp2px(570) with offset 70, or dp2px(500) with offset 0.
                        params.topMargin = DensityUtils.dp2px(500 + offset);
                        codeLoginView.setLayoutParams(params);
                        if (isNeedInviteCode) {
                            setupInviteCodeView(view);
                        }
                        // Runs last. Its callback calls setupThirdLoginGroup, which sets a second
                        // listener on the same ll_append_view group.
                        setupHelpLink(view);
                    }

                    @SensorsDataInstrumented
                    private void onCloseClick(View view) {
                        finishLoginFlow();
                        LbTrackerManager.track("50008", 1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }

                    @SensorsDataInstrumented
                    private void onCodeLoginClick(View view) {
                        // Prefers the auth page, and skips the dialog when the host is finishing
                        // or destroyed.
                        Activity authActivity = WelcomeActivity.this.getAuthActivityOrSelf();
                        if (authActivity != null && !authActivity.isFinishing() && !authActivity.isDestroyed()) {
                            LoginUtils.showChannelDialog(authActivity, thirdLoginChannels, this::onChannelItemClick);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }

                    private void onChannelItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // position indexes thirdLoginChannels, including the "PhoneOther" rewrite,
                        // so the dialog must list the channels in that same order.
                        PhoneLoginActivity.start(WelcomeActivity.this.activity(), thirdLoginChannels.get(position), false);
                    }
                }).build();
    }

    private void handleThirdLoginChannel(String channel) {
        // The group listener set through setupHelpLink. It shows the SecurityUtils dialog on
        // authActivity.
        SecurityUtils.INSTANCE.showSecurityDialog(authActivity);
    }

    @SensorsDataInstrumented
    private void onLogoTap(View view) {
        // Only taps that ClickGuard reports as rapid are counted. Any other tap is tracked and
        // returns without touching logoTapCount.
        if (!ClickGuard.isRapidClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Example: the fifth counted tap brings the count to 5, resets it to 0 and opens the debug
        // router.
        if (++logoTapCount >= 5) {
            logoTapCount = 0;
            ServiceRouter.INSTANCE.debugRouter().navigation(this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void setupThirdLoginGroup(View view) {
        ThirdLoginGroupView groupView = view.findViewById(R.id.ll_append_view);
        groupView.setListener(this::handleThirdLoginChannel);
    }

    private void setupLottieViews(View view) {
        LottieAnimationView topAnimView = view.findViewById(R.id.gee_iv_top);
        LottieAnimationView loopAnimView = view.findViewById(R.id.gee_iv_top_loop);
        LottieAnimationView chaosAnimView = view.findViewById(R.id.gee_iv_top_ribbons);
        ImageView lpImg = view.findViewById(R.id.gee_iv_lp);
        // When the custom_layout_on_ui resource is true, the three animations are hidden and a
        // static image shows instead. The animations below are still loaded and played.
        boolean custom = ResourceUtils.getBoolean(this, R.bool.custom_layout_on_ui);
        if (custom) {
            topAnimView.setVisibility(View.GONE);
            chaosAnimView.setVisibility(View.GONE);
            loopAnimView.setVisibility(View.GONE);
            lpImg.setVisibility(View.VISIBLE);
        }
        lpImg.setImageDrawable(null);
        loopAnimView.setOnClickListener(this::onLogoTap);
        topAnimView.setAnimation("login_uncle_become.json");
        topAnimView.playAnimation();
        chaosAnimView.setAnimation("login_uncle_ribbons.json");
        chaosAnimView.playAnimation();
        // The ribbon animation hides its view once it ends.
        chaosAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                chaosAnimView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // When the intro animation ends, it hides and the loop animation shows and starts. The
        // loop view also carries the logo-tap listener.
        topAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                topAnimView.setVisibility(View.GONE);
                loopAnimView.setVisibility(View.VISIBLE);
                loopAnimView.playAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    @SensorsDataInstrumented
    private void onInviteToggle(TextView inviteLabel, InputView inviteInput, View view) {
        // Shows the input when it is not visible and hides it otherwise.
        bindInviteInput(inviteLabel, inviteInput, inviteInput.getVisibility() != View.VISIBLE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onThirdLoginSelected(String channel) {
        // Without agreement, the provider login waits for the dialog's onAgree in
        // ProtocolAgreeCallback. With agreement, it starts immediately.
        if (!protocolChecked) {
            AgreementHelper.showAgreementDialog(getAuthActivityOrSelf(), new ProtocolAgreeCallback(channel));
        } else {
            loginWithThirdParty(channel);
        }
    }

    private void setupInviteCodeView(View view) {
        View inviteWrapper = view.findViewById(R.id.ll_invite_root);
        inviteWrapper.setVisibility(View.VISIBLE);
        TextView inviteLabel = inviteWrapper.findViewById(R.id.tv_invite_code);
        InputView inviteInput = inviteWrapper.findViewById(R.id.input_invite_code);
        inviteLabel.setOnClickListener(v -> onInviteToggle(inviteLabel, inviteInput, v));
        // Opens the input at once when LoginUtils allows it, filling inviteCode from its current
        // text.
        if (LoginUtils.isInviteCodeVisible()) {
            bindInviteInput(inviteLabel, inviteInput, true);
        }
    }

    private void setupThirdLoginView(View view) {
        ThirdLoginGroupView channelGroup = view.findViewById(R.id.ll_append_view);
        ImageView moreButton = view.findViewById(R.id.view_third_more);
        channelGroup.setListener(this::onThirdLoginSelected);
        loadThirdLoginChannels(channelGroup, moreButton);
    }

    /**
     * channelList starts empty and is shared by the show listener and the more-button listener.
     * updateThirdLoginState refills it in place, so the more-button dialog sees the latest
     * contents.
     */
    private void loadThirdLoginChannels(ThirdLoginGroupView groupView, ImageView moreButton) {
        List<String> channelList = new ArrayList<>();
        NetStateManager.getInstance().fetchNetState(connected ->
        {
            setupThirdLoginList(groupView, channelList, moreButton, connected);
        });
    }
    private void setupThirdLoginList(ThirdLoginGroupView groupView, List<String> channelList, ImageView moreButton, boolean connected) {
        // On each show, the group reports its other-channel count, which updateThirdLoginState
        // uses to refresh the list and the visibility of the button and row.
        groupView.setOnShowListener(otherChannelCount -> updateThirdLoginState(channelList, connected, moreButton, groupView, otherChannelCount));
        moreButton.setOnClickListener(new OtherChannelClickListener(channelList, groupView));
        groupView.updateThirdLogin(activity(), connected, true);
    }

    class ProtocolAgreeCallback implements AgreementHelper.AgreementAction {
        final String channel;

        ProtocolAgreeCallback(String channel) {
            this.channel = channel;
        }

        @Override
        public void onAgree() {
            if (protocolCheckBox != null) {
                protocolCheckBox.setChecked(true);
            }
            LoginUtils.protocolAgreed = true;
            // Agreeing records the agreement and then continues the login for the channel that
            // opened the dialog.
            loginWithThirdParty(channel);
        }

        @Override
        public void onDisagree() {
            if (protocolCheckBox != null) {
                protocolCheckBox.setChecked(false);
            }
        }
    }

    class OtherChannelClickListener extends OnViewClickListener {
        final List list;
        final ThirdLoginGroupView channelView;

        OtherChannelClickListener(List list, ThirdLoginGroupView channelView) {
            this.list = list;
            this.channelView = channelView;
        }

        @Override
        public void onViewClick(View v) {
            // Same fallback as getAuthActivityOrSelf.
            Activity activity = authActivity != null ? authActivity : WelcomeActivity.this;
            LoginChannelDialog channelDialog = new LoginChannelDialog(activity);
            channelDialog.setTitle(R.string.account_login_other_channel_title);
            channelDialog.cancelable(false).canceledOnTouchOutside(true);
            // Reuses the group's own listener, so a pick from this dialog takes the same path as a
            // tap on the group.
            channelDialog.setChannels(list, channelView.getListener());
            channelDialog.show();
        }
    }

    private void updateThirdLoginState(List channelList, boolean connected, ImageView moreButton, ThirdLoginGroupView channelView, int count) {
        // Cleared and refilled in place, because OtherChannelClickListener holds this same list.
        // An empty list hides the more button. A count of 0 or less hides the group's parent row
        // even when the list has entries.
        channelList.clear();
        channelList.addAll(ThirdLoginHelper.INSTANCE.loadChannels(activity(), connected));
        moreButton.setVisibility(CollectionUtils.isEmpty(channelList) ? View.GONE : View.VISIBLE);
        View container = (View) channelView.getParent();
        container.setVisibility(count <= 0 ? View.GONE : View.VISIBLE);
    }

    private void setupHelpLink(View root) {
        // Hands the help link to SecurityGuard, with a callback that wires the third-party group.
        SecurityGuard.bindSecureViews(root, Arrays.asList(root.findViewById(R.id.gee_tv_welcome_get_help), root.findViewById(R.id.gee_tv_welcome_get_help)),
                () -> setupThirdLoginGroup(root));
    }

    /**
     * Provider names must match exactly, including case. Any other name, such as "PhoneOther",
     * only runs the tracking and invite-code calls.
     */
    private void loginWithThirdParty(String provider) {
        LbTrackerManager.track("50008", 6);
        Activity activity = getAuthActivityOrSelf();
        // Stores the invite code in LoginUtils before the presenter call.
        LoginUtils.setInviteCode(inviteCode);
        switch (provider) {
            case "Facebook":
                mPresenter.loginByFacebook(activity);
                break;
            case "Google":
                mPresenter.loginByGoogle(activity);
                break;
            case "WeChat":
                mPresenter.loginByWeChat(activity);
                break;
            case "Alipay":
                mPresenter.loginByAlipay(activity);
                break;
            case "Twitter":
                mPresenter.loginByTwitter(activity);
                break;
            default:
                break;
        }
    }

    private void scheduleDismissDialog() {
        // Without a pending task there is nothing to run. Otherwise the task runs 200 ms later.
        if (GeetestCallbackHolder.pendingTask == null) {
            return;
        }
        ThreadUtils.postDelayed(this::dismissGeeTestDialog, 200);
    }

    private void dismissGeeTestDialog() {
        GeetestCallbackHolder.PendingTask task = GeetestCallbackHolder.pendingTask;
        if (task == null) {
            return;
        }
        // Cleared after running, so a later call, such as the delayed one, does not run the task
        // twice.
        task.execute();
        GeetestCallbackHolder.pendingTask = null;
    }

    private void setupProtocolCheckBox() {
        try {
            // Reads the private "mProtocolSelectCB" field of the auth activity's exact class;
            // getDeclaredField does not search superclasses. Any failure is printed and leaves
            // protocolCheckBox null, which disables the agreement dialog in onAgreementRequired.
            Field field = authActivity.getClass().getDeclaredField("mProtocolSelectCB");
            field.setAccessible(true);
            protocolCheckBox = (CheckBox) field.get(authActivity);
            // Restores an earlier agreement on the new page and sets the mirror to match.
            if (protocolCheckBox != null && LoginUtils.protocolAgreed) {
                protocolCheckBox.setChecked(true);
                protocolChecked = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyPresenterLaunched() {
        // Runs only for screens opened with fromLaunch. Both onActivityReady and openPhoneLogin
        // call it.
        if (fromLaunch && mPresenter != null) {
            mPresenter.checkAppUpgrade();
        }
    }

    private void bindInviteInput(TextView toggle, InputView inputView, boolean visible) {
        TextView editText = inputView.getEditText();
        // INVISIBLE rather than GONE keeps the input's space in the layout, so the views below do
        // not move.
        inputView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            // Showing the input reads its current text into inviteCode. Hiding it empties
            // inviteCode, so a hidden code is never sent.
            inviteCode = inputView.getText().trim();
            inputView.requestFocusAndSelection();
        } else {
            inviteCode = "";
            KeyboardUtils.hideKeyboard(getAuthActivityOrSelf(), inputView.getEditText());
        }
        toggle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, visible ? R.mipmap.common_arrow_up_night : R.mipmap.common_arrow_down_night, 0);
        // Keeps inviteCode trimmed and in step with what the user types.
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                inviteCode = s.toString().trim();
            }
        });
        editText.setTextColor(getColor(R.color.account_color_black));
    }

    private Activity getAuthActivityOrSelf() {
        return authActivity != null ? authActivity : this;
    }
}
