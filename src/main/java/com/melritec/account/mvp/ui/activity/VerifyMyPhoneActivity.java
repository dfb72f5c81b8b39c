/*
 * Shows the account's masked phone number and a next button for a phone verification step, with
 * titles, button text and click action chosen by the `type` extra. initViews sets the texts and
 * hands the type, this view and the next button to SmsVerifyPresenter. loadPhoneNumber then gives
 * the presenter the resolved country code and unmasked number that the click handlers rely on.
 * EventBus registration in initParams is paired with unregistration in onDestroy, and an
 * ActivityClearEvent naming this class closes the page. Tenant branding is applied only for a
 * fixed set of types.
 */
package com.melritec.account.mvp.ui.activity;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.R2;
import com.melritec.account.mvp.presenter.SmsVerifyPresenter;
import com.melritec.account.utils.AccountMaskUtils;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.LongPortService;
import com.melritec.common.utils.AppRestarter;
import com.melritec.core.uitls.NumberUtils2;
import com.melritec.common.utils.PhoneFormatUtils;
import com.melritec.common.utils.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.button.RoundButton;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cipher.MobileCipherUtils;

import appevent.ActivityClearEvent;

import contract.VerifyContract;

import skin.support.content.res.SkinCompatResources;

@Route(path = "/account/veriMyPhone")
public class VerifyMyPhoneActivity extends LoginRegisterBaseActivity<SmsVerifyPresenter> implements VerifyContract.VerifyView {

    @BindView(R2.id.btn_next)
    RoundButton btnNext;
    @BindView(R2.id.tv_complaint)
    TextView tvComplaint;
    @BindView(R2.id.tv_phone)
    TextView tvPhone;

    /**
     * Used only by the default click branch, which passes it to requestVerifyCode.
     */
    @Autowired(name = "from_where")
    protected int fromWhere;
    /**
     * Plain number; loadPhoneNumber may replace it with the decrypted mobile_cipher or the
     * account's full phone.
     */
    @Autowired(name = "mobile")
    protected String mobile;
    @Autowired(name = "mobile_cipher")
    protected String mobile_cipher;
    /**
     * Zero means not supplied, and loadPhoneNumber then falls back to the account's country code.
     */
    @Autowired(name = "countryCode")
    protected int countryCode;
    /**
     * Selects the titles, the click action and whether tenant branding applies; an unlisted value
     * leaves the titles unset and clicks go to requestVerifyCode.
     */
    @Autowired(name = "type")
    protected String type;

    @Override
    protected void initParams() {
        //注册eventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        // 初始化申诉连接
        initComplaintLink();

        //设置页面 文字 根据 type 不同而不同
        if ("change_mobile".equals(type)) {
            //重置手机号
            setMainTitle(R.string.account_reset_phone);
            setSubTitle(R.string.account_reset_phone_hint);

        } else if ("set_password".equals(type)) {
            //设置密码
            setMainTitle(R.string.account_set_password);
            setSubTitle(R.string.account_set_password_first_verify_phone);

        } else if ("set_trade_password".equals(type)) {
            //设置交易密码
            setMainTitle(R.string.account_set_transaction_password);
            setSubTitle(R.string.account_set_trade_password_first_verify_phone);
            // Only this type offers email verification as an alternative in the title bar.
            setupEmailTradeButton();

        } else if ("reset_trade_password".equals(type)) {
            //重置交易密码
            setMainTitle(R.string.account_forget_trade_password);
            setSubTitle(R.string.account_reset_trade_password_first_verify_phone);

        } else if ("trade_auth_2fa".equals(type)) {
            //短信两步验证开启或关闭
            if (AccountManager.isSecondVerifyOpen()) {
                setMainTitle(R.string.account_verify_second_close);
                setSubTitle(R.string.account_verify_second_close_tip);

            } else {
                setMainTitle(R.string.account_verify_second_open);
                setSubTitle(R.string.account_verify_second_open_tip);
            }
        } else if ("change_email".equals(type)) {
            //修改邮箱;
            setMainTitle(R.string.account_change_email);
            setSubTitle(R.string.account_change_email_first_verify_phone);
        } else if ("reset_password".equals(type)) {
            //修改登录密码
            setMainTitle(R.string.account_reset_password_2);
            setSubTitle(R.string.account_reset_password_first_verify_phone);

        } else if ("account_change_mobile".equals(type)) {
            //修改绑定的手机号;
            setMainTitle(R.string.account_reset_phone);
            setSubTitle(R.string.account_wealth_bind_phone_tip);

            //发送验证码;
            btnNext.setText(R.string.common_send_code);

            tvComplaint.setVisibility(View.GONE);

        } else if ("totp".equals(type)) {
            setMainTitle(R.string.account_verify_phone);
            setSubTitle(R.string.account_verify_phone_with_otp);
            tvComplaint.setVisibility(View.GONE);
        }

        //设置业务场景,并进行绑定后处理
        mPresenter.setAuthMode(type);
        mPresenter.attachView(this, btnNext, VerifyMyPhoneActivity.class.getSimpleName());

        loadPhoneNumber();
    }

    /**
     * The text is the lost-phone sentence followed by the complaint phrase, and only the phrase is
     * clickable. For example, a 20-character sentence and a 6-character phrase give a span from 20
     * to 26. The whole line is hidden when the long-port service reports complaints disabled.
     */
    private void initComplaintLink() {
        String content = getString(R.string.account_phone_number_has_been_lost);
        String complaintContent = getString(R.string.account_complaint_online);
        SpannableString spannableString = new SpannableString(content + complaintContent);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                AppRestarter.openCustomerService(VerifyMyPhoneActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The link colour comes from skin resources, so it follows the current theme
                // instead of the default link colour.
                ds.setColor(SkinCompatResources.getColor(getContext(), R.color.link_text_color));
            }
        };
        spannableString.setSpan(clickableSpan, content.length(), spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tvComplaint.setMovementMethod(LinkMovementMethod.getInstance());
        tvComplaint.setText(spannableString);
        if (!((LongPortService) ServiceRouter.instance.longPortService()).isComplaintEnabled()) {
            tvComplaint.setVisibility(View.GONE);
        }
    }

    /**
     * The displayed number is masked and taken from `mobile` as passed in, or else from the
     * account's full phone. This happens before `mobile_cipher` is decrypted. The unmasked value
     * sent to the presenter is resolved afterwards.
     */
    private void loadPhoneNumber() {
        if (countryCode == 0) {
            // The account country code string is parsed as a long and narrowed to int; for example
            // "86" becomes 86.
            countryCode = (int) NumberUtils2.parseLong(AccountManager.getInstance().getCountryCode());
        }

        String phone = AccountManager.getInstance().getFullPhone();
        phone = AccountMaskUtils.maskPhone(!TextUtils.isEmpty(mobile) ? mobile : phone);
        tvPhone.setText(PhoneFormatUtils.format(countryCode + "", phone));
        // A decrypted cipher takes precedence over any plain `mobile` extra.
        if (!TextUtils.isEmpty(mobile_cipher)){
            mobile = MobileCipherUtils.decrypt(mobile_cipher);
        }
        // The account phone is the last fallback when neither extra gave a number.
        if (TextUtils.isEmpty(mobile)) {
            mobile = AccountManager.getInstance().getFullPhone();
        }
        // These values are the ones sendCode and requestVerifyCode later use.
        mPresenter.setPhone(countryCode, mobile);
    }

    //账户设置的邮箱验证
    private void setupEmailTradeButton() {
        // The title text is hidden so the right-hand button has room.
        if (getTitleBar() != null && getTitleBar().getTitleBarTitle() != null) {
            getTitleBar().getTitleBarTitle().setVisibility(View.GONE);
        }
        // The email option appears only when the remote flag is on and the account has an email;
        // otherwise the button is hidden.
        if (ConfigManager2.getInstance().isEnabled("trade_password_emailOTP")) {
            final TextView emailTradeButton = getTitleBar().getTitleBarRightBtn();
            if (emailTradeButton != null) {
                if (AccountManager.getInstance().hasEmail()) {
                    emailTradeButton.setText(R.string.account_verify_with_email);
                    emailTradeButton.setTextColor(SkinCompatResources.getColor(getContext(), R.color.common_color_new_brand));
                    emailTradeButton.setVisibility(View.VISIBLE);
                    emailTradeButton.setOnClickListener(this::openEmailVerification);
                } else {
                    emailTradeButton.setVisibility(View.GONE);
                }
            }

        }
    }

    // 跳转邮箱交易密码设置页面
    @SensorsDataInstrumented
    private void openEmailVerification(View view) {
        // Opens the email verification page for the trade-password scenario, then closes this page
        // with a delay.
        ServiceRouter.instance.emailVerifyPage("set_trade_password_email", AccountManager.getEmail()).navigation();
        finishDelay();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void adaptTenantSetup(CapitalAccountItem currentTenantInfo) {
        // These are the types for which the tenant's organisation name is shown and the base
        // tenant adaptation runs.
        Set<String> enableCapitalTypeList = new HashSet<>();
        enableCapitalTypeList.add("set_trade_password");
        enableCapitalTypeList.add("trade_auth_2fa");
        enableCapitalTypeList.add("trade_auth_2fa_pwd");
        enableCapitalTypeList.add("reset_trade_password_forget");
        enableCapitalTypeList.add("reset_trade_password");
        enableCapitalTypeList.add("account_change_mobile");
        enableCapitalTypeList.add("totp");

        // For any other type, or a null tenant, nothing happens and the base adaptation is
        // skipped.
        if (enableCapitalTypeList.contains(type) && currentTenantInfo != null) {
            setTitleBarTitle(currentTenantInfo.getOrgName());
            super.adaptTenantSetup(currentTenantInfo);
        }
    }

    @Override
    public void setupComponent() {
        // The presenter is created here and must exist before initViews calls it.
        mPresenter = new SmsVerifyPresenter();
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_verify_my_phone;
    }

    @OnClick({R2.id.btn_next})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_next) {
            // For trade_auth_2fa the click requests the opposite of the current state. For
            // account_change_mobile and totp it sends a code to the resolved number. Every other
            // type asks for a verification code together with fromWhere.
            if ("trade_auth_2fa".equals(type)) {
                //短信两步验证toggle;
                mPresenter.requestTradeVerify(!AccountManager.isSecondVerifyOpen());

            } else if ("account_change_mobile".equals(type)) {
                //修改手机号
                mPresenter.sendCode(countryCode, mobile);
            } else if ("totp".equals(type)) {
                //TOTP修改
                mPresenter.sendCode(countryCode, mobile);

            } else {
                mPresenter.requestVerifyCode(this, mobile, fromWhere);
            }
        }
    }

    @Override
    public void showProgress() {
        btnNext.showProgress();
    }

    @Override
    public void dismissProgress() {
        btnNext.hideProgress();
    }

    @Override
    public void toggleVerifySecondSuccess(boolean isOpen) {
        if (isOpen) {
            ToastUtils.showToast(R.string.account_open_success);
        } else {
            ToastUtils.showToast(R.string.account_close_success);
        }
        AccountManager.setTfaEnabled(isOpen); //设置是否开启短信验证码状态;

        SecondVerifySettingActivity.startSingleTask(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReadEvent(ActivityClearEvent event) {
        // Null events, and events that do not list this class, are ignored.
        if (event == null || !event.targetClasses.contains(this.getClass())) {
            return;
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscription made in initParams.
        EventBus.getDefault().unregister(this);
    }

}
