/*
 * Covers SetPhoneActivity in three entry modes against a BackendServer: changing the login phone
 * from the security centre, changing an account's phone from account settings, and a first bind
 * started from a web page's bind-phone link. A fourth test covers a member whose profile marks the
 * phone as not bindable. Members are JsonObjects placed in the backend's members map, keyed by
 * phone number or, for a third-party sign-in, by another string. openSecurityCentre signs a member
 * in by id and token and waits for the phone row's text. Codes are read from sms_outbox keyed by
 * number, and each captcha is solved only after a fresh one appears.
 */
package com.melritec.account.mvp.ui.activity;

import static com.melritec.account.mvp.ui.activity.AccountSettingActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.geetest.captcha.GTCaptchaClient;
import com.geetest.onepass.OnePassClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melritec.account.AccountManager;
import com.melritec.account.R;
import com.melritec.account.ui.UserAgreementView;
import com.melritec.android.libui.item.CommonListItemView;
import com.melritec.android.libui.textview.VerificationCodeEditText;
import com.melritec.common.global.constant.CommonConst;
import com.melritec.common.manager.ConfigManager2;
import com.melritec.common.uiLib.InputPhoneView;
import com.melritec.common.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.BackendServer;
import butterknife.internal.ClickDebounce;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import prefs.PasswordStore;
import testutil.Nav;

/** A8 from the security centre (A10): the phone row checks the member's SIM, then a code sent to the new number binds it. */
@RunWith(RobolectricTestRunner.class)
public class SetPhoneActivityTest {

    @Before
    public void clicksWork() {
        ClickDebounce.reset(); // the phone row, the check's btn_next and the page's tv_next are ButterKnife @OnClick views
    }

    @After
    public void noSim() {
        OnePassClient.setSimNumber(null);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theMemberChangesItsPhoneFromTheSecurityCentre() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            // The members map is keyed by phone number. The rebind is checked later by this same
            // object moving from the old key to the new one.
            Map<String, JsonObject> members = (Map<String, JsonObject>) backend.state.get("members");
            JsonObject mover = member("10093", "55501234", true);
            members.put("55501234", mover);
            AccountManagerActivity centre = openSecurityCentre(backend, "10093", "+852 55501234");

            centre.findViewById(R.id.item_phone).performClick();
            Intent checkIntent = Nav.nextStarted(centre, VerifyMyPhoneActivity.class);
            assertEquals("change_mobile", checkIntent.getStringExtra("type"));
            VerifyMyPhoneActivity check = Robolectric.buildActivity(VerifyMyPhoneActivity.class, checkIntent).setup().get();
            // The check page masks the number: for 55501234 it keeps 555 and 234 and shows **** in
            // place of the middle digits 01.
            assertEquals("+852 555****234", ((android.widget.TextView) check.findViewById(R.id.tv_phone)).getText().toString());
            OnePassClient.setSimNumber("55501234"); // the carrier confirms the member's SIM
            GTCaptchaClient stale = GTCaptchaClient.pending(); // one an earlier test left
            check.findViewById(R.id.btn_next).performClick();
            waitFor(() -> GTCaptchaClient.pending() != null && GTCaptchaClient.pending() != stale);
            GTCaptchaClient.pending().solve();
            SetPhoneActivity page = Robolectric.buildActivity(SetPhoneActivity.class, Nav.nextStarted(check, SetPhoneActivity.class)).setup().get();
            // The account_bind_new_phone title marks the change mode, which differs from the
            // first-bind title checked in a later test.
            assertEquals(page.getString(R.string.account_bind_new_phone), page.getTitleBar().getTitleBarTitle().getText().toString());

            // Next checks the number's form first: nothing is asked of the server for a wrong one.
            InputPhoneView input = page.findViewById(R.id.input_phone);
            GTCaptchaClient before = GTCaptchaClient.pending();
            // 12a4 is short and contains a letter, so Next should reject it locally.
            input.getEtPhone().setText("12a4");
            page.findViewById(R.id.tv_next).performClick();
            // The input's second child becomes visible when the number is rejected.
            assertEquals(View.VISIBLE, ((android.view.ViewGroup) input).getChildAt(1).getVisibility());
            // The pending captcha is still the same object, which shows no captcha was requested
            // for the bad number.
            assertSame(before, GTCaptchaClient.pending());

            android.app.Application app = Nav.routerApp();
            input.getEtPhone().setText("55509876");
            // The tv_next tap just made may still hold the shared debounce.
            ClickDebounce.reset();
            page.findViewById(R.id.tv_next).performClick();
            waitFor(() -> GTCaptchaClient.pending() != null && GTCaptchaClient.pending() != before);
            GTCaptchaClient.pending().solve();
            Intent codeIntent = Nav.nextStarted(app, VerificationCodeActivity.class);
            assertEquals("change_mobile_new_mobile", codeIntent.getStringExtra("smsType"));
            // 852 matches the area_code of the member built by member().
            assertEquals(852, codeIntent.getIntExtra("countryCode", 0));
            VerificationCodeActivity code = Robolectric.buildActivity(VerificationCodeActivity.class, codeIntent).setup().get();
            Map<String, String> outbox = (Map<String, String>) backend.state.get("sms_outbox");
            waitFor(() -> outbox.get("55509876") != null);
            ((VerificationCodeEditText) code.findViewById(R.id.code_edit_text)).setText(outbox.get("55509876"));

            // Once the right code is entered, the page returns to the existing security centre.
            Intent back = Nav.nextStarted(code, AccountManagerActivity.class);
            assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            // The backend has re-keyed the same member object under the new number and dropped the
            // old key. The next line shows AccountManager's login phone followed.
            assertSame(mover, members.get("55509876"));
            assertFalse(members.containsKey("55501234"));
            assertEquals("55509876", AccountManager.getLoginPhone());
            // Rebuilding the security centre from the returned intent shows the row fetched again,
            // now with the new number.
            AccountManagerActivity again = Robolectric.buildActivity(AccountManagerActivity.class, back).setup().get();
            CommonListItemView row = again.findViewById(R.id.item_phone);
            waitFor(() -> "+852 55509876".equals(row.getInfoTextView().getText().toString()));
        } finally {
            backend.stop();
        }
    }

    /** A20: the account's phone changes from its settings (SetPhoneActivity's brokerage mode): a code to the old number, then one to the new. */
    @Test
    @SuppressWarnings("unchecked")
    public void theAccountsPhoneChangesFromItsSettings() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            // Uses the default demo member from AccountSettingActivityTest, whose account phone is
            // 12345678.
            AccountSettingActivity settings = AccountSettingActivityTest.openFromTheSecurityCentre(backend, "{\"t_pwd\": true}", "{}");
            CommonListItemView row = settings.findViewById(R.id.item_phone);
            waitFor(() -> "+852 12345678".contentEquals(row.getInfoTextView().getText()));
            row.performClick();
            VerifyMyPhoneActivity check = Robolectric.buildActivity(VerifyMyPhoneActivity.class, Nav.nextStarted(settings, VerifyMyPhoneActivity.class)).setup().get();
            android.app.Application app = Nav.routerApp();
            Map<String, String> outbox = (Map<String, String>) backend.state.get("sms_outbox");
            // The account mode uses smsType account_change_mobile for the old number and
            // account_change_mobile_new for the new one.
            VerificationCodeActivity oldCode = SetEmailActivityTest.codePage(app, () -> check.findViewById(R.id.btn_next).performClick(), "account_change_mobile");
            waitFor(() -> !oldCode.findViewById(R.id.tv_resend).isEnabled()); // the code page sent one again when it opened
            ((VerificationCodeEditText) oldCode.findViewById(R.id.code_edit_text)).setText(outbox.get("12345678"));

            SetPhoneActivity page = Robolectric.buildActivity(SetPhoneActivity.class, Nav.nextStarted(oldCode, SetPhoneActivity.class)).setup().get();
            // The account_wealth_bind_phone_aim_tip subtitle marks this account mode, as opposed
            // to the security-centre change.
            assertEquals(page.getString(R.string.account_wealth_bind_phone_aim_tip), ((android.widget.TextView) page.findViewById(R.id.tv_sub_title)).getText().toString());
            ((InputPhoneView) page.findViewById(R.id.input_phone)).getEtPhone().setText("55507777");
            ClickDebounce.reset();
            VerificationCodeActivity newCode = SetEmailActivityTest.codePage(app, () -> page.findViewById(R.id.tv_next).performClick(), "account_change_mobile_new");
            waitFor(() -> outbox.get("55507777") != null);
            ((VerificationCodeEditText) newCode.findViewById(R.id.code_edit_text)).setText(outbox.get("55507777"));

            assertNotNull(Nav.nextStarted(newCode, AccountManagerActivity.class));
            // The new number now keys the member whose member_id is 10001.
            assertEquals("10001", ((Map<String, JsonObject>) backend.state.get("members")).get("55507777").get("member_id").getAsString());
        } finally {
            backend.stop();
        }
    }

    /** A8 first bind (mode 0): a member with no phone taps a web page's bind-phone link; the native page binds the number. */
    @Test
    @SuppressWarnings("unchecked")
    public void aWebPagesBindPhoneLinkOpensTheFirstBind() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            Map<String, JsonObject> members = (Map<String, JsonObject>) backend.state.get("members");
            JsonObject member = member("10095", "55503333", true);
            member.remove("mobile"); // signed in by a third party: no phone, no email
            // Keyed by a string that is not a phone number, since this member has no mobile.
            members.put("third-10095", member);
            // A member with no phone has account_gobind as the phone row's text instead of a
            // number.
            AccountManagerActivity centre = openSecurityCentre(backend, "10095",
                    org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.account_gobind));
            centre.findViewById(R.id.item_email).performClick(); // the email bind web page
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, Nav.nextStarted(centre, WebViewActivity.class)).setup().get();
            // The first child of the web view layout is the WebView whose client handles the link.
            android.webkit.WebView view = (android.webkit.WebView) web.getWebViewLayout().getChildAt(0);
            android.app.Application app = Nav.routerApp();
            Uri link = Uri.parse(CommonConst.CommonUrls.BIND_PHONE_URL);
            // Calls the client's shouldOverrideUrlLoading directly with a minimal main-frame GET
            // request. A true result means the app handled the link itself instead of loading it.
            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new android.webkit.WebResourceRequest() {
                public Uri getUrl() { return link; }
                public boolean isForMainFrame() { return true; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return true; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
            }));

            Intent opened = Nav.nextStarted(app, SetPhoneActivity.class);
            assertNotNull(opened);
            SetPhoneActivity page = Robolectric.buildActivity(SetPhoneActivity.class, opened).setup().get();
            // The account_bind_phone title marks the first-bind mode.
            assertEquals(page.getString(R.string.account_bind_phone), page.getTitleBar().getTitleBarTitle().getText().toString());
            ((InputPhoneView) page.findViewById(R.id.input_phone)).getEtPhone().setText("55503333");
            ((UserAgreementView) page.findViewById(R.id.user_agreement)).getCheckbox().setChecked(true);
            // The first bind uses smsType bind_mobile.
            VerificationCodeActivity code = SetEmailActivityTest.codePage(app, () -> page.findViewById(R.id.tv_next).performClick(), "bind_mobile");
            Map<String, String> outbox = (Map<String, String>) backend.state.get("sms_outbox");
            waitFor(() -> outbox.get("55503333") != null);
            ((VerificationCodeEditText) code.findViewById(R.id.code_edit_text)).setText(outbox.get("55503333"));

            waitFor(page::isFinishing); // the bind closes the page and the code page
            assertTrue(code.isFinishing());
            // The member object is now keyed by the bound number, and the next line shows the
            // app's login phone followed.
            assertSame(member, members.get("55503333"));
            assertEquals("55503333", AccountManager.getLoginPhone());
        } finally {
            backend.stop();
        }
    }

    /** A member whose profile offers no phone binding: the phone row opens nothing. */
    @Test
    @SuppressWarnings("unchecked")
    public void thePhoneRowOpensNothingWhenTheProfileOffersNoBinding() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            ((Map<String, JsonObject>) backend.state.get("members")).put("55502222", member("10094", "55502222", false));
            AccountManagerActivity centre = openSecurityCentre(backend, "10094", "+852 55502222");
            // With phone_bindable false, isPhoneBindingDone reports true for this member.
            assertTrue(AccountManager.isPhoneBindingDone(centre));
            centre.findViewById(R.id.item_phone).performClick();
            // No intent was started by the row tap.
            assertNull(Nav.nextStarted(centre));
        } finally {
            backend.stop();
        }
    }

    /**
     * Builds a backend member record with area code 852 and novice false. phoneBindable becomes
     * phone_bindable, which the last test sets to false so the phone row does nothing.
     */
    private static JsonObject member(String id, String mobile, boolean phoneBindable) {
        JsonObject member = new JsonObject();
        member.addProperty("member_id", id);
        member.addProperty("nickname", "Member " + id);
        member.addProperty("mobile", mobile);
        member.addProperty("area_code", "852");
        member.addProperty("novice", false);
        member.addProperty("phone_bindable", phoneBindable);
        return member;
    }

    /** The member [id] signed in, the phone bound natively (no web page): settings -> security centre, its phone row shown. */
    private static AccountManagerActivity openSecurityCentre(BackendServer backend, String id, String shownPhone) throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Points the backend at this member, and stores a matching token in the app so its
        // requests are made as that member.
        backend.state.put("member_id", id);
        PasswordStore.setToken("t-" + id);
        // Turning off user_binding_phone_h5_enable keeps the phone flow on the native pages.
        ConfigManager2.getInstance().update(JsonParser.parseString("{\"user_binding_phone_h5_enable\": false}").getAsJsonObject());
        AccountManagerActivity centre = AccountManagerActivityTest.openFromTheSettingsRoot(main);
        CommonListItemView phone = centre.findViewById(R.id.item_phone);
        // The row text comes from the server. Waiting for shownPhone ensures the centre has the
        // member's profile before any tap.
        waitFor(() -> shownPhone.equals(phone.getInfoTextView().getText().toString()));
        return centre;
    }
}
