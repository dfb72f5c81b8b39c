/*
 * The login home screen, showing one of several login forms (phone code, email, account,
 * securities account) plus third-party login buttons. initParams turns the intent extras and the
 * configured channel list into a single loginChannel. initViews applies the skinned or fixed
 * colors, starts the header animation, attaches the presenter and calls setupLoginOptions. That
 * method runs every per-channel setup method, but each one returns early unless it matches
 * loginChannel, so only one form's inputs and next-button handler get wired. Every login action
 * goes through checkAgreement, which runs it only once the user agreement is checked. The
 * third-party options are built when NetStateManager reports back, and SecurityGuard gets a
 * callback that can replace the next-button and third-party handlers with a security dialog.
 */
package com.melritec.account.mvp.ui.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import textwatcher.SimpleTextWatcher;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountManager;
import com.melritec.account.LoginAccount;
import com.melritec.account.R;
import com.melritec.account.AccountConfig;
import com.melritec.account.mvp.model.entity.Login;
import com.melritec.account.mvp.presenter.LoginVerifyPresenter;
import com.melritec.account.ui.ThirdLoginGroupView;
import com.melritec.account.ui.UserAgreementView;
import com.melritec.account.ui.dialog.LoginChannelDialog;
import com.melritec.account.ui.ThirdLoginHelper;
import com.melritec.account.utils.AccountTrackUtils;
import com.melritec.account.utils.AgreementHelper;
import com.melritec.account.utils.AccountUtils;
import com.melritec.account.utils.LoginUtils;
import com.melritec.common.base.FBaseTrackActivity;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.global.entity.LastMember;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.manager.NetStateManager;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.router.service.LongPortService;
import com.melritec.common.router.UrlRouter;
import com.melritec.common.security.SecurityGuard;
import com.melritec.common.security.SecurityUtils;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.uiLib.CustomTitleBar;
import com.melritec.common.uiLib.InputPhoneView;
import com.melritec.common.uiLib.InputView;
import com.melritec.common.uiLib.dialog.CommonDialog;
import com.melritec.common.uiLib.listener.KeyboardListener;
import com.melritec.common.utils.SpannableUtils;
import com.melritec.common.utils.UrlBuilder;
import com.melritec.common.utils.AbConfigManager;
import com.melritec.common.utils.DebugUtils;
import com.melritec.common.utils.FastClickUtils;
import com.melritec.common.utils.ToastUtils;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.concurrent.ThreadUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.ResourceUtils;
import com.melritec.core.uitls.KeyboardUtils;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.systemui.SystemUiUtils;
import com.melritec.core.uitls.stutusbar.QMUIStatusBarHelper;
import com.melritec.core.uitls.EmailValidator;

import prefs.AppPreferences;

import global.longbridge.libpierui.button.RoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import appevent.ActivityClearEvent;

import contract.LoginContract;

import skin.support.content.res.SkinCompatResources;

import android.animation.AnimatorListenerAdapter;

import listeners.OnViewClickListener;

@Route(path = "/account/phoneLogin")
public class PhoneLoginActivity extends FBaseTrackActivity<LoginVerifyPresenter>
    implements LoginContract.LoginView {

  @BindView(9141)
  LottieAnimationView ivTop;
  @BindView(10748)
  ImageView ivThirdMore;
  @BindView(9145)
  LottieAnimationView ivTopRibbons;
  @BindView(9144)
  LottieAnimationView ivTopLoop;
  @BindView(9092)
  ImageView ivLp;
  @BindView(9710)
  RoundButton getHelpRb;
  @BindView(8011)
  UserAgreementView userAgreementView;
  @BindView(8441)
  CustomTitleBar customTitleBar;
  @BindView(10431)
  RoundButton tvNext;
  @BindView(10461)
  TextView tvPasswordHint;
  @BindView(9897)
  TextView tvOpen;
  @BindView(10363)
  TextView tvForget;
  @BindView(10459)
  TextView tvOtherLogin;
  @BindView(8203)
  TextView tvInviteCode;
  @BindView(10335)
  TextView tvEmailRegister;
  @BindView(10334)
  TextView tvEmailOther;
  @BindView(10265)
  TextView autoRegisterTv;
  @BindView(8625)
  FrameLayout flTop;

  @BindView(9248)
  View llEmail;
  @BindView(9326)
  ThirdLoginGroupView llThird;
  @BindView(8811)
  InputView inputPassword;
  @BindView(8814)
  InputView inputSecurity;
  @BindView(8808)
  InputView inputEmail;
  @BindView(8810)
  InputView inputInviteCode;
  @BindView(8813)
  InputPhoneView inputPhone;
  @BindView(8806)
  InputView inputAccount;

  @BindView(9246)
  View llContent;
  @BindView(9898)
  View securityOther;
  @BindView(8702)
  View thirdGroupView;

  /**
   * Phone number from the "mobile" extra; when non-empty, setupPhoneLogin fills it in instead of
   * the last used phone.
   */
  private String mobile;
  /**
   * -1 when the extra is absent; setupPhoneLogin applies the code only when it is greater than -1.
   */
  private int countryCode = -1;
  /**
   * -1 means no saved account was picked; any other value makes setupPhoneLogin look up that
   * LoginAccount and overwrite the phone and country code with it.
   */
  private long userIndex = -1;
  /**
   * True when nobody is logged in, in which case swipe-back is turned off.
   */
  private boolean swipeBackDisabled;
  /**
   * Loaded here and loaded again in initParams; the "other channel" dialog offers its entries.
   */
  private List<String> channelList = LoginUtils.getLoginChannels();
  /**
   * After initParams this is an entry of channelList when that list is non-empty, and "Phone"
   * otherwise; the setup methods compare against it to decide which form to show.
   */
  private String loginChannel;
  /**
   * Tap counter for the debug host switch; it only increments in debug builds and goes back to 0
   * after the fifth tap.
   */
  private int hostTapCount;
  /**
   * Decides whether tvOtherLogin comes back when the keyboard hides; setupLoginOptions sets it.
   */
  private boolean otherLoginShown = false;

  /**
   * These five third-party handlers only forward to the presenter with this activity; they are
   * called through checkAgreement from onThirdLoginSelected.
   */
  private void loginWeChat() {
    mPresenter.loginByWeChat(PhoneLoginActivity.this);
  }

  private void loginTwitter() {
    mPresenter.loginByTwitter(PhoneLoginActivity.this);
  }

  private void loginAlipay() {
    mPresenter.loginByAlipay(PhoneLoginActivity.this);
  }

  private void loginFacebook() {
    mPresenter.loginByFacebook(PhoneLoginActivity.this);
  }

  private void loginGoogle() {
    mPresenter.loginByGoogle(PhoneLoginActivity.this);
  }

  /**
   * Returns at once for a null or non-visible field, so callers can pass their input
   * unconditionally. An existing text gets the cursor at its end, and focus is requested 300 ms
   * later through ThreadUtils.
   */
  private void focusEditText(EditText editText) {
    if (editText == null || editText.getVisibility() != View.VISIBLE) {
      return;
    }
    if (!TextUtils.isEmpty(editText.getText())) {
      editText.setSelection(editText.getText().length());
    }
    ThreadUtils.postDelayed(() -> {
      editText.requestFocus();
    }, 300);
  }

  /**
   * Passes a null channel on, so start(ctx, false) still opens this screen: with a null channel
   * the four-argument form takes its else branch.
   */
  public static void start(Context context, boolean jumpPhone) {
    PhoneLoginActivity.start(context, jumpPhone, null);
  }


  public static void start(Context context, boolean jumpPhone, Long userIndex) {
    PhoneLoginActivity.start(context, null, jumpPhone, userIndex);
  }

  /**
   * Same as the four-argument form with no userIndex.
   */
  public static void start(Context context, String loginChannel, boolean jumpPhoneLogin) {
    PhoneLoginActivity.start(context, loginChannel, jumpPhoneLogin, null);
  }

  /**
   * 提供 userIndex
   */
  public static void start(Context context, String loginChannel, boolean jumpPhoneLogin, Long userIndex) {
    // A null loginChannel skips this path, because a switch on a null String throws
    // NullPointerException. Channels with no case here open nothing.
    if (!jumpPhoneLogin && loginChannel != null) {
      // Reached when jumpPhoneLogin is false and a channel is given, and opens a different screen
      // instead of this one. For example, start(ctx, "Email", false) goes to
      // LoginActivity.startClearTop and start(ctx, "PhoneOther", false) to PhoneOtpLoginActivity.
      switch (loginChannel) {
        case "Email":
        case "Account":
        case "PhonePwd":
          LoginActivity.startClearTop(context, loginChannel);
          break;
        case "Phone":
        case "PhoneOther":
          context.startActivity(new Intent(context, PhoneOtpLoginActivity.class));
          break;
        default:
          break;
      }
    } else {
      // Taken when jumpPhoneLogin is true or the channel is null; an empty channel is left out, so
      // initParams falls back to the first configured channel.
      Intent intent = new Intent(context, PhoneLoginActivity.class);
      if (!TextUtils.isEmpty(loginChannel)) {
        intent.putExtra("key_login_channel", loginChannel);
      }

      // Stored as a long so initParams can read it with getLongExtra and a default of -1.
      if (userIndex != null) {
        intent.putExtra("userIndex", userIndex);
      }

      try {
        context.startActivity(intent);
      } catch (Throwable t) {
      }
    }
  }

  /**
   * Always opens the Phone form. The mobile and countryCode extras are optional; a code of 0 or
   * below is not sent, so initParams sees -1 and setupPhoneLogin leaves the code alone.
   */
  public static void startMobileLogin(Context context, String mobile, int countryCode) {
    Intent intent = new Intent(context, PhoneLoginActivity.class);
    if (!TextUtils.isEmpty(mobile)) {
      intent.putExtra("mobile", mobile);
    }
    if (countryCode > 0) {
      intent.putExtra("countryCode", countryCode);
    }
    intent.putExtra("key_login_channel", "Phone");
    context.startActivity(intent);
  }

  /**
   * Presenter callback for a guest who bound a third-party account and is logged in directly;
   * LoginUtils does the success handling.
   */
  @Override
  public void onGuestBindThirdDirectLogin(Login login) {
    LoginUtils.handleLoginSuccess(activity(), login);
  }

  /**
   * Page name reported to the tracker for this screen.
   */
  @Override
  public String getSensorPageName() {
    return "lb_basic_login_home";
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Clears the flag that the email and phone flows set to true just before leaving the screen or
    // sending a code.
    LoginUtils.loginInProgress = false;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.account_activity_phone_login;
  }

  @OnClick({10684})
  public void onChangeHost(View view) {
    // The keyboard is hidden on every tap. Because of the short-circuit, release builds never
    // increment hostTapCount.
    KeyboardUtils.hideKeyboard(this);
    // 连续点击五次进入切换 host 页面
    if (DebugUtils.isDebug() && ++hostTapCount >= 5) {
      hostTapCount = 0;
      ServiceRouter.instance.buildChangeHost().navigation();
    }
  }

  @Override
  protected void initParams() {
    // Reads the launch extras; the setup methods called from initViews depend on the values
    // resolved here.
    mobile = getIntent().getStringExtra("mobile");
    countryCode = getIntent().getIntExtra("countryCode", -1);
    userIndex = getIntent().getLongExtra("userIndex", -1);
    // With nobody logged in, swipe-back is turned off.
    swipeBackDisabled = !AccountManager.getInstance().isLoggedIn();
    if (swipeBackDisabled) {
      setSwipeBackEnable(false);
    }

    loginChannel = getIntent().getStringExtra("key_login_channel");
    channelList = LoginUtils.getLoginChannels();
    // PhonePwd and PhoneOther are folded into Phone, so this screen shows the phone-code form for
    // them.
    if ("PhonePwd".equals(loginChannel) || "PhoneOther".equals(loginChannel)) {
      loginChannel = "Phone";
    }

    // Example: channelList ["Email", "Phone"] with extra "Account" gives "Email", its first entry,
    // and a null extra gives "Email" too. A null or empty list always gives "Phone".
    if (channelList != null && !channelList.isEmpty()) {
      loginChannel = channelList.contains(loginChannel) ? loginChannel : channelList.get(0);
    } else {
      loginChannel = "Phone";
    }
  }

  @Override
  protected void initViews() {
    if (ServiceRouter.instance.accountService().isNightMode()) {
      // 夜间模式的 勾选框样式
      userAgreementView.getCheckbox().setButtonDrawable(R.drawable.account_check_agree_night);
    }

    // The flag is cleared before the dialog is shown, so the new-device notice appears only once
    // per setting of the flag.
    if (AppPreferences.getBoolean("new_device_login")) {
      AppPreferences.putBoolean("new_device_login", false);
      CommonDialog commonDialog1 = CommonDialog.newInstance("", getString(R.string.you_are_using_new_device));
      commonDialog1.setDismissRightBtn(R.string.account_relogin);
      commonDialog1.show(this);
    }
    // Needed for onFinishEvent; onDestroy unregisters it.
    EventBus.getDefault().register(this);
    setupKeyboardListener();
    QMUIStatusBarHelper.translucent(this);

    // Without skinning, fixed resource colors are used; with skinning, every color is looked up
    // through SkinCompatResources so it follows the active skin.
    if (!AbConfigManager.DeviceTypeHelper.isSkinEnabled()) {
      llContent.setBackgroundColor(getColor(R.color.login_bg_color));
      SystemUiUtils.setSystemBarColor(this, SkinCompatResources.getColor(this, R.color.login_bg_color));

      getHelpRb.setTextColor(getColor(R.color.text_color_1_night));
      autoRegisterTv.setTextColor(getColor(R.color.text_color_1_night));
      tvOtherLogin.setTextColor(getColor(R.color.text_color_1_night));
      tvInviteCode.setTextColor(getColor(R.color.text_color_1_night));
      tvEmailRegister.setTextColor(getColor(R.color.text_color_1_night));
      tvEmailOther.setTextColor(getColor(R.color.text_color_1_night));
      tvPasswordHint.setTextColor(getColor(R.color.text_color_1_night));
      tvForget.setTextColor(getColor(R.color.text_color_1_night));
      tvOpen.setTextColor(getColor(R.color.text_color_1_night));

      inputAccount.getEditText().setTextColor(getColor(R.color.account_color_black));
      inputEmail.getEditText().setTextColor(getColor(R.color.account_color_black));
      inputInviteCode.getEditText().setTextColor(getColor(R.color.account_color_black));
      inputSecurity.getEditText().setTextColor(getColor(R.color.account_color_black));
      inputPassword.getEditText().setTextColor(getColor(R.color.account_color_black));
    } else {
      llContent.setBackgroundColor(SkinCompatResources.getColor(this, R.color.login_bg_color));
      SystemUiUtils.setSystemBarColor(this, SkinCompatResources.getColor(this, R.color.login_bg_color));

      getHelpRb.setTextColor(SkinCompatResources.getColor(this, R.color.login_help_text_color));
      autoRegisterTv.setTextColor(SkinCompatResources.getColor(this, R.color.login_sup_text_color));
      tvOtherLogin.setTextColor(SkinCompatResources.getColor(this, R.color.login_pwd_text_color));

      // These are handed over as providers instead of fixed colors, so the views ask for the skin
      // colors themselves.
      userAgreementView.setGetTextColorListener(new UserAgreementView.TextColorProvider() {
        @Override
        public int getLinkColor() {
          return SkinCompatResources.getColor(PhoneLoginActivity.this, R.color.login_link_text_color);
        }

        @Override
        public int getPrivacyColor() {
          return SkinCompatResources.getColor(PhoneLoginActivity.this, R.color.login_protocol_text_color);
        }
      });

      inputPhone.setGetColorListener(new InputPhoneView.PhoneColorProvider() {
        @Override
        public int getTextColor() {
          return SkinCompatResources.getColor(PhoneLoginActivity.this, R.color.login_phone_text_color);
        }

        @Override
        public int getHintTextColor() {
          return SkinCompatResources.getColor(PhoneLoginActivity.this, R.color.login_phone_hint_text_color);
        }

        @Override
        public int getCodeTextColor() {
          return SkinCompatResources.getColor(PhoneLoginActivity.this, R.color.login_code_text_color);
        }

        @Override
        public int getBgColor() {
          return SkinCompatResources.getColor(PhoneLoginActivity.this, R.color.login_phone_bg_color);
        }
      });

      tvInviteCode.setTextColor(SkinCompatResources.getColor(this, R.color.text_color_1));
      tvEmailRegister.setTextColor(SkinCompatResources.getColor(this, R.color.text_color_1));
      tvEmailOther.setTextColor(SkinCompatResources.getColor(this, R.color.text_color_1));
      tvPasswordHint.setTextColor(SkinCompatResources.getColor(this, R.color.text_color_3));
      tvForget.setTextColor(SkinCompatResources.getColor(this, R.color.link_text_color));
      tvOpen.setTextColor(SkinCompatResources.getColor(this, R.color.text_color_1));
      tvNext.setBgColorRes(SkinCompatResources.getColor(this, R.color.text_color_1));
      // This one gets a target resource id from getTargetResId, where the other setters get
      // resolved color ints.
      tvNext.setTextColorResId(SkinCompatResources.getTargetResId(this, R.color.common_color_main_reverse));

      customTitleBar.setLeftDrawable(R.mipmap.market_title_bar_left_close);
    }
    // The close button finishes the screen and records a tracked click.
    customTitleBar.getTitleBarLeftBtn().setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View v) {
        finish();
        LbTrackerManager.trackClick("50002", 7);
      }
    });
    // The close button is hidden unless someone is logged in or a biometric login for the last
    // member is possible.
    if (!AccountManager.getInstance().isLoggedIn() && !canUseBiometric()) {
      customTitleBar.getTitleBarLeftBtn().setVisibility(View.GONE);
    } else {
      customTitleBar.getTitleBarLeftBtn().setVisibility(View.VISIBLE);
    }
    // Tapping the header area only dismisses the keyboard.
    flTop.setOnClickListener(v -> {
      KeyboardUtils.hideKeyboard(activity());
    });
    setupTopAnimation();
    // The presenter gets this view, the next button and this class's simple name.
    mPresenter.attachView(this, tvNext, PhoneLoginActivity.class.getSimpleName());
    AccountTrackUtils.trackLoginPage(this);
    // The third-party login row is built later, when the net-state callback arrives.
    subscribeLoginState();
    getHelpRb.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View v) {
        ServiceRouter.instance.webPage(UrlBuilder.build(CommonConst.CommonUrls.HELP_CENTER), LBJsApi.class).navigation(v.getContext());
        LbTrackerManager.trackClick("50002", 10);
      }
    });

    setupLoginOptions();

    // Without phone-input skinning the phone field is forced to its white style.
    if (!AbConfigManager.DeviceTypeHelper.isPhoneInputSkinEnabled()) {
      inputPhone.forceWhiteStyle();
    }

    // Runs after setupLoginOptions has installed the channel handlers. If SecurityGuard calls
    // setupNextButtonListeners, that overwrites those handlers.
    setupSecureInputs();
  }

  /**
   * All three must hold: the device supports biometrics, a last member exists, and that member has
   * biometrics enabled.
   */
  private boolean canUseBiometric() {
    AccountService accountService = (AccountService) ServiceRouter.instance.accountService();
    LastMember lastMember = accountService.getLastMember();
    return LoginUtils.isBiometricAvailable(this) && lastMember != null && lastMember.isBiometric();
  }

  /**
   * Changes the view's existing layout params object in place; setupTopAnimation calls it before
   * the animation starts.
   */
  private void setLottieSize(LottieAnimationView animationView, int w, int h) {
    ViewGroup.LayoutParams layoutParams = animationView.getLayoutParams();
    layoutParams.width = w;
    layoutParams.height = h;
  }

  /**
   * The "Account" form: next is enabled for any non-empty account, and tapping it leads to
   * PasswordBypassActivity with the account and an empty email.
   */
  private void setupAccountLogin() {
    if (!"Account".equals(loginChannel)) {
      return;
    }

    inputAccount.setVisibility(View.VISIBLE);
    tvNext.setText(R.string.account_login);
    autoRegisterTv.setVisibility(View.GONE);
    inputAccount.getEditText().addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        tvNext.setEnabled(s.length() > 0);
      }
    });
    tvNext.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View v) {
        PhoneLoginActivity.this.checkAgreement(() -> loginWithAccount());
      }

      private void loginWithAccount() {
        // The invite code counts only while its input is visible; otherwise an empty code is
        // stored.
        String inviteCode = inputInviteCode.getVisibility() == View.VISIBLE ? inputInviteCode.getText().trim() : "";
        LoginUtils.setInviteCode(inviteCode);

        String account = inputAccount.getText();
        PasswordBypassActivity.start(PhoneLoginActivity.this.activity(), "", account);
      }
    });
    // Set after the watcher is attached, so a saved account triggers afterTextChanged and enables
    // next straight away.
    inputAccount.getEditText().setText(AccountConfig.getAccount());

    focusEditText(inputAccount.getEditText());
  }

  /**
   * The "Email" form. Only the email is checked when next is tapped, and a valid one leads to
   * PasswordBypassActivity with an empty account.
   */
  private void setupEmailLogin() {
    if (!"Email".equals(loginChannel)) {
      return;
    }
    inputEmail.setVisibility(View.VISIBLE);
    tvEmailOther.setVisibility(View.VISIBLE);
    tvOtherLogin.setVisibility(View.GONE);
    autoRegisterTv.setVisibility(View.GONE);
    tvNext.setText(R.string.account_next_step);
    tvEmailRegister.setText(R.string.account_email_register);
    // The register link is hidden when registration is disabled.
    if (AccountUtils.isRegisterDisabled()) {
      tvEmailRegister.setVisibility(View.GONE);
    } else {
      tvEmailRegister.setVisibility(View.VISIBLE);
    }

    tvEmailRegister.setEnabled(true);
    tvEmailRegister.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View v) {
        // Ignores repeated taps in quick succession.
        if (FastClickUtils.isFastClick()) {
          return;
        }
        String code = AppPreferences.getInviteCode();
        Map<String, String> params = new HashMap<>();
        // A null stored invite code is sent as an empty value; any other is URL-encoded before it
        // goes into the register page URL.
        params.put("invite_code", code == null ? "" : Uri.encode(code));
        ServiceRouter.instance.webPage(UrlBuilder.appendParams(CommonConst.CommonUrls.EMAIL_REGISTER, params)).navigation(v.getContext());
      }
    });

    inputEmail.getEditText().addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        String email = s.toString().trim();
        // Trimmed first, so whitespace alone keeps next disabled.
        tvNext.setEnabled(email.length() > 0);
      }
    });
    // Set after the watcher is attached, so a saved email enables next.
    inputEmail.getEditText().setText(AccountConfig.getEmail());
    tvNext.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View v) {
        PhoneLoginActivity.this.checkAgreement(() -> loginWithEmail());
      }

      private void loginWithEmail() {
        String email = inputEmail.getEditText().getText().toString().trim();
        // The format is checked only on tap; an invalid address shows a toast and stays on the
        // screen.
        if (EmailValidator.isValid(email)) {
          String inviteCode = inputInviteCode.getVisibility() == View.VISIBLE ? inputInviteCode.getText().trim() : "";
          LoginUtils.setInviteCode(inviteCode);

          // Set to true before leaving; onCreate sets it back to false when this screen is created
          // again.
          LoginUtils.loginInProgress = true;
          PasswordBypassActivity.start(PhoneLoginActivity.this.activity(), email, "");
        } else {
          ToastUtils.showToast(R.string.account_input_email_error_text);
        }
      }
    });

    focusEditText(inputEmail.getEditText());
  }

  /**
   * Runs for every channel, before the per-channel setups. It clears any stored invite code, and
   * its email container shows only for Email.
   */
  private void setupInviteCodeToggle() {
    LoginUtils.setInviteCode("");
    llEmail.setVisibility("Email".equals(loginChannel) ? View.VISIBLE : View.GONE);
    tvInviteCode.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View v) {
        // Each tap flips the invite input between shown and gone and updates the toggle label to
        // match.
        boolean showInviteInput = inputInviteCode.getVisibility() != View.VISIBLE;
        inputInviteCode.setVisibility(showInviteInput ? View.VISIBLE : View.GONE);
        LoginUtils.updateInviteCodeView(PhoneLoginActivity.this.activity(), tvInviteCode, showInviteInput);
      }
    });
    LoginUtils.bindInviteCodeView(this, tvInviteCode, true, inputInviteCode);
  }

  /**
   * The "Phone" form. A valid phone makes the presenter send an SMS login code.
   */
  private void setupPhoneLogin() {
    if (!"Phone".equals(loginChannel)) {
      return;
    }
    inputPhone.setVisibility(View.VISIBLE);
    tvNext.setText(R.string.common_send_code);
    autoRegisterTv.setText(R.string.account_auto_register);
    if (AccountUtils.isRegisterDisabled()) {
      autoRegisterTv.setVisibility(View.GONE);
    } else {
      autoRegisterTv.setVisibility(View.VISIBLE);
    }
    // The auto-register note stays visible but is not enabled.
    autoRegisterTv.setEnabled(false);
    inputPhone.getEtPhone().addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        // Next depends on inputPhone.getPhone() rather than on the edited text itself, and each
        // non-empty edit is tracked with the text.
        if (!TextUtils.isEmpty(inputPhone.getPhone())) {
          tvNext.setEnabled(true);
          LbTrackerManager.track("50002", 1, s.toString());
        } else {
          tvNext.setEnabled(false);
        }
      }
    });
    // Prefill order: the "mobile" extra if present, otherwise the last used phone and code. A
    // valid userIndex then overwrites both, so with mobile "123" and a saved account whose phone
    // is "456", the field ends up as "456".
    if (!TextUtils.isEmpty(mobile)) {
      inputPhone.getEtPhone().setText(mobile);
      if (countryCode > -1) {
        inputPhone.setCountryCode(String.valueOf(countryCode));
      }
    } else {
      inputPhone.setLastPhoneAndCountryCode();
    }
    if (userIndex != -1) {
      LoginAccount accountInfo = LoginAccount.findByIndex(userIndex);
      if (accountInfo != null) {
        String phone = accountInfo.getMobile();
        String countryCode = accountInfo.getCountryCode();
        if (!TextUtils.isEmpty(phone)) {
          inputPhone.getEtPhone().setText(phone);
        }
        if (!TextUtils.isEmpty(countryCode)) {
          // The saved account's code is given a "+" prefix, while the countryCode extra above is
          // passed as bare digits.
          inputPhone.setCountryCode("+" + countryCode);
        }
      }
    }
    tvNext.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View v) {
        PhoneLoginActivity.this.checkAgreement(() -> loginWithPhone());
      }

      private void loginWithPhone() {
        // The phone is checked on tap; an invalid one shows an error on the input instead of
        // sending a code.
        if (EmailValidator.isValidPhone(inputPhone.getPhone())) {
          LoginUtils.loginInProgress = true;
          String inviteCode = inputInviteCode.getVisibility() == View.VISIBLE ? inputInviteCode.getText().trim() : "";
          LoginUtils.setInviteCode(inviteCode);
          mPresenter.sendLoginSmsCode(inputPhone.getPhone(), inputPhone.getCountryCode());
          LbTrackerManager.trackClick("50002", 9);
        } else {
          inputPhone.showError(R.string.account_input_phone_error);
        }
      }
    });
    focusEditText(inputPhone.getEtPhone());
  }

  /**
   * The "Securities_account" form: the invite code, the third-party group and the auto-register
   * note are hidden, and the account and password fields are shown.
   */
  private void setupSecuritiesLogin() {
    if (!"Securities_account".equals(loginChannel)) {
      return;
    }

    tvInviteCode.setVisibility(View.GONE);
    thirdGroupView.setVisibility(View.GONE);
    autoRegisterTv.setVisibility(View.GONE);
    inputSecurity.setVisibility(View.VISIBLE);
    inputPassword.setVisibility(View.VISIBLE);
    securityOther.setVisibility(View.VISIBLE);
    tvForget.setVisibility(View.VISIBLE);
    tvOpen.setVisibility(View.VISIBLE);

    tvNext.setText(R.string.account_login);
    tvForget.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View v) {
        LoginUtils.openResetPassword(activity(), "");
      }
    });
    String openAccountUrl = ConfigManager2.getInstance().getUrl("open_account");
    // The open-account link is shown only when a URL for "open_account" is configured.
    tvOpen.setVisibility(!TextUtils.isEmpty(openAccountUrl) ? View.VISIBLE : View.GONE);
    if (!TextUtils.isEmpty(openAccountUrl)) {
      // Link color follows whether skinning is on.
      int subHighlightColor = AbConfigManager.DeviceTypeHelper.isSkinEnabled() ? R.color.link_text_color : R.color.text_color_1_night;
      SpannableUtils.setClickableText(tvOpen, this, getString(R.string.account_label_open_account_full), getString(R.string.account_label_open_account_highlight), subHighlightColor, new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
          UrlRouter.open(openAccountUrl);
        }
      });
    }
    // Filled before the watchers are attached, so this text runs neither of them; the enabled
    // state of next is first worked out on the next edit.
    inputSecurity.getEditText().setText(AccountConfig.getLastSecuritiesAccount());
    inputSecurity.getEditText().addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each watcher also checks the other field, so next needs both to be non-empty: account
        // "A" with an empty password keeps it disabled.
        tvNext.setEnabled(s.length() > 0 && inputPassword.getEditText().length() > 0);
      }
    });
    inputPassword.getEditText().addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        tvNext.setEnabled(s.length() > 0 && inputSecurity.getEditText().length() > 0);
      }
    });
    tvNext.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View v) {
        PhoneLoginActivity.this.checkAgreement(() -> loginWithSecurities());
      }

      private void loginWithSecurities() {
        // Sends the securities account and password to the presenter for captcha verification.
        mPresenter.verifyLoginCaptcha(PhoneLoginActivity.this, inputSecurity.getText(), inputPassword.getText());
        LbTrackerManager.trackClick("50002", 10);
      }
    });

    focusEditText(inputSecurity.getEditText());
  }

  private void subscribeLoginState() {
    // The boolean passed to the callback becomes setupThirdLogin's isLogin.
    NetStateManager.getInstance().fetchNetState(isLogin -> PhoneLoginActivity.this.onLoginStateChanged(isLogin));
  }

  /**
   * Three header modes are chosen from boolean resources: an intro plus a loop animation, a static
   * logo, or the default animations.
   */
  private void setupTopAnimation() {
    if (ResourceUtils.getBoolean(this, R.bool.custom_layout_on_ui_login_anim)) {
      ivTop.setVisibility(View.VISIBLE);
      ivLp.setVisibility(View.GONE);
      ivTopRibbons.setVisibility(View.GONE);
      int width = DensityUtils.dp2px(300);
      setLottieSize(ivTop, width, width);
      setLottieSize(ivTopLoop, width, width);

      ivTop.setImageAssetsFolder("images");
      ivTop.setAnimation("login_anim.json");
      ivTop.playAnimation();
      // When the intro ends, the loop animation starts and is shown, and the intro view is hidden
      // 200 ms later.
      ivTop.addAnimatorListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          ivTopLoop.setImageAssetsFolder("images_loop");
          ivTopLoop.setAnimation("login_anim_loop.json");
          ivTopLoop.playAnimation();
          ivTopLoop.setVisibility(View.VISIBLE);
          ivTop.postDelayed(() -> {
            hideIvTop();
          }, 200);
        }

        private void hideIvTop() {
          ivTop.setVisibility(View.GONE);
        }
      });
    } else if (ResourceUtils.getBoolean(this, R.bool.custom_layout_on_ui)) {
      ivTop.setVisibility(View.GONE);
      ivTopRibbons.setVisibility(View.GONE);
      ivTopLoop.setVisibility(View.GONE);
      ivLp.setVisibility(View.VISIBLE);
      // Only when the logo params are FrameLayout params is it centered horizontally; for one app
      // name it is also stretched full-width with 20 dp margins and center-cropped.
      if (ResourceUtils.getBoolean(this, R.bool.login_logo_center)) {
        if (ivLp.getLayoutParams() instanceof FrameLayout.LayoutParams) {
          FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivLp.getLayoutParams();
          params.gravity = Gravity.CENTER_HORIZONTAL;
          LongPortService longPortService = (LongPortService) ServiceRouter.instance.longPortService();
          String appName = longPortService.getAppName();
          if ("Wrise".equals(appName)) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.setMarginStart(DensityUtils.dp2px(20));
            params.setMarginEnd(DensityUtils.dp2px(20));
            ivLp.setScaleType(ImageView.ScaleType.CENTER_CROP);
          }
        }
      }
    } else {
      // Default mode: the ribbons hide when they finish, and when the intro finishes it hides and
      // the loop view shows and starts playing.
      ivLp.setImageDrawable(null);
      ivTop.setAnimation("login_uncle_become.json");
      ivTop.playAnimation();
      ivTopRibbons.setAnimation("login_uncle_ribbons.json");
      ivTopRibbons.playAnimation();
      ivTopRibbons.addAnimatorListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          ivTopRibbons.setVisibility(View.GONE);
        }
      });

      ivTop.addAnimatorListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          ivTop.setVisibility(View.GONE);
          ivTopLoop.setVisibility(View.VISIBLE);
          ivTopLoop.playAnimation();
        }
      });
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the register call in initViews.
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onFinishEvent(ActivityClearEvent event) {
    // Finishes when the event lists this class or has type 2; a null event is ignored.
    if (event != null && (event.targetClasses.contains(PhoneLoginActivity.this.getClass()) || event.type == 2)) {
      finish();
    }
  }

  /**
   * thirdLoginOptions is shared between the show listener and the more button. It is reloaded each
   * time the row reports it is shown, the more button shows only when the list is non-empty, and
   * the row's parent is hidden when showSize is 0 or less.
   */
  private void setupThirdLogin(boolean isLogin) {
    llThird.setListener(this::onThirdLoginSelected);
    List thirdLoginOptions = new ArrayList<>();
    llThird.setOnShowListener(showSize -> {
          thirdLoginOptions.clear();
          thirdLoginOptions.addAll(ThirdLoginHelper.INSTANCE.loadChannels(activity(), isLogin));
          ivThirdMore.setVisibility(CollectionUtils.isEmpty(thirdLoginOptions) ? View.GONE : View.VISIBLE);
          ((View) llThird.getParent()).setVisibility(showSize <= 0 ? View.GONE : View.VISIBLE);
        }
    );
    llThird.updateThirdLogin(this, isLogin, true);
    //三方登录more按钮
    ivThirdMore.setOnClickListener(new OnViewClickListener() {
      @Override
      public void onViewClick(View v) {
        // The dialog lists the options from the last show callback and reuses the row's current
        // selection listener.
        LoginChannelDialog channelDialog = new LoginChannelDialog(activity());
        channelDialog.setTitle(R.string.account_login_other_channel_title);
        channelDialog.setShowCancel(false).setShowClose(true);
        channelDialog.setChannels(thirdLoginOptions, llThird.getListener());
        channelDialog.show();
      }
    });
  }

  /**
   * Each setup method returns early unless it matches loginChannel, so only one form is wired.
   * Email starts with otherLoginShown false because it uses tvEmailOther instead of tvOtherLogin.
   */
  private void setupLoginOptions() {
    setupInviteCodeToggle();
    setupPhoneLogin();
    setupEmailLogin();
    setupAccountLogin();
    setupSecuritiesLogin();
    otherLoginShown = !"Email".equals(loginChannel);
    // For any channel but Phone, a channel restriction hides both "other channel" links, and the
    // keyboard listener won't bring them back.
    if (!"Phone".equals(loginChannel) && LoginUtils.isChannelRestricted()) {
      otherLoginShown = false;
      tvOtherLogin.setVisibility(View.GONE);
      tvEmailOther.setVisibility(View.GONE);
    } else {
      tvOtherLogin.setText(R.string.account_login_other_channel);
      OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
          // Example: with loginChannel "Phone" and channelList ["Phone", "Email"] the list goes
          // ["PhonePwd", "Phone", "Email"] and then ["PhonePwd", "Email"]. remove drops only the
          // first match.
          List<String> selectAbleList = new ArrayList<>();
          if ("Phone".equals(loginChannel)) {
            selectAbleList.add("PhonePwd");
          }
          selectAbleList.addAll(channelList);
          selectAbleList.remove(loginChannel);
          LoginUtils.showChannelDialog(activity(), selectAbleList, (adapter, view, position) -> {
            String channel = selectAbleList.get(position);
            // PhonePwd opens LoginActivity with the typed phone. Other choices go through start
            // with jumpPhoneLogin false, so the switch in start picks the screen.
            if ("PhonePwd".equals(channel)) {
              LoginActivity.start(PhoneLoginActivity.this.activity(), inputPhone.getPhone(), inputPhone.getCountryCode());
            } else {
              PhoneLoginActivity.start(PhoneLoginActivity.this.activity(), channel, false);
            }
          });
        }
      };
      tvOtherLogin.setOnClickListener(clickListener);
      tvEmailOther.setOnClickListener(clickListener);
    }
    // The agreement is ticked after 200 ms when auto-agree is on or the user agreed before.
    if (LoginUtils.autoAgree || AppPreferences.getBoolean("key_login_agreement_app")) {
      ThreadUtils.postDelayed(() -> agreeUserAgreement(), 200);
    }
    // Agreement is remembered once it is checked; unchecking doesn't clear it.
    userAgreementView.setOnCheckedChangeListener((buttonView, isChecked) -> {
      if (isChecked) {
        AppPreferences.putBoolean("key_login_agreement_app", true);
      }
    });
  }

  private void agreeUserAgreement() {
    userAgreementView.setCheck(true);
  }

  private void onLoginStateChanged(boolean goLogin) {
    setupThirdLogin(goLogin);
  }

  /**
   * Replaces the next-button handler and the third-party selection handler; both then only show
   * the security dialog.
   */
  private void setupNextButtonListeners() {
    final SecurityCheckListener loginListener = new SecurityCheckListener(this);
    tvNext.setOnClickListener(loginListener);
    llThird.setListener(type -> {
      SecurityUtils.INSTANCE.showSecurityDialog(this);
    });
  }

  /**
   * Ticks the agreement box before running the action, so the action runs with the agreement in
   * place.
   */
  private void agreeAndRun(AgreementHelper.AgreementAction action) {
    agreeUserAgreement();
    action.run();
  }

  private void setupSecureInputs() {
    // SecurityGuard watches these views inside llContent, with setupNextButtonListeners as its
    // callback.
    SecurityGuard.watch(llContent, Arrays.asList(getHelpRb, inputPhone, inputAccount, inputEmail,
        inputPassword, inputSecurity, inputInviteCode, flTop, userAgreementView), this::setupNextButtonListeners);
  }

  private void setupKeyboardListener() {
    new KeyboardListener(this).setCallback(new KeyboardListener.KeyboardStateCallback() {
      @Override
      public void onKeyboardHide(int keyboardHeight) {
        // With the keyboard down, the third-party row always comes back, and the other-channel
        // link comes back only when otherLoginShown allows it.
        if (otherLoginShown) {
          tvOtherLogin.setVisibility(View.VISIBLE);
        }
        llThird.setVisibility(View.VISIBLE);
      }

      @Override
      public void onKeyboardShow(int keyboardHeight) {
        // Both are hidden while the keyboard is up.
        tvOtherLogin.setVisibility(View.GONE);
        llThird.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Every login path passes through here. With the box unchecked, the action runs only if the user
   * confirms the agreement dialog, which ticks the box first; with it checked, the action runs at
   * once.
   */
  private void checkAgreement(AgreementHelper.AgreementAction action) {
    KeyboardUtils.hideKeyboard(this);
    if (!userAgreementView.isChecked()) {
      AgreementHelper.showAgreementDialog(getContext(), () -> agreeAndRun(action));
    } else {
      action.run();
    }
  }

  private void onThirdLoginSelected(String key) {
    // Keys without a case here are ignored.
    switch (key) {
      case "Alipay":
        checkAgreement(() -> loginAlipay());
        break;
      case "WeChat":
        checkAgreement(() -> loginWeChat());
        break;
      case "Facebook":
        checkAgreement(() -> loginFacebook());
        break;
      case "Twitter":
        checkAgreement(() -> loginTwitter());
        break;
      case "Google":
        checkAgreement(() -> loginGoogle());
        break;
    }
  }

  @Override
  public void setupComponent() {
    // Creates the presenter that the login methods and attachView use.
    mPresenter = new LoginVerifyPresenter();
  }

  @Override
  public String getControlValue() {
    // This screen reports no control value.
    return null;
  }

  @Override
  public void btnDismissProgress() {
    // Progress is shown on the next button, which the presenter also receives in attachView.
    tvNext.hideProgress();
  }

  @Override
  public String getPageId() {
    // The same id the tracked clicks on this screen use.
    return "50002";
  }

  @Override
  public void btnShowProgress() {
    tvNext.showProgress();
  }
}
