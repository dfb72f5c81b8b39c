/*
 * Runs password-style login through one of three channels: account name, email, or phone number
 * with password. initParams resolves the pre-filled phone, country code and channel from the
 * Intent, falling back to stored account values, and initViews then calls all three setup methods,
 * each of which returns early unless loginChannel matches, so only the matching input is shown and
 * wired. The login button goes through an agreement check before doLogin sends the credentials to
 * PasswordBypassPresenter, which reports back through onLoginSuccess or onLoginFail. LoginUtils
 * holds the shared invite code and the loginInProgress flag that this screen resets and sets.
 */
package com.melritec.account.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.AccountConfig;
import com.melritec.account.mvp.model.entity.Login;
import com.melritec.account.mvp.presenter.PasswordBypassPresenter;
import com.melritec.account.ui.UserAgreementView;
import com.melritec.account.utils.AccountUtils;
import com.melritec.account.utils.AgreementHelper;
import com.melritec.account.utils.LoginUtils;
import com.melritec.common.eventbus.BindEventBus;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.manager.TradeAuthManager;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.InputPhoneView;
import com.melritec.common.uiLib.InputView;
import com.melritec.common.utils.UrlBuilder;
import com.melritec.common.utils.FastClickUtils;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.KeyboardUtils;
import com.melritec.core.uitls.EmailValidator;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.button.RoundButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import contract.AgreementContract;
import webevent.CloseWebEvent;
import prefs.AppPreferences;
import textwatcher.SimpleTextWatcher;

@BindEventBus
@Route(path = "/mine/account/login_by_pwd")
public class LoginActivity extends LoginRegisterBaseActivity<PasswordBypassPresenter> implements AgreementContract.AgreementView {

    @BindView(R2.id.tv_login)
    RoundButton tvLogin;
    @BindView(8011)
    UserAgreementView userAgreementView;
    @BindView(R2.id.input_account)
    InputView inputAccount;
    @BindView(R2.id.input_password)
    InputView inputPassword;
    @BindView(R2.id.input_inviteCode)
    InputView inputInviteCode;
    @BindView(R2.id.input_phone)
    InputPhoneView inputPhone;
    @BindView(R2.id.input_email)
    InputView inputEmail;

    /**
     * Phone number, country code and channel come from the Intent or stored defaults; the setup
     * methods read them, so initParams must have filled them first.
     */
    private String prePhone;
    private int preCode;
    private String loginChannel;

    /**
     * Marks trading as authorized before LoginUtils finishes the login, passing the same method
     * label that onLoginFail reports.
     */
    @Override
    public void onLoginSuccess(Login login) {
        TradeAuthManager.instance.setAuthorized(true);
        LoginUtils.handleLoginSuccess(this, login, "密码");
    }

    @Override
    public void onLoginFail(int code, String errorCode, String message) {
        LoginUtils.reportLoginFail(errorCode, "密码");
        LoginUtils.handleLoginFail(this, code, errorCode, message);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any leftover in-progress flag each time the screen is created; doLogin sets it
        // again for the email and phone channels.
        LoginUtils.loginInProgress = false;
    }

    @Override
    protected boolean isSecure() {
        return true;
    }

    /**
     * Progress is shown as a spinner inside the login button instead of the base class indicator.
     */
    @Override
    public void showProgress() {
        tvLogin.showProgress();
    }

    @Override
    public void dismissProgress() {
        tvLogin.hideProgress();
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_login;
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            prePhone = intent.getStringExtra("prePhone");
            // A missing extra gives 0, which the preCode < 1 check below then replaces with the
            // last used country code.
            preCode = intent.getIntExtra("preCode", 0);
            loginChannel = intent.getStringExtra("key_login_channel");
        }
        if (TextUtils.isEmpty(prePhone)) {
            prePhone = AccountManager.getInstance().getLastPhone();
        }
        if (preCode < 1) {
            preCode = AccountManager.getInstance().getLastCountryCode();
        }
        // With no channel in the Intent, the first configured channel is used; if that list is
        // empty, loginChannel stays null and none of the setup methods shows an input.
        if (TextUtils.isEmpty(loginChannel)) {
            List<String> channels = LoginUtils.getLoginChannels();
            if (!CollectionUtils.isEmpty(channels)) {
                loginChannel = channels.get(0);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        setSubTitle("");
        // initViews relies on mPresenter, which setupComponent creates.
        mPresenter.attachView(this, tvLogin, "LoginActivity");
        setupLoginMode();
        // Masks the password field regardless of which channel is shown.
        inputPassword.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // After a 200 ms delay, the agreement box is pre-checked when the guide was shown or the
        // user had already agreed.
        if (LoginUtils.showGuide || AppPreferences.hasAgreed()) {
            ThreadUtils.postDelayed(this::checkAgreement, 200);
        }
        // Checking the box stores the agreement flag, but unchecking it does not clear the flag.
        userAgreementView.setOnCheckedChangeListener((button, state) -> {
            if (state) {
                AppPreferences.putBoolean("key_login_agreement_app", true);
            }
        });
    }

    @Override
    protected void adaptTenantSetup(CapitalAccountItem data) {

    }

    /**
     * This is the same identifier that the LbTrackerManager.track calls in this class use.
     */
    @Override
    public String getPageId() {
        return "50005";
    }

    /**
     * The invite code is cleared before setup, so a value left over from an earlier screen is not
     * sent.
     */
    private void setupLoginMode() {
        LoginUtils.setInviteCode("");
        setupPhoneLogin();
        setupEmailLogin();
        setupAccountLogin();
        if (LoginUtils.isInviteCodeEnabled()) {
            TextView tvInviteCode = getTvInviteCode();
            tvInviteCode.setOnClickListener(v -> onInviteCodeToggle(v));
            LoginUtils.bindInviteCodeView(this, tvInviteCode, false, inputInviteCode);
        }
    }

    /**
     * Hides the keyboard first. If the box is unchecked, the action runs only after the dialog's
     * confirm callback, which checks the box through agreeAndRun.
     */
    private void checkAgreementThen(AgreementHelper.AgreementAction action) {
        KeyboardUtils.hideSoftInput(this);
        if (!userAgreementView.isChecked()) {
            AgreementHelper.showAgreementDialog(getContext(), () -> agreeAndRun(action));
        } else {
            action.execute();
        }
    }

    @OnClick({R2.id.tv_login, R2.id.tv_forget_password})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_forget_password) {
            LoginUtils.setInviteCode("");
            LoginUtils.openResetPassword(activity(), "");
        } else if (view.getId() == R.id.tv_login) {
            // Taps that isFastClick rejects are dropped, so one press does not start two logins.
            if (!FastClickUtils.isFastClick()) {
                checkAgreementThen(
                        this::doLogin
                );
            }
        }
    }

    @Override
    public void setupComponent() {
        mPresenter = new PasswordBypassPresenter();
    }

    private void checkAgreement() {
        userAgreementView.setCheck(true);
    }

    private void doLogin() {
        // The invite code is sent only while its field is visible; a hidden field gives "".
        String inviteCode = inputInviteCode.getVisibility() == View.VISIBLE ? inputInviteCode.getText().trim() : "";
        LoginUtils.setInviteCode(inviteCode);
        // A null channel is switched on as "" because a string switch on null throws; an unknown
        // channel returns without calling the presenter.
        switch (loginChannel == null ? "" : loginChannel) {
            case "Account":
                mPresenter.loginByAccount(inputAccount.getText().trim(), inputPassword.getText().trim());
                break;
            case "Email":
                // The email case returns instead of breaking, so only the account and phone cases
                // reach the track call below.
                LoginUtils.loginInProgress = true;
                mPresenter.loginByEmail(inputEmail.getText().trim(), inputPassword.getText().trim());
                return;
            case "PhonePwd":
            case "Phone":
                // "PhonePwd" and "Phone" share this path, and the password is passed without
                // trimming here.
                LoginUtils.loginInProgress = true;
                mPresenter.loginByPhonePassword(inputPhone.getPhone(), inputPhone.getCountryCode(), inputPassword.getText());
                break;
            default:
                return;
        }
        LbTrackerManager.track("50005", 3);
    }

    @SensorsDataInstrumented
    private void onCodeLoginClick(View view) {
        finish();
        LbTrackerManager.track("50005", 5);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void agreeAndRun(AgreementHelper.AgreementAction action) {
        userAgreementView.setCheck(true);
        action.execute();
    }

    /**
     * Any non-null CloseWebEvent closes this screen, and it is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseWebEvent(CloseWebEvent event) {
        if (event != null) {
            finish();
        }
    }

    /**
     * After 300 ms, and only if the field is still visible, moves the cursor to the end of any
     * prefilled text and focuses the field; for example, a prefilled "abc" gets its selection set
     * to 3.
     */
    private void focusInputDelayed(final EditText editText) {
        ThreadUtils.postDelayed(() -> {
            if (editText != null && editText.getVisibility() == View.VISIBLE) {
                int length = editText.getText().length();
                if (editText.getText().length() > 0) {
                    editText.setSelection(length);
                }
                editText.requestFocus();
            }
        }, 300);
    }

    private void setupAccountLogin() {
        if (!"Account".equals(loginChannel)) {
            return;
        }
        inputAccount.setVisibility(View.VISIBLE);
        setMainTitle(R.string.account_account_login);
        // In account mode the title bar button opens the help web page.
        getTitleBar().getTitleBarRightBtn().setText(R.string.account_get_help);
        getTitleBar().getTitleBarRightBtn().setOnClickListener((view) -> {
            ServiceRouter.INSTANCE.webPage(UrlBuilder.build(CommonConst.CommonUrls.GET_HELP), LBJsApi.class).navigation(this);
            LbTrackerManager.track("50002", 10);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // The login button is enabled only when both the account and the password are non-empty,
        // so the same watcher goes on both fields.
        SimpleTextWatcher accountWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                tvLogin.setEnabled(!TextUtils.isEmpty(inputAccount.getText()) && !TextUtils.isEmpty(inputPassword.getText()));
            }
        };

        // The stored account is set before the watchers are added, so this prefill does not run
        // them.
        inputAccount.getEditText().setText(AccountConfig.getAccount());
        inputAccount.getEditText().addTextChangedListener(accountWatcher);
        inputPassword.getEditText().addTextChangedListener(accountWatcher);
        focusInputDelayed(inputAccount.getEditText());
    }

    private void setupEmailLogin() {
        if (!"Email".equals(loginChannel)) {
            return;
        }
        inputEmail.setVisibility(View.VISIBLE);
        setMainTitle(R.string.account_email_login);
        // In email mode the title bar button opens email registration, or it is hidden when
        // registration is disabled.
        if (AccountUtils.isRegisterDisabled()) {
            getTitleBar().getTitleBarRightBtn().setVisibility(View.GONE);
        } else {
            getTitleBar().getTitleBarRightBtn().setVisibility(View.VISIBLE);
            getTitleBar().getTitleBarRightBtn().setText(R.string.account_email_register);
            getTitleBar().getTitleBarRightBtn().setOnClickListener(v -> {
                // A rejected fast click is still reported to analytics before returning.
                if (FastClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String inviteCode = AppPreferences.getInviteCode();
                Map<String, String> params = new HashMap<>();
                // A null stored invite code becomes ""; any other value is URI-encoded before it
                // is added as a URL parameter.
                params.put("invite_code", inviteCode == null ? "" : Uri.encode(inviteCode));
                ServiceRouter.INSTANCE.webPage(
                        UrlBuilder.appendParams(CommonConst.CommonUrls.REGISTER_EMAIL, params)).navigation(this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        SimpleTextWatcher emailWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                tvLogin.setEnabled(!TextUtils.isEmpty(inputEmail.getText()) && !TextUtils.isEmpty(inputPassword.getText()));
            }
        };
        // As in account mode, the prefill happens before the watchers are attached.
        inputEmail.getEditText().setText(AccountConfig.getEmail());
        inputEmail.getEditText().addTextChangedListener(emailWatcher);
        inputPassword.getEditText().addTextChangedListener(emailWatcher);
        inputEmail.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Empty input clears the error rather than showing it, so a cleared field does not
                // show the error message; empty or valid input is also tracked.
                if (!EmailValidator.isValid(s.toString()) && s.toString().length() != 0) {
                    inputEmail.showError(R.string.account_input_email_error_text);
                } else {
                    inputEmail.resetError();
                    LbTrackerManager.track("50005", 1, s.toString());
                }
            }
        });
        focusInputDelayed(inputEmail.getEditText());
    }

    private void setupPhoneLogin() {
        if (!"Phone".equals(loginChannel) && !"PhonePwd".equals(loginChannel)) {
            return;
        }
        inputPhone.setVisibility(View.VISIBLE);
        setMainTitle(R.string.account_password_login);
        // In phone mode the title bar button switches to code login by closing this screen.
        getTitleBar().getTitleBarRightBtn().setText(R.string.common_code_login);
        getTitleBar().getTitleBarRightBtn().setOnClickListener(this::onCodeLoginClick);
        SimpleTextWatcher phoneWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                tvLogin.setEnabled(!TextUtils.isEmpty(inputPhone.getPhone()) && !TextUtils.isEmpty(inputPassword.getText()));
            }
        };
        inputPhone.getEtPhone().addTextChangedListener(phoneWatcher);
        inputPassword.getEditText().addTextChangedListener(phoneWatcher);
        inputPhone.getEtPhone().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // There is no length check here, so an empty phone number also shows the error.
                if (!EmailValidator.isValidPhone(inputPhone.getPhone())) {
                    inputPhone.showError(R.string.account_input_phone_error);
                } else {
                    inputPhone.resetError();
                    LbTrackerManager.track("50005", 1, s.toString());
                }
            }
        });
        // Caps the password at 24 characters; only phone mode sets this filter.
        inputPassword.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
        // The watchers are attached before this setText, so prefilling the phone number runs them
        // and updates the button and the error state.
        inputPhone.getEtPhone().setText(prePhone);
        // The country code is shown with a leading plus sign; for example, 44 is displayed as
        // "+44".
        inputPhone.setCountryCode("+" + preCode);
        focusInputDelayed(inputPhone.getEtPhone());
    }

    @SensorsDataInstrumented
    private void onInviteCodeToggle(View view) {
        // Flips the field between visible and gone. doLogin reads that visibility to decide
        // whether to send the invite code.
        toggleInviteCode(inputInviteCode.getVisibility() != View.VISIBLE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void toggleInviteCode(boolean show) {
        if (show) {
            inputInviteCode.setVisibility(View.VISIBLE);
        } else {
            inputInviteCode.setVisibility(View.GONE);
        }
        LoginUtils.updateInviteCodeView(this, getTvInviteCode(), show);
    }

    /**
     * Always opens the phone channel. The country code is always put into the Intent, and a value
     * below 1 falls back to the last used one.
     */
    public static void start(Context context, String prePhone, int preCode) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!TextUtils.isEmpty(prePhone)) {
            intent.putExtra("prePhone", prePhone);
        }
        intent.putExtra("preCode", preCode);
        intent.putExtra("key_login_channel", "Phone");
        context.startActivity(intent);
    }

    public static void startClearTop(Context context, String loginChannel) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task and clears the screens
        // above it, instead of stacking a second login screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!TextUtils.isEmpty(loginChannel)) {
            intent.putExtra("key_login_channel", loginChannel);
        }
        context.startActivity(intent);
    }
}
