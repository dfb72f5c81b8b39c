/*
 * Optional invite-code step shown after registration or login. Completing a code enables the
 * submit button, the text is forced to upper case, and submitting binds the code on the server. A
 * successful bind and the skip button both run onBackPressed, which fetches novice info and then
 * routes: a guest registration posts completion events and finishes. Other paths open the novice
 * guide or home. Login and welcome screens are cleared on every route. backPressed makes sure only
 * the first novice-info result acts.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.model.entity.NoviceInfo;
import com.melritec.android.libui.textview.VerificationCodeChangeListeners;
import com.melritec.android.libui.textview.VerificationCodeEditText;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.KeyboardUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import global.longbridge.libpierui.button.RoundButton;

import java.util.Locale;

import api.ApiClient;
import org.greenrobot.eventbus.EventBus;

import loginevent.RegisterCompleteEvent;
import appevent.ActivityClearEvent;
import callback.RequestCallback;

@Route(path = "/mine/account/fill_invite_code")
public class FillInviteCodeActivity extends LoginRegisterBaseActivity {

    @BindView(R2.id.et_invite_code)
    VerificationCodeEditText codeEditText;
    @BindView(R2.id.rb_complete)
    RoundButton rbComplete;

    /**
     * Read from the intent; when true, a successful novice-info response posts
     * RegisterCompleteEvent instead of opening the guide or home.
     */
    private boolean fromGuestRegister;
    /**
     * Set only inside the novice-info callbacks, not when the request is sent.
     */
    private boolean backPressed;
    private boolean firstLoginBind;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_fill_invite_code;
    }

    @Override
    protected void initParams() {
        // Both flags default to false when the extra is absent.
        fromGuestRegister = getIntent().getBooleanExtra("fromGuestRegister", false);
        firstLoginBind = getIntent().getBooleanExtra("firstLoginBind", false);
    }

    @Override
    protected void initViews() {
        // With the back arrow hidden and swipe-back disabled, the skip button and the system back
        // both reach onBackPressed.
        getTitleBar().getTitleBarLeftBtn().setVisibility(View.GONE);
        getTitleBar().getTitleBarRightBtn().setText(R.string.account_pass);
        getTitleBar().getTitleBarRightBtn().setOnClickListener(view -> {
            onBackPressed();
            // The skip is logged as click type 3 on this page.
            LbTrackerManager.trackClick(getPageId(), 3);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        setSwipeBackEnable(false);
        setMainTitle(R.string.account_fill_invite_code);
        setSubTitle(R.string.account_fill_invite_code_tip);
        codeEditText.setCanPaste(true);
        // A change disables the button and only a reported completion enables it, so editing a
        // finished code turns it off until the code is complete again.
        codeEditText.setOnVerificationCodeChangedListener(new VerificationCodeChangeListeners.VerificationCodeChangeListener() {
            @Override
            public void onInputCompleted(CharSequence s) {
                LbTrackerManager.trackInput(getPageId(), 1, s.toString());
                rbComplete.setEnabled(true);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                rbComplete.setEnabled(false);
            }
        });
        // Keep the invite code in upper case while typing
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (codeEditText.getText() == null) {
                    return;
                }
                // The watcher is removed around setText so its own change does not trigger it
                // again. The caret is moved to the end because setText resets it, for example
                // "ab3" becomes "AB3" with the caret at 3. Locale.ROOT keeps the case rules the
                // same on every device language.
                codeEditText.removeTextChangedListener(this);
                String str = codeEditText.getText().toString().toUpperCase(Locale.ROOT);
                codeEditText.setText(str);
                codeEditText.setSelection(str.length());
                codeEditText.addTextChangedListener(this);
            }
        });
        // Focus is requested 300 ms after setup; focusCodeEditText skips it if the field is gone.
        ThreadUtils.postDelayed(this::focusCodeEditText, 300);
    }

    private void focusCodeEditText() {
        if (codeEditText == null) {
            return;
        }
        codeEditText.requestFocus();
    }

    @Override
    public void onBackPressed() {
        // Once the screen has been closed, later calls do nothing. Each callback does nothing once
        // another result has already closed the screen.
        if (backPressed) {
            return;
        }
        // The destination depends on this response, so leaving waits for the request to finish.
        ApiClient.instance.getNoviceInfo().bindLifecycle(this).enqueue(new RequestCallback<NoviceInfo>() {
            @Override
            public void onReqSuccess(NoviceInfo noviceResponse) {
                if (backPressed) {
                    return;
                }
                backPressed = true;
                // Calls the base back handling directly, since calling onBackPressed here would
                // re-enter this override.
                FillInviteCodeActivity.super.onBackPressed();
                if (fromGuestRegister) {
                    EventBus.getDefault().post(new ActivityClearEvent(PhoneLoginActivity.class, WelcomeActivity.class));
                    EventBus.getDefault().post(new RegisterCompleteEvent(true));
                    finish();
                } else {
                    // The novice guide opens only when the response exists, marks the user as a
                    // novice and the guide is enabled in config; otherwise the user goes home.
                    if (noviceResponse != null && noviceResponse.isIs_novice() && ConfigManager2.getInstance().isNoviceGuideEnabled()) {
                        EventBus.getDefault().post(new ActivityClearEvent(PhoneLoginActivity.class, WelcomeActivity.class));
                        ServiceRouter.instance.noviceGuidePage().navigation();
                    } else {
                        EventBus.getDefault().post(new ActivityClearEvent(PhoneLoginActivity.class, WelcomeActivity.class));
                        ServiceRouter.instance.home().navigation();
                    }
                }
            }

            @Override
            public void onReqFailed(int code, String error) {
                if (backPressed) {
                    return;
                }
                backPressed = true;
                FillInviteCodeActivity.super.onBackPressed();
                EventBus.getDefault().post(new ActivityClearEvent(PhoneLoginActivity.class, WelcomeActivity.class));
                ServiceRouter.instance.home().navigation();
            }
        });
    }

    @OnClick(R2.id.rb_complete)
    public void onViewClicked() {
        submitInviteCode();
    }

    private void submitInviteCode() {
        // A null text sends nothing and shows no progress.
        if (codeEditText.getText() == null) {
            return;
        }
        rbComplete.showProgress();
        ApiClient.instance
                .bindInviteCode(codeEditText.getText().toString())
                .bindLifecycle(this)
                .enqueue(new RequestCallback<Object>() {
                    @Override
                    public void onReqSuccess(Object o) {
                        rbComplete.hideProgress();
                        KeyboardUtils.hideSoftInput(FillInviteCodeActivity.this);
                        ToastUtils.showSuccessToast(R.string.account_bind_success);
                        onBackPressed();
                    }

                    @Override
                    public void onReqFailed(int code, String error) {
                        // The server message is shown only when present, and the user stays on the
                        // screen to retry.
                        if (!TextUtils.isEmpty(error)) {
                            ToastUtils.showToast(error);
                        }
                        rbComplete.hideProgress();
                    }
                });
        // Logged as click type 2 right after the request is queued, whatever its outcome.
        LbTrackerManager.trackClick(getPageId(), 2);
    }

    /**
     * The shorter overloads pass false for each flag they omit.
     */
    public static void start(Context context) {
        start(context, false, false);
    }

    public static void start(Context context, boolean firstLoginBind) {
        start(context, false, firstLoginBind);
    }

    public static void start(Context context, boolean fromGuestRegister, boolean firstLoginBind) {
        Intent intent = new Intent(context, FillInviteCodeActivity.class);
        intent.putExtra("fromGuestRegister", fromGuestRegister);
        intent.putExtra("firstLoginBind", firstLoginBind);
        context.startActivity(intent);
    }

    @Override
    protected void adaptTenantSetup(CapitalAccountItem currentAccount) {
    }

    @Override
    public String getPageId() {
        return "50004";
    }
}
