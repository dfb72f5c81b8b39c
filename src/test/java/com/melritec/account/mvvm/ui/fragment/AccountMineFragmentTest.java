package com.melritec.account.mvvm.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melritec.account.R;
import com.melritec.account.mvp.model.entity.Login;
import com.melritec.account.ui.AccountListItemView;
import com.melritec.account.utils.LoginUtils;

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

/** A13: the main screen's mine tab shows the signed-in member and the sections the server sends. */
@RunWith(RobolectricTestRunner.class)
public class AccountMineFragmentTest {

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theMineTabShowsTheMemberAndTheServersSections() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AtomicReference<Login> login = new AtomicReference<>();
            AccountApi.INSTANCE.passwordLogin("12345678", "secret1", new HashMap<>()).enqueue(new RequestCallback<Login>() {
                @Override
                public void onReqSuccess(Login result) {
                    login.set(result);
                }
            });
            idleUntil(() -> login.get() != null);
            LoginUtils.handleLoginSuccess(Robolectric.buildActivity(Activity.class).setup().get(), login.get(), "密码");

            main.getTabLayout().selectTab(3);
            View tab = main.getSupportFragmentManager().findFragmentByTag("mine").getView();
            TextView name = tab.findViewById(R.id.tv_user_name);
            ViewGroup settings = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.setting_view)).getChildAt(0);
            idleUntil(() -> "Demo".contentEquals(name.getText()) && settings.getChildCount() == 2);

            assertEquals("Demo", name.getText().toString());
            assertEquals("Settings", ((AccountListItemView) settings.getChildAt(1)).getTvTitle().getText().toString());
            assertEquals(View.VISIBLE, tab.findViewById(R.id.invitation_event_view).getVisibility());
        } finally {
            backend.stop();
        }
    }
}
