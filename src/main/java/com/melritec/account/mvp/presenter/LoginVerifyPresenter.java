/*
 * Drives the login verification steps. sendLoginSmsCode gets a captcha ticket and opens the SMS
 * login page. verifyLoginCaptcha starts the password login chain through LoginCaptchaCallback and
 * LoginResultCallback. navigateToVerify fetches the member's second-factor list and opens the
 * contact verification page. Button progress is shown when a step starts and dismissed by
 * whichever callback ends it, with view calls guarded against a detached view.
 */
package com.melritec.account.mvp.presenter;

import androidx.fragment.app.FragmentActivity;

import com.melritec.account.mvp.model.entity.ContactVerifyBean;
import com.melritec.account.mvp.ui.activity.VerifyPreContactActivity;
import com.melritec.common.DataCache;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.utils.ToastUtils;
import com.melritec.core.uitls.CollectionUtils;
import com.melritec.core.uitls.StringUtils;

import api.AccountApi;
import captcha.SendCodeCallback;
import contract.LoginContract;
import callback.RequestCallback;

public class LoginVerifyPresenter extends AppBasePresenter<LoginContract.Model, LoginContract.LoginView> {

    /**
     * 请求二次验证短信验证码
     *
     * @param phone
     * @param areaCode
     */
    public void sendLoginSmsCode(final String phone, final int areaCode) {
        // The captcha is requested even when no view is attached; only the progress call is
        // skipped.
        if (mView != null) {
            mView.btnShowProgress();
        }
        captchaHelper.requestLoginCaptcha("login", new SendCodeCallback() {
            @Override
            public void onSuccess(String geeTickets) {
                if (mView == null) {
                    return;
                }
                mView.btnDismissProgress();
                // The captcha ticket goes to the SMS page together with the phone and area code.
                // Navigation uses the view's context, which is why the null check above must stay.
                ServiceRouter.instance.loginSmsVerifyPage(phone, areaCode, geeTickets, "login", true).navigation(mView.getContext());

            }

            @Override
            public void onFailed(String code, String msg, boolean needToast) {
                if (mView == null) {
                    return;
                }
                mView.btnDismissProgress();
                if (needToast) {
                    ToastUtils.show(msg);
                }
            }
        }, true, "sms");
    }

    /**
     * 验证登录验证码
     *
     * @param activity
     * @param phone
     * @param password
     */
    public void verifyLoginCaptcha(final FragmentActivity activity, final String phone, final String password) {
        if (mView != null) {
            mView.btnShowProgress();
        }
        // The phone passed through StringUtils.trimAll is the one used for the captcha body, the
        // encrypted login account and the saved login phone. The password is passed on unchanged.
        final String tempPhone = StringUtils.trimAll(phone);
        // Uses captcha mode "unperceptive" rather than "sms". The progress shown above is
        // dismissed by the callbacks further along the chain.
        captchaHelper.requestLoginCaptcha("login", new LoginCaptchaCallback(LoginVerifyPresenter.this, tempPhone, password, activity), true, "unperceptive");

    }

    /**
     * The second factor's step of a login that needs one (LoginResultCallback's password login,
     * LoginUtils.handleLoginSuccess for the others).
     */
    public void navigateToVerify(final FragmentActivity activity) {
        requestTfaList(activity);
    }

    private void requestTfaList(final FragmentActivity activity) {
        AccountService accountService = (AccountService) ServiceRouter.instance.accountService();
        String clientId = accountService.getClientId();
        // The client id from AccountService and scene 7 select the list; the same 7 is passed on
        // to VerifyPreContactActivity.
        AccountApi.INSTANCE.getTfaList(clientId, 7, true)
                .bindLifecycle(getLifecycleOwner())
                .enqueue(new RequestCallback<ContactVerifyBean.ContactVerifyList>() {
                    @Override
                    public void onReqSuccess(ContactVerifyBean.ContactVerifyList data) {
                        if (mView != null) {
                            mView.btnDismissProgress();
                        }
                        // An empty or null list ends the flow silently once progress has been
                        // dismissed.
                        if (CollectionUtils.isEmpty(data.tfa_list)) return;
                        // Only the first entry's type picks the route. Types 1 and 2 store the
                        // whole response in DataCache under "login_tfa_data" and start
                        // VerifyPreContactActivity; any other type does nothing.
                        switch (data.tfa_list.get(0).type) {
                            case 1:
                            case 2:
                                DataCache.put("login_tfa_data", data);
                                // The activity is started even if the view has detached, since
                                // only the progress call is guarded.
                                VerifyPreContactActivity.start(activity, false, 7);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onReqFailed(int errorCode, String errorMsg) {
                        if (mView != null) {
                            mView.btnDismissProgress();
                        }
                        // The toast is shown whether or not a view is attached.
                        ToastUtils.show(errorMsg);
                    }
                });
    }
}
