package testutil;

import android.app.Activity;

import com.melritec.account.mvp.model.entity.Login;
import com.melritec.account.utils.LoginUtils;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import api.AccountApi;
import callback.RequestCallback;

/** Signs the backend's demo member in as password login does (its request, then the app's success path). */
public final class SignIn {
    private SignIn() {
    }

    public static void demoMember() throws InterruptedException {
        AtomicReference<Login> login = new AtomicReference<>();
        AccountApi.INSTANCE.passwordLogin("12345678", "secret1", new HashMap<>()).enqueue(new RequestCallback<Login>() {
            @Override
            public void onReqSuccess(Login result) {
                login.set(result);
            }
        });
        Await.until(() -> login.get() != null);
        LoginUtils.handleLoginSuccess(Robolectric.buildActivity(Activity.class).setup().get(), login.get(), "密码");
    }
}
