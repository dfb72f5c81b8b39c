package com.melritec.account.mvp.presenter;

import android.app.Activity;
import android.view.View;

import com.melritec.account.geetest.GeeCheckApi;
import com.melritec.account.ui.ThirdLoginHelper;
import com.melritec.common.mvp.BasePresenter;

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
