/*
 * Settings screen with three rows: second verification, a third-party authenticator and an app
 * authenticator. initViews wires the row taps and shows or hides the two authenticator rows from
 * remote config flags. onResume redraws every row from locally held account state, then fetches
 * the account setting and redraws once more, without a further request, when it arrives. The
 * switches cannot be toggled directly: each tap goes to the row, which opens another page or
 * dialog, and switch state changes only through updateVerifyViews. The fetch errors 402000, 402001
 * and 402003 close the screen; other failures show a toast.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountConfig;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.model.entity.AccountSettingInfo;
import com.melritec.account.ui.dialog.VerifySecondRiskDialog;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.base.BaseBottomSheetDialogFragment;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.utils.ToastUtils;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.uitls.DensityUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import twofactor.TwoFactorContract;

import skin.support.content.res.SkinCompatResources;

import listeners.OnViewClickListener;

import callback.RequestCallback2;

/**
 * @Desc 二次验证设置页
 */
@Route(path = "/mine/account/second_verify_setting")
public class SecondVerifySettingActivity extends SettingBaseActivity implements TwoFactorContract.TwoFactorListener {
    @BindView(R2.id.item_verify_second)
    CommonListItemView itemVerifySecond;
    @BindView(R2.id.third_authenticator)
    CommonListItemView thirdAuthenticator;
    @BindView(R2.id.app_authenticator)
    CommonListItemView appAuthenticator;
    @BindView(R2.id.tv_tip)
    TextView tvTip;
    private AccountService accountService;

    {
        // An instance initializer runs before any lifecycle method, so the service is ready for
        // both initViews and onResume.
        accountService = (AccountService) ServiceRouter.instance.accountService();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SecondVerifySettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 启动SecondVerifySettingActivity
     * <p>
     * 如果SecondVerifySettingActivity存在，则onResume
     * 否则，重新Create
     */
    public static void startSingleTask(Context context) {
        Intent intent = new Intent(context, SecondVerifySettingActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an existing instance keeps running and any activities
        // above it are finished. onResume then runs again and refreshes every row.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_second_verify_setting;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        setBarTitle(R.string.account_verify_second_setting);
        initVerifyItems();
    }

    private void initVerifyItems() {
        // The switch is made neither clickable nor enabled, so taps reach the row's listener. The
        // checked state is set only in updateVerifyViews.
        itemVerifySecond.getSwitch().setClickable(false);
        itemVerifySecond.getSwitch().setEnabled(false);
        itemVerifySecond.setOnClickListener(v -> {

            // When second verification is on and the "risk-agreement" config value is empty, the
            // tap goes straight to the trade-password page. Otherwise the risk dialog is shown
            // first. When it is off, the tap always goes to the trade-password page.
            if (itemVerifySecond.getSwitch().isChecked()) {
                if (TextUtils.isEmpty(ConfigManager2.getInstance().getValue("risk-agreement"))) {
                    ServiceRouter.instance.tradePasswordPage("trade_auth_2fa").navigation();
                    // The click is tracked before the early return, so this path is counted like
                    // the others.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                BaseBottomSheetDialogFragment dialog = VerifySecondRiskDialog.newInstance();
                dialog.disableDraggable();
                dialog.show(getSupportFragmentManager(), null);
            } else {
                ServiceRouter.instance.tradePasswordPage("trade_auth_2fa").navigation();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        thirdAuthenticator.getSwitch().setClickable(false);
        thirdAuthenticator.getSwitch().setEnabled(false);
        thirdAuthenticator.setOnClickListener(v -> {

            // When enabled, the service handles switching, with this activity as both context and
            // TwoFactorListener. Otherwise the third-party setup web page opens.
            if (thirdAuthenticator.getSwitch().isChecked()) {
                accountService.switchThirdAuthenticator(this, this);
            } else {
                ServiceRouter.instance.webPage(CommonConst.CommonUrls.THIRD_AUTHENTICATOR_SETUP, LBJsApi.class).navigation();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        appAuthenticator.getSwitch().setClickable(false);
        appAuthenticator.getSwitch().setEnabled(false);

        // Each authenticator row needs two flags, a switch from ConfigManager and a boolean from
        // ConfigManager2. If either flag is false, the row is hidden with GONE.
        boolean hasThirdToken = ConfigManager.getInstance().isSwitchOn("trade_third_token");

        /** 第三方认证 */
        boolean hasThirdAuthenticator = hasThirdToken
                && ConfigManager2.getInstance().getBoolean("account_login_token");

        /** APP认证 */
        boolean hasAppAuthenticator = ConfigManager.getInstance().isSwitchOn("account_login_lbtoken")
                && ConfigManager2.getInstance().getBoolean("account_login_lb_token");

        thirdAuthenticator.setVisibility(hasThirdAuthenticator ? View.VISIBLE : View.GONE);
        appAuthenticator.setVisibility(hasAppAuthenticator ? View.VISIBLE : View.GONE);

        /** 设置tips */
        boolean hasSecondContext = hasThirdAuthenticator || hasAppAuthenticator;
        // The two-step tip is shown when at least one authenticator row is visible. Otherwise the
        // plain second-verify tip is shown.
        tvTip.setText(hasSecondContext ? R.string.account_two_step_verification_tip :
                R.string.account_second_verify_tip);

        CommonListItemView.adjustMultiItems(null, false,
                DensityUtils.dp2px(8), appAuthenticator, thirdAuthenticator, itemVerifySecond);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /** 刷新开关状态并重新请求设置信息 */
        updateVerifyViews(true);
    }

    private void updateVerifyViews(boolean refresh) {
        // Local state is applied first, so the switches are correct before the server replies.
        itemVerifySecond.getSwitch().setCheckedSilent(AccountManager.isSecondVerifyOpen());
        thirdAuthenticator.getSwitch().setCheckedSilent(AccountConfig.getInstance().isThirdAuthenticatorOpen());

        //app认证方式刷新
        if (AccountConfig.getInstance().isTotpEnabled()) {
            appAuthenticator.setAccessoryType(1);
            // This branch labels the app row as primary or other device for the current account.
            TextView infoTextView = appAuthenticator.getInfoTextView();
            CapitalAccountItem capitalAccountItem = accountService.getCurrentAccount();
            // With no current account, the label, its background and the click handler are all
            // cleared.
            if (capitalAccountItem != null) {
                int defaultOffset = DensityUtils.dp2px(2);
                // A TextView ignores setTextSize while auto-size is on, so auto-size is turned off
                // first to let the fixed 10sp size apply. The padding is 2dp on the sides and 1dp
                // on top and bottom.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(infoTextView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                infoTextView.setTextSize(10f);
                infoTextView.setPadding(defaultOffset, DensityUtils.dp2px(1),
                        defaultOffset, DensityUtils.dp2px(1));
                if (capitalAccountItem.isMasterAuthenticatorDevice()) {
                    //主设备
                    infoTextView.setBackgroundResource(R.drawable.common_box_main);
                    appAuthenticator.setInfoText(getString(R.string.account_device_primary));
                    infoTextView.setTextColor(SkinCompatResources.getColor(this, R.color.common_color_new_brand));
                } else {
                    //从设备
                    infoTextView.setBackgroundResource(R.drawable.common_box_other);
                    appAuthenticator.setInfoText(getString(R.string.account_device_other));
                    infoTextView.setTextColor(SkinCompatResources.getColor(this, R.color.text_color_2));
                }

                // The listener holds the same account object and reads its master flag again at
                // tap time. The primary device goes to the check-trade-password page with 8;
                // another device goes to add an authenticator account with an empty argument.
                appAuthenticator.setOnClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        if (capitalAccountItem.isMasterAuthenticatorDevice()) {
                            //主设备去设置码页面
                            ServiceRouter.instance.checkTradePasswordPage(8).navigation();
                        } else {
                            //从设备去添加账户
                            ServiceRouter.instance.addAuthenticatorAccount("").navigation();
                        }
                    }
                });
            } else {
                appAuthenticator.setInfoText("");
                infoTextView.setBackground(null);
                appAuthenticator.setOnClickListener(null);
            }
        } else {
            // TOTP is off here: the switch is forced unchecked, the info label is cleared, and a
            // tap shows a confirm dialog that leads to the TOTP setup page.
            appAuthenticator.setAccessoryType(2);
            appAuthenticator.getSwitch().setCheckedSilent(false);
            /** 清空配置项 */
            TextView tvInfo = appAuthenticator.getInfoTextView();
            // The info view is null-checked in this branch only; the TOTP-enabled branch uses it
            // directly.
            if (tvInfo != null) {
                tvInfo.setText("");
                tvInfo.setBackground(null);
            }
            appAuthenticator.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    CommonDialog dialog = CommonDialog.newInstance(R.string.account_totp_open_dialog_title,
                            R.string.account_totp_open_dialog_content);
                    dialog.setDismissLeftBtn(R.string.comm_cancel)
                            .setRightBtn(R.string.common_two_factor_ok, new OnViewClickListener() {
                                @Override
                                public void onViewClick(View view) {
                                    // The dialog is dismissed before navigating.
                                    // dismissAllowingStateLoss does not throw if the activity
                                    // state has already been saved.
                                    dialog.dismissAllowingStateLoss();
                                    ServiceRouter.instance.webPage(CommonConst.CommonUrls.TOTP_SETUP,
                                            LBJsApi.class).navigation();
                                }
                            });
                    /** 显示Dialog */
                    dialog.show(SecondVerifySettingActivity.this.activity());
                }
            });
        }
        // The success callback calls back with false, so one resume makes exactly one fetch and no
        // request loop starts.
        if (!refresh) {
            return;
        }
        AccountManager.getInstance().fetchAccountSetting(this, new RequestCallback2<AccountSettingInfo>() {
            @Override
            public void onReqSuccess(AccountSettingInfo data) {
                /** 刷新状态 */
                updateVerifyViews(false);
            }

            @Override
            public void onReqFailed(int error, String msg) {
                // These three codes close the screen. Any other error keeps it open and toasts the
                // server message.
                if (error == 402000
                        || error == 402001
                        || error == 402003) {

                    finish();
                } else {
                    ToastUtils.show(msg);
                }
            }
        });
    }

}
