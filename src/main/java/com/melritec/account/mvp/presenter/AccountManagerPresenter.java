/*
 * Links or unlinks the member's third-party provider accounts. It keeps a set of the provider
 * names the server reports as linked, and bind checks that set to decide whether a tap unlinks or
 * links. refreshThirdLoginStatus fetches the linked accounts, rebuilds the set by mapping each
 * numeric platform code through PLATFORMS, and gives the list to the view. The five login methods
 * all go through bind, and every successful link or unlink calls refreshThirdLoginStatus again, so
 * the set and the screen follow the server. The set is only as current as the last refresh, so a
 * refresh should run before the buttons are used.
 */
package com.melritec.account.mvp.presenter;

import android.app.Activity;

import com.melritec.account.mvp.model.entity.ThirdInfo;
import com.melritec.common.mvp.BasePresenter;
import com.melritec.common.utils.ToastUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import api.AccountApi;
import callback.RequestCallback;
import contract.AccountContract;
import thirdlogin.ThirdPartySignIn;

/**
 * The security centre: the provider accounts linked to the member; a provider's sign-in links its
 * account, a tap on a linked one ("Unlink") unlinks it.
 */
public class AccountManagerPresenter extends BasePresenter<AccountContract.View> {
    /** The providers by ThirdInfo.platform code. */
    static final List<String> PLATFORMS = Arrays.asList("", "Alipay", "", "WeChat", "", "", "Twitter", "Facebook", "Google");
    /**
     * Provider names from PLATFORMS that are currently linked. Only the refresh callback writes
     * it, and bind reads it to choose unlinking over linking.
     */
    private final Set<String> linked = new HashSet<>();

    public void refreshThirdLoginStatus() {
        AccountApi.INSTANCE.getThirdAccounts().bindLifecycle(getLifecycleOwner()).enqueue(new RequestCallback<List<ThirdInfo>>() {
            @Override
            public void onReqSuccess(List<ThirdInfo> thirds) {
                // A null list leaves both the old set and the view untouched. An empty list clears
                // the set, so every provider then counts as unlinked.
                if (thirds != null) {
                    linked.clear();
                    for (ThirdInfo third : thirds) {
                        // Codes outside 1 to size minus 1 are skipped, so a code of 0 or one past
                        // the list cannot throw. For example, platform 3 maps to "WeChat" and
                        // platform 8 to "Google".
                        if (third.platform > 0 && third.platform < PLATFORMS.size()) {
                            linked.add(PLATFORMS.get(third.platform));
                        }
                    }
                }
                // mView is null once the screen detaches. The set is still rebuilt, but nothing is
                // shown.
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

    /** A linked provider is unlinked; else the provider's sign-in (a member who closes its page changes nothing), then the server links the account. */
    private void bind(Activity activity, String platform) {
        // A provider already in the set is unlinked without opening its sign-in.
        if (linked.contains(platform)) {
            AccountApi.INSTANCE.unbindThird(platform).enqueue(new RequestCallback<Object>() {
                @Override
                public void onReqSuccess(Object result) {
                    // After the unbind, the refresh drops the provider from the set, so the next
                    // tap on it links again.
                    refreshThirdLoginStatus();
                }

                @Override
                public void onReqFailed(int code, String message) {
                    ToastUtils.show(message);
                }
            });
            return;
        }
        // Only an unlinked provider reaches its sign-in. The activity is needed for the sign-in
        // page only.
        ThirdPartySignIn.authorize(activity, platform, new ThirdPartySignIn.Callback() {
            @Override
            public void onSuccess(String authCode) {
                // The sign-in's auth code goes to the server with the provider name, and the
                // server makes the link.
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

            // Cancelling leaves the set and the screen as they were, with no request and no
            // message.
            @Override
            public void onCancel() {
            }
        });
    }
}
