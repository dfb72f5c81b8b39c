/*
 * Refreshes a known user's account state. On success, the AccountInfo's opened flag becomes the
 * user's verified flag. On either outcome, the fragment receives the same UserInfo, updated or
 * not.
 */
package app.login;

import com.ralberio.pandalib.PrimaryFragment;

import app.model2.AccountInfo;
import app.model2.UserInfo;
import network.api.ResultCallback;
import retrofit2.Call;

public class LoginRefreshCallback extends ResultCallback {
    public final PrimaryFragment fragment;
    public final UserInfo userInfo;

    public LoginRefreshCallback(PrimaryFragment fragment, UserInfo userInfo) {
        this.fragment = fragment;
        this.userInfo = userInfo;
    }


    @Override
    public void onSuccess(Object result) {
        AccountInfo account = (AccountInfo) result;

        super.onSuccess(account);
        // A null account leaves the verified flag unchanged.
        if(account!=null){
            userInfo.setVerified(account.isOpened());
        }
        fragment.updateUserInfo(userInfo);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        super.onFailure(call, t);
        fragment.updateUserInfo(userInfo);
    }

}
