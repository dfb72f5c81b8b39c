/*
 * Password entry step of login, opened by start with an email and/or account in the intent extras.
 * initParams reads those extras, and initViews keeps the login button enabled only while the
 * trimmed password is non-empty. A tap on the button hands the trimmed password to
 * PasswordBypassPresenter, which calls back showProgress, dismissProgress, onLoginSuccess or
 * onLoginFail. The page also finishes itself when a CloseWebEvent arrives on the main thread.
 */
package com.melritec.account.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import textwatcher.SimpleTextWatcher;

import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.model.entity.Login;
import com.melritec.account.mvp.presenter.PasswordBypassPresenter;
import com.melritec.account.utils.LoginUtils;
import com.melritec.common.eventbus.BindEventBus;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.uiLib.InputView;
import com.melritec.common.utils.FastClickUtils;

import global.longbridge.libpierui.button.RoundButton;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import contract.PasswordLoginContract;

import webevent.CloseWebEvent;

/**
 * 输入密码页
 */
@BindEventBus
public class PasswordBypassActivity extends LoginRegisterBaseActivity<PasswordBypassPresenter> implements PasswordLoginContract.LoginView {
    @BindView(R2.id.tv_login)
    RoundButton tvLogin;
    @BindView(R2.id.input_password)
    InputView inputPassword;

    /**
     * Filled only by initParams; either is null when start omitted that extra because it was
     * empty.
     */
    private String email;
    private String account;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_password_bypass;
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            email = intent.getStringExtra("email");
            account = intent.getStringExtra("account");
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initViews() {
        setMainTitle(R.string.common_input_password);
        setSubTitle("");
        // The presenter gets this view and the login button before any click can reach
        // onViewClicked, which relies on mPresenter.
        mPresenter.attachView(this, tvLogin, "PasswordBypassActivity");
        inputPassword.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a password of only spaces keeps the button disabled.
                tvLogin.setEnabled(s.toString().trim().length() > 0);
            }
        });
        // The password variation masks the typed characters.
        inputPassword.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void setupComponent() {
        mPresenter = new PasswordBypassPresenter();
    }

    @Override
    protected boolean isSecure() {
        return true;
    }

    @Override
    public String getPageId() {
        return "50005";
    }

    @Override
    public void showProgress() {
        tvLogin.showProgress();
    }

    @Override
    public void dismissProgress() {
        tvLogin.hideProgress();
    }

    @Override
    public void onLoginSuccess(Login login) {
        LoginUtils.handleLoginSuccess(this, login, "密码");
    }

    @Override
    public void onLoginFail(int errorCode, String errorMessage, String contact) {
        // The failure is reported before LoginUtils handles the error code and contact details.
        LoginUtils.reportLoginFail(errorMessage, "密码");
        LoginUtils.handleLoginFail(this, errorCode, errorMessage, contact);
    }

    @OnClick({R2.id.tv_forget_password, R2.id.tv_login})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_forget_password) {
            LoginUtils.openResetPassword(activity(), "");
        } else if (id == R.id.tv_login) {
            // Repeated taps inside the fast-click window are dropped, so only one login request is
            // sent.
            if (FastClickUtils.isFastClick()) {
                return;
            }
            // Account wins over email when both are set; when both are empty the tap does nothing.
            if (!TextUtils.isEmpty(account)){
                mPresenter.loginByAccount(account,inputPassword.getText().trim());
            } else if (!TextUtils.isEmpty(email)) {
                mPresenter.loginByEmail(email, inputPassword.getText().trim());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseWebEvent(CloseWebEvent event) {
        // Any non-null event closes the page, whatever it carries.
        if (event != null)
            finish();
    }

    @Override
    protected void adaptTenantSetup(CapitalAccountItem capitalAccountItem) {
    }

    /**
     * Empty values are not put as extras, so initParams reads null for them rather than "". The
     * login channel extra is always "Phone".
     */
    public static void start(Context context, String email, String account) {
        Intent intent = new Intent(context, PasswordBypassActivity.class);
        if (!TextUtils.isEmpty(email)) {
            intent.putExtra("email", email);
        }
        if (!TextUtils.isEmpty(account)) {
            intent.putExtra("account", account);
        }
        intent.putExtra("key_login_channel", "Phone");
        context.startActivity(intent);
    }
}
