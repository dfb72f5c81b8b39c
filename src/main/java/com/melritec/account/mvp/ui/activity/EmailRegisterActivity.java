/*
 * Registers a user by email: the field is watched twice, once to enable the next button when it is
 * non-empty and once to validate the format, show or clear an inline error and log valid input.
 * The presenter is created in setupComponent and then wired to the next button in initViews, and
 * it drives the button's progress state through showProgress and dismissProgress. The agreement
 * box is ticked automatically after a short delay when agreement was given earlier or auto-agree
 * is on, and ticking it stores a preference. A title-bar button swaps to the login screen, and any
 * CloseWebEvent posted on the event bus closes this screen.
 */
package com.melritec.account.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import textwatcher.SimpleTextWatcher;

import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.presenter.PasswordBypassPresenter;
import com.melritec.account.ui.UserAgreementView;
import com.melritec.account.utils.AgreementHelper;
import com.melritec.account.utils.LoginUtils;
import com.melritec.common.eventbus.BindEventBus;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.InputView;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.KeyboardUtils;
import com.melritec.core.uitls.EmailValidator;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import global.longbridge.libpierui.button.RoundButton;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import prefs.AppPreferences;
import webevent.CloseWebEvent;

/**
 * 邮箱绑定 注册
 */
@BindEventBus
public class EmailRegisterActivity extends LoginRegisterBaseActivity<PasswordBypassPresenter> {


    /**
     * Holds the email field; both text watchers attach to its inner EditText, and the error text
     * is shown or cleared on this view.
     */
    @BindView(R2.id.input_email)
    InputView inputEmail;
    @BindView(R2.id.tv_next)
    RoundButton tvNext;
    @BindView(R2.id.un_view)
    UserAgreementView userAgreementView;

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an instance already in the task, dropping the screens above
     * it and delivering the intent to it instead of creating a second copy.
     */
    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, EmailRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void setupComponent() {
        // initViews calls bindNextButton on this presenter, so it must exist before the views are
        // set up.
        mPresenter = new PasswordBypassPresenter();
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_register_email;
    }

    @Override
    protected void initParams() {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        setSubTitle("");
        mPresenter.bindNextButton(this, tvNext, "EmailRegisterActivity");
        inputEmail.setVisibility(View.VISIBLE);
        setMainTitle(R.string.account_email_register);
        getTitleBar().getTitleBarRightBtn().setText(R.string.account_password_login);
        // Opens the login screen with the "Email" tag and finishes this one, so the two screens do
        // not stack when the user switches back and forth.
        getTitleBar().getTitleBarRightBtn().setOnClickListener(view -> {
            LoginActivity.startClearTop(EmailRegisterActivity.this, "Email");
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Checks only that something is typed: text that fails EmailValidator still enables the
        // next button, and the second watcher only shows the error beside it.
        SimpleTextWatcher simpleTextWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                tvNext.setEnabled(!TextUtils.isEmpty(inputEmail.getText()));
            }
        };
        inputEmail.getEditText().addTextChangedListener(simpleTextWatcher);
        // Runs on every edit. A valid address clears the error and logs the input under this page
        // id with input type 1. Anything else falls through to showError.
        inputEmail.getEditText().addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (EmailValidator.isValid(s.toString())) {
                    inputEmail.resetError();
                    LbTrackerManager.trackInput(getPageId(), 1, s.toString());
                    return;
                }
                inputEmail.showError(R.string.account_input_email_error_text);
            }
        });
        // Focus is requested 300 ms later instead of right away.
        requestFocusDelayed(inputEmail.getEditText());
        // The box is ticked 200 ms after setup, and only when auto-agree is set or agreement was
        // stored earlier.
        if (LoginUtils.autoAgree || AppPreferences.hasAgreed()) {
            ThreadUtils.postDelayed(this::checkAgreement, 200);
        }
        // Only a tick writes the preference; unticking leaves a stored true in place.
        userAgreementView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                AppPreferences.putBoolean("key_login_agreement_app", true);
            }
        });
    }

    /**
     * Delivered on the main thread; any non-null event closes the screen whatever its contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseWebEvent(CloseWebEvent event) {
        if (event != null) {
            finish();
        }
    }

    /**
     * The null and visibility checks run when the delayed task fires, so a field hidden in the
     * meantime is not focused.
     */
    private void requestFocusDelayed(final EditText editText) {
        ThreadUtils.postDelayed(() -> {
            if (editText != null && editText.getVisibility() == View.VISIBLE) {
                editText.requestFocus();
            }
        }, 300);
    }

    /**
     * Runs the action, asking the user to accept the agreement first if needed.
     *
     * @param action
     */
    private void ensureAgreementChecked(final AgreementHelper.AgreementAction action) {
        KeyboardUtils.hideSoftInput(this);
        if (userAgreementView.isChecked()) {
            action.onAgree();
        } else {
            AgreementHelper.showAgreementDialog(getContext(), () -> agreeAndProceed(action));
        }
    }

    /**
     * Used as the delayed task from initViews; it only ticks the box and stores nothing itself.
     */
    private void checkAgreement() {
        userAgreementView.setCheck(true);
    }

    private void agreeAndProceed(AgreementHelper.AgreementAction action) {
        userAgreementView.setCheck(true);
        action.onAgree();
    }

    @Override
    protected void adaptTenantSetup(CapitalAccountItem currentAccount) {

    }

    /**
     * Passed to trackInput in the validation watcher, so logged input is tagged with this value.
     */
    @Override
    public String getPageId() {
        return "50005";
    }

    /**
     * Progress is drawn inside the next button itself rather than in a separate dialog.
     */
    @Override
    public void showProgress() {
        tvNext.showProgress();
    }

    @Override
    public void dismissProgress() {
        tvNext.hideProgress();
    }

}
