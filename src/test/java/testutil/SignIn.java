package testutil;

import android.app.Activity;

import com.melritec.account.AccountManager;
import com.melritec.account.mvp.model.entity.Login;
import com.melritec.account.utils.LoginUtils;
import com.melritec.common.router.service.AccountService;
import com.melritec.common.utils.ClickThrottle;
import com.melritec.core.uitls.DecimalUtils;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import api.AccountApi;
import callback.RequestCallback;
import cipher.MobileCipherUtils;

/** Signs a backend member in as password login does (its request, then the app's success path, until the member's record is in). */
public final class SignIn {
    private SignIn() {
    }

    public static void demoMember() throws InterruptedException {
        member("12345678", "secret1");
    }

    /** Signs in the backend's member of [mobile] with [password]. */
    public static void member(String mobile, String password) throws InterruptedException {
        AtomicReference<Login> login = new AtomicReference<>();
        AccountApi.INSTANCE.passwordLogin(MobileCipherUtils.encrypt(mobile), DecimalUtils.encode(password), new HashMap<>()).enqueue(new RequestCallback<Login>() {
            @Override
            public void onReqSuccess(Login result) {
                login.set(result);
            }
        });
        Await.until(() -> login.get() != null);
        LoginUtils.handleLoginSuccess(Robolectric.buildActivity(Activity.class).setup().get(), login.get(), "密码");
        Await.until(() -> !AccountManager.getMemberId().isEmpty()); // the member's record, which the login fetches after the token
    }

    /**
     * The account service outlives a test, and its reload throttle (at most one reload a half second) keeps the time of an
     * earlier test's clock, which starts again with each test: forget that reload.
     */
    public static void forgetLastReload(AccountService service) throws ReflectiveOperationException {
        Field throttler = service.getClass().getDeclaredField("throttler");
        throttler.setAccessible(true);
        Field last = ClickThrottle.class.getDeclaredField("last");
        last.setAccessible(true);
        last.setLong(throttler.get(service), 0L);
    }
}
