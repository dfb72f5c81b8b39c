/*
 * Opens the community guide through an app link for a signed-in member, using a local backend,
 * then edits the prefilled nickname, ticks the agreement and presses done twice. The member's
 * backend record starts without an avatar, so the first press must leave the guide open and show
 * the avatar toast. Once an avatar is added to that record and the account info is refreshed, the
 * second press closes the guide. The new nickname must then appear both on the backend record and
 * in AccountManager.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.common.router.UrlRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import testutil.Await;
import testutil.Nav;
import testutil.Settings;

/** A12 the community guide (/sns/profile, opened by an app link): nickname and agreement, closed once the profile stands. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingGuideActivityTest {

    @Before
    public void clickDebounceOn() {
        // Each test starts with a fresh debounce window, so a click from an earlier test cannot
        // swallow this test's first click.
        ClickDebounce.reset();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theGuideSetsTheNicknameAndClosesOnceTheProfileStands() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            // The backend's member record is edited in place, and the nickname check at the end
            // reads this same object.
            JsonObject member = ((Map<String, JsonObject>) backend.state.get("members")).get("12345678");
            member.remove("avatar"); // a member without an avatar yet (the stand-in gives its members one)
            MainActivity main = Settings.signedInMain();
            // The link itself starts the guide, and the started intent is then taken from the main
            // screen.
            UrlRouter.open(main, "lb://page/sns/profile");
            UserSettingGuideActivity guide = Robolectric.buildActivity(UserSettingGuideActivity.class,
                    Nav.nextStarted(main, UserSettingGuideActivity.class)).setup().get();
            EditText nickname = guide.findViewById(R.id.ui_et_nick_name);
            assertEquals("Demo", nickname.getText().toString());
            nickname.setText("Lee");
            assertFalse(guide.findViewById(R.id.btn_done).isEnabled()); // the agreement is not ticked yet
            guide.findViewById(R.id.ll_check_box).performClick();

            guide.findViewById(R.id.btn_done).performClick(); // no avatar yet: told to set one, the guide stays
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(guide.getString(R.string.account_agree_community_avatar_error_tip), ShadowToast.getTextOfLatestToast());
            assertFalse(guide.isFinishing());

            member.addProperty("avatar", "android.resource://global.melritec.android/mipmap/account_default_avatar_1");
            // The refresh pulls the record, now with an avatar, into AccountManager, and the wait
            // below holds until the avatar is there locally.
            AccountManager.refreshUserInfo(null, null);
            Await.until(() -> !AccountManager.getAvatar().isEmpty());
            // The second press follows the first within the debounce window, so the window is
            // cleared or the click would be dropped.
            ClickDebounce.reset();
            guide.findViewById(R.id.btn_done).performClick();
            // The page closes only after the save has gone through the backend, so the test polls
            // instead of checking at once.
            Await.until(guide::isFinishing);
            assertEquals("Lee", member.get("nickname").getAsString());
            assertEquals("Lee", AccountManager.getNickname());
        } finally {
            backend.stop();
        }
    }
}
