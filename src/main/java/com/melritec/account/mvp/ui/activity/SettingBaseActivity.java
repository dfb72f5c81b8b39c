package com.melritec.account.mvp.ui.activity;

import android.view.View;
import android.view.ViewGroup;

import com.melritec.account.R;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.uiLib.CustomTitleBar;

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
        ButterKnife.bind(this);
        titleBar.getTitleBarLeftBtn().setOnClickListener(v -> finish());
        setFitsSystemWindows();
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
}
