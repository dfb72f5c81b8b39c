/*
 * Starts recovery of either the login or the trade password, chosen by the "type" extra. The Next
 * button requires a phone number and runs the captcha with a scene for that type. On a ticket, it
 * opens the SMS verify page with the phone, country code, ticket and a follow-on scene. A captcha
 * failure only shows a toast when the callback asks for one and gives a message.
 */
package com.melritec.account.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.melritec.account.R;
import com.melritec.account.geetest.GeeCheckApi;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.InputPhoneView;

import captcha.SendCodeCallback;
import global.longbridge.libpierui.button.RoundButton;

/**
 * A forgotten login (TYPE_LOGIN) or trade (TYPE_TRADE) password: the member enters the phone, solves
 * the captcha, and the code page goes on to the new password.
 */
public class ForgetPasswordActivity extends LoginRegisterBaseActivity<BasePresenter<Object>> {
    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_TRADE = 1;
    static final String EXTRA_TYPE = "type";
    /**
     * Read in initViews to prefill the phone; start does not put it, so it comes only from other
     * callers' intents.
     */
    static final String EXTRA_MOBILE = "mobile";

    private InputPhoneView inputPhone;

    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, ForgetPasswordActivity.class).putExtra(EXTRA_TYPE, type));
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.account_activity_forget_password;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        // Any value other than TYPE_TRADE, including a missing extra, means the login password:
        // for example, type 5 takes the login path.
        boolean trade = getIntent().getIntExtra(EXTRA_TYPE, TYPE_LOGIN) == TYPE_TRADE;
        setMainTitle(trade ? R.string.account_forget_trade_password : R.string.account_reset_password);
        // Cleared so that no subtitle text shows under the title.
        setSubTitle("");
        inputPhone = findViewById(R.id.input_phone);
        RoundButton next = findViewById(R.id.btn_next);
        String mobile = getIntent().getStringExtra(EXTRA_MOBILE);
        // The phone field is prefilled only when a non-empty mobile was passed.
        if (!TextUtils.isEmpty(mobile)) {
            inputPhone.getEtPhone().setText(mobile);
        }
        next.setOnClickListener(v -> {
            String phone = inputPhone.getPhone();
            // An empty phone shows the error and stops before any captcha.
            if (TextUtils.isEmpty(phone)) {
                inputPhone.showError(R.string.account_input_phone_error);
                return;
            }
            // The scenes are paired: a trade reset uses "reset_trade_password" for the captcha and
            // "reset_trade_password_forget" for the code page, and a login reset uses
            // "reset_password" and "reset_password_mobile".
            new GeeCheckApi().requestLoginCaptcha(trade ? "reset_trade_password" : "reset_password", new SendCodeCallback() {
                @Override
                public void onSuccess(String ticket) {
                    // The phone is the one taken at the click, while the country code is read when
                    // the ticket arrives.
                    ServiceRouter.INSTANCE.loginSmsVerifyPage(phone, inputPhone.getCountryCode(), ticket,
                            trade ? "reset_trade_password_forget" : "reset_password_mobile", true).navigation(ForgetPasswordActivity.this);
                }

                @Override
                public void onFailed(String code, String msg, boolean needToast) {
                    // A failure with an empty message shows nothing even when needToast is true.
                    if (needToast && !TextUtils.isEmpty(msg)) {
                        Toast.makeText(ForgetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }, true, "sms");
        });
    }
}
