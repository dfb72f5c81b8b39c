package com.melritec.account.mvp.presenter;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.melritec.account.geetest.GeeCheckApi;
import com.melritec.account.ui.ThirdLoginHelper;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.mvp.BaseView;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.utils.ToastUtils;

import captcha.SendCodeCallback;

/**
 * The login screens' presenter base: the captcha that guards their requests and third-party login.
 */
public class AppBasePresenter<M, V> extends BasePresenter<V> {
    protected final GeeCheckApi captchaHelper = new GeeCheckApi();
    protected String tag;

    /** view: the screen; button: its login button (the screen shows progress on it); tag: the screen, for reports. */
    public void attachView(V view, View button, String tag) {
        mView = view;
        this.tag = tag;
    }

    /** The captcha's scene for an [action] (e.g. "totp"): the action itself. */
    protected String getCaptchaScene(String action) {
        return action;
    }

    protected interface Extras {
        Postcard add(Postcard postcard);
    }

    /** Once the captcha is solved, the code page of [type]: it sends the code to [phone] or [email] and checks it. */
    protected void openCodePage(String type, int countryCode, String phone, String email, Extras extras) {
        ((BaseView) mView).showProgress();
        captchaHelper.requestLoginCaptcha(getCaptchaScene(type), new SendCodeCallback() {
            @Override
            public void onSuccess(String ticket) {
                ((BaseView) mView).dismissProgress();
                extras.add(ServiceRouter.instance.verifyCodePage("", tag, countryCode, phone, email, ticket, type, false, false))
                        .navigation();
            }

            @Override
            public void onFailed(String code, String msg, boolean needToast) {
                ((BaseView) mView).dismissProgress();
                if (needToast) {
                    ToastUtils.show(msg);
                }
            }
        }, true, "sms");
    }

    public void loginByWeChat(Activity activity) {
        ThirdLoginHelper.INSTANCE.login(activity, "WeChat");
    }

    public void loginByTwitter(Activity activity) {
        ThirdLoginHelper.INSTANCE.login(activity, "Twitter");
    }

    public void loginByAlipay(Activity activity) {
        ThirdLoginHelper.INSTANCE.login(activity, "Alipay");
    }

    public void loginByFacebook(Activity activity) {
        ThirdLoginHelper.INSTANCE.login(activity, "Facebook");
    }

    public void loginByGoogle(Activity activity) {
        ThirdLoginHelper.INSTANCE.login(activity, "Google");
    }
}
