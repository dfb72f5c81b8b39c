/*
 * Hosts the screen where a user enters a new password twice and then registers, resets, changes or
 * sets it through SetPasswordPresenter, depending on the launch type. A family of static starters
 * packs the type and whatever verification data the caller holds into the intent. initParams
 * copies those extras into fields, and initViews then picks the title, length limit and live
 * validation from them. Three text watchers keep the confirm button enabled only for two matching
 * valid entries and show inline errors. The click handler picks a presenter call from the type and
 * from which verification fields are present, and the presenter reports back through the
 * PasswordContract.View callbacks, which route to the next screen.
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

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.model.entity.Login;
import com.melritec.account.mvp.presenter.SetPasswordPresenter;
import com.melritec.account.utils.LoginUtils;
import com.melritec.account.utils.PasswordUtils;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.InputView;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.concurrent.ThreadUtils;

import global.longbridge.libpierui.button.RoundButton;

import org.greenrobot.eventbus.EventBus;

import appevent.ActivityClearEvent;

import contract.PasswordContract;

/**
 * 设置密码页面：0注册设置密码，1重置密码，2修改密码，3设置密码
 */

@Route(path = "/mine/account/set_password")
public class SetPasswordActivity extends LoginRegisterBaseActivity<SetPasswordPresenter> implements PasswordContract.View {

    /**
     * Intent extra keys read back in initParams; each starter writes only the subset its flow
     * needs, and absent extras come back as null or 0.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_MOBILE = "mobile";
    public static final String EXTRA_COUNTRYCODE = "countryCode";
    public static final String EXTRA_AUTHCODE = "authcode";
    /**
     * Also carries the authcode argument of the mobile-based starters, which write it under this
     * key rather than under EXTRA_AUTHCODE, so it arrives in the code field.
     */
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_ACCESSCODE = "accessCode";
    public static final String EXTRA_CHALLENGE = "challenge";
    public static final String EXTRA_PROCESSID = "processId";
    public static final String EXTRA_TOKEN = "token";
    //参数传递跳转页面
    public static final String EXTRA_FROM_WHERE = "fromWhere";
    /**
     * Written only when the caller's credentials string is non-empty; when present it takes
     * priority over every other verification field in onViewClicked.
     */
    public static final String EXTRA_VERIFY_CREDENTIALS = "verify_credentials";
    /**
     * Launch types; a missing type extra reads as 0, so the screen then runs the registration
     * flow.
     */
    public static final int TYPE_REGISTER_SET = 0;
    public static final int TYPE_RESET = 1;
    public static final int TYPE_CHANGE = 2;
    public static final int TYPE_SET = 3;
    /**
     * Origin values for fromWhere; only TYPE_SET success handling checks for FROM_MAIN_PAGE, and a
     * missing extra reads as FROM_SETTING.
     */
    public static final int FROM_SETTING = 0;
    public static final int FROM_MAIN_PAGE = 1;
    /**
     * Enabled only while both entries are valid and equal, and doubles as the progress indicator
     * during presenter calls.
     */
    @BindView(R2.id.tv_confirm)
    RoundButton tvConfirm;
    @BindView(R2.id.input_password)
    InputView inputPassword;
    @BindView(R2.id.input_password_again)
    InputView inputPasswordAgain;
    /**
     * Flow state copied from the intent once in initParams and read by initViews, the click
     * handler and the success callbacks.
     */
    protected int type;
    protected String mobile;
    protected int countryCode;
    protected String code;
    protected String accessCode;
    protected String processId;
    protected String challenge;
    protected String token;
    protected String authcode;
    public int fromWhere;
    protected String verify_credentials;

    /**
     * Launches with only the type, so onViewClicked falls through to the variant with no
     * verification data, e.g. resetPassword(password) for TYPE_RESET.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * Supplies a one-login token; with TYPE_RESET and no credentials, onViewClicked then resets
     * through resetPasswordWithToken.
     */
    public static void startOneLogin(Context context, int type, String token) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TOKEN, token);
        context.startActivity(intent);
    }

    public static void start(Context context, String verify_credentials, int type) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        if (!TextUtils.isEmpty(verify_credentials)) {
            intent.putExtra(EXTRA_VERIFY_CREDENTIALS, verify_credentials);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, int type, String code, int fromWhere) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_FROM_WHERE, fromWhere);
        context.startActivity(intent);
    }

    /**
     * Carries mobile, country code and verification code together with optional credentials, the
     * inputs resetPasswordWithCredentials sends along with the trimmed password.
     */
    public static void start(Context context, String verify_credentials, String mobile, int countryCode, String authcode, int type) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_MOBILE, mobile);
        intent.putExtra(EXTRA_COUNTRYCODE, countryCode);
        intent.putExtra(EXTRA_CODE, authcode);
        if (!TextUtils.isEmpty(verify_credentials)) {
            intent.putExtra(EXTRA_VERIFY_CREDENTIALS, verify_credentials);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, int type, String mobile, int countryCode, String authcode) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_MOBILE, mobile);
        intent.putExtra(EXTRA_COUNTRYCODE, countryCode);
        intent.putExtra(EXTRA_CODE, authcode);
        context.startActivity(intent);
    }

    public static void start(Context context, int type, String code) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_CODE, code);
        context.startActivity(intent);
    }

    /**
     * For TYPE_SET, onViewClicked takes the challenge branch only when both challenge and
     * accessCode are non-empty; processId is passed along as given.
     */
    public static void start(Context context, int type, String challenge, String accessCode, String processId) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ACCESSCODE, accessCode);
        intent.putExtra(EXTRA_PROCESSID, processId);
        intent.putExtra(EXTRA_CHALLENGE, challenge);
        context.startActivity(intent);
    }

    @Override
    protected void adaptTenantSetup(CapitalAccountItem account) {

    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_set_password;
    }

    @Override
    protected boolean isSecure() {
        return true;
    }

    @Override
    protected void initParams() {
        // Guarded against a null intent; without one every field keeps its Java default of 0 or
        // null.
        if (getIntent() != null) {
            type = getIntent().getIntExtra(EXTRA_TYPE, 0);
            mobile = getIntent().getStringExtra(EXTRA_MOBILE);
            countryCode = getIntent().getIntExtra(EXTRA_COUNTRYCODE, 0);
            code = getIntent().getStringExtra(EXTRA_CODE);
            accessCode = getIntent().getStringExtra(EXTRA_ACCESSCODE);
            processId = getIntent().getStringExtra(EXTRA_PROCESSID);
            challenge = getIntent().getStringExtra(EXTRA_CHALLENGE);
            token = getIntent().getStringExtra(EXTRA_TOKEN);
            authcode = getIntent().getStringExtra(EXTRA_AUTHCODE);
            fromWhere = getIntent().getIntExtra(EXTRA_FROM_WHERE, 0);
            verify_credentials = getIntent().getStringExtra(EXTRA_VERIFY_CREDENTIALS);
        }
    }

    @Override
    protected void initViews() {
        if (type == TYPE_RESET) {
            setMainTitle(R.string.account_reset_password);
        } else if (type == TYPE_CHANGE) {
            setMainTitle(R.string.account_reset_login_password);
        } else {
            setMainTitle(R.string.account_set_password);
        }
        setSubTitle("");
        // Length cap of 20 characters under strengthened rules, otherwise 24; the same array goes
        // to both fields, so they always allow the same length.
        InputFilter[] filters = {new InputFilter.LengthFilter(PasswordUtils.isStrengthened() ? 20 : 24)};
        inputPassword.getEditText().setFilters(filters);
        inputPasswordAgain.getEditText().setFilters(filters);
        // Re-evaluated after edits in either field: with the same text in both, the button is
        // enabled only if PasswordUtils.isValid accepts it, and any difference disables it.
        TextWatcher btnLoginWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvConfirm.setEnabled(PasswordUtils.isValid(inputPassword.getText())
                        && PasswordUtils.isValid(inputPasswordAgain.getText())
                        && inputPassword.getText().equals(inputPasswordAgain.getText()));
            }
        };
        inputPassword.getEditText().addTextChangedListener(btnLoginWatcher);
        inputPasswordAgain.getEditText().addTextChangedListener(btnLoginWatcher);
        // Attached only to the first field; empty text clears the error rather than flagging it,
        // so an untouched or erased field shows no message.
        TextWatcher inputPasswordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!PasswordUtils.isValid(s.toString()) && !TextUtils.isEmpty(s.toString())) {
                    inputPassword.showError(PasswordUtils.isStrengthened() ?
                            R.string.account_input_password_error_strengthen : R.string
                            .account_input_password_error);
                } else {
                    inputPassword.resetError();
                }
            }
        };
        inputPassword.getEditText().addTextChangedListener(inputPasswordWatcher);
        // Flags the confirm field only when it stops being a prefix of the first, so typing "abc"
        // toward "abcd" shows no error while "abx" does; it runs for edits in either field.
        TextWatcher samePasswordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!inputPassword.getText().startsWith(inputPasswordAgain.getText())) {
                    inputPasswordAgain.showError(R.string.account_input_not_same);
                } else {
                    inputPasswordAgain.resetError();
                    // In the reset flow this event fires on every edit that leaves the prefix
                    // intact, not once per completed match.
                    if (type == TYPE_RESET) {
                        // the entered password itself is not sent to the tracker
                        LbTrackerManager.trackEvent("50007", 1, "");
                    }
                }
            }
        };
        inputPassword.getEditText().addTextChangedListener(samePasswordWatcher);
        inputPasswordAgain.getEditText().addTextChangedListener(samePasswordWatcher);
        // Focus is requested after a 300 ms delay rather than immediately; focusPasswordInput
        // returns early if the field reference is null when the task runs.
        ThreadUtils.postDelayed(() -> focusPasswordInput(), 300L);
        // Text class with the password variation, giving masked entry in both fields.
        inputPassword.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        inputPasswordAgain.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The tips view shows only under strengthened rules, matching the stricter error message
        // chosen above.
        findViewById(R.id.input_tips).setVisibility(PasswordUtils.isStrengthened() ? View.VISIBLE : View.GONE);
    }

    private void focusPasswordInput() {
        if (inputPassword == null) {
            return;
        }
        inputPassword.requestFocus();
    }

    /**
     * Marks the account registered and stores the returned login before opening the novice guide;
     * this screen is not finished here.
     */
    @Override
    public void registerPasswordSuccess(Login login) {
        ToastUtils.showToast(R.string.account_register_success);
        AccountManager.getInstance().setRegistered(true);
        AccountManager.getInstance().saveLoginInfo(login);
        ServiceRouter.instance.noviceGuidePage().navigation(this);
    }

    /**
     * TYPE_SET from the main page finishes and asks over EventBus for the verification screens to
     * close, and TYPE_SET from elsewhere opens the account manager as a single task. Other types
     * finish, then either clear the one-login chain or open SetPasswordSuccessActivity with the
     * same type.
     */
    @Override
    public void changePasswordSuccess() {
        if (type == TYPE_SET) {
            if (fromWhere == FROM_MAIN_PAGE) {
                finish();
                EventBus.getDefault().post(new ActivityClearEvent(VerificationCodeActivity.class, VerifyMyPhoneActivity.class));
            } else {
                AccountManagerActivity.startSingleTask(this);
            }
        } else {
            finish();
            if (LoginUtils.oneLoginEnabled) {
                EventBus.getDefault().post(new ActivityClearEvent(LBOneLoginActivity.class, VerificationCodeActivity
                        .class, ForgetPasswordActivity.class));
            } else {
                SetPasswordSuccessActivity.start(this, type);
            }
        }


    }

    @Override
    public void showProgress() {
        tvConfirm.showProgress();
    }

    @Override
    public void dismissProgress() {
        tvConfirm.hideProgress();
    }

    @Override
    public void setupComponent() {
        mPresenter = new SetPasswordPresenter();
    }

    /**
     * Dispatches on type; within the reset and set flows the first non-empty verification field
     * wins, checked as credentials, token, code for reset and as credentials, then challenge plus
     * accessCode, for set. Example: TYPE_RESET with token "t" and code "123" uses
     * resetPasswordWithToken.
     */
    @OnClick(R2.id.tv_confirm)
    public void onViewClicked() {
        switch (type) {
            case TYPE_REGISTER_SET:
                mPresenter.registerSetPassword(inputPassword.getText());
                break;
            case TYPE_RESET:
                //重置密码
                if (!TextUtils.isEmpty(verify_credentials)){
                    // Only the credential paths trim the password before sending; the other paths
                    // send it as typed.
                    mPresenter.resetPasswordWithCredentials(inputPassword.getText().trim(), mobile, countryCode, code,
                            verify_credentials);
                } else if (!TextUtils.isEmpty(token)) {
                    mPresenter.resetPasswordWithToken(inputPassword.getText(), token);
                } else if (!TextUtils.isEmpty(code)) {
                    mPresenter.resetPasswordWithCode(mobile, countryCode, inputPassword.getText(), code);
                } else {
                    mPresenter.resetPassword(inputPassword.getText());
                }
                // Click tracking fires after whichever reset call was chosen, before any result
                // comes back.
                LbTrackerManager.trackClick("50007", 2);
                break;
            case TYPE_CHANGE:
                mPresenter.changePassword(inputPassword.getText());
                break;
            case TYPE_SET:
                if (!TextUtils.isEmpty(verify_credentials)) {
                    mPresenter.setPasswordWithCredentials(inputPassword.getText().trim(), verify_credentials);
                } else if (!TextUtils.isEmpty(challenge) && !TextUtils.isEmpty(accessCode)) {
                    mPresenter.setPasswordWithChallenge(inputPassword.getText(), challenge, accessCode, processId);
                } else {
                    mPresenter.setPasswordWithCode(code, inputPassword.getText());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Leaving the registration flow logs out before the normal back navigation.
        if (type == TYPE_REGISTER_SET) {
            AccountManager.getInstance().logout();
        }
        super.onBackPressed();
    }

    @Override
    public String getPageId() {
        // Only TYPE_RESET gets its own page id, the same value its tracker events use; other types
        // use the base class id.
        if (1 == type) {
            return "50007";
        }
        return super.getPageId();
    }

}
