/*
 * Drives the account security centre against a local BackendServer. The test puts a two-provider
 * sign-in config on the server, signs the demo member in through the stored member id and token,
 * and reaches the centre through the settings page with openFromTheSettingsRoot, a helper that
 * other tests in the package reuse. Values the centre loads after setup are polled with waitFor
 * rather than read at once. The steps run in order: the password row's click debounce is idled
 * before the provider rows take clicks, and the second provider's sign-in is prepared before its
 * row is tapped.
 */
package com.melritec.account.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melritec.account.R;
import com.melritec.account.ui.AccountListItemView;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.router.ServiceRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Supplier;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import prefs.PasswordStore;
import testutil.Nav;
import thirdlogin.ThirdPartySignIn;

/** A10 security centre: settings -> "Account and security" shows the member's sign-in details, opens the password check; a provider's sign-in links its account, "Unlink" unlinks one. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {

    @Before
    public void clickDebounceOn() {
        ClickDebounce.reset(); // ButterKnife's @OnClick debounce outlives a test
    }

    @Test
    public void showsTheMembersSignInDetailsAndLinksAProviderAccount() throws Exception {
        // start() is paired with stop() in the finally block, so a failed assertion still shuts
        // the server down before the next test runs.
        BackendServer backend = BackendServer.start();
        try {
            AppPreferences.markSplashGuideShown();
            com.google.gson.JsonObject config = new com.google.gson.JsonObject(); // the providers the server offers
            // Two providers are listed, and the test reads the linked-account rows by index in
            // this order: index 0 for the first provider and index 1 for the second.
            config.add("third_login_channels", com.google.gson.JsonParser.parseString("[\"WeChat\", \"Google\"]"));
            // The second provider's own flag is set to true beside the channel list.
            config.addProperty("thirdLogin.google", true);
            backend.state.put("configs", config); // as the server serves them to the main screen
            // The main screen is built before member_id and the token are set, so the member is
            // signed in only after it exists.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            backend.state.put("member_id", "10001"); // the demo member signed in
            PasswordStore.setToken("t1");
            // The same config object also goes straight into ConfigManager2, beside the copy the
            // server serves.
            ConfigManager2.getInstance().update(config);
            AccountManagerActivity page = openFromTheSettingsRoot(main);

            CommonListItemView phone = page.findViewById(R.id.item_phone);
            // "+852 12345678" belongs to the demo member, which the server keeps under the key
            // "12345678" in its members map.
            waitFor(() -> phone.getInfoTextView().getText().toString(), "+852 12345678");
            assertEquals("Change login password", ((CommonListItemView) page.findViewById(R.id.item_modify_login_password)).getItemTextView().getText().toString());
            LinearLayout linked = page.findViewById(R.id.ll_third_account);
            // Casts to CommonListItemView, so any other view at these indexes makes the test fail
            // here.
            CommonListItemView weChat = (CommonListItemView) linked.getChildAt(0);
            CommonListItemView google = (CommonListItemView) linked.getChildAt(1);
            // At the start the first provider is already linked (its row offers "Unlink") and the
            // second is not (its row offers "Link").
            waitFor(() -> weChat.getInfoTextView().getText().toString(), "Unlink");
            assertEquals("Link", google.getInfoTextView().getText().toString());

            page.findViewById(R.id.item_modify_login_password).performClick(); // a set password is checked before it changes
            // Robolectric records a started activity instead of launching it, so Nav.nextStarted
            // returns that intent and the test checks its target class.
            assertEquals(CheckPasswordActivity.class.getName(), Nav.nextStarted(page).getComponent().getClassName());
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debounce

            // Prepares a sign-in result, "g-demo", for the second provider, so the click below has
            // an account to link.
            ThirdPartySignIn.signIn("Google", "g-demo");
            google.performClick();
            // Linking makes the second row's label flip from "Link" to "Unlink".
            waitFor(() -> google.getInfoTextView().getText().toString(), "Unlink");

            weChat.performClick(); // a linked provider's "Unlink"
            waitFor(() -> weChat.getInfoTextView().getText().toString(), "Link");
            @SuppressWarnings("unchecked")
            com.google.gson.JsonObject member = ((java.util.Map<String, com.google.gson.JsonObject>) backend.state.get("members")).get("12345678");
            // After the first provider is unlinked, the member's "third" object on the server
            // holds only the second provider's key.
            assertEquals("[Google]", member.getAsJsonObject("third").keySet().toString());
        } finally {
            backend.stop();
        }
    }

    /**
     * Polls with Await.until until the supplier returns the expected string. The assertEquals
     * after it makes the test fail and show both strings if the wait ends without a match.
     */
    private static void waitFor(Supplier<String> value, String expected) throws InterruptedException {
        testutil.Await.until(() -> expected.equals(value.get()));
        assertEquals(expected, value.get());
    }

    /** Settings root -> "Account and security": the security centre. */
    static AccountManagerActivity openFromTheSettingsRoot(MainActivity main) throws InterruptedException {
        // Routes to "/mine/setting" from the main activity. The recorded intent is then used to
        // build SettingActivity by hand.
        ServiceRouter.INSTANCE.build("/mine/setting").navigation(main);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, Nav.nextStarted(main, SettingActivity.class)).setup().get();
        // The settings content holds one LinearLayout of rows. Every child is cast to
        // AccountListItemView, so a child of any other type makes the cast throw.
        LinearLayout rows = (LinearLayout) ((ViewGroup) settings.findViewById(R.id.setting_content)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            AccountListItemView row = (AccountListItemView) rows.getChildAt(i);
            // Each row whose title matches the "account and security" string is clicked, and the
            // loop keeps going after a match.
            if (settings.getString(R.string.account_setting_safety).contentEquals(row.getTvTitle().getText())) {
                row.performClick();
            }
        }
        AccountManagerActivity centre = Robolectric.buildActivity(AccountManagerActivity.class, Nav.nextStarted(settings, AccountManagerActivity.class)).setup().get();
        // The centre's member info fetch lands first: a failure after the test's backend stopped would toast in the next test.
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // progress is read once, after setup. The wait ends at once if no dialog was ever shown,
        // and otherwise as soon as that dialog is hidden.
        testutil.Await.until(() -> progress == null || !progress.isShowing());
        return centre;
    }
}
