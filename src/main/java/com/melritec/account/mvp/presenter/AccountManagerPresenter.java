package com.melritec.account.mvp.presenter;

import android.app.Activity;

import com.melritec.account.mvp.model.entity.ThirdInfo;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.utils.ToastUtils;

import java.util.List;

import api.AccountApi;
import callback.RequestCallback;
import contract.AccountContract;
import thirdlogin.ThirdPartySignIn;

/**
 * The security centre: the provider accounts linked to the member; a provider's sign-in links its account.
 */
public class AccountManagerPresenter extends BasePresenter<AccountContract.View> {

    public void refreshThirdLoginStatus() {
        AccountApi.INSTANCE.getThirdAccounts().bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<List<ThirdInfo>>() {
            @Override
            public void onReqSuccess(List<ThirdInfo> thirds) {
                if (mView != null && thirds != null) {
                    mView.updateThirdItem(thirds);
                }
            }
        });
    }

    public void loginWeChat(Activity activity) {
        bind(activity, "WeChat");
    }

    public void loginAlipay(Activity activity) {
        bind(activity, "Alipay");
    }

    public void loginFacebook(Activity activity) {
        bind(activity, "Facebook");
    }

    public void loginGoogle(Activity activity) {
        bind(activity, "Google");
    }

    public void loginTwitter(Activity activity) {
        bind(activity, "Twitter");
    }

    /** The provider's sign-in (a member who closes its page changes nothing), then the server links the account. */
    private void bind(Activity activity, String platform) {
        ThirdPartySignIn.authorize(activity, platform, new ThirdPartySignIn.Callback() {
            @Override
            public void onSuccess(String authCode) {
                AccountApi.INSTANCE.bindThird(platform, authCode).enqueue(new RequestCallback<Object>() {
                    @Override
                    public void onReqSuccess(Object result) {
                        refreshThirdLoginStatus();
                    }

                    @Override
                    public void onReqFailed(int code, String message) {
                        ToastUtils.show(message);
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
