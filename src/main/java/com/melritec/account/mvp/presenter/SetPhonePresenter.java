package com.melritec.account.mvp.presenter;

import android.app.Activity;

import com.melritec.account.ui.ThirdLoginHelper;
import contract.PhoneContract;

/**
 * The bind-phone page's requests: each new number is confirmed by a code, on the code page of the step's type
 * (which sends the code and binds the number once it is typed), after the captcha.
 */
public class SetPhonePresenter extends AppBasePresenter<Object, PhoneContract.View> {

    /** A first bind of [phone]; [firstLoginBind]: the bind follows the member's first login. */
    public void sendPhoneCode(String phone, int countryCode, boolean firstLoginBind) {
        openCodePage("bind_mobile", countryCode, phone, null, postcard -> postcard.withBoolean("first_login_bind", firstLoginBind));
    }

    /** The member's phone (checked before this page) changes to [phone]. */
    public void changePhoneCode(String phone, int countryCode) {
        openCodePage("change_mobile_new_mobile", countryCode, phone, null, postcard -> postcard);
    }

    /** The brokerage account's phone changes to [phone] ([type]: that step's code type). */
    public void sendChangeMobileCode(String phone, int countryCode, String type) {
        openCodePage(type, countryCode, phone, null, postcard -> postcard);
    }

    /** A third-party login with no member yet ([platform], its [thirdCode]) binds [phone]. */
    public void bindThirdPlatformPhone(int platform, String thirdCode, int countryCode, String phone) {
        openCodePage("third_login_bind_mobile", countryCode, phone, null,
                postcard -> postcard.withInt("third_platform", platform).withString("third_code", thirdCode));
    }

    /** Skipping the phone: the third-party login ([platform], [thirdCode]) is tried again as it is. */
    public void requestThirdLoginCheck(int platform, String thirdCode) {
        ThirdLoginHelper.INSTANCE.signIn((Activity) mView, AccountManagerPresenter.PLATFORMS.get(platform), thirdCode);
    }
}
