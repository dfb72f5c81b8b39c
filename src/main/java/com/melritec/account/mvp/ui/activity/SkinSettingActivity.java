/*
 * Lets the user pick a light or night skin and, when the "android.auto.theme" feature flag is on,
 * lets the skin follow the system setting instead. Two radio-and-image pairs show the stored mode.
 * A switch toggles follow-system mode and hides the manual choice while it is on. Picking a theme
 * turns follow-system mode off, shows a progress dialog and writes the new mode 150 ms later. The
 * switch refreshes the skin at once and posts a "skin" ConfigChangeEvent.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountManager;
import com.melritec.account.AccountConfig;
import com.melritec.account.AccountPreferences;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.utils.AccountCacheUtils;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.manager.ConfigManager;
import com.melritec.core.concurrent.ThreadUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import event.ConfigChangeEvent;

import eventbus.EventBusRegistry;

@Route(path = "/mine/account/skin_setting")
public class SkinSettingActivity extends SettingBaseActivity {

    @BindView(R2.id.item_follow_system)
    CommonListItemView itemFollowSystem;
    @BindView(8627)
    View userSetting;
    @BindView(R2.id.iv_black)
    ImageView ivBlack;
    @BindView(R2.id.iv_white)
    ImageView ivWhite;
    @BindView(R2.id.rb_black)
    RadioButton rbBlack;
    @BindView(R2.id.rb_white)
    RadioButton rbWhite;

    public static void start(Context context) {
        Intent i = new Intent(context, SkinSettingActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_skin_setting;
    }

    @Override
    protected void initViews() {
        setBarTitle(R.string.account_skin);

        // With the flag off, the switch gets no listener and updateFollowSystemUi never runs, so
        // userSetting keeps whatever visibility the layout gives it.
        if (ConfigManager.getInstance().isFeatureEnabled("android.auto.theme")) {
            itemFollowSystem.setVisibility(View.VISIBLE);
            // The switch is synced before the listener is attached, so setting its initial value
            // does not run onFollowSystemToggled.
            updateFollowSystemUi();
            itemFollowSystem.getSwitch().setOnCheckedChangeListener(this::onFollowSystemToggled);
        } else {
            itemFollowSystem.setVisibility(View.GONE);
        }

        updateThemeUi();
    }

    @SensorsDataInstrumented
    private void onFollowSystemToggled(CompoundButton buttonView, boolean isChecked) {
        AccountConfig.setFollowSystem(isChecked);
        updateFollowSystemUi();
        // updateThemeUi runs after refreshSkin and reads the stored mode again, so the radios show
        // the mode that is stored once the skin has been refreshed.
        AccountCacheUtils.refreshSkin();
        updateThemeUi();
        EventBusRegistry.post(new ConfigChangeEvent("skin"));
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    private void applyLightTheme() {
        AccountManager.setSkinMode("light");
        dismissProgress();
    }

    private void applyNightTheme() {
        AccountManager.setSkinMode("night");
        dismissProgress();
    }

    private void updateFollowSystemUi() {
        boolean followSystem = AccountConfig.isFollowSystem();
        itemFollowSystem.getSwitch().setChecked(followSystem);
        // While the skin follows the system, the manual light/night choice is hidden.
        userSetting.setVisibility(followSystem ? View.GONE : View.VISIBLE);
    }

    private void updateThemeUi() {
        // A stored mode of "night" selects the dark radio. Any other value, including null, selects
        // light.
        setItemChecked("night".equals(AccountPreferences.getInstance().getSkinMode()));
    }

    @OnClick({R2.id.iv_black, R2.id.rb_black, R2.id.rb_white, R2.id.iv_white})
    public void onViewClicked(View view) {
        // The radios change at once for feedback while the mode itself is written 150 ms later on
        // the posted task. Both branches clear follow-system mode because an explicit choice
        // replaces it. Ids other than the four bound ones fall through and do nothing.
        if (view.getId() == R.id.iv_white || view.getId() == R.id.rb_white) {
            setItemChecked(false);
            AccountConfig.setFollowSystem(false);
            showProgress("");
            ThreadUtils.postDelayed(SkinSettingActivity.this::applyLightTheme, 150L);
        } else if (view.getId() == R.id.iv_black || view.getId() == R.id.rb_black) {
            setItemChecked(true);
            AccountConfig.setFollowSystem(false);
            showProgress("");
            ThreadUtils.postDelayed(SkinSettingActivity.this::applyNightTheme, 150L);
        }
    }

    /**
     * true selects the night (black) pair and false the light (white) pair. The selected pair is
     * disabled and the other enabled, so only the unselected option can be clicked again.
     */
    public void setItemChecked(boolean isOpen) {
        if (isOpen) {
            rbWhite.setChecked(false);
            rbBlack.setChecked(true);
            rbWhite.setEnabled(true);
            ivWhite.setEnabled(true);
            rbBlack.setEnabled(false);
            ivBlack.setEnabled(false);
        } else {
            rbWhite.setChecked(true);
            rbBlack.setChecked(false);
            rbWhite.setEnabled(false);
            ivWhite.setEnabled(false);
            rbBlack.setEnabled(true);
            ivBlack.setEnabled(true);
        }
    }
}
