/*
 * Checks an identity card number against one organisation account and then opens the SMS code
 * page. verifyIdCard shows progress and asks captchaHelper for a ticket for the scene. On a
 * ticket, sendCode posts the encrypted card number with that ticket, and on the server's success
 * routes to the SMS verify page. That route carries the account, password and login flag, so
 * setAccount and setLogin must be called before verifyIdCard; otherwise it gets nulls and false.
 * Progress is dismissed on captcha failure, and on either request outcome while the view is still
 * attached.
 */
package com.melritec.account.mvp.presenter;

import com.melritec.account.mvp.model.entity.ContactVerifyBean;
import com.melritec.common.global.entity.CaptchaBody;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.uitls.NumberUtils2;

import api.AccountApi;
import callback.RequestCallback2;
import captcha.SendCodeCallback;
import cipher.MobileCipherUtils;

/**
 * The identity card check of VerifyIdcardActivity: once the captcha is solved and the card is the
 * account holder's, a code goes to the account's phone and the code page of the scene completes it.
 */
public class VerifyIdcardPresenter extends AppBasePresenter<Object, com.melritec.common.mvp.BaseView> {
    /** The login the check completes (a half login), when there is one. */
    private String account;
    /**
     * Kept only to hand on to the SMS verify route; it is not part of the identity card request.
     */
    private String password;
    /**
     * Last argument of buildSmsVerify; stays false until setLogin is called.
     */
    private boolean isLogin;

    public void setAccount(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void verifyIdCard(final ContactVerifyBean.OrgAccountBean org, final String idCard, final String scene) {
        mView.showProgress();
        // No request is sent until the captcha yields a ticket; that one ticket then goes into the
        // request body and again to the code page.
        captchaHelper.requestLoginCaptcha(getCaptchaScene(scene), new SendCodeCallback() {
            @Override
            public void onSuccess(String ticket) {
                sendCode(org, idCard, scene, ticket);
            }

            @Override
            public void onFailed(String code, String msg, boolean needToast) {
                mView.dismissProgress();
                if (needToast) {
                    ToastUtils.show(msg);
                }
            }
        }, true, "sms");
    }

    private void sendCode(ContactVerifyBean.OrgAccountBean org, String idCard, String scene, String ticket) {
        // The plain mobile is preferred, and the cipher is decrypted only when it is null; this
        // number goes into the captcha body and to the code page.
        final String mobile = org.phone.mobile != null ? org.phone.mobile : MobileCipherUtils.decrypt(org.phone.mobile_cipher);
        // Read once here, so the code page gets the same country code the request was made for.
        final int countryCode = NumberUtils2.parseInt(org.phone.country_code);
        CaptchaBody captchaBody = new CaptchaBody();
        captchaBody.geetest = new CaptchaBody.GeeTestBean(1, mobile, ticket);
        // The card number is encrypted before it leaves the device, and the call is bound to the
        // presenter's lifecycle owner.
        AccountApi.INSTANCE.verifyIdCard(scene, org.aaid, MobileCipherUtils.encrypt(idCard), captchaBody.toMap())
                .bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback2<Object>() {
                    @Override
                    public void onReqSuccess(Object result) {
                        // The view can be detached before the reply arrives; returning here skips
                        // both the dismiss and the navigation.
                        if (mView == null) {
                            return;
                        }
                        mView.dismissProgress();
                        // The same ticket and scene go on to the SMS page, together with the
                        // half-login account and password set through setAccount.
                        ServiceRouter.instance.buildSmsVerify(account, password, countryCode, mobile, "", ticket, scene, true, isLogin)
                                .navigate();
                    }

                    @Override
                    public void onReqFailed(int errorCode, String errorMsg) {
                        // As on success, a detached view gets no toast and no dismiss.
                        if (mView == null) {
                            return;
                        }
                        mView.dismissProgress();
                        ToastUtils.show(errorMsg);
                    }
                });
    }
}
