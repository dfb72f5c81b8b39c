/*
 * Developer-tools screen with one switch for web speed-up. The switch starts from
 * AccountService.isWebSpeedUpEnabled(). Each change is saved to AccountConfig, and the offline web
 * package is then preloaded from the CDN or cleared to match.
 */
package com.melritec.account.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import butterknife.BindView;

import com.melritec.account.AccountConfig;
import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.webview.offlinepkg.OfflinePackageManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class DevelopSettingActivity extends SettingBaseActivity {

    @BindView(9002)
    CommonListItemView itemWebSpeedUp;

    /**
     * Starts the screen with a bare explicit Intent, so the caller's context must be able to start
     * an activity.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, DevelopSettingActivity.class);
        context.startActivity(i);
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_developer;
    }

    @Override
    protected void initParams() {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        setBarTitle(R.string.account_item_tools);
        // The initial state is applied before the listener below is attached, so opening the
        // screen does not trigger a preload or clear.
        itemWebSpeedUp.getSwitch().setCheckedSilent(((AccountService) ServiceRouter.instance.accountService()).isWebSpeedUpEnabled());
        itemWebSpeedUp.getSwitch().setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The new state is saved before the package is preloaded or cleared.
            AccountConfig.getInstance().setWebSpeedUpEnabled(isChecked);
            // A preload from the CDN runs only when the switch is turned on. When the switch is off,
            // clear() runs instead.
            if (isChecked) {
                OfflinePackageManager.getInstance().preload(ConfigManager.getInstance().getCdnUrl());
            } else {
                OfflinePackageManager.getInstance().clear();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
    }

    @Override
    public String getPageId() {
        return "40013";
    }
}
