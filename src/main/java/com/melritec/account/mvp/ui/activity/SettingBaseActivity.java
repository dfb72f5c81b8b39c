package com.melritec.account.mvp.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melritec.account.R;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.core.image.ImageLoader;

import butterknife.ButterKnife;

/**
 * A settings screen: the title bar (its back button closes the screen) over the screen's own
 * content (getContentLayoutResId), whose views are bound after both are in place.
 */
public abstract class SettingBaseActivity<P extends BasePresenter> extends FBaseActivity<P> {
    private CustomTitleBar titleBar;

    protected abstract int getContentLayoutResId();

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_setting_base;
    }

    @Override
    protected void initContentView() {
        setContentView(getLayoutId());
        titleBar = findViewById(R.id.custom_title_bar);
        ViewGroup content = findViewById(R.id.setting_content);
        View contentView = getContentLayoutView();
        if (contentView != null) {
            content.addView(contentView);
        } else {
            getLayoutInflater().inflate(getContentLayoutResId(), content, true);
        }
        com.melritec.common.base.FixedIds.apply(content);
        ButterKnife.bind(this);
        titleBar.getTitleBarLeftBtn().setOnClickListener(v -> finish());
        if (supportNewBg()) {
            content.setBackgroundResource(R.color.login_bg_color);
        }
        setFitsSystemWindows();
    }

    /** true: the content sits on the login pages' background. */
    protected boolean supportNewBg() {
        return false;
    }

    /** The content as a view (screens with a view binding); null: getContentLayoutResId() is inflated. */
    protected View getContentLayoutView() {
        return null;
    }

    public void setTitleBarRightText(int textRes) {
        titleBar.getTitleBarRightBtn().setText(textRes);
    }

    public void setTitleBarRightClickListener(View.OnClickListener listener) {
        titleBar.getTitleBarRightBtn().setOnClickListener(listener);
    }

    public CustomTitleBar getTitleBar() {
        return titleBar;
    }

    public void setBarTitle(int titleRes) {
        titleBar.getTitleBarTitle().setText(titleRes);
    }

    public void setBarTitle(String title) {
        titleBar.getTitleBarTitle().setText(title);
    }

    /** The line under the title: the content's tv_sub_title. */
    public void setSubTitle(int textRes) {
        ((TextView) findViewById(R.id.tv_sub_title)).setText(textRes);
    }

    /** The content's "invite code" link (tv_invite_code). */
    protected TextView getTvInviteCode() {
        return findViewById(R.id.tv_invite_code);
    }

    /** The current brokerage account's organisation: its logo (the content's iv_main_logo), when it has one. */
    protected void adaptTenantDefault() {
        CapitalAccountItem account = ServiceRouter.instance.accountService().getCurrentAccount();
        ImageView logo = findViewById(R.id.iv_main_logo);
        if (account != null && !TextUtils.isEmpty(account.getOrgLogo())) {
            logo.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(logo, account.getOrgLogo());
        }
    }
}
