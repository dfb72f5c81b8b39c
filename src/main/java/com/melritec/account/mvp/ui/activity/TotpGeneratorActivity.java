/*
 * Shows a rotating six-digit code built from a secret passed in the intent, split into two
 * three-digit halves under a countdown bar. initParams stores the secret in the shared
 * TotpCodeGenerator singleton, and initViews reads it back from there. With no secret the screen
 * offers only a close action; otherwise it shows the current account number, a settings entry and
 * the code. A successful H5NotifyEvent whose enabled flag is false closes the screen.
 */
package com.melritec.account.mvp.ui.activity;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvvm.ui.widget.TimerProgressView;
import com.melritec.account.ui.AccountListItemView;
import com.melritec.account.utils.TotpCodeGenerator;
import com.melritec.android.libui.drawable.RoundedBitmapDrawable;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.eventbus.BindEventBus;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.TextViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import global.longbridge.libpierui.button.RoundButton;

import listeners.OnViewClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.H5NotifyEvent;

@BindEventBus
@Route(path = "/account/totp_generator")
public class TotpGeneratorActivity extends FBaseTrackActivity {

    /**
     * Used both as the length requested from the generator and as the exact length a code must
     * have to be shown.
     */
    private static final int CODE_DIGITS = 6;
    /**
     * Used both as the code period given to the generator and as the timer's duration, so one
     * countdown spans one code's period.
     */
    private static final long DURATION_SECONDS = 30;

    @Autowired(name = "cipherSecret")
    protected String cipherSecret;

    @BindView(8441)
    CustomTitleBar customTitleBar;

    @BindView(8694)
    Group primaryGroup;
    @BindView(8700)
    Group secondaryGroup;

    @BindView(R2.id.btn_close)
    RoundButton btnClose;

    @BindView(R2.id.tv_account_no)
    TextView tvAccountNo;
    @BindView(8965)
    AccountListItemView settingItem;

    @BindView(R2.id.tv_code_1)
    TextView tvCode1;
    @BindView(R2.id.tv_code_2)
    TextView tvCode2;

    @BindView(R2.id.timer_view)
    TimerProgressView timerView;

    private AccountService accountService = (AccountService) ServiceRouter.instance.accountService();

    @Override
    public String getControlValue() {
        return "";
    }

    @Override
    public String getPageId() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_totp_generator;
    }

    @Override
    protected void initParams() {
        // A null secret is stored as "", which initViews treats the same as having no secret.
        TotpCodeGenerator.INSTANCE.setSecret(cipherSecret != null ? cipherSecret : "");

        accountService.refreshAccountStatus(null);
    }

    @Override
    protected void initViews() {
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        settingItem.getTvTitle().setTextSize(16f);
        // No secret: only the secondary group with the close button is shown, and no code or timer
        // is started.
        if (TextUtils.isEmpty(TotpCodeGenerator.INSTANCE.getSecret())) {
            primaryGroup.setVisibility(View.GONE);
            secondaryGroup.setVisibility(View.VISIBLE);
            TextViewUtils.applyStyle(btnClose);
            btnClose.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    ((AccountService) ServiceRouter.instance.accountService())
                            .showCloseTotpDialog(TotpGeneratorActivity.this.activity());
                }
            });
        } else {
            primaryGroup.setVisibility(View.VISIBLE);
            secondaryGroup.setVisibility(View.GONE);

            CapitalAccountItem capitalAccountItem = accountService.getCurrentAccount();
            // When there is no current account, the account-number text keeps its layout value.
            if (capitalAccountItem != null) {
                tvAccountNo.setText(getString(R.string.account_totp_select_account_no, capitalAccountItem.getNo()));
            }
            settingItem.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    TotpSettingActivity.start(TotpGeneratorActivity.this.activity());
                }
            });

            setupTimerDrawables();
            showCurrentCode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also runs when the secret was empty and showCurrentCode never started the timer.
        timerView.cancel();
    }

    private void setupTimerDrawables() {
        RoundedBitmapDrawable fullDrawable = new RoundedBitmapDrawable(BitmapFactory.decodeResource(getResources(),
                R.mipmap.bg_tile_progress),
                DensityUtils.dp2px(8.0F));
        RoundedBitmapDrawable warningDrawable = new RoundedBitmapDrawable(BitmapFactory.decodeResource(getResources(),
                R.mipmap.bg_tile_progress_warning),
                DensityUtils.dp2px(8.0F));
        // Both tiles get 8 dp rounded corners, and the second is passed in the warning slot.
        timerView.setProgressDrawable(fullDrawable, warningDrawable, 10);
        timerView.setDuration(DURATION_SECONDS);
    }

    private void refreshCodes() {
        showCurrentCode();
    }

    private void showCurrentCode() {
        TotpCodeGenerator totpCodeGenerator = TotpCodeGenerator.INSTANCE;
        String rawCode = totpCodeGenerator.generateCode(totpCodeGenerator.getSecret(), CODE_DIGITS, DURATION_SECONDS);
        // A null or wrong-length code returns before the timer starts, so the shown digits stay as
        // they were and no further refresh is scheduled. For example, "123456" displays as "123"
        // and "456".
        if (rawCode == null || rawCode.length() != CODE_DIGITS) return;
        tvCode1.setText(rawCode.substring(0, 3));
        tvCode2.setText(rawCode.substring(3));
        // refreshCodes calls back into this method, so each timer callback generates a new code
        // and starts the next countdown.
        timerView.start(this::refreshCodes);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5NotifyEvent(H5NotifyEvent event) {
        // Only a successful event with enabled false closes the screen; a failed event or enabled
        // true leaves it open.
        if (!event.isSuccess() || event.isEnabled()) return;
        finish();
    }
}
