package com.melritec.account.mvp.presenter;

import com.melritec.common.mvp.BaseView;

/** The new-email page: a code sent to the new address confirms it on the code page, after the captcha. */
public class EmailPresenter extends AppBasePresenter<Object, BaseView> {

    /** The member's first email. */
    public void bindEmail(String email) {
        openCodePage("change_email_new", 0, null, email, postcard -> postcard);
    }

    /** The account's email changes to [email] ([type]: that step's code type). */
    public void changeEmail(String email, String type) {
        openCodePage(type, 0, null, email, postcard -> postcard);
    }
}
