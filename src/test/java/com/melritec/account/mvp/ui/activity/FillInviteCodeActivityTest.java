/*
 * Opens the invite-code page through an out-link extra on MainActivity, as the signed-in demo
 * member, and submits codes to the BackendServer. open() marks the splash shown, signs in, builds
 * MainActivity with the link and builds the FillInviteCodeActivity it starts. One test types a
 * valid code, sees it upper-cased, and checks that the backend records inviter 10003 and that the
 * main screen then starts from the application. The other sends an unknown code and checks that
 * the page stays and nothing is bound. The debounce is reset and a fresh backend started before
 * each test.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melritec.account.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import testutil.Await;
import testutil.Nav;
import testutil.SignIn;

/** A6 invite code: the server's link to the invite page binds the inviter's code, then the member goes on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FillInviteCodeActivityTest {
    /**
     * Started in start() and stopped in stop(), so each test gets its own member records.
     */
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        ClickDebounce.reset();
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * backend.state holds mixed values, hence the unchecked cast; this is the record both tests
     * check for an inviter field.
     */
    @SuppressWarnings("unchecked")
    private JsonObject demo() {
        return ((Map<String, JsonObject>) backend.state.get("members")).get("12345678");
    }

    private FillInviteCodeActivity open() throws InterruptedException {
        prefs.AppPreferences.markSplashGuideShown();
        SignIn.demoMember();
        // OUT_LINK_JUMP carries the page route; the invite page MainActivity starts from it is
        // picked by class.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.OUT_LINK_JUMP, "lb://page/mine/account/fill_invite_code");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        return Robolectric.buildActivity(FillInviteCodeActivity.class, Nav.nextStarted(main, FillInviteCodeActivity.class)).setup().get();
    }

    @Test
    public void theInvitersCodeIsBoundAndTheMemberGoesOnToTheMainScreen() throws Exception {
        // Fetched before open() so that Nav.nextStarted can later find the MainActivity Intent
        // started on the application.
        android.app.Application app = Nav.routerApp(); // the main screen opens without a page's context
        FillInviteCodeActivity page = open();
        EditText code = page.findViewById(R.id.et_invite_code);
        // Five characters leave the complete button disabled.
        code.setText("lee88");
        assertFalse(page.findViewById(R.id.rb_complete).isEnabled()); // not all six figures yet
        code.setText("lee888");
        // The field upper-cases what is typed: "lee888" reads back as "LEE888", six characters,
        // which enables the button.
        assertEquals("LEE888", code.getText().toString());
        assertTrue(page.findViewById(R.id.rb_complete).isEnabled());

        page.findViewById(R.id.rb_complete).performClick();
        Await.until(page::isFinishing); // bound, then the novice check
        // The backend bound the code to inviter "10003".
        assertEquals("10003", demo().get("inviter").getAsString());
        assertEquals(MainActivity.class.getName(), Nav.nextStarted(app, MainActivity.class).getComponent().getClassName());
    }

    @Test
    public void anUnknownCodeIsRefusedAndThePageStays() throws Exception {
        FillInviteCodeActivity page = open();
        ((EditText) page.findViewById(R.id.et_invite_code)).setText("ABC123");
        page.findViewById(R.id.rb_complete).performClick();
        // String.valueOf turns a null toast into "null", so the check does not throw while no
        // toast has been shown yet.
        Await.until(() -> "Invalid invite code".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Runs pending main-looper tasks before isFinishing is read, so a late finish would be
        // caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        // The demo record must not have gained an inviter field.
        assertFalse(demo().has("inviter"));
        assertTrue(page.findViewById(R.id.rb_complete).isEnabled()); // may be sent again
    }
}
