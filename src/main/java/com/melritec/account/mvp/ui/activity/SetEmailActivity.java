/*
 * Screen for entering an email address and submitting it through EmailPresenter. With extra type
 * "account_change_email_new" it changes the email and shows a different subtitle; otherwise it
 * binds one. The Next button is enabled only while EmailValidator accepts the text, and an error
 * is shown when it does not. LoginUtils.isSubmitting is reset to false in onCreate and set to true
 * on each submit.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.presenter.EmailPresenter;
import com.melritec.account.utils.LoginUtils;
import com.melritec.common.DataCache;
import com.melritec.common.uiLib.InputView;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.EmailValidator;

import global.longbridge.libpierui.button.RoundButton;

@Route(path = "/mine/account/set_email")
public class SetEmailActivity extends SettingBaseActivity<EmailPresenter> {

    @BindView(R2.id.inputView)
    InputView inputView;
    @BindView(R2.id.tv_next)
    RoundButton tvNext;
    private String extraType;
    private String countryCode;
    private String phone;

    private final static String EXTRA_COUNTRY_CODE = "extra_country_code";
    private final static String EXTRA_PHONE = "extra_phone";

    @Override
    public void setupComponent() {

        // The presenter is created here and attached in initViews, together with the Next button
        // it controls.
        mPresenter = new EmailPresenter();
    }

    public static void start(Context context, String extraType) {
        Intent intent = new Intent(context, SetEmailActivity.class);
        // NEW_TASK lets the activity start from a non-activity context. CLEAR_TOP reuses an
        // existing instance and finishes whatever is above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(extraType)) {
            intent.putExtra("extra_type", extraType);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_set_email;
    }

    @Override
    protected void initParams() {
        // Extras left empty by the start methods are absent, so these fields read null.
        extraType = getIntent().getStringExtra("extra_type");
        countryCode = getIntent().getStringExtra(EXTRA_COUNTRY_CODE);
        phone = getIntent().getStringExtra(EXTRA_PHONE);
    }

    @Override
    protected void initViews() {
        setBarTitle(R.string.account_set_email);
        setSubTitle(R.string.account_please_input_new_email);
        mPresenter.attachView(this, tvNext, "SetEmailActivity");
        inputView.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        inputView.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validity is checked on every edit. Each change either enables Next and clears
                // the error, or disables Next and shows it.
                if (EmailValidator.isValid(inputView.getText())) {
                    tvNext.setEnabled(true);
                    inputView.resetError();
                } else {
                    tvNext.setEnabled(false);
                    inputView.showError(R.string.account_input_email_error_text);
                }
            }
        });
        // In change mode the subtitle set above is replaced.
        if (TextUtils.equals("account_change_email_new", extraType)) {
            setSubTitle(R.string.account_wealth_bind_email_aim_tip);
            adaptTenantDefault();
        }
        // Focus is requested 300 ms after setup; focusInput returns early if the bound view is
        // null by then.
        ThreadUtils.postDelayed(this::focusInput, 300);
    }

    @Override
    public void showProgress() {
        tvNext.showProgress();
    }

    @Override
    public void dismissProgress() {
        tvNext.hideProgress();
    }

    @OnClick(R2.id.tv_next)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_next) {
            LoginUtils.isSubmitting = true;
            if (TextUtils.equals("account_change_email_new", extraType)) {
                // In change mode the country code and phone are stored in DataCache under the same
                // keys as the intent extras, before the change request is made.
                DataCache.put(EXTRA_COUNTRY_CODE, countryCode);
                DataCache.put(EXTRA_PHONE, phone);
                mPresenter.changeEmail(inputView.getText(), extraType);
            } else {
                mPresenter.bindEmail(inputView.getText());
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginUtils.isSubmitting = false;
    }

    @Override
    protected boolean supportNewBg() {
        return true;
    }

    /**
     * 获取焦点
     */
    private void focusInput() {
        if (inputView == null) {
            return;
        }
        inputView.requestFocus();
    }

    /**
     * @param extraType 当前页面类型
     * @param phone     手机号
     */
    public static void start(Context context, String extraType, String countryCode,
                             String phone) {
        Intent intent = new Intent(context, SetEmailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(extraType)) {
            intent.putExtra("extra_type", extraType);
        }
        if (!TextUtils.isEmpty(countryCode)) {
            intent.putExtra(EXTRA_COUNTRY_CODE, countryCode);
        }
        if (!TextUtils.isEmpty(phone)) {
            intent.putExtra(EXTRA_PHONE, phone);
        }
        context.startActivity(intent);
    }
}
