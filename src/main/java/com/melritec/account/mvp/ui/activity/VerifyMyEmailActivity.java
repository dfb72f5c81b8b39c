/*
 * Shows a verification step on the account pages, driven entirely by the string field type:
 * changing the email by email or by phone, setting a login password, or setting a trade password.
 * Any other value, including the null left by start(), falls back to bindEmail. initParams
 * decrypts the email and phone ciphers for the change-email modes and registers for EventBus.
 * initViews then sets the titles, the masked target and an optional right title-bar button, and
 * that button can flip type between the two change-email modes and rerun initViews. onViewClicked
 * hands the current mode to the presenter, and an ActivityClearEvent naming this class closes the
 * screen.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.melritec.account.mvp.presenter.VerifyMyEmailPresenter;
import com.melritec.account.utils.AccountMaskUtils;
import com.melritec.common.global.entity.CapitalAccountItem;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.LongPortService;
import com.melritec.common.utils.AppRestarter;
import com.melritec.core.uitls.NumberUtils2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import global.longbridge.libpierui.button.RoundButton;

import java.util.HashSet;
import java.util.Set;

import cipher.MobileCipherUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import appevent.ActivityClearEvent;

import skin.support.content.res.SkinCompatResources;

/**
 * <p>
 * 我的页面，邮箱验证界面
 * <p>
 */
@Route(path = "/mine/account/verify_email")
public class VerifyMyEmailActivity extends LoginRegisterBaseActivity<VerifyMyEmailPresenter> {
    /**
     * 存在account_change_email_by_phone使用手机号验证
     */
    @Autowired(name = "type")
    protected String type;

    @Autowired(name = "email")
    protected String email;

	@Autowired(name = "email_cipher")
	protected String email_cipher;

    /**
     * 使用手机号码验证所需要的参数
     */
    @Autowired(name = "country_code")
    protected String countryCode;
    /**
     * Not injected from the Intent; it is set only by decrypting phone_cipher in initParams and
     * stays null otherwise.
     */
    protected String phone;

	@Autowired(name = "phone_cipher")
	protected String phone_cipher;

	@BindView(R2.id.btn_next)
    RoundButton btnNext;

    @BindView(R2.id.tv_complaint)
    TextView tvComplaint;

    @BindView(R2.id.tv_email)
    TextView tvEmail;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_verify_my_email;
    }

    /**
     * 投诉在线客服
     */
    private void initComplaintLink() {
        // The prefix wording follows the mode: a lost phone number in the phone mode, a lost email
        // otherwise.
        String tvLeft = getString(R.string.account_email_has_been_lost);
        if ("account_change_email_by_phone".equals(type)) {
            tvLeft = getString(R.string.account_phone_number_has_been_lost);
        }
        // Only the text after tvLeft is clickable: with a 10-character prefix and 4-character link
        // text, the span covers indices 10 to 14.
        String tvRight = getString(R.string.account_complaint_online);
        //拼接字符串
        SpannableString ss = new SpannableString(tvLeft + tvRight);
        //给内容设置点击事件
        ss.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                //跳转在线客服
                AppRestarter.openCustomerService(VerifyMyEmailActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Sets only the link colour; because super is not called, the default underline is
                // not drawn.
                ds.setColor(SkinCompatResources.getColor(VerifyMyEmailActivity.this.getContext(), R.color.link_text_color));
            }
        }, tvLeft.length(), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //点击
        tvComplaint.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod, set on the line above, is what lets the ClickableSpan receive taps.
        tvComplaint.setText(ss);

        LongPortService lpService = (LongPortService) ServiceRouter.instance.longPortService();
        // The complaint link is hidden whenever isComplaintEnabled() returns false.
        if (!lpService.isComplaintEnabled()) {
            tvComplaint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initParams() {
        /**
         * 修改 邮箱/手机号 当前使用加密方式传给加密之前的内容
         */
        if ("account_change_email".equals(type) || "account_change_email_by_phone".equals(type)) {
        	// 对邮箱进行明文转化
        	if (!TextUtils.isEmpty(email_cipher)) {
            	// The decrypted value overwrites the injected plain email, so the cipher wins when
            	// both are given.
            	email = MobileCipherUtils.decrypt(email_cipher);
			}
			// 对手机号进行明文转化
			if (!TextUtils.isEmpty(phone_cipher)) {
				phone = MobileCipherUtils.decrypt(phone_cipher);
			}

            // Normalised to "" so that the startsWith in initViews and NumberUtils2.parseInt never
            // get null. This covers the phone mode even when it is reached by switching from
            // account_change_email.
            if (countryCode == null) {
                countryCode = "";
            }
        }
        // Registered here, before initViews runs, and released in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        //投诉在线客服
        initComplaintLink();
        // tvRight is a string resource id, reused later as the text of the switch-to-email button.
        int tvRight = R.string.account_check_email;
        setMainTitle(tvRight);
        setSubTitle(R.string.account_email_check_tip);
        // attachView runs again each time a mode switch reruns initViews.
        mPresenter.attachView(this, btnNext, "VerifyMyEmailActivity");
        if ("account_change_email".equals(type)) {
            setMainTitle(R.string.account_change_email);
            setSubTitle(R.string.account_wealth_bind_email_tip);
            // The switch-to-phone button appears only when a decrypted phone exists.
            if (!TextUtils.isEmpty(phone)) {
                TextView rightBtn = getTitleBar().getTitleBarRightBtn();
                rightBtn.setText(R.string.account_verify_phone);
                //切换使用手机号验证
                rightBtn.setOnClickListener(v -> {
                    // Switching reruns initViews, which also rebuilds the complaint link with the
                    // phone wording.
                    type = "account_change_email_by_phone";
                    initViews();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
            //显示加密邮箱
            tvEmail.setText(AccountMaskUtils.maskEmail(email));
        } else if ("set_password_email".equals(type)) {
            //初始化密码，邮箱加密验证之后
            setMainTitle(R.string.account_set_password);
            setSubTitle(R.string.account_set_password_first_verify_email);
            //显示加密邮箱
            tvEmail.setText(AccountMaskUtils.maskEmail(email));
        } else if ("account_change_email_by_phone".equals(type)) {
            //绑定邮箱，手机验证
            setMainTitle(R.string.account_change_email);
            setSubTitle(R.string.account_wealth_change_email_tip);
            // The switch-back button appears only when an email is known.
            if (!TextUtils.isEmpty(email)) {
                TextView rightBtn = getTitleBar().getTitleBarRightBtn();
                rightBtn.setText(tvRight);
                //切换邮箱验证
                rightBtn.setOnClickListener(v -> {
                    type = "account_change_email";
                    initViews();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
            // Adds a plus sign only when it is missing: "86" shows as "+86 " followed by the
            // masked phone, while "+852" stays as it is.
            tvEmail.setText(new StringBuilder().append(countryCode.startsWith("+") ? countryCode : ("+" + countryCode)).append(" ").append(AccountMaskUtils.maskPhone(phone)).toString());
        } else if ("set_trade_password_email".equals(type)) {
            setMainTitle(R.string.account_set_transaction_password);
            setSubTitle(R.string.account_set_trade_password_first_verify_email);
            // Trade-password mode offers a phone route through the right button instead of
            // switching modes in place.
            initTitleBarRightButton();
            tvEmail.setText(AccountMaskUtils.maskEmail(email));
        }
    }

    private void initTitleBarRightButton() {
        // Hides the centre title text when the title bar has one.
        if (getTitleBar() != null && getTitleBar().getTitleBarTitle() != null) {
            getTitleBar().getTitleBarTitle().setVisibility(View.GONE);
        }
        TextView rightBtn = getTitleBar().getTitleBarRightBtn();
        if (rightBtn == null) {
            return;
        }
        // The phone route is shown only when the signed-in account has a phone; otherwise the
        // button is hidden.
        if (AccountManager.getInstance().hasPhone()) {
            rightBtn.setText(R.string.account_verify_with_phone_number);
            rightBtn.setTextColor(SkinCompatResources.getColor(getContext(), R.color.common_color_new_brand));
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setOnClickListener(this::onSetTradePasswordClick);
        } else {
            rightBtn.setVisibility(View.GONE);
        }
    }

    @SensorsDataInstrumented
    private void onSetTradePasswordClick(View v) {
        // Opens the trade-password page in its "set_trade_password" scene, then closes this screen
        // with finishDelay.
        ServiceRouter.instance.tradePasswordPage("set_trade_password")
                .navigation();
        finishDelay();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void adaptTenantSetup(CapitalAccountItem entity) {
        // set_password_email is not in this set, so that mode never gets tenant branding; the
        // listed modes also need a non-null entity.
        Set<String> sceneTfaTypes = new HashSet<>();
        sceneTfaTypes.add("account_change_email");
        sceneTfaTypes.add("account_change_email_by_phone");
        sceneTfaTypes.add("set_trade_password_email");

        if (sceneTfaTypes.contains(type) && entity != null) {
            setTitleBarTitle(entity.getOrgName());
            super.adaptTenantSetup(entity);
        }
    }

    @OnClick(R2.id.btn_next)
    public void onViewClicked(View v) {
        if (v.getId() == R.id.btn_next) {
            // The three email modes verify the injected or decrypted email together with the
            // current type.
            if ("account_change_email".equals(type) || "set_password_email".equals(type) || "set_trade_password_email".equals(type)) {
                //调用验证接口之后已经验证成功跳转
                mPresenter.verifyEmail(email, type);
            } else if ("account_change_email_by_phone".equals(type)) {
                // The phone is the decrypted value, and the country code is converted with
                // NumberUtils2.parseInt.
                mPresenter.verifyPhone(NumberUtils2.parseInt(countryCode), phone, type);
            } else {
                //绑定邮箱
                mPresenter.bindEmail();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(ActivityClearEvent event) {
        // Finishes only when the event names this exact class.
        if (event != null && event.targetClasses.contains(this.getClass())) {
            finish();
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
    public void setupComponent() {
        mPresenter = new VerifyMyEmailPresenter();
    }

    /**
     * Passes no extras, so type stays null; the screen shows the default email-check titles and
     * calls bindEmail on Next.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, VerifyMyEmailActivity.class);
        context.startActivity(intent);
    }
}
