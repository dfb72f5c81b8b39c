/*
 * Checks the capital-account picker that opens from the account settings page. The demo member
 * gets three accounts on the server: a main account, a sub-account under it and a suspended one.
 * The app's account status is refreshed, then the page is reached through the security centre's
 * tip link. The picker's RecyclerView is measured and laid out by hand so that its rows exist as
 * children. The test then taps the sub-account and expects the account service to report it as the
 * current account and the dialog to be gone. The helpers demoMember and waitFor come from
 * AccountSettingActivityTest.
 */
package com.melritec.account.mvp.ui.activity;

import static com.melritec.account.mvp.ui.activity.AccountSettingActivityTest.demoMember;
import static com.melritec.account.mvp.ui.activity.AccountSettingActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.melritec.account.R;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.CapitalAccountItemView;
import com.melritec.common.uiLib.dialog.CapitalAccountSelectDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import prefs.PasswordStore;
import testutil.Nav;

/** B5 account picker (CapitalAccountSelectAdapter rows), from the account settings' account row. */
@RunWith(RobolectricTestRunner.class)
public class AccountPickerTest {

    @Before
    public void clickDebounceOn() {
        // Resets the debounce so that a click left over from an earlier test cannot swallow this
        // test's first tap.
        ClickDebounce.reset();
    }

    @Test
    public void theAccountRowPicksAnotherAccountAndTheAppSwitchesToIt() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            JsonArray accounts = new JsonArray();
            // Account "1" is flagged as the main account.
            accounts.add(JsonParser.parseString("{\"account_channel\": \"lb\", \"aaid\": \"1\", \"account_open\": true, \"t_pwd\": true, \"mainAccount\": true}"));
            // Account "2" names "1" as its parent. It is the sub-account that the test picks
            // later.
            accounts.add(JsonParser.parseString("{\"account_channel\": \"lb\", \"aaid\": \"2\", \"account_open\": true, \"t_pwd\": true, \"parent_aaid\": \"1\"}"));
            // Account "3" is suspended and has no trade-password flag. The assertion on the item
            // count expects the picker to leave it out.
            accounts.add(JsonParser.parseString("{\"account_channel\": \"lb\", \"aaid\": \"3\", \"account_open\": true, \"suspend\": true}"));
            // demoMember returns the server's own member object, so adding "accounts" changes what
            // the server answers.
            demoMember(backend).add("accounts", accounts);
            AppPreferences.markSplashGuideShown();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            backend.state.put("member_id", "10001");
            PasswordStore.setToken("t1");
            // A one-element array lets the callback set the flag, because a lambda can capture
            // only effectively final locals.
            boolean[] loaded = {false};
            ServiceRouter.INSTANCE.accountService().refreshAccountStatus(item -> loaded[0] = true);
            // Waits for the refresh callback before the settings path is opened.
            waitFor(() -> loaded[0]);
            AccountManagerActivity centre = AccountManagerActivityTest.openFromTheSettingsRoot(main);
            TextView tip = centre.findViewById(R.id.tv_account_tip);
            ((Spanned) tip.getText()).getSpans(0, tip.getText().length(), ClickableSpan.class)[0].onClick(tip);
            AccountSettingActivity page = Robolectric.buildActivity(AccountSettingActivity.class, Nav.nextStarted(centre)).setup().get();
            CommonListItemView phone = page.findViewById(R.id.item_phone);
            // Waits until the page's own request has filled the phone row.
            waitFor(() -> phone.getInfoTextView().getText().length() > 0); // the page's own request

            page.findViewById(R.id.capital_account_view).performClick();
            // Idles the main looper so that the dialog fragment's transaction commits and the
            // fragment can be found by its tag.
            shadowOf(Looper.getMainLooper()).idle();
            CapitalAccountSelectDialogFragment picker = (CapitalAccountSelectDialogFragment) page.getSupportFragmentManager()
                    .findFragmentByTag(CapitalAccountSelectDialogFragment.class.getSimpleName());
            RecyclerView list = (RecyclerView) picker.getView();
            // Without a layout pass the RecyclerView has no child rows. Measuring it and laying it
            // out at 1080x1920 makes it bind them, so getChildAt works below.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            assertEquals(2, list.getAdapter().getItemCount()); // the suspended account is left out
            // With "3" left out and "1" first, child 1 is sub-account "2".
            CapitalAccountItemView sub = list.getChildAt(1).findViewById(com.melritec.common.R.id.capital_account_item);
            // a divider goes only above a main account after the first row
            assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(com.melritec.common.R.id.view_divider).getVisibility());
            sub.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The pick is checked through the account service: the current account's aaid must now
            // be "2".
            assertEquals("2", ServiceRouter.INSTANCE.accountService().getCurrentAccount().getAaid());
            // The dialog is dismissed after the pick, so the wait ends once no fragment carries
            // its tag.
            waitFor(() -> page.getSupportFragmentManager().findFragmentByTag(CapitalAccountSelectDialogFragment.class.getSimpleName()) == null);
        } finally {
            backend.stop();
        }
    }
}
