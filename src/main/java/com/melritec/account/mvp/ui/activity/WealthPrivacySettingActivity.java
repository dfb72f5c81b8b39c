/*
 * Lets the user turn wealth privacy on or off. Either change goes through the trade-password check
 * page, opened for a result with argument 5, and turning it off first asks for confirmation in a
 * dialog. The current state is always read from AccountManager: at startup and again after the
 * check page returns RESULT_OK, when user info is also refreshed.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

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
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Route(path = "/wealth/privacy_setting", group = "account")
public class WealthPrivacySettingActivity extends SettingBaseActivity {

    /**
     * Request code used for the check page and matched in onActivityResult.
     */
    public static final int WEALTH_CHECK_CHECK_TRADE_PWD_REQUEST_CODE = 101;

    @BindView(R2.id.item_open)
    CommonListItemView itemOpen;
    @BindView(R2.id.item_close)
    CommonListItemView itemClose;


    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        setBarTitle(R.string.account_wealth_privacy_setting);
        setItemChecked(AccountManager.isWealthPrivacyOpen());
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_wealth_privacy_setting;
    }

    @OnClick({R2.id.item_open, R2.id.item_close})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.item_open) {
            // Turning privacy on goes straight to the trade-password check.
            ServiceRouter.instance.checkTradePasswordPage(5).navigation(this, WEALTH_CHECK_CHECK_TRADE_PWD_REQUEST_CODE);
        } else if (view.getId() == R.id.item_close) {
            // Turning privacy off first asks for confirmation, and the confirm button opens the
            // same check page.
            CommonDialog dialog = CommonDialog.newInstance(getString(R.string.account_check_trade_pwd_dialog_title), getString(R.string.account_check_trade_pwd_dialog_content));
            dialog.setRightBtn(R.string.common_confirm_modify, view1 -> onConfirmModifyClick(dialog, view1));
            dialog.setDismissLeftBtn(R.string.comm_cancel);
            dialog.show(this);
        }
    }

    @SensorsDataInstrumented
    private void onConfirmModifyClick(CommonDialog dialog, View view) {
        ServiceRouter.instance.checkTradePasswordPage(5).navigation(this, WEALTH_CHECK_CHECK_TRADE_PWD_REQUEST_CODE);
        // The dialog is dismissed after navigation has started.
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Exactly one item is checked, and the checked item is disabled, so only the opposite option
     * can be tapped.
     */
    public void setItemChecked(boolean isOpen) {
        if (isOpen) {
            itemClose.getCheckBox().setChecked(false);
            itemOpen.getCheckBox().setChecked(true);
            itemClose.setEnabled(true);
            itemOpen.setEnabled(false);
        } else {
            itemClose.getCheckBox().setChecked(true);
            itemOpen.getCheckBox().setChecked(false);
            itemClose.setEnabled(false);
            itemOpen.setEnabled(true);
        }
    }

    /**
     * Wealth Privacy Setting page
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WealthPrivacySettingActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful check refreshes the state; cancelling leaves the items as they were.
        // The new state is re-read from AccountManager rather than inferred from the item that was
        // tapped.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case WEALTH_CHECK_CHECK_TRADE_PWD_REQUEST_CODE:
                    setItemChecked(AccountManager.isWealthPrivacyOpen());
                    ((AccountService) ServiceRouter.instance.accountService()).refreshUserInfo(null);
                    break;
                default:
                    break;
            }
        }
    }

}
