/*
 * Phone-number entry for SMS-code login. The phone field is prefilled with the last used number,
 * and Next is enabled only while a phone number is present. On Next, the user must accept the
 * agreement, either already checked or confirmed through a dialog; the number is then validated,
 * the invite code stored, loginInProgress set, and LoginVerifyPresenter asked to send the SMS
 * code. The title's right button switches to LoginActivity. The EventBus registration made in
 * initViews is removed in onDestroy, and an ActivityClearEvent can finish the page.
 */
package com.melritec.account.mvp.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import textwatcher.SimpleTextWatcher;

import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.model.entity.Login;
import com.melritec.account.mvp.presenter.LoginVerifyPresenter;
import com.melritec.account.ui.UserAgreementView;
import com.melritec.account.utils.AgreementHelper;
import com.melritec.account.utils.AccountTrackUtils;
import com.melritec.account.utils.AccountUtils;
import com.melritec.account.utils.LoginUtils;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.InputPhoneView;
import com.melritec.common.uiLib.InputView;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.KeyboardUtils;
import com.melritec.core.uitls.EmailValidator;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import prefs.AppPreferences;

import global.longbridge.libpierui.button.RoundButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import appevent.ActivityClearEvent;

import contract.AgreementContract;

public class PhoneOtpLoginActivity extends FBaseTrackActivity<LoginVerifyPresenter>
        implements AgreementContract.LoginView {

    @BindView(R2.id.ll_root)
    LinearLayout llRoot;
    @BindView(R2.id.title_bar)
    CustomTitleBar customTitleBar;
    @BindView(R2.id.ll_content)
    View llContent;
    @BindView(R2.id.input_phone)
    InputPhoneView inputPhone;
    @BindView(R2.id.input_invite_code)
    InputView inputInviteCode;
    @BindView(R2.id.tv_next)
    RoundButton tvNext;
    @BindView(R2.id.user_agreement_view)
    UserAgreementView userAgreementView;
    @BindView(R2.id.tv_auto_register)
    TextView autoRegisterTv;
    @BindView(R2.id.tv_code_login)
    TextView tvCodeLogin;
    @BindView(R2.id.tv_invite_code)
    TextView tvInviteCode;
    /**
     * True when no user is logged in at the time of initParams.
     */
    private boolean skipSwipeBack;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_phone_login_2;
    }

    @Override
    protected void initParams() {
        boolean isLoginSwipeBackAllowed = AccountManager.getInstance().isLoggedIn();
        skipSwipeBack = !isLoginSwipeBackAllowed;
        // Swipe-back is turned off unless a user is already logged in.
        if (!isLoginSwipeBackAllowed) {
            setSwipeBackEnable(false);
        }
    }

    @Override
    protected void initViews() {
        // Clears the shared invite code, so a code left by an earlier screen is not sent unless
        // entered here.
        LoginUtils.setInviteCode("");
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        if (AccountUtils.isRegisterDisabled()) {
            autoRegisterTv.setVisibility(View.GONE);
        }
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        customTitleBar.getTitleBarRightBtn().setOnClickListener(v -> {
            // Hands the phone number and country code typed so far to the password login page.
            LoginActivity.start(activity(), inputPhone.getPhone(), inputPhone.getCountryCode());
            LbTrackerManager.track("50002", 3);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tvCodeLogin.getPaint().setFakeBoldText(true);
        mPresenter.attachView(this, tvNext, "PhoneOtpLoginActivity");
        inputPhone.getEtPhone().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Reads the phone view's own value rather than the raw Editable to decide whether
                // Next is enabled.
                if (!TextUtils.isEmpty(inputPhone.getPhone())) {
                    tvNext.setEnabled(true);
                    LbTrackerManager.track("50002", 1, s.toString());
                } else {
                    tvNext.setEnabled(false);
                }
            }
        });
        // 如果有上次的手机号，默认填值过去，获取焦点
        inputPhone.setLastPhoneAndCountryCode();
        if (!TextUtils.isEmpty(inputPhone.getPhone())) {
            // Puts the cursor after the prefilled number.
            inputPhone.getEtPhone().setSelection(inputPhone.getEtPhone().getText().length());
            tvNext.setEnabled(true);
        }
        // The 300 ms delay lets the page appear first; focusPhoneField checks that the field is
        // still there and visible.
        ThreadUtils.postDelayed(() -> focusPhoneField(), 300);
        AccountTrackUtils.trackLoginPage(this);
        tvNext.setOnClickListener(v -> {
            requireAgreement(() -> {
                if (EmailValidator.isValidPhone(inputPhone.getPhone())) {
                    // The code is stored only while its field is visible; a hidden field stores
                    // "".
                    LoginUtils.setInviteCode(inputInviteCode.getVisibility() == View.VISIBLE
                            ? inputInviteCode.getText().trim()
                            : "");
                    // Set before the request is sent; onCreate resets it to false.
                    LoginUtils.loginInProgress = true;
                    mPresenter.sendLoginSmsCode(inputPhone.getPhone(), inputPhone.getCountryCode());
                    LbTrackerManager.track("50002", 9);
                    return;
                }
                // Reached only for an invalid number, so no SMS request is made.
                inputPhone.showError(R.string.account_input_phone_error);
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Without this feature the toggle gets no listener and is not bound.
        if (LoginUtils.isInviteCodeEnabled()) {
            tvInviteCode.setOnClickListener(v -> {
                // Flips the field: visible becomes hidden and hidden becomes visible.
                setInviteCodeVisible(inputInviteCode.getVisibility() != View.VISIBLE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            LoginUtils.bindInviteCodeView(this, tvInviteCode, false, inputInviteCode);
        }

        // The agreement box is ticked after 200 ms when the static autoAgree flag is set or the
        // user accepted before.
        if (LoginUtils.autoAgree || AppPreferences.getBoolean("key_login_agreement_app")) {
            ThreadUtils.postDelayed(this::autoCheckAgreement, 200);
        }

        userAgreementView.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                // Only acceptance is saved; unchecking later does not clear the stored value.
                AppPreferences.putBoolean("key_login_agreement_app", true);
            }
        });
    }

    @Override
    public String getSensorPageName() {
        return "lb_basic_login_home";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the shared flag after the base class has finished creating the page.
        LoginUtils.loginInProgress = false;
    }

    /**
     * Hides the keyboard first. If the box is unchecked, the action runs only through the dialog's
     * callback, which ticks the box first.
     */
    private void requireAgreement(AgreementHelper.AgreementAction action) {
        KeyboardUtils.hideKeyboard(this);
        if (!userAgreementView.isChecked()) {
            AgreementHelper.showAgreementDialog(getContext(), () -> agreeAndContinue(action));
        } else {
            action.execute();
        }
    }

    private void agreeAndContinue(AgreementHelper.AgreementAction action) {
        userAgreementView.setCheck(true);
        action.execute();
    }

    /**
     * 页面出现后自动唤起键盘
     */
    private void focusPhoneField() {
        if (inputPhone != null && inputPhone.getVisibility() == View.VISIBLE) {
            inputPhone.getEtPhone().requestFocus();
        }
    }

    private void autoCheckAgreement() {
        userAgreementView.setCheck(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGuestBindThirdDirectLogin(Login login) {
        LoginUtils.handleLoginSuccess(this, login);
    }

    @Override
    public String getPageId() {
        return "50002";
    }

    @Override
    public void btnShowProgress() {
        tvNext.showProgress();
    }

    @Override
    public void btnDismissProgress() {
        tvNext.hideProgress();
    }

    @Override
    public String getControlValue() {
        return null;
    }

    @Override
    public void setupComponent() {
        mPresenter = new LoginVerifyPresenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(ActivityClearEvent event) {
        // Finishes when the event names this class or when its type is 2.
        if (event != null && (event.targetClasses.contains(getClass()) || event.type == 2)) {
            finish();
        }
    }

    //======================================================================================
    // Invite code show/hide
    //======================================================================================
    private void setInviteCodeVisible(boolean visible) {
        // GONE also frees the field's layout space; LoginUtils then updates the toggle's look for
        // the new state.
        if (visible) {
            inputInviteCode.setVisibility(View.VISIBLE);
        } else {
            inputInviteCode.setVisibility(View.GONE);
        }
        LoginUtils.updateInviteCodeView(this, tvInviteCode, visible);
    }
}
