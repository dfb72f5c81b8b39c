/*
 * Lets the user pick whether rising prices show green or red, using two items that act as one
 * exclusive choice. initViews ticks the item that matches AccountManager's stored setting. A click
 * updates AccountManager, posts RiseFallChangedEvent, saves a color-preference string and closes
 * the page.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.utils.ColorPreferenceUtils;
import com.melritec.android.libui.item.CommonListItemView;

import org.greenrobot.eventbus.EventBus;

import event.RiseFallChangedEvent;

/**
 * 功能：涨跌颜色设置
 */
@Route(path = "/mine/account/rise_fall_setting")
public class RiseFallSettingActivity extends SettingBaseActivity {

    @BindView(R2.id.item_red_rise)
    CommonListItemView itemRedRise;
    @BindView(R2.id.item_green_rise)
    CommonListItemView itemGreenRise;


    public static void start(Context from) {
        Intent intent = new Intent(from, RiseFallSettingActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        setBarTitle(R.string.account_raise_and_fall_color);
        // Exactly one checkbox ends up ticked: green when isGreenRise is true, red otherwise.
        if (AccountManager.getInstance().isGreenRise()) {
            itemGreenRise.getCheckBox().setChecked(true);
            itemRedRise.getCheckBox().setChecked(false);
        } else {
            itemGreenRise.getCheckBox().setChecked(false);
            itemRedRise.getCheckBox().setChecked(true);
        }
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_rise_fall_setting;
    }


    @OnClick({R2.id.item_red_rise, R2.id.item_green_rise})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.item_red_rise) {
            // The chosen item is disabled and the other one enabled.
            itemRedRise.setEnabled(false);
            itemGreenRise.setEnabled(true);
            itemRedRise.getCheckBox().setChecked(true);
            itemGreenRise.getCheckBox().setChecked(false);
            AccountManager.getInstance().setGreenRise(false);
        } else if (id == R.id.item_green_rise) {
            itemRedRise.setEnabled(true);
            itemGreenRise.setEnabled(false);
            itemRedRise.getCheckBox().setChecked(false);
            itemGreenRise.getCheckBox().setChecked(true);
            AccountManager.getInstance().setGreenRise(true);
        }
        // Posted after AccountManager holds the new value.
        EventBus.getDefault().post(new RiseFallChangedEvent());
        // Reads the checkbox state set just above; a green tap stores "green_up" and a red tap
        // stores "red_up".
        saveRiseFallColor(itemGreenRise.getCheckBox().isChecked());
        // The page closes right after a choice, so one tap applies the setting.
        finish();
    }

    private void saveRiseFallColor(boolean isGreenRise) {
        String riseAndFallColor = isGreenRise ? "green_up" : "red_up";
        ColorPreferenceUtils.saveColorPreference("stock_color_preference", riseAndFallColor);
    }
}
