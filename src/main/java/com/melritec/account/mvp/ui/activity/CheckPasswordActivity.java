/*
 * Screen that asks for a password before a sensitive step, with the whole flow chosen by the
 * integer `type`. Types 1, 3 and 6 take a login password, types 2, 4, 5 and 7 take a six-digit
 * trade password on a custom keyboard, and type 8 takes a TOTP code. initViews sets the titles and
 * picks the input field. onViewClicked sends the entered text to the presenter. The PasswordView
 * callbacks checkPasswordSuccess, loginVerify2FaSuccess/Fail and switchWealthCheckSuccess then
 * pick the next screen. initParams registers with EventBus and, for 2FA types, sets
 * LoginUtils.suppressLoginRedirect; onDestroy undoes both.
 */
package com.melritec.account.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.mvp.model.entity.Login;
import com.melritec.account.mvp.presenter.CheckPasswordPresenter;
import com.melritec.account.utils.LoginUtils;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.InputView;
import com.melritec.common.uiLib.dialog.biometric.BiometricBaseDialog;
import com.melritec.common.uiLib.keyboard.KeyboardContainerNew;
import com.melritec.common.uiLib.keyboard.InputControlState;
import com.melritec.common.utils.biometric.BiometricCallback;
import com.melritec.common.utils.biometric.BiometricResult;
import com.melritec.common.utils.biometric.BiometricUtils;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.KeyboardUtils;
import com.melritec.core.uitls.EmailValidator;

import prefs.PasswordStore;

import global.longbridge.libpierui.button.RoundButton;
import global.longbridge.libpierui.widget.PasswordEditText2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

import appevent.ActivityClearEvent;
import events.H5NotifyEvent;

import accountcontract.CheckPasswordContract;

@Route(path = "/account/checkPassword")
public class CheckPasswordActivity extends LoginRegisterBaseActivity<CheckPasswordPresenter> implements CheckPasswordContract.PasswordView {

    @BindView(8811)
    InputView inputPassword;

    @BindView(10431)
    RoundButton tvNext;

    @BindView(10363)
    TextView tvForgetPassword;

    @Autowired(name = "needToggleFingerEvent")
    protected boolean needToggleFingerEvent;

    /**
     * Flow selector: 6 and 7 count as login-password and trade-password types respectively and
     * also as 2FA types. 8 belongs to neither group.
     */
    @Autowired(name = "type")
    protected int type;

    /**
     * Read only by type 6 and the 2FA success path. A value of 2 replaces the type 6 subtitle. A
     * value of 1 selects the two-argument handleLoginSuccess.
     */
    @Autowired(name = "loginType")
    protected int loginType;

    @BindView(10722)
    KeyboardContainerNew keyBoard;

    @BindView(8326)
    PasswordEditText2 passwordEditText2;

    @BindView(9808)
    LinearLayout root;

    /**
     * Created only in setupKeyboard, so it stays null for non-trade types.
     */
    private InputControlState keyboardHelper;

    @Override
    protected boolean isSecure() {
        return true;
    }

    @Override
    public void setupComponent() {
        mPresenter = new CheckPasswordPresenter();
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_check_password;
    }

    /**
     * passwordEditText2 is made non-focusable, non-clickable and disabled, so it cannot open the
     * system keyboard. Its text comes only from keyBoard through the attached InputControlState.
     */
    private void setupKeyboard() {
        passwordEditText2.setFocusable(false);
        passwordEditText2.setClickable(false);
        passwordEditText2.setEnabled(false);
        passwordEditText2.setInputType(InputType.TYPE_CLASS_NUMBER);

        // 由 KeyboardContainer 提供的数字键盘输入
        keyboardHelper = new InputControlState(this, keyBoard);
        keyboardHelper.attach(passwordEditText2);
        passwordEditText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing the sixth digit submits at once through onViewClicked(tvNext), which
                // takes the same branch as a tap. Deleting back to 5 digits disables the button
                // again. A length of 7 would also disable it.
                if (s.toString().length() == 6) {
                    // 输入满 6 位后自动提交
                    onViewClicked(tvNext);
                    tvNext.setEnabled(true);
                } else {
                    tvNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Trade types read the keyboard-driven field, turning a null Editable into "". All other types
     * read the InputView.
     */
    private String getPasswordText() {
        if (isTradePasswordType()) {
            return passwordEditText2.getText() == null ? "" : passwordEditText2.getText().toString();
        }
        return inputPassword.getText();
    }

    private boolean isLoginPasswordType() {
        return type == 1 || type == 3 || type == 6;
    }

    private boolean isTradePasswordType() {
        return type == 2 || type == 4 || type == 5 || type == 7;
    }

    private boolean is2FaType() {
        return type == 6 || type == 7;
    }

    private boolean isTotpType() {
        return type == 8;
    }

    @Override
    protected void initParams() {
        EventBus.getDefault().register(this);

        // This static flag stays set until onDestroy of this screen clears it, so the two must
        // stay paired.
        if (is2FaType()) LoginUtils.suppressLoginRedirect = true;
    }

    private void focusPasswordInput() {
        // Called from a task posted 300 ms after initViews, when the bound view may no longer be
        // set.
        if (inputPassword == null) return;

        inputPassword.requestFocus();
    }

    /**
     * true shows the custom keyboard and its field and hides the InputView and the next button.
     * false does the reverse.
     */
    private void setKeyboardMode(boolean enabled) {
        keyBoard.setVisibility(enabled ? View.VISIBLE : View.GONE);
        passwordEditText2.setVisibility(enabled ? View.VISIBLE : View.GONE);
        inputPassword.setVisibility(enabled ? View.GONE : View.VISIBLE);
        tvNext.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initViews() {
        // Trade types enter digits only through keyBoard, so the system keyboard is kept hidden
        // for the whole window.
        if (isTradePasswordType()) {
            // 交易密码使用自定义数字键盘，始终隐藏系统键盘
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        if (type == 1) {
            setMainTitle(R.string.account_check_login_password);
            setSubTitle(R.string.account_change_password_check_first);
            inputPassword.setEditTextHint(R.string.account_password_hint);
            inputPassword.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (type == 2) {
            setMainTitle(R.string.account_check_trade_pwd);
            setSubTitle(R.string.account_change_trade_password_check_first);
            inputPassword.setEditTextHint(R.string.account_original_trade_password);
            // The anonymous subclass has an empty body, so it acts as a plain six-character
            // LengthFilter on the InputView.
            inputPassword.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6) {

            }});
            inputPassword.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        } else if (type == 3) {
            setMainTitle(R.string.account_verify_login_password);
            setSubTitle(R.string.account_set_trade_password_check_first);
            inputPassword.setEditTextHint(R.string.account_password_hint);
            inputPassword.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (type == 4) {
            setMainTitle(R.string.account_check_trade_pwd);
            String biometricName = BiometricUtils.getBiometricName(this);
            // The subtitle names the action that success will perform. If biometrics are already
            // on, it offers to close them; otherwise it offers to enable them. This matches the
            // toggle in checkPasswordSuccess.
            if (AccountManager.isBiometricEnabled(false)) {
                setSubTitle(getString(R.string.account_verify_trade_password_for) + getString(R.string.account_close_s, biometricName));
            } else {
                setSubTitle(getString(R.string.account_verify_trade_password_for) + getString(R.string.common_enable_biometric_s, biometricName));
            }
            inputPassword.setEditTextHint(R.string.account_please_input_trade_pwd);
            inputPassword.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6) {

            }});
            inputPassword.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (type == 5) {
            setMainTitle(R.string.account_check_trade_pwd);
            if (AccountManager.isWealthPrivacyOpen()) {
                setSubTitle(R.string.account_close_wealth_check);
            } else {
                setSubTitle(R.string.account_open_wealth_check);
            }
            inputPassword.setEditTextHint(R.string.account_please_input_trade_pwd);
            inputPassword.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6) {

            }});
            inputPassword.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            tvNext.setText(R.string.account_confirm);
        } else if (type == 6) {
            setMainTitle(R.string.account_verify_login_password);
            setSubTitle(R.string.account_login_verify_2fa_with_login_pwd);
            // Runs after the line above, so for loginType 2 the third-party-binding subtitle wins.
            if (loginType == 2) {
                setSubTitle(R.string.account_third_login_bind_tfa);
            }
            inputPassword.setEditTextHint(R.string.account_password_hint);
            tvNext.setText(R.string.account_login);

            inputPassword.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (type == 7) {
            setMainTitle(R.string.account_check_trade_pwd);
            setSubTitle(R.string.account_login_verify_2fa_with_trade_pwd);
            inputPassword.setEditTextHint(R.string.account_please_input_trade_pwd);
            tvNext.setText(R.string.account_login);
            inputPassword.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6) {

            }});
            inputPassword.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (isTotpType()) {
            setMainTitle(R.string.account_totp_authenticator_pwd);
            setSubTitle("");
            inputPassword.setEditTextHint(R.string.account_totp_authenticator_pwd_hint);
            inputPassword.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        if (isTradePasswordType()) {
            // 交易密码使用自定义 KeyboardContainer 输入
            setKeyboardMode(true);
            // setKeyboardMode(true) has just hidden tvNext, so trade types show it again next to
            // the keyboard.
            tvNext.setVisibility(View.VISIBLE);

            setupKeyboard();
        } else {
            setKeyboardMode(false);

            // For TOTP and login-password types, the next button is enabled whenever the InputView
            // holds any text. Empty text disables it.
            inputPassword.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (isTotpType()) {
                        tvNext.setEnabled(!TextUtils.isEmpty(inputPassword.getText()));
                    } else if (isLoginPasswordType()) {
                        tvNext.setEnabled(!TextUtils.isEmpty(inputPassword.getText()));
                    } else if (isTradePasswordType()) {
                        tvNext.setEnabled(TextUtils.isEmpty(inputPassword.getText()) || !EmailValidator.isValid(inputPassword.getText()) ? false : true);
                    }
                }
            });

            // Focus is requested 300 ms later instead of immediately, through the null-checked
            // focusPasswordInput.
            ThreadUtils.postDelayed(() -> {
                focusPasswordInput();
            }, 300L);
        }
    }

    @Override
    protected void adaptTenantSetup(CapitalAccountItem mainInfo) {
        // Only type 3, the trade types and TOTP use the tenant's org name as the title. For every
        // other type, and whenever mainInfo is null, the base setup is also skipped.
        if (mainInfo != null && (type == 3 || isTradePasswordType() || isTotpType())) {
            setTitleBarTitle(mainInfo.getOrgName());
            super.adaptTenantSetup(mainInfo);
        }
    }

    @OnClick({10363, 10431})
    public void onViewClicked(View view) {
        // Runs before dispatch on every click, including the automatic submit at six digits.
        KeyboardUtils.hideKeyboard(this);
        int id = view.getId();
        String password = getPasswordText();
        // Cleared on each click. It is set again only when forget-password is tapped for types 1
        // to 5, so that dismissProgress restores the button's prior state. For example, a disabled
        // button tapped-around during the forget request comes back disabled rather than enabled.
        pendingNextEnabled = null;
        if (type == 1) {
            if (id == 10363) {
                pendingNextEnabled = tvNext.isEnabled();
                mPresenter.onForgetPassword();
            } else if (id == 10431) {
                // The second argument names the scene: "change_password" for types 1 and 2,
                // "set_trade_password" for type 3, and "biometrics" for types 4 and 5.
                mPresenter.verifyLoginPassword(password, "change_password");
            }
        } else if (type == 3) {
            if (id == 10363) {
                pendingNextEnabled = tvNext.isEnabled();
                mPresenter.onForgetPassword();
            } else if (id == 10431) {
                mPresenter.verifyLoginPassword(password, "set_trade_password");
            }
        } else if (type == 2) {
            if (id == 10363) {
                pendingNextEnabled = tvNext.isEnabled();
                mPresenter.onForgetTradePassword();
            } else if (id == 10431) {
                mPresenter.verifyTradePassword(password, "change_password");
            }
        } else if (type == 4) {
            if (id == 10363) {
                pendingNextEnabled = tvNext.isEnabled();
                mPresenter.onForgetTradePassword();
            } else if (id == 10431) {
                mPresenter.verifyTradePassword(password, "biometrics");
            }
        } else if (type == 5) {
            if (id == 10363) {
                pendingNextEnabled = tvNext.isEnabled();
                mPresenter.onForgetTradePassword();
            } else if (id == 10431) {
                mPresenter.verifyTradePassword(password, "biometrics");
            }
        } else if (type == 6) {
            if (id == 10363) {
                // For the 2FA types, forget-password leaves for LBOneLoginActivity, passing 1 from
                // the login-password flow and 2 from the trade-password flow.
                LBOneLoginActivity.Companion.start(this, 1);
            } else if (id == 10431) {
                mPresenter.verify2Fa(password, false);
            }
        } else if (type == 7) {
            if (id == 10363) {
                LBOneLoginActivity.Companion.start(this, 2);
            } else if (id == 10431) {
                mPresenter.verify2Fa(password, true);
            }
        } else if (isTotpType()) {
            if (id == 10363) {
                // TOTP has no presenter call for forget-password; it opens the fixed help URL in a
                // web page.
                ServiceRouter.instance.webPage(CommonConst.CommonUrls.TOTP_FORGET_PASSWORD_URL, LBJsApi.class).navigation(this);
            } else if (id == 10431) {
                mPresenter.verifyTotp(password);
            }
        }
    }

    @Override
    public void checkPasswordSuccess() {
        // The password is read again from the same field that was submitted. It is captured as
        // final so the type 4 biometric callback can store it.
        final String password = getPasswordText();
        if (type == 1) {
            // Unlike types 2 and 3, type 1 does not call finishDelay, so this screen stays below
            // SetPasswordActivity.
            SetPasswordActivity.start(this, 2);
        } else if (type == 2) {
            finishDelay();
            SetTradePasswordActivity.start(this, 2);
        } else if (type == 3) {
            finishDelay();
            SetTradePasswordActivity.start(this, 3);
        } else if (type == 4) {
            // On biometric success the state flips. Enabled becomes disabled. Disabled becomes
            // enabled and the verified trade password is saved to PasswordStore. The screen then
            // closes. onError and onFailed leave it open without changes.
            BiometricUtils.authenticate(this, new BiometricCallback() {
                @Override
                public void onSuccess(int action) {
                    if (AccountManager.isBiometricEnabled(false)) {
                        AccountManager.setBiometricEnabled(false);
                    } else {
                        AccountManager.setBiometricEnabled(true);
                        PasswordStore.setTradePassword(password);
                    }
                    CheckPasswordActivity.this.finish();
                }

                @Override
                public void onError(int action, int code, CharSequence errString) {

                }

                @Override
                public void onShowDialog(int action, @Nullable BiometricBaseDialog dialog, @Nullable BiometricResult result) {
                    if (dialog != null) {
                        // Unlimited retries and no cancel keep the user in the dialog until the
                        // prompt succeeds or reports an error.
                        dialog.setMaxRetries(Integer.MAX_VALUE);
                        dialog.setCancelable(false);
                    }
                }

                @Override
                public void onFailed(int action) {

                }
            });
        } else if (type == 5) {
            // Type 5 needs a second request. The screen finishes only in switchWealthCheckSuccess.
            // Types 6 and 7 have no branch here; they finish through loginVerify2FaSuccess/Fail.
            mPresenter.switchWealthCheck(password);
        } else if (isTotpType()) {
            finishDelay();
        }
    }

    @Override
    public void loginVerify2FaSuccess(Login login) {
        // loginType 1 uses the two-argument overload. Every other value passes the "密码" label, as
        // the failure path does.
        if (loginType == 1) {
            LoginUtils.handleLoginSuccess(this, login);
        } else {
            LoginUtils.handleLoginSuccess(this, login, "密码");
        }
    }

    @Override
    public void loginVerify2FaFail(String msg) {
        LoginUtils.handleLoginFail(this, 0, msg, "密码");
    }

    @Override
    public void switchWealthCheckSuccess() {
        // RESULT_OK with an empty Intent tells the caller the wealth-privacy switch went through;
        // no data is returned.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void showProgress() {
        tvNext.showProgress();
    }

    /**
     * null means there is nothing to restore. A non-null value is applied once by the next
     * dismissProgress.
     */
    private Boolean pendingNextEnabled = null;

    @Override
    public void dismissProgress() {
        tvNext.hideProgress();
        // tvNext may be unset if progress ends after the views are gone. The stored state is
        // applied and cleared together, so a later dismissProgress leaves the button alone.
        if (pendingNextEnabled != null && tvNext != null) {
            tvNext.setEnabled(pendingNextEnabled);
            pendingNextEnabled = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static redirect flag is reset only by the same 2FA types that set it in initParams.
        if (is2FaType()) LoginUtils.suppressLoginRedirect = false;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5NotifyEvent(H5NotifyEvent event) {
        // A close request that another subscriber has not handled closes any type. A navigate-back
        // event closes only the type 2 flow.
        if (event.shouldClose() && !event.isHandled()) {
            finish();
        } else if (event.isNavigateBack() && 2 == type) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReadEvent(ActivityClearEvent event) {
        // Compares the exact runtime class, so a subclass instance must be listed under its own
        // class to be closed.
        if (event != null && event.targetClasses.contains(getClass())) {
            finish();
        }
    }
}
