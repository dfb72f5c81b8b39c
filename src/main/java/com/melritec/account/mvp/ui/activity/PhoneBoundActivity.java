/*
 * Prompt telling the user that a phone number is already bound. It shows the msg text and the
 * mobile number, then offers two choices: log in with that number, or switch to another one. The
 * fields marked @Autowired are filled from the intent extras of the same names. bindType picks the
 * route for each choice and for back: ONE_BIND closes or jumps to the login route, while any other
 * value opens the phone login or set-phone pages.
 */
package com.melritec.account.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.CustomTitleBar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 绑定手机号提示页面
 */
@Route(path = "/mine/phone_bound")
public class PhoneBoundActivity extends FBaseActivity {

  public static final int  NORMAL_BIND = 0;
  public static final int  ONE_BIND    = 1;

  @BindView(R2.id.tv_new_title)
  TextView       mTvNewTitle;
  @BindView(R2.id.tv_switch_tip)
  TextView       mTvSwitchTip;
  @Autowired(name = "mobile")
  public String  mobile;
  @Autowired(name = "country_code")
  public int     countryCode;
  @Autowired(name = "msg")
  public String  msg;
  @BindView(R2.id.tv_error_tip)
  TextView       mTvErrorTip;
  @BindView(R2.id.title_bar)
  CustomTitleBar mTitleBar;

  @Autowired(name = "bindType")
  public int     bindType;

  @Autowired(name = "first_login_bind")
  public boolean first_login_bind;

  /**
   * Puts no extras, so the injected fields keep their defaults: mobile and msg stay null, and
   * bindType stays 0, which is NORMAL_BIND.
   */
  public static void startActivity(Activity activity){
    activity.startActivity(new Intent(activity,PhoneBoundActivity.class));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.account_activity_phone_bound;
  }

  @Override
  protected void initParams() {
  }

  @Override
  protected void initViews() {
    // Must run before the bound TextViews and the title bar are used below.
    ButterKnife.bind(this);
    setSwipeBackEnable(false);
    mTvErrorTip.setText(msg);
    mTvNewTitle.getPaint().setFakeBoldText(true);
    // The mobile number is formatted into the switch tip string.
    mTvSwitchTip.setText(getString(R.string.account_phone_bound_switch,mobile));
    mTitleBar.getTitleBarLeftBtn().setOnClickListener(v -> {
      onBackPressed();
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    });
  }


  @Override
  public void onBackPressed() {
    // For ONE_BIND, back simply finishes; any other value uses the default back handling.
    if (bindType == ONE_BIND) {
      finish();
    }else {
      super.onBackPressed();
    }

  }

  @OnClick({R2.id.rb_switch_phone, R2.id.rb_switch})
  public void onViewClicked(View view) {
    int id = view.getId();
    if (id == R.id.rb_switch) {
      //当前手机号登录
      LoginUtils.fromPhoneBound = true;
      if (bindType == ONE_BIND){
        ServiceRouter.INSTANCE.getLoginRoute().navigation();
      }else {
        // Opens the phone login page with the bound number and its country code.
        PhoneLoginActivity.startMobileLogin(this, mobile, countryCode);
      }
    } else if (id == R.id.rb_switch_phone) {
      if (bindType == ONE_BIND){
        finish();
      }else {
        // Opens the set-phone page with mode 1 and passes the first-login flag on.
        SetPhoneActivity.start(this,1,first_login_bind);
      }

    }
  }
}
