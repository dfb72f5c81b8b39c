/*
 * Starts MainActivity, takes the account service from ServiceRouter and walks it through logged
 * out, logged in with a member id, guest, and logout.
 */
package com.melritec.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melritec.common.router.ServiceRouter;
import com.melritec.common.router.service.AccountService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import prefs.PasswordStore;

/** The account service (/account/service) from the start: found, logged out until a session exists. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {

    @Test
    public void fromTheStartTheAccountServiceReportsLoggedOut() throws Exception {
        AppPreferences.markSplashGuideShown();
        Robolectric.buildActivity(MainActivity.class).setup();
        AccountService service = ServiceRouter.INSTANCE.accountService();
        assertNotNull(service);
        assertFalse(service.isLoggedIn());
        assertTrue(service.isRestricted());

        PasswordStore.setToken("t1");
        // A token and a user info with member_id are expected to make the service logged in and
        // unrestricted, with the token stored first.
        service.setUserInfoJson(new JSONObject().put("member_id", "42"));
        assertTrue(service.isLoggedIn());
        assertTrue("42".equals(service.getMemberId()));
        assertFalse(service.isRestricted());
        // guest true turns restriction back on for the same member.
        service.setUserInfoJson(new JSONObject().put("member_id", "42").put("guest", true));
        assertTrue(service.isRestricted());
        // logout is expected to end the session even though the token was put in PasswordStore
        // directly.
        service.logout();
        assertFalse(service.isLoggedIn());
    }
}
