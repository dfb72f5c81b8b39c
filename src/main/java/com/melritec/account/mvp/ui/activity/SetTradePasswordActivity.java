/*
 * Collects a six-digit numeric trade password twice and sends it to the presenter in one of four
 * modes: forget, reset, change or set. The start overloads pack tokens or SMS credentials into
 * extras, and initParams unpacks them into fields. initViews sets titles, restricts both fields to
 * six digits on a custom keyboard, and enables Confirm only when both entries are complete and
 * equal. The confirm click checks again and calls the presenter method for the current mode, and
 * the presenter's success callbacks close the screen.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.presenter.TradePasswordPresenter;
import com.melritec.account.utils.PasswordUtils;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.uiLib.InputView;
import com.melritec.common.uiLib.keyboard.KeyboardContainerNew;
import com.melritec.common.uiLib.keyboard.InputControlState;
import com.melritec.common.utils.biometric.BiometricUtils;

import global.longbridge.libpierui.button.RoundButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import appevent.ActivityClearEvent;

import contract.TradePasswordContract;

@Route(path = "/mine/account/set_trade_password")
public class SetTradePasswordActivity extends LoginRegisterBaseActivity<TradePasswordPresenter> implements TradePasswordContract.View {


    /**
     * Mode values stored under EXTRA_TYPE. A missing extra falls back to TYPE_FORGET.
     */
    public static final int TYPE_FORGET = 0;
    public static final int TYPE_RESET = 1;
    public static final int TYPE_CHANGE = 2;
    public static final int TYPE_SET = 3;


    /**
     * Keys shared by the start overloads and initParams. Renaming one on only one side would drop
     * that value silently.
     */
    public static final String EXTRA_AUTH_TOKEN = "auth_token";
    public static final String EXTRA_COUNTRY_CODE = "country_code";
    public static final String EXTRA_ONELOGIN_TOKEN = "onelogin_token";
    public static final String EXTRA_VERIFY_CREDENTIALS = "verify_credentials";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_MOBILE = "mobile";
    public static final String EXTRA_TYPE = "type";
    @BindView(R2.id.input_password)
    InputView inputPassword;
    @BindView(R2.id.input_password_again)
    InputView inputPasswordAgain;
    @BindView(R2.id.tv_confirm)
    RoundButton tvConfirm;
    @BindView(R2.id.keyboard)
    KeyboardContainerNew viewKeyboard;

    private InputControlState passwordKeyboardHelper;
    protected int type;
    protected String oneLoginToken;
    protected String authToken;
    protected String mobile;
    protected int countryCode;
    protected String code;
    protected String verify_credentials;

    public static void start(Context context, int type) {
        // Empty strings stand in for the tokens, so a TYPE_FORGET launch from here has no code and
        // takes the one-login branch on confirm.
        start(context, type, "", "", "");
    }

    public static void start(Context context, int type, String oneLoginToken, String authToken) {
        start(context, type, oneLoginToken, authToken, "");
    }

    public static void start(Context context, int type, String oneLoginToken, String authToken, String verify_credentials) {
        Intent intent = new Intent(context, SetTradePasswordActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ONELOGIN_TOKEN, oneLoginToken);
        intent.putExtra(EXTRA_AUTH_TOKEN, authToken);
        // An empty verify_credentials is not put at all, so initParams reads null for it rather
        // than an empty string.
        if (!TextUtils.isEmpty(verify_credentials)) {
            intent.putExtra(EXTRA_VERIFY_CREDENTIALS, verify_credentials);
        }
        context.startActivity(intent);
    }

    /**
     * Used for the SMS-code route. Passing a non-empty code is what later sends TYPE_FORGET
     * through setPasswordByCode.
     */
    public static void start(Context context, int type, String mobile, int countryCode, String code, String authToken) {
        Intent intent = new Intent(context, SetTradePasswordActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_MOBILE, mobile);
        intent.putExtra(EXTRA_COUNTRY_CODE, countryCode);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_AUTH_TOKEN, authToken);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_set_trade_password;
    }

    @Override
    protected void initParams() {
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra(EXTRA_TYPE, TYPE_FORGET);
            oneLoginToken = intent.getStringExtra(EXTRA_ONELOGIN_TOKEN);
            authToken = intent.getStringExtra(EXTRA_AUTH_TOKEN);
            mobile = intent.getStringExtra(EXTRA_MOBILE);
            // Launches through the token overloads carry no country code, so it reads 0.
            countryCode = intent.getIntExtra(EXTRA_COUNTRY_CODE, 0);
            code = intent.getStringExtra(EXTRA_CODE);
            verify_credentials = intent.getStringExtra(EXTRA_VERIFY_CREDENTIALS);
        }
    }

    @Override
    protected void adaptTenantSetup(CapitalAccountItem tenantInfo) {
        // A null tenant skips the base tenant setup entirely. Otherwise the base setup runs first
        // and then the title is replaced with the organisation name.
        if (tenantInfo == null) {
            return;
        }
        super.adaptTenantSetup(tenantInfo);
        setTitleBarTitle(tenantInfo.getOrgName());
    }


    @Override
    protected void initViews() {
        // Keeps the system keyboard hidden because input comes from the custom keyboard view
        // attached below.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        passwordKeyboardHelper = new InputControlState(SetTradePasswordActivity.this, viewKeyboard);
        if (type == TYPE_SET){
            setMainTitle(R.string.account_set_trade_password);
        }else if (type == TYPE_CHANGE){
            setMainTitle(R.string.account_modify_trade_password);
        }else if (type == TYPE_RESET || type == TYPE_FORGET){
            setMainTitle(R.string.account_reset_trade_password);
        }
        // The subtitle shows the entry hint only when PasswordUtils reports trade passwords
        // supported.
        setSubTitle(PasswordUtils.isTradePasswordSupported() ? R.string.account_input_trade_password_sub_title : R.string.account_input_trade_password_error);
        inputPassword.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        inputPasswordAgain.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        //长度控制
        InputFilter[] lengthFilter = {new InputFilter.LengthFilter(6)};
        inputPassword.getEditText().setFilters(lengthFilter);
        inputPasswordAgain.getEditText().setFilters(lengthFilter);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, "123456" and "12345" disable Confirm. "123456" and "123457" show
                // the mismatch error. Two entries of "123456" clear the error and enable Confirm.
                if (inputPassword.getEditText().getText().length() == 6 && inputPasswordAgain.getEditText().getText().length() == 6) {
                    if (!inputPassword.getText().equals(inputPasswordAgain.getText())) {
                        inputPasswordAgain.showError(R.string.account_input_not_same);
                    } else {
                        inputPasswordAgain.resetError();
                        tvConfirm.setEnabled(!TextUtils.isEmpty(inputPassword.getText()) && !TextUtils.isEmpty(inputPasswordAgain.getText()));
                    }
                } else {
                    tvConfirm.setEnabled(false);
                }
            }
        };
        inputPassword.getEditText().addTextChangedListener(textWatcher);
        inputPasswordAgain.getEditText().addTextChangedListener(textWatcher);

        // When either field gains focus, the keyboard helper is told to treat it as non-secure
        // input.
        inputPassword.addOnFocusChangeListener(this::onPasswordFocusChanged);
        inputPasswordAgain.addOnFocusChangeListener(this::onPasswordAgainFocusChanged);

        viewKeyboard.setVisibility(View.VISIBLE);
        // Both fields are attached to the same helper, so one on-screen keyboard serves whichever
        // field has focus.
        passwordKeyboardHelper.attach(inputPasswordAgain.getEditText());
        passwordKeyboardHelper.attach(inputPassword.getEditText());

        // The delay lets the layout finish before focus moves to the first field, which is made
        // focusable first.
        inputPassword.getEditText().postDelayed(this::focusPasswordInput, 300);
    }

    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        EditText etPrice = inputPassword.getEditText();
        if (v == etPrice) {
            passwordKeyboardHelper.setSecureInput(etPrice, false);
        }
    }


    private void onPasswordAgainFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        EditText etPrice = inputPasswordAgain.getEditText();
        if (v == etPrice) {
            passwordKeyboardHelper.setSecureInput(etPrice, false);
        }
    }

    private void focusPasswordInput() {
        EditText etPrice = inputPassword.getEditText();
        etPrice.setFocusable(true);
        etPrice.setFocusableInTouchMode(true);
        etPrice.requestFocus();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showProgress() {
        tvConfirm.showProgress();
    }

    @Override
    public void dismissProgress() {
        // Only the button spinner is hidden here, and super is not called.
        tvConfirm.hideProgress();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReadEvent(ActivityClearEvent event) {
        // Only events whose targetClasses include this exact runtime class close the screen.
        if (event != null && event.targetClasses.contains(getClass())) {
            finish();
        }
    }

    @OnClick(R2.id.tv_confirm)
    public void onViewClicked() {
        // Checked again on click because Confirm can stay enabled from an earlier matching state.
        if (!inputPassword.getText().equals(inputPasswordAgain.getText())) {
            inputPasswordAgain.showError(R.string.account_input_not_same);
            return;
        }
        // The format check comes after the match check, and its error appears under the second
        // field.
        if (!PasswordUtils.isValidTradePassword(inputPassword.getText())) {
            inputPasswordAgain.showError(R.string.account_input_trade_password_error);
            return;
        }
        switch (type) {
            case TYPE_FORGET:
                // A non-empty SMS code selects the route using mobile and countryCode. Otherwise
                // the one-login token is used, with authToken sent in both cases.
                if (!TextUtils.isEmpty(code)) {
                    mPresenter.setPasswordByCode(inputPassword.getText(), mobile, code, countryCode, authToken);
                } else {
                    mPresenter.setPasswordByOneLogin(inputPassword.getText(), oneLoginToken, authToken);
                }
                break;
            case TYPE_RESET:
                // Reset and set pass verify_credentials, which is null when the launch did not
                // carry it.
                mPresenter.resetPassword(inputPassword.getText(), verify_credentials);
                break;
            case TYPE_CHANGE:
                mPresenter.changePassword(inputPassword.getText());
                break;
            case TYPE_SET:
                mPresenter.setPassword(inputPassword.getText(), verify_credentials);
                break;
            default:
                break;
        }
    }

    @Override
    public void setupComponent() {
        mPresenter = new TradePasswordPresenter();
    }

    @Override
    public void onSetTradePasswordSuccess() {
        // Only TYPE_SET offers the biometric guide, and only if biometrics are available and
        // "face_fingerprint_settings" is enabled. The entered password is handed to that screen.
        // Every type then finishes.
        if (type == TYPE_SET) {
            String tradePassword = inputPassword.getText();
            if (BiometricUtils.isBiometricAvailable(this)
                    && ConfigManager2.getInstance().isFeatureEnabled("face_fingerprint_settings")) {
                GuideForFingerActivity.start(this, tradePassword);
            }
        }
        finish();
    }

    @Override
    public void onForgetTradePasswordSuccess() {
        // Closes without the biometric offer, whatever route was used.
        finish();
    }

}
