/*
 * Tells the user that a third-party account is already bound. It shows the passed message and a
 * tip naming the platform, then offers two ways on: log in with the original account, or go to
 * account management. initViews reads platform and msg, which come from intent extras of the same
 * names.
 */
package com.melritec.account.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.utils.LoginUtils;
import com.melritec.common.base.FBaseActivity;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.core.multilingual.LanguageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import global.longbridge.libpierui.button.RoundButton;

/**
 * 第三方已经绑定账户
 */
@Route(path = "/mine/third_bound")
public class ThirdBoundActivity extends FBaseActivity {

    @Autowired(name = "platform")
    public int platform;
    @Autowired(name = "msg")
    public String msg;
    @BindView(8441)
    CustomTitleBar mTitleBar;
    @BindView(R2.id.tv_new_title)
    TextView mTvNewTitle;
    @BindView(R2.id.tv_error_tip)
    TextView mTvErrorTip;
    @BindView(R2.id.tv_switch_tip)
    TextView mTvSwitchTip;
    @BindView(R2.id.rb_switch)
    RoundButton mRbLoginOrigin;
    @BindView(R2.id.rb_switch_phone)
    TextView mRbAnother;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, ThirdBoundActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_third_bound;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        // Swipe-back is off; the title bar's left button calls onBackPressed instead.
        setSwipeBackEnable(false);
        String origin = "";
        // Platform 3 and platform 1 each pick a named string resource. Any other value leaves
        // origin empty, and the empty string is still formatted into both texts.
        if (3 == platform) {
            origin = getString(R.string.account_wechat);
        } else if (1 == platform) {
            origin = getString(R.string.account_alipay);
        }
        TextPaint textPaint = mTvNewTitle.getPaint();
        textPaint.setFakeBoldText(true);
        mTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mTvErrorTip.setText(msg);

        // The bold range is counted back from the end of the formatted tip, with separate offsets
        // for Chinese and other languages. It therefore depends on the trailing text of the
        // translation and not on where origin sits. For example, a 50-character Chinese tip bolds
        // indexes 20 to 45.
        String tip = getString(R.string.account_third_bound_switch, origin);
        int firIndex;
        if (LanguageUtils.isChinese()) {
            firIndex = tip.length() - 30;
        } else {
            firIndex = tip.length() - 79;
        }
        int endIndex;
        if (LanguageUtils.isChinese()) {
            endIndex = tip.length() - 5;
        } else {
            endIndex = tip.length() - 11;
        }
        SpannableString spannableString = new SpannableString(tip);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(boldSpan, firIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvSwitchTip.setText(spannableString);
        mRbLoginOrigin.setText(R.string.account_third_bound_login_origin);
        mRbAnother.setText(getString(R.string.account_third_bound_another, origin));

    }


    @OnClick({R2.id.rb_switch, R2.id.rb_switch_phone})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.rb_switch) {
            // The shared LoginUtils flag marks the next login as a switch before phone login
            // opens.
            LoginUtils.isSwitchLogin = true;
            PhoneLoginActivity.startMobileLogin(this, "", -1);
        } else if (view.getId() == R.id.rb_switch_phone) {
            finishDelay();
            AccountManagerActivity.start(this);
        }
    }

}
