/*
 * Lets the user pick how long a login stays valid from five fixed choices (12, 24, 48, 360 or 720
 * hours) and sends the choice to the server. initViews checks the row that matches the stored hour
 * count. Taps go through onViewClicked, which asks for confirmation for every choice except 12
 * hours, and updateTokenExpire makes the request. Only a successful reply updates currentDuration,
 * the checked row, the locally stored duration and the account service. A failed request leaves
 * the screen and the stored value as they were.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import api.AccountApi;
import callback.RequestCallback;

@Route(path = "/mine/account/login_pwd_duration_setting")
public class LoginPwdDurationSettingActivity extends SettingBaseActivity {
    @BindView(R2.id.item_12h)
    CommonListItemView item12h;
    @BindView(R2.id.item_24h)
    CommonListItemView item24h;
    @BindView(R2.id.item_2d)
    CommonListItemView item2d;
    @BindView(R2.id.item_15d)
    CommonListItemView item15d;
    @BindView(R2.id.item_30d)
    CommonListItemView item30d;

    /**
     * Rows are held in the same order as the indexes 0 to 4 used by onViewClicked and
     * setCheckedItem. The array is built in initViews, after the views are bound.
     */
    private CommonListItemView[] durationItems;
    /**
     * Hour count as a string, compared with the tapped row's value so that taps on the choice
     * already in force are ignored. It changes only after the server accepts a new value.
     */
    private String currentDuration;

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        setBarTitle(R.string.account_login_time_page_title);
        durationItems = new CommonListItemView[]{item12h, item24h, item2d, item15d, item30d};

        // Login duration in hours
        currentDuration = AccountManager.getLoginExpireHours() + "";
        // If the stored hours match none of the five cases, no row starts checked.
        switch (currentDuration) {
            case "12":
                item12h.getCheckBox().setChecked(true);
                break;
            case "24":
                item24h.getCheckBox().setChecked(true);
                break;
            case "48":
                item2d.getCheckBox().setChecked(true);
                break;
            case "360":
                item15d.getCheckBox().setChecked(true);
                break;
            case "720":
                item30d.getCheckBox().setChecked(true);
                break;
        }
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_login_pwd_duration;
    }

    @OnClick({R2.id.item_12h, R2.id.item_24h, R2.id.item_2d, R2.id.item_15d, R2.id.item_30d})
    public void onViewClicked(View view) {
        String duration = "";
        String durationName = "";
        int index = 0;
        if (view.getId() == R.id.item_12h) {
            duration = "12";
            durationName = getString(R.string.account_12h);
            index = 0;

        } else if (view.getId() == R.id.item_24h) {
            duration = "24";
            durationName = getString(R.string.account_24h);
            index = 1;

        } else if (view.getId() == R.id.item_2d) {
            duration = "48";
            durationName = getString(R.string.account_2d);
            index = 2;

        } else if (view.getId() == R.id.item_15d) {
            duration = "360";
            durationName = getString(R.string.account_15d);
            index = 3;

        } else if (view.getId() == R.id.item_30d) {
            duration = "720";
            durationName = getString(R.string.account_30d);
            index = 4;

        }
        // An empty duration means the view id matched no row. Tapping the current choice sends
        // nothing: for example, with 24 stored, tapping the 24h row returns here.
        if (TextUtils.isEmpty(duration) || duration.equals(currentDuration)) {
            return;
        }
        // Shortening to 12 hours is applied at once. Any longer duration first shows a
        // confirmation dialog titled with the row's name, and only its confirm button starts the
        // request.
        if ("12".equals(duration)) {
            updateTokenExpire(duration, index);
        } else {
            CommonDialog dialog = CommonDialog.newInstance(getString(R.string.account_login_time_dialog_title, durationName), getString(R.string.account_login_time_dialog_content));
            // These are copied into effectively final locals so the lambda can capture them.
            int finalIndex = index;
            String finalDuration = duration;
            dialog.setRightBtn(R.string.common_confirm_modify, v -> {
                updateTokenExpire(finalDuration, finalIndex);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            dialog.setDismissLeftBtn(R.string.comm_cancel);
            dialog.show(this);
        }
    }

    /**
     * Shows progress, sends the token_expire setting tied to this activity's lifecycle, and hides
     * progress on either outcome.
     */
    private void updateTokenExpire(String duration, int index) {
        showProgress();
        AccountApi.INSTANCE.updateSetting("token_expire", duration)
                .bindLifecycle(this)
                .enqueue(new RequestCallback<Object>() {
                    @Override
                    public void onReqFailed(int errorCode, String errorMsg) {
                        dismissProgress();
                    }

                    @Override
                    public void onReqSuccess(Object o) {
                        // Screen state and the stored value are updated before the account service
                        // is told. For example, choosing 2d stores 48 and checks index 2.
                        currentDuration = duration;
                        setCheckedItem(index);
                        AccountManager.setLoginDuration(Integer.parseInt(duration));
                        ((AccountService) ServiceRouter.instance.accountService()).onLoginDurationChanged();
                        dismissProgress();
                    }
                });
    }

    /**
     * Unchecks every row except index, so exactly one row ends up checked.
     */
    private void setCheckedItem(int index) {
        for (int i = 0; i < durationItems.length; i++) {
            durationItems[i].getCheckBox().setChecked(i == index);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginPwdDurationSettingActivity.class);
        context.startActivity(intent);
    }
}
