/*
 * Lets the member choose how long a checked trade password stays valid, from the fixed lengths in
 * MINUTES. The rows are built in code, and the checkmark starts at AccountManager's stored
 * duration. Tapping a different length posts it to the server, then fetches the account settings
 * again and checks the row matching the value they return. Progress stays up from the tap until
 * that fetch finishes, or until the first request fails.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.mvp.model.entity.AccountSettingInfo;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.core.uitls.DateUtils;

import api.AccountApi;
import callback.RequestCallback;
import callback.RequestCallback2;

/**
 * How long a checked trade password stays valid (the account settings' row): one of a few lengths
 * in minutes; the server keeps the chosen one.
 */
public class TradePwdDurationSettingActivity extends SettingBaseActivity {
    /**
     * Lengths in minutes, in row order; each row's label is formatted from these minutes by
     * DateUtils.formatDuration with the hour and minute plural strings.
     */
    private static final long[] MINUTES = {15, 30, 60, 120, 360};
    /**
     * Indexed like MINUTES; getContentLayoutView fills every slot, and showChecked relies on that
     * having happened.
     */
    private final CommonListItemView[] items = new CommonListItemView[MINUTES.length];

    public static void start(Context context) {
        context.startActivity(new Intent(context, TradePwdDurationSettingActivity.class));
    }

    @Override
    protected int getContentLayoutResId() {
        // Unused, because getContentLayoutView returns the content.
        return 0;
    }

    @Override
    protected View getContentLayoutView() {
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < MINUTES.length; i++) {
            items[i] = new CommonListItemView(this);
            items[i].setAccessoryType(3);
            items[i].setText(DateUtils.formatDuration(MINUTES[i], getString(R.string.common_hour_number_plural),
                    getString(R.string.common_minute_number_plural)));
            // Copied into a local so the click lambda captures this row's length; the loop counter
            // itself cannot be captured.
            long minutes = MINUTES[i];
            items[i].setOnClickListener(v -> choose(minutes));
            list.addView(items[i]);
        }
        return list;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        setBarTitle(R.string.account_trade_pwd_duration);
        showChecked(AccountManager.getTradePasswordDuration());
    }

    private void showChecked(long minutes) {
        for (int i = 0; i < MINUTES.length; i++) {
            // A stored duration matching none of the lengths, for example 45, leaves every row
            // unchecked.
            items[i].getCheckBox().setChecked(MINUTES[i] == minutes);
        }
    }

    /** The checkmark moves once the server keeps the length and the account's settings are read again. */
    private void choose(long minutes) {
        // Tapping the length already stored sends nothing.
        if (minutes == AccountManager.getTradePasswordDuration()) {
            return;
        }
        showProgress();
        AccountApi.INSTANCE.setTradePasswordDuration(minutes).bindLifecycle(this).enqueue(new RequestCallback<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                // The progress shown before the request stays up until this second request
                // finishes.
                AccountManager.getInstance().fetchAccountSetting(TradePwdDurationSettingActivity.this, new RequestCallback2<AccountSettingInfo>() {
                    @Override
                    public void onReqSuccess(AccountSettingInfo info) {
                        // The row checked is the one matching the server's returned value, not
                        // necessarily the one tapped.
                        showChecked(info.trade_password_duration);
                    }

                    @Override
                    public void onReqFinished() {
                        dismissProgress();
                    }
                });
            }

            @Override
            public void onReqFailed(int code, String message) {
                // On failure only the progress goes away; there is no message, and the checkmark
                // stays where it was.
                dismissProgress();
            }
        });
    }
}
