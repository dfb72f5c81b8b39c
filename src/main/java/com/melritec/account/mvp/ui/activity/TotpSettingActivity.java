/*
 * Settings screen for the one-time-code feature. It offers to close the feature through the
 * account service's dialog, or to change the password in a web page. It subscribes to
 * H5NotifyEvent on the main thread. It finishes once a successful event reports enabled as false,
 * the same rule TotpGeneratorActivity uses, so one such event can close both screens.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.eventbus.BindEventBus;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.multilingual.LanguageUtils;

import global.longbridge.libpierui.button.RoundButton;

import listeners.OnViewClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.H5NotifyEvent;

@BindEventBus
public class TotpSettingActivity extends SettingBaseActivity {

    @BindView(R2.id.btn_close)
    RoundButton btnClose;

    @BindView(R2.id.item_change_pwd)
    CommonListItemView itemChangePwd;

    public static void start(Context context) {
        Intent intent = new Intent(context, TotpSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_totp_setting;
    }

    @Override
    protected void initViews() {
        setBarTitle(R.string.account_totp_setting_title);
        // Title text is 12 sp in English and 18 sp in every other language.
        getTitleBar().getTitleBarTitle().setTextSize(LanguageUtils.isEnglish() ? 12f : 18f);

        btnClose.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                ((AccountService) ServiceRouter.instance.accountService())
                        .showCloseTotpDialog(TotpSettingActivity.this.activity());
            }
        });

        itemChangePwd.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Opens the change-password URL as a web page with LBJsApi as its JavaScript
                // bridge class; navigation() launches it.
                ServiceRouter.INSTANCE.webPage(CommonConst.CommonUrls.CHANGE_PASSWORD_URL, LBJsApi.class).navigation();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5NotifyEvent(H5NotifyEvent event) {
        if (!event.isSuccess() || event.isEnabled()) return;
        finish();
    }
}
