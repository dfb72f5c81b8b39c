/*
 * Login handling like LoginCallback, except that success first passes the UserInfo to the base
 * onSuccess, and the failure path does not catch exceptions.
 */
package app.login;

import android.widget.Toast;

import com.ralberio.pandalib.PrimaryFragment;

import app.model2.UserInfo;
import network.api.ApiClient;
import network.api.ResultCallback;
import retrofit2.Call;

public class LoginNotifyCallback extends ResultCallback {

    public final PrimaryFragment fragment;

    public LoginNotifyCallback(PrimaryFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {

        UserInfo userInfo = (UserInfo) result;
        // Base handling runs before the fragment sees the result.
        super.onSuccess(userInfo);
        PrimaryFragment.handleLoginResult(fragment, userInfo);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        super.onFailure(call, t);
        ApiClient.setAccount(null);
        Toast.makeText(fragment.getContext(), "登录失败", Toast.LENGTH_SHORT).show();
    }
}
