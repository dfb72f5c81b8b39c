package com.melritec.account.mvp.presenter;

import com.melritec.common.mvp.BaseView;
import com.melritec.common.router.ServiceRouter;

/**
 * The email check page: a code sent to the member's email (or, switched over, to the phone) proves it on the
 * code page of the step's type, after the captcha.
 */
public class VerifyMyEmailPresenter extends AppBasePresenter<Object, BaseView> {

    public void verifyEmail(String email, String type) {
        openCodePage(type, 0, null, email, postcard -> postcard);
    }

    public void verifyPhone(int countryCode, String phone, String type) {
        openCodePage(type, countryCode, phone, null, postcard -> postcard);
    }

    /** No step given: the member binds an email. */
    public void bindEmail() {
        ServiceRouter.instance.setEmailPage(null).navigation();
    }
}
