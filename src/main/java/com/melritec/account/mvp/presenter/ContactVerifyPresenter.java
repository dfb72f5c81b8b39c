/*
 * Sends a verification code to a member's saved phone (type 1) or email (type 2) after a captcha
 * pass, then opens the code entry page. requestContactVerify first gets a captcha ticket for the
 * scene derived from actionFlag. handleContactVerify then puts that same ticket in the GeeTest
 * body, in the send request and in the page it opens. Contacts arrive encrypted and are decrypted
 * with MobileCipherUtils before any use. isLogin, set through setLogin, is read only when the
 * AccountApi paths open the page.
 */
package com.melritec.account.mvp.presenter;

import com.melritec.account.mvp.model.entity.ContactVerifyBean;
import com.melritec.common.global.entity.CaptchaBody;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.uitls.DecimalUtils;
import com.melritec.core.uitls.NumberUtils2;

import api.AccountApi;
import captcha.SendCodeCallback;
import cipher.MobileCipherUtils;
import callback.RequestCallback2;

public class ContactVerifyPresenter extends AppBasePresenter<Object, com.melritec.common.mvp.BaseView> {
    /** False: the member is signed in already. */
    private boolean isLogin;
    /** The asking page, for reports. */
    private final String pageName = "";
    /**
     * Sent with pageName to verifyCodePage on the AccountApi paths only; the login_security path
     * passes its own literals.
     */
    private final String pageTag = "";

    /** Called by VerifyPreContactActivity; nothing here reads the account or password. */
    public void setAccountInfo(String account, String password) {
    }

    /**
     * Defaults to false until called, and is read when a send succeeds, not when the request
     * starts.
     */
    public void setLogin(boolean login) {
        isLogin = login;
    }

    /**
     * Progress is shown only for the captcha step and is dismissed on either captcha outcome. The
     * sendCode request that follows therefore runs with no progress indicator.
     */
    public void requestContactVerify(final ContactVerifyBean contactVerifyBean, final String actionFlag) {
        mView.showProgress();
        captchaHelper.requestLoginCaptcha(getCaptchaScene(actionFlag), new SendCodeCallback() {
            @Override
            public void onSuccess(String geeTickets) {
                mView.dismissProgress();
                handleContactVerify(contactVerifyBean, geeTickets, actionFlag);
            }

            @Override
            public void onFailed(String code, String msg, boolean needToast) {
                mView.dismissProgress();
                // needToast comes from the captcha helper; when it is false the failure is silent.
                if (needToast) {
                    ToastUtils.show(msg);
                }
            }
        }, true, "sms");
    }

    /**
     * Only types 1 and 2 are handled; any other type does nothing after the captcha has passed.
     * Each branch reads only its own contact (phone or email), so that object must be present for
     * the given type.
     */
    private void handleContactVerify(final ContactVerifyBean data, final String ticket, final String actionFlag) {
        if (data.type == 1) {
            CaptchaBody captchaBody = new CaptchaBody();
            // The decrypted number goes to the send request and the page as is, while the GeeTest
            // body gets it encoded with DecimalUtils.
            final String mobilePhone = MobileCipherUtils.decrypt(data.phone.mobile_cipher);
            captchaBody.geetest = new CaptchaBody.GeeTestBean(
                    1, DecimalUtils.encode(mobilePhone), ticket);
            // The literal is on the left of equals, so a null actionFlag takes the AccountApi
            // branch instead of throwing.
            if ("login_security".equals(actionFlag)) {
                // login_security sends through AccountService instead of AccountApi. The country
                // code is parsed once and reused for the page.
                final int countryCode = NumberUtils2.parseInt(data.phone.country_code);
                ((AccountService) ServiceRouter.instance.accountService()).sendCode(mobilePhone, countryCode,
                        "", actionFlag, ticket, true, new AccountService.ActionCallback() {

                            @Override
                            public void onSuccess() {
                                // The page is opened only after the send succeeds, with the reused
                                // captcha ticket. Here the last flag is fixed to true rather than
                                // taken from isLogin.
                                ServiceRouter.instance.verifyCodePage("", "",
                                        countryCode, mobilePhone,
                                        "", ticket, actionFlag, true, true).navigation();
                            }

                            @Override
                            public void onFail(int code, String message) {
                                // A send failure only shows the message; no progress is running to
                                // dismiss.
                                ToastUtils.show(message);
                            }
                        });
            } else {
                // The page receives !isLogin (a half login: the member is not signed in yet).
                AccountApi.INSTANCE.sendCode(getCaptchaScene(actionFlag), mobilePhone, NumberUtils2.parseInt(data.phone.country_code),
                        null, "sms", captchaBody.toMap()).bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback2<Object>() {
                    @Override
                    public void onReqSuccess(Object s) {
                        // The country code is parsed again here from the same string that was sent
                        // in the request.
                        ServiceRouter.instance.verifyCodePage(pageName, pageTag,
                                NumberUtils2.parseInt(data.phone.country_code), mobilePhone,
                                "", ticket, actionFlag, true, !isLogin).navigation();
                    }

                    @Override
                    public void onReqFailed(int errorCode, String errorMsg) {
                        // Failure only toasts; the captcha ticket is not requested again.
                        ToastUtils.show(errorMsg);
                    }
                });
            }

        } else if (data.type == 2) {
            CaptchaBody captchaBody = new CaptchaBody();
            // The decrypted address goes to the captcha body, the request and the page, which gets 0
            // and an empty phone.
            final String email = MobileCipherUtils.decrypt(data.email.email_cipher);
            captchaBody.geetest = new CaptchaBody.GeeTestBean(
                    2, DecimalUtils.encode(email), ticket);
            // Email sends pass null for the phone, 0 for the country code and "email" as the
            // channel.
            AccountApi.INSTANCE.sendCode(getCaptchaScene(actionFlag), null, 0, email, "email", captchaBody.toMap()).bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback2<Object>() {
                @Override
                public void onReqSuccess(Object o) {
                    ServiceRouter.instance.verifyCodePage(pageName, pageTag,
                            0, "",
                            email, ticket, actionFlag, true, !isLogin).navigation();
                }

                @Override
                public void onReqFailed(int errorCode, String errorMsg) {
                    // As on the phone path, a failure only shows the server message.
                    ToastUtils.show(errorMsg);
                }
            });
        }
    }
}
