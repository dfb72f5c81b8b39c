/*
 * Signs the device's last member back in with a biometric check. initParams reads the last member
 * from the account service, and initViews shows its nickname and a button labelled with the
 * device's biometric name. A successful check calls login, which sends the member id and stored
 * bio token to the server and hands the result to LoginUtils with the "biometric" tag. initViews
 * reads lastMember, so it relies on initParams having run first.
 */
package com.melritec.account.mvp.ui.activity;

import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.model.entity.Login;
import com.melritec.account.utils.LoginUtils;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.global.entity.LastMember;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.dialog.biometric.BiometricBaseDialog;
import com.melritec.common.utils.biometric.BiometricCallback;
import com.melritec.common.utils.biometric.BiometricResult;
import com.melritec.common.utils.biometric.BiometricUtils;

import api.AccountApi;
import callback.RequestCallback;
import global.longbridge.libpierui.button.RoundButton;

/**
 * Logs the device's last member in again by face or fingerprint: after the check, the bio token that
 * biometric login stored signs the member in (opened when a session expired, or by goLogin).
 */
@Route(path = "/account/biometricLogin")
public class BiometricLoginActivity extends FBaseActivity {
    @BindView(R2.id.tv_nickname)
    TextView tvNickname;
    @BindView(R2.id.tv_biometric_login)
    RoundButton tvBiometricLogin;

    private LastMember lastMember;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_biometric_login;
    }

    @Override
    protected void initParams() {
        lastMember = ServiceRouter.instance.accountService().getLastMember();
    }

    @Override
    protected void initViews() {
        // With no last member the nickname is empty; the button still runs the check, but login
        // then does nothing.
        tvNickname.setText(lastMember == null ? "" : lastMember.getNickname());
        tvBiometricLogin.setText(getString(R.string.account_biometric_login_s, BiometricUtils.getBiometricName(this)));
        // Only a successful check acts; the other callbacks are left empty, so the member can tap
        // again.
        tvBiometricLogin.setOnClickListener(v -> BiometricUtils.authenticate(this, new BiometricCallback() {
            @Override
            public void onSuccess(int action) {
                login();
            }

            // A cancelled or failed check leaves the page for another try.
            @Override
            public void onError(int action, int code, CharSequence errString) {
            }

            @Override
            public void onShowDialog(int action, @Nullable BiometricBaseDialog dialog, @Nullable BiometricResult result) {
            }

            @Override
            public void onFailed(int action) {
            }
        }));
    }

    private void login() {
        // No stored member means no request and no progress indicator.
        if (lastMember == null) {
            return;
        }
        showProgress();
        // The bio token stored for this member is what proves the login here, in place of a
        // password.
        AccountApi.INSTANCE.biometricLogin(lastMember.getMemberId(), lastMember.getBioToken()).enqueue(new RequestCallback<Login>() {
            @Override
            public void onReqSuccess(Login login) {
                // Success and failure both go through LoginUtils with the same "biometric" source,
                // so this page holds no login state of its own.
                LoginUtils.handleLoginSuccess(BiometricLoginActivity.this, login, "biometric");
            }

            @Override
            public void onReqFailed(int code, String message) {
                LoginUtils.handleLoginFail(BiometricLoginActivity.this, code, message, "biometric");
            }

            @Override
            public void onFinish() {
                // Hides the progress shown before the request, whichever way it ended.
                dismissProgress();
            }
        });
    }
}
