/*
 * Lets the user enter a phone number to bind to the account or to replace the bound one, in one of
 * four modes taken from the "extra_type" extra. The mode sets the titles in initViews and decides
 * which presenter request the Next button sends. The presenter is attached with the Next button
 * and reports back through PhoneContract.View, which shows progress and handles
 * changePhoneSuccess. The showGlobalProgress field chooses between a full-screen spinner and the
 * button's spinner. The invite code travels through LoginUtils' stored value, and an
 * ActivityClearEvent naming this class closes the screen.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.model.entity.NoviceInfo;
import com.melritec.account.mvp.presenter.SetPhonePresenter;
import com.melritec.account.ui.UserAgreementView;
import com.melritec.account.utils.AgreementHelper;
import com.melritec.account.utils.LoginUtils;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.InputPhoneView;
import com.melritec.common.uiLib.InputView;
import com.melritec.common.utils.ClickThrottle;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.EmailValidator;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import global.longbridge.libpierui.button.RoundButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import appevent.ActivityClearEvent;

import contract.PhoneContract;

import api.AccountApi;

import callback.RequestCallback;

/**
 * Modify phone
 */
@Route(path = "/mine/account/set_phone")
public class SetPhoneActivity extends SettingBaseActivity<SetPhonePresenter>
        implements PhoneContract.View {

    /**
     * Mode values passed as "extra_type". A launch without that extra falls back to
     * TYPE_BIND_PHONE (0), and TYPE_CHANGE_PHONE_TRADE (11) gets its own titles and request.
     */
    public static final int TYPE_BIND_PHONE = 0;
    public static final int TYPE_CHANGE_PHONE = 1;
    public static final int TYPE_THIRD_LOGIN_BIND_PHONE = 2;
    public static final int TYPE_CHANGE_PHONE_TRADE = 11;
    @BindView(R2.id.input_invite_code)
    InputView inputInviteCode;
    @BindView(R2.id.input_phone)
    InputPhoneView inputPhone;
    @BindView(R2.id.tv_next)
    RoundButton tvNext;
    @BindView(R2.id.user_agreement)
    UserAgreementView userAgreementView;

    private int bindType;
    private boolean firstLoginBind; // 首次登录，引导绑定手机号
    private int thirdPlatform;
    private String thirdCode;
    /**
     * Chooses the indicator that showProgress and dismissProgress drive. Each Next click resets it
     * to false, and only the third-party login check in handleNext sets it true.
     */
    private boolean showGlobalProgress = false;
    /**
     * Guards handleNext, so the skip action and the third-party bind cannot fire again while a
     * request is still starting.
     */
    private ClickThrottle clickThrottle = new ClickThrottle();

    /**
     * NEW_TASK lets this be called from a non-activity Context, and CLEAR_TOP brings back an
     * existing instance in the task by clearing the activities above it. first_login_bind is not
     * set here, so the skip button stays hidden.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, SetPhoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_type", type);
        context.startActivity(intent);
    }

    /**
     * Neither start overload puts third_platform or third_code, so a screen opened through them
     * keeps -1 and null for those fields.
     */
    public static void start(Context context, int type, boolean firstBindPhone) {
        Intent intent = new Intent(context, SetPhoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_type", type);
        intent.putExtra("first_login_bind", firstBindPhone);
        context.startActivity(intent);
    }

    /**
     * Kept static so the async callback holds no reference to the activity. It opens the novice
     * guide only when the result is non-null, the user is flagged as a novice and the
     * "novice_guide" switch is on. Every other success, and any failure, goes to home.
     */
    private static void navigateAfterNovice() {
        AccountApi.INSTANCE
                .getNoviceInfo()
                .enqueue(new RequestCallback<NoviceInfo>() {
                    @Override
                    public void onReqSuccess(NoviceInfo result) {
                        if (result != null && result.isIs_novice()
                                && ConfigManager2.getInstance().isSwitchOn("novice_guide")) {
                            ServiceRouter.INSTANCE.noviceGuidePage().navigation();
                        } else {
                            ServiceRouter.INSTANCE.home().navigation();
                        }
                    }

                    @Override
                    public void onReqFailed(int errorCode, String errorMsg) {
                        ServiceRouter.INSTANCE.home().navigation();
                    }
                });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on each creation. onViewClicked sets it true only after the number passes the
        // format check.
        LoginUtils.phoneCheckSkipped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_set_phone;
    }

    @Override
    protected void initViews() {
        // On load, third-party binding pre-fills the invite field from the stored code, while
        // every other mode clears the stored code.
        syncInviteCode(true);
        if (bindType == TYPE_BIND_PHONE) {
            setBarTitle(R.string.account_bind_phone);
            setSubTitle(R.string.account_for_safe_please_bind_phone);
            AccountManager.setShowBindHint(false);
        } else if (bindType == TYPE_CHANGE_PHONE) {
            setBarTitle(R.string.account_bind_new_phone);
            setSubTitle(R.string.account_bind_phone_to_more);
            // INVISIBLE keeps the agreement's space in the layout, while the trade mode below uses
            // GONE and removes the space.
            userAgreementView.setVisibility(View.INVISIBLE);
        } else if (bindType == TYPE_CHANGE_PHONE_TRADE) {
            setBarTitle(R.string.account_bind_new_phone);
            setSubTitle(R.string.account_wealth_bind_phone_aim_tip);
            userAgreementView.setVisibility(View.GONE);
            adaptTenantDefault();
        } else if (bindType == TYPE_THIRD_LOGIN_BIND_PHONE) {
            setBarTitle(R.string.account_bind_phone);
            setSubTitle(R.string.account_third_login_bind_phone);
        }
        // The skip action differs by mode: third-party binding runs the login check with a
        // full-screen spinner, and other modes leave through navigateAfterNovice without binding.
        if (firstLoginBind) { // 首次登录，或三方登录引导绑定手机号流程， 展示跳过和正常流程
            setTitleBarRightText(R.string.account_pass);
            setTitleBarRightClickListener(v -> {
                if (bindType == TYPE_THIRD_LOGIN_BIND_PHONE) {
                    handleNext(true);
                } else {
                    navigateAfterNovice();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            if (LoginUtils.isInviteCodeEnabled()) {
                TextView tvInviteCode = getTvInviteCode();
                tvInviteCode.setOnClickListener(view -> {
                    // Toggles on the current visibility: a hidden field is shown, a visible one is
                    // hidden.
                    toggleInviteCode(inputInviteCode.getVisibility() != View.VISIBLE);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                LoginUtils.bindInviteCodeView(this, tvInviteCode, false, inputInviteCode);
            }
        }
        initListener();
        // Must come after the mode-specific setup. From here on the presenter can drive tvNext.
        mPresenter.attachView(this, tvNext, "SetPhoneActivity");
        // The 300 ms delay lets the layout settle before focusing. focusPhoneInput returns early
        // if the bound view is already null.
        ThreadUtils.postDelayed(this::focusPhoneInput, 300L);
    }

    private void focusPhoneInput() {
        if (inputPhone == null) {
            return;
        }
        EditText etPhone = inputPhone.getEtPhone();
        etPhone.requestFocus();
    }

    @Override
    protected boolean supportNewBg() {
        return true;
    }

    @Override
    protected void initParams() {
        // Paired with the unregister in onDestroy. Without that unregister the bus would keep a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            // initViews reads bindType and firstLoginBind, so these extras must be unpacked before
            // it runs.
            bindType = intent.getIntExtra("extra_type", TYPE_BIND_PHONE);
            firstLoginBind = intent.getBooleanExtra("first_login_bind", false);
            thirdPlatform = intent.getIntExtra("third_platform", -1);
            thirdCode = intent.getStringExtra("third_code");
        }

    }

    /**
     * 隐私政策按钮
     */
    private void initListener() {
        userAgreementView.setOnCheckedChangeListener((buttonView, isChecked) -> {

        });
        inputPhone.getEtPhone().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables Next for any non-empty number. Its format is checked only when the
                // button is clicked.
                tvNext.setEnabled(!TextUtils.isEmpty(inputPhone.getPhone()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showProgress() {
        if (showGlobalProgress) {
            // Full-screen progress is used only by the third-party login check started from the
            // skip action.
            showProgress("");
        } else {
            tvNext.showProgress();
        }
    }

    @Override
    public void dismissProgress() {
        // super always runs so a full-screen spinner is dismissed. The button spinner is hidden
        // only in button mode, matching showProgress.
        super.dismissProgress();
        if (!showGlobalProgress) {
            tvNext.hideProgress();
        }
    }

    @Override
    public void changePhoneSuccess() {
        // Stores the number still shown in the input as the bound mobile, then opens the account
        // screen and shows a success toast.
        String phone = inputPhone.getPhone();
        AccountManager.getInstance().setBindMobile(phone);
        AccountManagerActivity.startSingleTask(this);
        ToastUtils.showSuccess(R.string.account_bind_success);
    }

    /**
     * tvNext按钮
     */
    @OnClick(R2.id.tv_next)
    public void onViewClicked() {
        // Click-driven requests always use the button spinner, even after an earlier skip set
        // full-screen mode.
        showGlobalProgress = false;
        // 这里只做手机号简单判断
        if (!EmailValidator.isValidPhone(inputPhone.getPhone())) {
            inputPhone.showError(R.string.account_input_phone_error);
            return;
        }
        LoginUtils.phoneCheckSkipped = true;
        if (bindType == TYPE_BIND_PHONE) {
            // Only plain binding and third-party binding require the user agreement. Both change
            // modes send their codes directly.
            checkAgreementThen(this::requestBindPhone);
        } else if (bindType == TYPE_CHANGE_PHONE) {
            mPresenter.changePhoneCode(inputPhone.getPhone(), inputPhone.getCountryCode());
        } else if (bindType == TYPE_CHANGE_PHONE_TRADE) {
            // The trade change sends the scene string "account_change_mobile_new" along with the
            // number.
            mPresenter.sendChangeMobileCode(inputPhone.getPhone(), inputPhone.getCountryCode(), "account_change_mobile_new");
        } else if (bindType == TYPE_THIRD_LOGIN_BIND_PHONE) {
            handleNext(false);
        }

    }

    /**
     * If the agreement box is unticked, the action is deferred to the dialog's confirm callback,
     * which ticks the box first. Otherwise the action runs at once.
     */
    private void checkAgreementThen(@NonNull Runnable onResult) {
        if (!userAgreementView.isChecked()) {
            AgreementHelper.showAgreementDialog(getContext(), () -> agreeAndRun(onResult));
        } else {
            onResult.run();
        }
    }

    private void agreeAndRun(Runnable onResult) {
        userAgreementView.setCheck(true);
        onResult.run();
    }

    private void requestBindPhone() {
        // Saves the typed invite code before the code request, so the stored value matches what
        // the user sees.
        syncInviteCode(false);
        mPresenter.sendPhoneCode(inputPhone.getPhone(), inputPhone.getCountryCode(), firstLoginBind);
    }

    private void bindThirdPhone() {
        syncInviteCode(false);
        mPresenter.bindThirdPlatformPhone(thirdPlatform, thirdCode, inputPhone.getCountryCode(), inputPhone.getPhone());
    }

    private void toggleInviteCode(boolean show) {
        if (show) {
            inputInviteCode.setVisibility(View.VISIBLE);
        } else {
            inputInviteCode.setVisibility(View.GONE);
        }
        // Keeps the invite label's state in line with the field's new visibility.
        LoginUtils.updateInviteCodeView(this, getTvInviteCode(), show);
    }

    /**
     * isCheck true comes from skip and only runs the third-party login check. False comes from
     * Next and binds the typed number after the agreement check. Both paths sit behind the same
     * throttle.
     */
    private void handleNext(boolean isCheck) {
        if (!clickThrottle.canRun()) {
            return;
        }
        if (isCheck) {
            showGlobalProgress = true;
            mPresenter.requestThirdLoginCheck(thirdPlatform, thirdCode);
        } else {
            checkAgreementThen(this::bindThirdPhone);
        }
    }

    /**
     * isLoad true seeds the invite code when the screen opens. false copies the trimmed field text
     * into LoginUtils, and only while the field is visible, so a hidden field never overwrites the
     * stored code.
     */
    private void syncInviteCode(boolean isLoad) {
        if (isLoad) {
            if (bindType == TYPE_THIRD_LOGIN_BIND_PHONE) {
                inputInviteCode.getEditText().setText(LoginUtils.getInviteCode());
            } else {
                LoginUtils.setInviteCode("");
            }
        } else {
            if (inputInviteCode.getVisibility() == View.VISIBLE) {
                LoginUtils.setInviteCode(inputInviteCode.getText().trim());
            }
        }
    }

    @Override
    public void setupComponent() {
        mPresenter = new SetPhonePresenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(ActivityClearEvent event) {
        // Only events whose targetClasses include this exact runtime class close the screen.
        if (event != null && event.targetClasses.contains(getClass())) {
            finish();
        }
    }

}
