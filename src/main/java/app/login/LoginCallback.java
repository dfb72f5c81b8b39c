/*
 * Login callback tied to a fragment. On success it hands the UserInfo to
 * PrimaryFragment.handleLoginResult. On failure it runs the base handling, clears the ApiClient
 * account and shows a short toast, ignoring any exception raised on that path.
 */
package app.login;

import android.widget.Toast;

import com.ralberio.pandalib.PrimaryFragment;

import app.model2.UserInfo;
import network.api.ApiClient;
import network.api.ResultCallback;
import retrofit2.Call;

public class LoginCallback extends ResultCallback {
    public final PrimaryFragment fragment;

    public LoginCallback(PrimaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        UserInfo userInfo = (UserInfo) result;
        PrimaryFragment.handleLoginResult(fragment, userInfo);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        try {
            super.onFailure(call, t);
            ApiClient.setAccount(null);
            Toast.makeText(fragment.getContext(), "登录失败", Toast.LENGTH_SHORT).show();
        }catch (Exception ex){

        }
    }
}
