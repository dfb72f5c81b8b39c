/*
 * Covers binding the SIM's number by one-tap for a member whose only sign-in is by a provider.
 * Each test puts such a member into the backend state, opens the account centre, and taps change
 * login password to reach the one-tap page and the carrier's auth page. The carrier number is set
 * on PhoneNumberAuthHelper before the flow and cleared in finally, as is the backend. One test
 * expects the bind to succeed; the other expects a number owned by another member to open the
 * conflict page.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.mobile.auth.gatewayauth.AuthPageActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import prefs.PasswordStore;
import testutil.Await;
import testutil.Nav;
import testutil.Views;

/** A7/A8: a member with no password and no checked phone or email sets a password by binding the SIM's number first (one-tap). */
@RunWith(RobolectricTestRunner.class)
public class LBOneLoginActivityTest {

    @Before
    public void clickDebounceOn() {
        // Clears any click debounce a previous test left behind, so the first tap here is not
        // dropped.
        ClickDebounce.reset();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void changeLoginPasswordWithoutAPasswordBindsTheSimsNumberByOneTap() throws Exception {
        BackendServer backend = BackendServer.start();
        // The number the auth helper will report as the SIM's; it is cleared in finally so later
        // tests see none.
        PhoneNumberAuthHelper.setCarrierNumber("13800138000");
        try {
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            JsonObject member = new JsonObject(); // signed up by a provider: no phone, email or password
            member.addProperty("member_id", "10050");
            member.addProperty("nickname", "Provider member");
            Map<String, JsonObject> members = (Map<String, JsonObject>) backend.state.get("members");
            // The member is stored under a provider key, not a phone number, so no phone lookup
            // finds it before the bind.
            members.put("google:g-new", member);
            // Points the backend's member_id at this member and gives the app a token.
            backend.state.put("member_id", "10050");
            PasswordStore.setToken("t1");
            AccountManagerActivity centre = AccountManagerActivityTest.openFromTheSettingsRoot(main);

            // For this member the change-login-password row starts LBOneLoginActivity.
            centre.findViewById(R.id.item_modify_login_password).performClick();
            LBOneLoginActivity oneTap = Robolectric.buildActivity(LBOneLoginActivity.class,
                    Nav.nextStarted(centre, LBOneLoginActivity.class)).setup().get();
            AuthPageActivity page = Robolectric.buildActivity(AuthPageActivity.class,
                    Nav.nextStarted(oneTap, AuthPageActivity.class)).setup().get();
            View screen = page.getWindow().getDecorView();
            // Finding the title also checks that it is there; no assertion is needed.
            Views.find(screen, "Bind a phone number"); // the bind title above the carrier's page

            // Bind before the carrier's terms are accepted: they are asked for, then the bind goes on.
            Views.find(screen, "Bind this number").performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the dialog's button answers on the next looper turn
            // The first tap only raised the terms dialog, so the bind needs a second tap.
            Views.find(screen, "Bind this number").performClick();

            // The bind is asynchronous; the local login phone changes once it completes.
            Await.until(() -> "13800138000".equals(AccountManager.getLoginPhone()));
            assertEquals("13800138000", member.get("mobile").getAsString());
            // The backend now also holds the same member object under the bound number.
            assertEquals(member, members.get("13800138000"));
            String bound = oneTap.getString(R.string.account_bind_phone_success);
            Await.until(() -> bound.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(bound, ShadowToast.getTextOfLatestToast());
            // Both the one-tap page and the carrier page close after the bind.
            assertTrue(oneTap.isFinishing() && page.isFinishing());
        } finally {
            PhoneNumberAuthHelper.setCarrierNumber(null);
            backend.stop();
        }
    }

    /** The SIM's number already belongs to another member: the server's refusal names it and the conflict page shows it. */
    @Test
    @SuppressWarnings("unchecked")
    public void aNumberBoundToAnotherMemberOpensTheConflictPage() throws Exception {
        BackendServer backend = BackendServer.start();
        PhoneNumberAuthHelper.setCarrierNumber("12345678"); // the demo member's phone
        try {
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            JsonObject member = new JsonObject();
            member.addProperty("member_id", "10051");
            ((Map<String, JsonObject>) backend.state.get("members")).put("google:g-other", member);
            backend.state.put("member_id", "10051");
            PasswordStore.setToken("t1");
            AccountManagerActivity centre = AccountManagerActivityTest.openFromTheSettingsRoot(main);
            android.app.Application app = Nav.routerApp(); // the conflict page is opened without a context

            centre.findViewById(R.id.item_modify_login_password).performClick();
            LBOneLoginActivity oneTap = Robolectric.buildActivity(LBOneLoginActivity.class,
                    Nav.nextStarted(centre, LBOneLoginActivity.class)).setup().get();
            AuthPageActivity page = Robolectric.buildActivity(AuthPageActivity.class,
                    Nav.nextStarted(oneTap, AuthPageActivity.class)).setup().get();
            View screen = page.getWindow().getDecorView();
            Views.find(screen, "Bind this number").performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Views.find(screen, "Bind this number").performClick();

            // The class filter finds the conflict page's start among those recorded on the
            // application.
            android.content.Intent conflict = Nav.nextStarted(app, PhoneBoundActivity.class);
            PhoneBoundActivity bound = Robolectric.buildActivity(PhoneBoundActivity.class, conflict).setup().get();
            // The switch tip is formatted with the refused number.
            assertEquals(bound.getString(R.string.account_phone_bound_switch, "12345678"),
                    ((android.widget.TextView) bound.findViewById(R.id.tv_switch_tip)).getText().toString());
            assertEquals("This number is bound to another account",
                    ((android.widget.TextView) bound.findViewById(R.id.tv_error_tip)).getText().toString());
            // A refused bind adds no mobile to the member.
            assertEquals(false, member.has("mobile"));
        } finally {
            PhoneNumberAuthHelper.setCarrierNumber(null);
            backend.stop();
        }
    }
}
