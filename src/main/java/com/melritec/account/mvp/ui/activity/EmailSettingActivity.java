/*
 * Email management screen with two items, one opening the email-verification web page and one
 * opening the email-change web page, each given the current account info. start chooses the route:
 * for an already verified email it skips this screen and opens the change page directly. Otherwise
 * it launches this activity, and initViews hides or shows the verify item from the same flag.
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
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.router.ServiceRouter;

@Route(path = "/mine/account/email_setting")
public class EmailSettingActivity extends SettingBaseActivity {
    @BindView(R2.id.item_check)
    CommonListItemView itemCheck;
    /**
     * Whether the email is already verified; if so the verify item is hidden.
     */
    private boolean emailCheck;

    /**
     * When emailCheck is true no activity is started, so a screen opened through start always
     * receives the extra as false and shows the verify item.
     */
    public static void start(Context context, boolean emailCheck) {
        if (emailCheck) {
            ServiceRouter.instance.webPage(CommonConst.CommonUrls.EMAIL_CHANGE, AccountManager.getAccountInfo()).navigation();
        } else {
            Intent intent = new Intent(context, EmailSettingActivity.class);
            intent.putExtra("emailCheck", emailCheck);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_email_setting;
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            // A missing extra reads as false, which keeps the verify item visible.
            emailCheck = getIntent().getBooleanExtra("emailCheck", false);
        }
    }

    @Override
    protected void initViews() {
        setBarTitle(R.string.account_email_manager);
        if (emailCheck) {
            itemCheck.setVisibility(View.GONE);
        } else {
            itemCheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both handlers open a routed web page with the current account info; only the URL constant
     * differs.
     */
    @OnClick({R2.id.item_check, R2.id.item_change})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.item_check) {
            ServiceRouter.instance.webPage(CommonConst.CommonUrls.EMAIL_VERIFY, AccountManager.getAccountInfo()).navigation();
        } else if (i == R.id.item_change) {
            ServiceRouter.instance.webPage(CommonConst.CommonUrls.EMAIL_CHANGE, AccountManager.getAccountInfo()).navigation();
        }
    }
}
