/*
 * Confirms a finished password change and sends the user back to password login with the session
 * cleared. start passes the flow type, initParams stores it (0 if absent), and the title bar's
 * left button routes through onBackPressed so both exits share its logic.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.CustomTitleBar;

/**
 * 设置密码成功页面
 * type:1-忘记密码,2-修改密码
 */
@Route(path = "/mine/account/set_password_success")
public class SetPasswordSuccessActivity extends FBaseActivity {

    public static final String EXTRA_TYPE = "type";
    @BindView(R2.id.custom_title_bar)
    CustomTitleBar customTitleBar;
    private int pageType;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, SetPasswordSuccessActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_set_password_success;
    }

    @Override
    protected void initParams() {
        pageType = getIntent().getIntExtra(EXTRA_TYPE, 0);
    }

    @Override
    protected void initViews() {
        customTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> onBackPressed());
    }

    /**
     * Always logs out before opening password login, whatever the page type.
     */
    @OnClick(10491)
    public void onViewClicked() {
        AccountManager.getInstance().logout();
        ServiceRouter.instance.passwordLoginPage(false).navigation(this);
    }

    @Override
    public void onBackPressed() {
        // Plain back handling runs first; only type 2 then also logs out and opens password login,
        // so other types just close the page.
        super.onBackPressed();
        if (pageType == 2) {
            AccountManager.getInstance().logout();
            ServiceRouter.instance.passwordLoginPage(false).navigation(this);
        }
    }
}
