/*
 * Account-and-security settings screen: it shows the login name, phone, email, certification,
 * password, biometric, login-duration, cancellation and linked third-party login rows, and sends
 * each tap to a binding, verification or settings page. initViews builds the third-party rows once
 * from the enabled platforms and asks the presenter for their bind state, which updateThirdItem
 * applies. Each onResume and each MemberEvent calls loadData, which does nothing if the throttle
 * blocks it. Otherwise it refreshes the config-driven rows and fetches member info, and the
 * callback stores member and security and then redraws rows through updateUi and updateCertInfo.
 * Most click handling waits until security has arrived.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountConfig;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.model.entity.LevelInfo;
import com.melritec.account.mvp.model.entity.MemberInfoBean;
import com.melritec.account.mvp.model.entity.SecurityInfo;
import com.melritec.account.mvp.model.entity.ThirdInfo;
import com.melritec.account.mvp.model.entity.VerifyInfo;
import com.melritec.account.mvp.presenter.AccountManagerPresenter;
import com.melritec.account.utils.LoginUtils;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.eventbus.BindEventBus;
import com.melritec.common.global.constant.CommonConst.CommonUrls;
import com.melritec.common.global.entity.MemberInfo;
import com.melritec.common.manager.NetStateManager;
import com.melritec.common.manager.ConfigManager;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.tracker.LbTrackerManager;
import com.melritec.common.utils.AbConfigManager.DeviceTypeHelper;
import com.melritec.common.utils.ClickThrottle;
import com.melritec.common.utils.PhoneFormatUtils;
import com.melritec.common.utils.SpannableUtils;
import com.melritec.common.utils.ToastUtils;
import com.melritec.common.webview.LBJsApi;
import com.melritec.core.uitls.DensityUtils;
import com.melritec.core.uitls.StringUtils;
import com.melritec.libshare.login.platform.GooglePlatform;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import memberevents.MemberEvent;

import contract.AccountContract;

import appcontext.AppContextHolder;

@Route(path = "/settings/account_safety")
@BindEventBus
public class AccountManagerActivity extends SettingBaseActivity
        <AccountManagerPresenter> implements AccountContract.View {

    @BindView(R2.id.item_account)
    CommonListItemView itemAccount;

    @BindView(R2.id.item_phone)
    CommonListItemView itemPhone;
    @BindView(R2.id.item_biometric)
    CommonListItemView itemBiometric;
    @BindView(R2.id.item_email)
    CommonListItemView itemEmail;
    @BindView(R2.id.item_cert)
    CommonListItemView itemCert;
    @BindView(R2.id.item_modify_login_password)
    CommonListItemView itemModifyLoginPassword;
    @BindView(R2.id.item_login_pwd_duration)
    CommonListItemView itemLoginPwdDuration;
    @BindView(R2.id.item_cancel_account)
    CommonListItemView itemCancelAccount;
    @BindView(R2.id.tv_account_tip)
    TextView tvAccountTip;
    @BindView(R2.id.ll_third_account)
    LinearLayout thirdLoginGroup;
    @BindView(R2.id.tv_title_any_account)
    TextView tvTitleThirdAccount;

    /**
     * Both are null until the first member-info callback; updateUi returns while either is null
     * and onViewClicked returns while security is null, so row taps do nothing before loading
     * succeeds.
     */
    private MemberInfo member;
    private SecurityInfo security;

    /**
     * Gate for loadData, built with 3000L; whenever canRun() is false the whole refresh is
     * skipped, including the fetch, the config rows and the duration row.
     */
    private ClickThrottle throttle;

    public AccountManagerActivity() {
        throttle = new ClickThrottle(3000L);
    }

    /**
     * Platform key to display label, filled only for platforms that are enabled on this device; it
     * is the filter that decides which third-party rows are shown and updated.
     */
    private HashMap<String, String> thirdLoginLabels = new HashMap<>();

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_account_manager;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        setBarTitle(R.string.account_account_and_security);
        // Labels must be filled first so the size check below reflects enabled platforms; with
        // none, no bind-state request is made for a section that is hidden anyway.
        updateThirdLoginItems();
        if (thirdLoginLabels.size() > 0) {
            mPresenter.refreshThirdLoginStatus();
        }
        updateLoginItems();
    }

    @Override
    public void setupComponent() {
        mPresenter = new AccountManagerPresenter();
    }

    public static void startSingleTask(Context context) {
        Intent intent = new Intent(context, AccountManagerActivity.class);
        // With SINGLE_TOP plus CLEAR_TOP, an instance already in the task is brought back with
        // everything above it cleared, instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountManagerActivity.class);
        context.startActivity(intent);
    }

    private void updateUi() {
        if (security == null || member == null) {
            return;
        }
        String phone = AccountManager.getInstance().getLoginPhone();
        // An unbound phone shows the bind prompt instead of a number; a bound one is formatted
        // together with the stored area code.
        if (TextUtils.isEmpty(phone)) {
            phone = AppContextHolder.getContext().getString(R.string.account_gobind);
        } else {
            phone = PhoneFormatUtils.format(AccountManager.getInstance().getAreaCode(), phone);
        }
        itemPhone.setInfoText(phone);

        // 更新邮箱显示
        if (TextUtils.isEmpty(AccountManager.getEmail())) {
            // Three email states: nothing bound shows the bind prompt, a verified address shows it
            // masked, and an unverified one prefixes the masked address with the unchecked label.
            itemEmail.setInfoText(AppContextHolder.getContext().getString(R.string.account_gobind));
        } else if (member.email_check) {
            itemEmail.setInfoText(AccountManager.getEmailMasked());
        } else {
            itemEmail.setInfoText(getString(R.string.account_un_check) + " " + AccountManager.getEmailMasked());
        }

        // 更新修改登录密码
        if (security.password_set) {
            // The title follows security.password_set, the same flag the password row's click
            // handler uses to choose between the check page and the set-password flow.
            itemModifyLoginPassword.setText(getString(R.string.account_modfiy_login_password));
        } else {
            itemModifyLoginPassword.setText(getString(R.string.account_set_password));
        }
        // Run again here because email visibility depends on the email just fetched.
        updateAccountItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing true asks for a network request; updateAccountItems then runs right away on
        // cached account data, even when the throttle blocked loadData.
        loadData(true);
        updateAccountItems();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberInfoChanged(MemberEvent event) {
        loadData(true);
    }

    @OnClick({R2.id.item_phone, R2.id.item_email, R2.id.item_cancel_account, R2.id.item_common_phone, R2.id.item_modify_login_password, R2.id.item_login_pwd_duration, R2.id.item_biometric})
    public void onViewClicked(View view) {
        // Every row in this handler is ignored until security info has loaded, even rows that do
        // not read it.
        if (security == null) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.item_phone) {
            // Only acts while phone binding is not done; a feature flag picks the web binding page
            // or the trade-password page opened with "change_mobile".
            if (!AccountManager.getInstance().isPhoneBindingDone(this)) {
                if (ConfigManager.getInstance().isFeatureEnabled("user_binding_phone_h5_enable")){
                    ServiceRouter.instance.webPage(CommonUrls.BIND_PHONE_URL, null).navigation(this);
                }else {
                    ServiceRouter.instance.tradePasswordPage("change_mobile").navigation(this);
                }
            }
        } else if (viewId == R.id.item_email) {
            // With no email bound the web binding page opens; otherwise the email settings screen
            // receives the member's verified flag.
            if (member != null) {
                if (TextUtils.isEmpty(AccountManager.getEmail())) {
                    ServiceRouter.instance.webPage(CommonUrls.BIND_EMAIL_URL, null).navigation(this);
                } else {
                    EmailSettingActivity.start(getContext(), member.email_check);
                }
            }
        } else if (viewId == R.id.item_cancel_account) {
            // The URL is the same config value that updateCancelAccountItem checks, so a visible
            // row always has a non-empty value here.
            ServiceRouter.instance.webPage(ConfigManager2.getInstance().getConfigValue("account-cancel"), LBJsApi.class).navigation(this);
        } else if (viewId == R.id.item_common_phone) {
            UsedPhoneActivity.start(this);
        } else if (viewId == R.id.item_modify_login_password) {
            // Fallback order: a device-type URL wins outright; then an existing password goes to
            // the check page; then a verified phone, then a verified email, starts set-password;
            // otherwise a feature flag picks a web page or the one-login screen.
            String oneLoginUrl = DeviceTypeHelper.getModifyPasswordUrl();
            if (!TextUtils.isEmpty(oneLoginUrl)) {
                ServiceRouter.instance.webPage(oneLoginUrl, LBJsApi.class).navigation(this);
                return;
            }

            if (security.password_set) {
                ServiceRouter.instance.checkTradePasswordPage(1).navigation(this);
            } else {
                if (AccountManager.getInstance().isPhoneVerified()) {
                    ServiceRouter.instance.tradePasswordPage("set_password").navigation(this);
                } else if (AccountManager.getInstance().isEmailVerified()) {
                    ServiceRouter.instance.emailVerifyPage("set_password_email", AccountManager.getEmail()).navigation(this);
                } else {
                    if (ConfigManager.getInstance().isFeatureEnabled("user_binding_phone_h5_enable")){
                        ServiceRouter.instance.webPage(CommonUrls.setPasswordUrl(), null).navigation(this);
                    }else {
                        LBOneLoginActivity.Companion.start(this, 0);
                    }
                }
            }
        } else if (viewId == R.id.item_login_pwd_duration) {
            LoginPwdDurationSettingActivity.start(this);
        } else if (viewId == R.id.item_biometric) {
            // The guide flag is cleared before updateLoginItems, so the red dot is already gone
            // when the user comes back from the biometric screen.
            AccountConfig.getInstance().putBoolean("biometric_login_guide_dot", false);
            updateLoginItems();
            BiometricLoginSettingActivity.start(this);
        }
    }

    private void loadData(boolean isNeedRequest) {
        if (!throttle.canRun()) {
            return;
        }
        showProgress();
        // Config-driven rows are refreshed before the fetch and do not depend on its result.
        updateCertItem();
        updateCancelAccountItem();
        // isNeedRequest is passed through to AccountManager; the callback stores member and
        // security first because updateUi needs both, then fills the certification row from the
        // same response.
        AccountManager.getInstance().fetchMemberInfo(this, new AccountManager.MemberInfoCallback() {
            @Override
            public void onMemberInfoGet(MemberInfoBean data) {
                setMember(data.member);
                setSecurity(data.security);
                updateUi();
                updateCertInfo(data);
                dismissProgress();
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }

            @Override
            public void onReqFailed(int errorCode, final String errorMsg) {
                // On failure the server message is shown and member and security keep their
                // previous values.
                dismissProgress();
                ToastUtils.show(errorMsg);
            }
        }, isNeedRequest);
        // Runs straight after the fetch starts and reads the stored expiry hours from
        // AccountManager, not the callback data.
        updateLoginPwdDuration();
    }

    private void updateAccountItems() {
        boolean showEmail = true;
        // The email row is hidden only when no email is bound and email login is disabled; a bound
        // email stays visible even with email login off.
        if (TextUtils.isEmpty(AccountManager.getEmail()) && !LoginUtils.isLoginTypeEnabled("Email")) {
            showEmail = false; // 邮箱未绑定且不支持邮箱登录，则隐藏邮箱绑定
        }
        itemEmail.setVisibility(showEmail ? View.VISIBLE : View.GONE);
        // The phone row draws its divider only when the email row follows it.
        itemPhone.setLineVisiable(showEmail);
        int radius = DensityUtils.dp2px(8f);
        if (showEmail) {
            itemPhone.setRadius(radius, 3);
            itemEmail.setRadius(radius, 1);
        }
        // Visibility of the cert row, set earlier by updateCertItem, decides whether the cancel
        // row gets the rounded treatment.
        if (itemCert.getVisibility() == View.VISIBLE) {
            itemCancelAccount.setRadius(radius, 1);
        }
        String account = AccountManager.getAccountName();
        if (TextUtils.isEmpty(account)) {
            itemAccount.setVisibility(View.GONE);
        } else {
            itemAccount.setVisibility(View.VISIBLE);
            itemAccount.setInfoText(account);
            // Tapping the account name copies it and shows a toast.
            itemAccount.setOnClickListener(view -> copyAccountText(account, view));
        }

        final String token = getString(R.string.common_account_setting);
        // The tip is formatted with the account-setting string inserted, and that same substring
        // is made a link that opens account settings.
        String tip = getString(R.string.account_manager_account_tip, token);
        int start = tip.indexOf(token);

        if (TextUtils.isEmpty(tip)) {
            tvAccountTip.setVisibility(View.GONE);
        }

        SpannableUtils.setClickableText(tvAccountTip, this, tip, token, R.color.link_text_color, this::openAccountSettings);
        CommonListItemView.adjustMultiItems(null, true, DensityUtils.dp2px(8f), itemAccount, itemPhone, itemEmail);
        // Runs last so that on unsupported device types these rows are hidden whatever the steps
        // above decided.
        updateAccountVisibility();
    }

    /**
     * On unsupported device types it hides the account rows and tip, then removes the top margin
     * of the first child of ll_all that is still visible so the list does not start with a gap.
     */
    private void updateAccountVisibility() {
        if (!DeviceTypeHelper.isSupported()) {
            itemAccount.setVisibility(View.GONE);
            itemPhone.setVisibility(View.GONE);
            itemEmail.setVisibility(View.GONE);
            tvAccountTip.setVisibility(View.GONE);
            ViewGroup viewGroup = this.findViewById(R.id.ll_all);
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                // Only the first visible child is changed; the cast requires that child's layout
                // params to be margin params.
                View view = viewGroup.getChildAt(i);
                if (view.getVisibility() == View.VISIBLE) {
                    ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = 0;
                    break;
                }
            }
        }
    }

    @SensorsDataInstrumented
    private void copyAccountText(String account, View v) {
        StringUtils.copyText(this, account);
        ToastUtils.show(R.string.common_tip_copied);
        // The analytics click is reported by hand because this runs from a lambda listener.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void openAccountSettings(View v) {
        AccountSettingActivity.startSingleTask(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The first verification entry whose kind is "0" marks the user as certified and links to its
     * record; with no level info the row is left as it was, and with no such entry the row offers
     * the apply page.
     */
    private void updateCertInfo(MemberInfoBean data) {
        LevelInfo level = data.level_info;
        if (level == null) {
            return;
        }
        List<VerifyInfo> verifyInfos = level.verify_info;
        if (verifyInfos != null) {
            for (VerifyInfo verifyInfo : verifyInfos) {
                if ("0".equals(verifyInfo.kind)) {
                    itemCert.setInfoText(getString(R.string.account_certed));
                    // For example verify_id 42 gives CERT_URL + "?id=42".
                    final String url = CommonUrls.CERT_URL + "?id=" + verifyInfo.verify_id;
                    itemCert.setOnClickListener(v -> {
                        ServiceRouter.instance.webPage(url, LBJsApi.class).navigation(this);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    return;
                }
            }
        }
        // no matching verification yet: offer to apply for one
        itemCert.setOnClickListener(v -> {
            ServiceRouter.instance.webPage(CommonUrls.CERT_APPLY_URL, LBJsApi.class).navigation(this);
            LbTrackerManager.trackEvent("40003", 3);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        itemCert.setInfoText(getString(R.string.account_go_cert));
    }

    private void updateLoginPwdDuration() {
        // Hours become a string and are matched against the shown values, e.g. 360 shows the
        // 15-day label and 720 the 30-day label; any other value leaves the previous text in
        // place.
        String duration = AccountManager.getLoginExpireHours() + "";
        switch (duration) {
            case "24":
                itemLoginPwdDuration.setInfoText(getString(R.string.account_24h));
                break;
            case "48":
                itemLoginPwdDuration.setInfoText(getString(R.string.account_2d));
                break;
            case "360":
                itemLoginPwdDuration.setInfoText(getString(R.string.account_15d));
                break;
            case "720":
                itemLoginPwdDuration.setInfoText(getString(R.string.account_30d));
                break;
            case "12":
                itemLoginPwdDuration.setInfoText(getString(R.string.account_12h));
                break;
            default:
                break;
        }
        // Hidden on unsupported device types, like the account rows.
        itemLoginPwdDuration.setVisibility(!DeviceTypeHelper.isSupported() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void updateThirdItem(List<ThirdInfo> thirds) {
        // Numeric platform codes become the string keys used by the labels map; unknown codes are
        // ignored and duplicates collapse in the set.
        HashSet<String> bindPlatforms = new HashSet<>();
        for (ThirdInfo third : thirds) {
            if (third.platform == 1) {
                bindPlatforms.add("Alipay");
            } else if (third.platform == 3) {
                bindPlatforms.add("WeChat");
            } else if (third.platform == 6) {
                bindPlatforms.add("Twitter");
            } else if (third.platform == 7) {
                bindPlatforms.add("Facebook");
            } else if (third.platform == 8) {
                bindPlatforms.add("Google");
            }
        }
        String btnTextBind = getString(R.string.account_gobind);
        String btnTextUnbind = getString(R.string.account_remove_bind);
        List<String> thirdLoginOrder = DeviceTypeHelper.getThirdLoginOrder();
        // Child i of the group stands for thirdLoginOrder.get(i), the same positional rule
        // updateThirdLoginItems uses; rows past the order list or whose platform has no label are
        // left untouched.
        for (int i = 0; i < thirdLoginGroup.getChildCount(); i++) {
            CommonListItemView childView = (CommonListItemView) thirdLoginGroup.getChildAt(i);
            if (i < thirdLoginOrder.size() && thirdLoginLabels.containsKey(thirdLoginOrder.get(i))) {
                childView.setInfoText(bindPlatforms.contains(thirdLoginOrder.get(i)) ? btnTextUnbind : btnTextBind);
            }
        }
    }

    /**
     * The first two platforms only need to be enabled; the other three also need the network not
     * to be banned and their feature flag on, and the fourth also needs its platform to be
     * available.
     */
    private void updateThirdLoginItems() {
        boolean isNetError = NetStateManager.getInstance().isNetBanned();
        if (LoginUtils.isThirdLoginEnabled("Alipay")) {
            thirdLoginLabels.put("Alipay", getString(R.string.account_alipay));
        }
        if (LoginUtils.isThirdLoginEnabled("WeChat")) {
            thirdLoginLabels.put("WeChat", getString(R.string.account_wechat));
        }
        if (!isNetError && LoginUtils.isThirdLoginEnabled("Facebook")
                && ConfigManager.getInstance().isFeatureEnabled("thirdLogin.facebook")) {
            thirdLoginLabels.put("Facebook", getString(R.string.account_facebook));
        }
        if (!isNetError && LoginUtils.isThirdLoginEnabled("Google") && GooglePlatform.isAvailable(AccountManagerActivity.this)
                && ConfigManager.getInstance().isFeatureEnabled("thirdLogin.google")) {
            thirdLoginLabels.put("Google", getString(R.string.account_google));
        }
        if (!isNetError && LoginUtils.isThirdLoginEnabled("Twitter")
                && ConfigManager.getInstance().isFeatureEnabled("thirdLogin.twitter")) {
            thirdLoginLabels.put("Twitter", getString(R.string.account_twitter));
        }

        // The whole section is hidden when no platform qualifies or the device type is
        // unsupported, leaving every row unconfigured.
        if (thirdLoginLabels.size() == 0 || !DeviceTypeHelper.isSupported()) {
            tvTitleThirdAccount.setVisibility(View.GONE);
            thirdLoginGroup.setVisibility(View.GONE);
            return;
        }

        tvTitleThirdAccount.setVisibility(View.VISIBLE);
        thirdLoginGroup.setVisibility(View.VISIBLE);
        List<String> thirdLoginOrder = DeviceTypeHelper.getThirdLoginOrder();
        int thirdIndex = 0;
        for (int i = 0; i < thirdLoginGroup.getChildCount(); i++) {
            CommonListItemView childView = (CommonListItemView) thirdLoginGroup.getChildAt(i);
            if (i < thirdLoginOrder.size() && thirdLoginLabels.containsKey(thirdLoginOrder.get(i))) {
                final String platform = thirdLoginOrder.get(i);
                childView.setText(thirdLoginLabels.get(platform));
                childView.setVisibility(View.VISIBLE);

                thirdIndex++;
                // thirdIndex counts shown rows so only the last shown row drops its divider; with
                // three labels the dividers run true, true, false.
                childView.setLineVisiable(thirdIndex != thirdLoginLabels.size());
                childView.setOnClickListener(v -> onThirdLoginClicked(platform, v));
            } else {
                childView.setVisibility(View.GONE);
            }
        }
    }

    @SensorsDataInstrumented
    private void onThirdLoginClicked(String platform, View view) {
        // The row is disabled for 1000 ms after a tap so repeated taps cannot start several login
        // flows.
        view.setEnabled(false);
        onViewClicked2(platform);
        thirdLoginGroup.postDelayed(() -> view.setEnabled(true), 1000L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void onViewClicked2(String platform) {
        // Each known key goes to the matching presenter login; an unknown key does nothing.
        switch (platform) {
            case "WeChat":
                mPresenter.loginWeChat(this);
                break;
            case "Alipay":
                mPresenter.loginAlipay(this);
                break;
            case "Facebook":
                mPresenter.loginFacebook(this);
                break;
            case "Google":
                mPresenter.loginGoogle(this);
                break;
            case "Twitter":
                mPresenter.loginTwitter(this);
                break;

        }
    }

    private void updateCancelAccountItem() {
        // The cancel row is shown only when the account-cancel config value is non-empty.
        if (TextUtils.isEmpty(ConfigManager2.getInstance().getConfigValue("account-cancel"))) {
            itemCancelAccount.setVisibility(View.GONE);
        } else {
            itemCancelAccount.setVisibility(View.VISIBLE);
        }
    }

    private void updateCertItem() {
        // The certification row follows the enterprise-authentication flag in ConfigManager2.
        if (ConfigManager2.getInstance().isFeatureEnabled("enterprise_authentication")) {
            itemCert.setVisibility(View.VISIBLE);
        } else {
            itemCert.setVisibility(View.GONE);
        }
    }

    private void updateLoginItems() {
        // The red dot follows AccountManager's decision, and the row itself is shown only when
        // LoginUtils reports biometric login as available.
        itemBiometric.setRedDotPosition(AccountManager.shouldShowBiometricDot(this) ? 4 : 0);
        itemBiometric.setVisibility(LoginUtils.isBiometricAvailable(this) ? View.VISIBLE : View.GONE);
        CommonListItemView.adjustMultiItems(null, true, DensityUtils.dp2px(8f),
                itemModifyLoginPassword, itemBiometric, itemLoginPwdDuration);
    }

    private void setSecurity(SecurityInfo security) {
        this.security = security;
    }

    private void setMember(MemberInfo member) {
        this.member = member;
    }
}
