package com.melritec.account.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melritec.account.mvp.model.entity.Login;
import com.melritec.common.router.ServiceRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import api.AccountApi;
import backend.BackendServer;
import callback.RequestCallback;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;

/** LoginUtils rules under the login screens (LoginActivityTest runs the whole login): a pending second factor signs nobody in. */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        AppPreferences.markSplashGuideShown();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private Object login(String mobile, String password) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        AccountApi.INSTANCE.passwordLogin(mobile, password, new HashMap<>()).enqueue(new RequestCallback<Login>() {
            @Override
            public void onReqSuccess(Login result) {
                answer.set(result);
            }

            @Override
            public void onReqFailed(int code, String message) {
                answer.set(code);
            }
        });
        testutil.Await.until(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void wrongPasswordOrPendingSecondFactorSignsNobodyIn() throws Exception {
        assertEquals(401001, login("12345678", "wrong"));
        ((java.util.Map<String, com.google.gson.JsonObject>) backend.state.get("members")).get("12345678").addProperty("login_tfa", true);
        Login pending = (Login) login("12345678", "secret1"); // the server's answer while a second check is pending
        assertTrue(pending.need_tfa);
        Activity screen = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get(); // the second step opens over it
        LoginUtils.handleLoginSuccess(screen, pending);
        assertFalse(ServiceRouter.INSTANCE.accountService().isLoggedIn());
        assertFalse(screen.isFinishing());
    }
}
