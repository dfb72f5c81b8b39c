/*
 * Turns biometric login on or off for the signed-in member from a single list row. The row's
 * switch only displays state; a click closes when the account service reports it enabled, and
 * otherwise runs a biometric check and then opens. Opening asks the server for a bio token and
 * saves it through AccountService. Closing sends the stored token and then saves null. The switch
 * moves only after the server succeeds, so a failed request leaves it unchanged and shows the
 * server's message.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.dialog.biometric.BiometricBaseDialog;
import com.melritec.common.utils.ToastUtils;
import com.melritec.common.utils.biometric.BiometricCallback;
import com.melritec.common.utils.biometric.BiometricResult;
import com.melritec.common.utils.biometric.BiometricUtils;

import api.AccountApi;
import callback.RequestCallback;

/**
 * Biometric login of the signed-in member on this device (the security centre's row, the login guide).
 * Turning it on needs the finger, then the server's bio token is kept (AccountService.saveBiometricToken);
 * turning it off makes the server and the device forget it.
 */
public class BiometricLoginSettingActivity extends SettingBaseActivity {
    @BindView(R2.id.item_biometric_login)
    CommonListItemView itemBiometricLogin;

    /**
     * Cast once when the activity is constructed, so saveBiometricToken and
     * isBiometricLoginEnabled are available throughout.
     */
    private final AccountService accountService = (AccountService) ServiceRouter.instance.accountService();

    /**
     * Takes no extras; everything the page shows is read from the account service.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BiometricLoginSettingActivity.class));
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_biometric_login_setting;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        setBarTitle(R.string.account_manager_biometric);
        // Every toggle goes through the row's click: the switch shows the state the server confirmed.
        itemBiometricLogin.getSwitch().setClickable(false);
        // Disabled as well as made unclickable, so the switch takes no input of its own and only
        // the row's listener changes state.
        itemBiometricLogin.getSwitch().setEnabled(false);
        // The starting position comes from the account service's flag.
        itemBiometricLogin.getSwitch().setCheckedSilent(accountService.isBiometricLoginEnabled());
        itemBiometricLogin.setOnClickListener(v -> {
            // Each click asks the account service rather than reading the switch, so the decision
            // follows what was last saved.
            if (accountService.isBiometricLoginEnabled()) {
                close();
            } else {
                // Turning off needs no biometric check; only turning on does, and only its success
                // path leads to open.
                BiometricUtils.authenticate(this, new BiometricCallback() {
                    @Override
                    public void onSuccess(int action) {
                        open();
                    }

                    // A cancelled or failed check leaves it off.
                    @Override
                    public void onError(int action, int code, CharSequence errString) {
                    }

                    @Override
                    public void onShowDialog(int action, @Nullable BiometricBaseDialog dialog, @Nullable BiometricResult result) {
                    }

                    @Override
                    public void onFailed(int action) {
                    }
                });
            }
        });
    }

    private void open() {
        showProgress();
        // Bound to this activity's lifecycle; progress is hidden in onFinish after either outcome.
        AccountApi.INSTANCE.openBiometricLogin().bindLifecycle(this).enqueue(new RequestCallback<String>() {
            @Override
            public void onReqSuccess(String bioToken) {
                // The token is saved before the switch is shown as on, so the displayed state
                // never runs ahead of the stored one.
                accountService.saveBiometricToken(bioToken);
                itemBiometricLogin.getSwitch().setCheckedSilent(true);
            }

            @Override
            public void onReqFailed(int code, String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }
        });
    }

    private void close() {
        showProgress();
        // Tells the server which token to drop: the one stored on the last member.
        AccountApi.INSTANCE.closeBiometricLogin(accountService.getLastMember().getBioToken()).bindLifecycle(this)
                .enqueue(new RequestCallback<Object>() {
                    @Override
                    public void onReqSuccess(Object result) {
                        // Saving null forgets the token on the device once the server has
                        // confirmed.
                        accountService.saveBiometricToken(null);
                        itemBiometricLogin.getSwitch().setCheckedSilent(false);
                    }

                    @Override
                    public void onReqFailed(int code, String message) {
                        // On failure the switch stays as it was, and only the server's message is
                        // shown.
                        ToastUtils.show(message);
                    }

                    @Override
                    public void onFinish() {
                        dismissProgress();
                    }
                });
    }
}
