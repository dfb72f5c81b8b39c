/*
 * Offers to turn on biometric unlock for a password passed in by the caller. initParams reads the
 * password extra and detects whether the device uses fingerprint or face; initViews uses that type
 * to fill the title, description, button text and icon. Tapping the open button runs biometric
 * authentication, and only its success leads to a confirmation dialog that cannot be cancelled.
 * Confirming with a non-empty password sets the biometric flag and stores the password before
 * closing. Declining on the screen or in the dialog just finishes the activity and changes
 * nothing.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.uiLib.dialog.biometric.BiometricBaseDialog;
import com.melritec.common.utils.biometric.BiometricCallback;
import com.melritec.common.utils.biometric.BiometricResult;
import com.melritec.common.utils.biometric.BiometricUtils;

import prefs.PasswordStore;

import global.longbridge.libpierui.button.RoundButton;

import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * 指紋保護
 */
@Route(path = "/mine/fingerGuide")
public class GuideForFingerActivity extends FBaseActivity {
    @BindView(R2.id.customTitleBar)
    CustomTitleBar customTitleBar;
    @BindView(R2.id.tv_content)
    TextView tvContent;
    @BindView(R2.id.tv_not_open)
    RoundButton tvNotOpen;
    @BindView(R2.id.tv_open)
    RoundButton tvOpen;
    @BindView(R2.id.tv_title)
    TextView tvTitle;

    /**
     * Intent extra key: start writes the password under it and initParams reads it back.
     */
    public static final String PARAM_PWD = "param_pwd";

    /**
     * Null when the activity was launched without the extra; it is used only on confirm, behind a
     * TextUtils.isEmpty check.
     */
    private String pwd;
    /**
     * Compared only against TYPE_FINGERPRINT, so any other value returned by getBiometricType is
     * shown as face.
     */
    private int biometricType;

    public static void start(Context mContext, String pwd) {
        Intent intent = new Intent(mContext, GuideForFingerActivity.class);
        intent.putExtra(PARAM_PWD, pwd);
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_guide_finger;
    }

    @Override
    protected void initParams() {
        pwd = this.getIntent().getStringExtra(PARAM_PWD);

        // initViews and showGuideDialog both branch on this value, so it has to be set before the
        // views are filled.
        biometricType = BiometricUtils.getBiometricType(this);
    }

    @Override
    protected void initViews() {
        // One label feeds all three format strings: with TYPE_FINGERPRINT it is common_touch_id,
        // and with any other type it is common_face_id.
        int commType = biometricType == BiometricUtils.TYPE_FINGERPRINT ? R.string.common_touch_id : R.string.common_face_id;
        tvTitle.setText(getString(R.string.common_guide_finger_str_s, getString(commType)));
        tvContent.setText(getString(R.string.account_guide_finger_desc_str_s, getString(commType)));
        tvOpen.setText(getString(R.string.account_guide_finger_open_str_s, getString(commType)));

        // The icon goes on the start side of the title and follows the same fingerprint-or-face
        // choice as the text.
        if (biometricType == BiometricUtils.TYPE_FINGERPRINT)
            tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.account_guide_finger, 0, 0, 0);
        else
            tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.account_guide_face, 0, 0, 0);

        // Leaves without authenticating or saving anything.
        tvNotOpen.setOnClickListener(v -> finish());
        tvOpen.setOnClickListener(v -> {
            // Only onSuccess moves the flow forward. The confirmation dialog opens only after the
            // user has passed the biometric check.
            BiometricUtils.authenticate(this, new BiometricCallback() {
                @Override
                public void onSuccess(int code) {
                    showGuideDialog();
                }

                @Override
                public void onError(int code, int errorCode, CharSequence errorString) {

                }

                @Override
                public void onShowDialog(int code, @Nullable BiometricBaseDialog dialog, @Nullable BiometricResult result) {
                    // The dialog may be null. When it is present, it is asked to allow unlimited
                    // retries (Integer.MAX_VALUE) and not to be cancelable.
                    if (dialog != null) {
                        dialog.setMaxRetries(Integer.MAX_VALUE);
                        dialog.setCancelable(false);
                    }
                }

                @Override
                public void onFailed(int code) {

                }
            });
        });
    }

    /**
     * 显示引导弹框
     */
    private void showGuideDialog() {
        // A separate pair of strings from the screen labels; the same label is inserted once into
        // the title and twice into the content.
        int type = biometricType == BiometricUtils.TYPE_FINGERPRINT ? R.string.account_touch_str : R.string.account_face_str;
        CommonDialog dialog = CommonDialog.newInstance(
                getString(R.string.account_guide_finger_dialog_title_str_s,
                        getString(type)),
                getString(R.string.account_guide_finger_dialog_content_str_s,
                        getString(type),
                        getString(type)));

        // Not cancelable, so the user has to pick one of the two buttons.
        dialog.setCancelable(false);
        // Cancel closes the screen without enabling biometrics or storing the password.
        dialog.setLeftBtn(R.string.account_guide_finger_dialog_cancel, v -> {
            dialog.dismiss();
            finish();
        });
        dialog.setRightBtn(getString(R.string.comm_confirm), v -> {
            dialog.dismiss();
            // With a null or empty pwd, confirm only closes the screen and biometrics stay off.
            if (!TextUtils.isEmpty(pwd)) {
                // Sets the enabled flag, then hands the password to PasswordStore; both happen
                // only in this branch.
                AccountManager.setBiometricEnabled(true);
                PasswordStore.setTradePassword(pwd);
            }
            finish();
        });

        dialog.show(getSupportFragmentManager());
    }
}
