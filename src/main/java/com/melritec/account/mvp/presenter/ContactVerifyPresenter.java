package com.melritec.account.mvp.presenter;

import com.melritec.account.mvp.model.entity.ContactVerifyBean;
import com.melritec.common.global.entity.CaptchaBody;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.uitls.DecimalUtils;
import com.melritec.core.uitls.NumberUtils2;

import api.ApiClient;
import captcha.SendCodeCallback;
import cipher.MobileCipherUtils;
import network.RequestCallback2;

/**
 * Sends a code to the contact held in a ContactVerifyBean after a captcha, then opens the
 * code-entry page. Type 1 uses the phone and type 2 the email; any other type does nothing.
 */
public class ContactVerifyPresenter extends AccountBasePresenter {

    public void requestContactVerify(final ContactVerifyBean contactVerifyBean, final String actionFlag) {
        mView.showProgress();
        captchaHelper.requestCaptcha(getCaptchaScene(actionFlag), new SendCodeCallback() {
            @Override
            public void onSuccess(String geeTickets) {
                // Progress is dismissed before the send request starts, so none shows while the
                // code is being sent.
                mView.dismissProgress();
                handleContactVerify(contactVerifyBean, geeTickets, actionFlag);
            }

            @Override
            public void onFailed(String code, String msg, boolean needToast) {
                mView.dismissProgress();
            }
        }, "sms");
    }

    private void handleContactVerify(final ContactVerifyBean data, final String ticket, final String actionFlag) {
        if (data.type == 1) {
            CaptchaBody captchaBody = new CaptchaBody();
            // The stored number is encrypted. The decrypted value feeds the captcha body, the send
            // call and the code-entry page.
            final String mobilePhone = MobileCipherUtils.decrypt(data.phone.mobile_cipher);
            captchaBody.geetest = new CaptchaBody.GeeTestBean(
                    1, DecimalUtils.encode(mobilePhone), ticket);
            if ("login_security".equals(actionFlag)) {
                // login_security sends through AccountService instead of ApiClient. The country
                // code is parsed once and reused for the page.
                final int countryCode = NumberUtils2.parseInt(data.phone.country_code);
                ((AccountService) ServiceRouter.instance.accountService()).sendCode(mobilePhone, countryCode,
                        "", actionFlag, ticket, true, new AccountService.ActionCallback() {

                            @Override
                            public void onSuccess() {
                                ServiceRouter.instance.verifyCodePage("", "",
                                        countryCode, mobilePhone,
                                        "", ticket, actionFlag, true, true).navigate();
                            }

                            @Override
                            public void onFailed(int code, String message) {
                                ToastUtils.show(message);
                            }
                        });
            } else {
                // Both the request and the page receive !isLogin, so they agree on the login
                // state.
                ApiClient.instance.sendSmsCode(data.phone.country_code, mobilePhone, "sms",
                        getCaptchaScene(actionFlag), captchaBody.toMap(), !isLogin).bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback2<String>() {
                    @Override
                    public void onReqSuccess(String s) {
                        ServiceRouter.instance.verifyCodePage(pageName, pageTag,
                                NumberUtils2.parseInt(data.phone.country_code), mobilePhone,
                                "", ticket, actionFlag, true, !isLogin).navigate();
                    }

                    @Override
                    public void onReqFailed(int errorCode, String errorMsg) {
                        ToastUtils.show(errorMsg);
                    }
                });
            }

        } else if (data.type == 2) {
            CaptchaBody captchaBody = new CaptchaBody();
            // The request sends email_cipher unchanged. The decrypted address is used only for the
            // captcha body and the page, which gets 0 and an empty phone.
            final String email = MobileCipherUtils.decrypt(data.email.email_cipher);
            captchaBody.geetest = new CaptchaBody.GeeTestBean(
                    2, DecimalUtils.encode(email), ticket);
            ApiClient.instance.sendEmailCode(data.email.email_cipher, getCaptchaScene(actionFlag), captchaBody.toMap(), !isLogin).bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback2<Object>() {
                @Override
                public void onReqSuccess(Object o) {
                    ServiceRouter.instance.verifyCodePage(pageName, pageTag,
                            0, "",
                            email, ticket, actionFlag, true, !isLogin).navigate();
                }

                @Override
                public void onReqFailed(int errorCode, String errorMsg) {
                    ToastUtils.show(errorMsg);
                }
            });
        }
    }
}
