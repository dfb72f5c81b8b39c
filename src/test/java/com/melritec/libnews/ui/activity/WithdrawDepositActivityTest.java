/*
 * Covers the withdraw flow against the test backend, which starts from a balance of 88.80 and
 * collects sent codes in news.withdraw_codes. The open() helper routes from the main screen to the
 * withdraw page with a bound card passed as a parcel. Other tests reach that page the long way: an
 * identity card read from two album photos fills the bank card page, and a card bound with a phone
 * code opens the withdraw page. PickerGate is opened before each album pick and again in teardown,
 * so the gate is left open for the next test.
 */
package com.melritec.libnews.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melritec.common.global.entity.BindCardsEntity;
import com.melritec.common.router.ServiceRouter;
import com.melritec.common.uiLib.activity.PhotoPickerActivity;
import com.melritec.libnews.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Map;

import backend.BackendServer;
import global.melritec.app.android.MainActivity;
import prefs.AppPreferences;
import testutil.Await;
import testutil.Nav;
import testutil.PickerGate;

/** N7: the red-packet balance is withdrawn to the bound card with the code the card's phone got. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawDepositActivityTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        // Reopens the picker gate after every test, whatever state pickFromAlbum left it in.
        PickerGate.open();
    }

    /**
     * Routing needs a started activity, so the main screen is built first. The parcelled card's
     * number is what the page shows, and its id C1 is the key its withdraw code is stored under.
     */
    private WithdrawDepositActivity open() {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BindCardsEntity.BindCard card = new BindCardsEntity.BindCard();
        card.card_id = "C1";
        card.card_no = "6222 **** 0001";
        card.name = "Chan Tai Man";
        ServiceRouter.INSTANCE.build("/news_single/withdraw_deposit").withParcelable("bind_card_info", card).navigation(main);
        Intent opened = Nav.nextStarted(main);
        return Robolectric.buildActivity(WithdrawDepositActivity.class, opened).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anAmountWithinTheBalanceIsWithdrawnWithTheSentCode() throws Exception {
        WithdrawDepositActivity page = open();
        EditText money = page.findViewById(R.id.edit_money);
        // The hint holds the available balance once the backend answers; 88.80 is the balance each
        // test here starts from.
        Await.until(() -> money.getHint() != null && money.getHint().toString().contains("88.80"));
        assertEquals("6222 **** 0001", ((TextView) page.findViewById(R.id.tv_bank_no)).getText().toString());

        // Typing 20 must show the expected-arrival tip containing that amount.
        money.setText("20");
        TextView expected = page.findViewById(R.id.tv_expected_account_tip);
        Await.until(() -> expected.getVisibility() == View.VISIBLE);
        assertTrue(expected.getText().toString().contains("20"));

        // The backend stores the code under the card id C1, and the get-code button is then
        // disabled; typing that code back is what enables submit.
        page.findViewById(R.id.tv_get_code).performClick();
        Map<String, String> codes = (Map<String, String>) backend.state.get("news.withdraw_codes");
        Await.until(() -> codes.containsKey("C1"));
        assertFalse(page.findViewById(R.id.tv_get_code).isEnabled());
        ((EditText) page.findViewById(R.id.edit_code)).setText(codes.get("C1"));
        assertTrue(page.findViewById(R.id.btn_submit).isEnabled());
        page.findViewById(R.id.btn_submit).performClick();

        Await.until(page::isFinishing);
        assertTrue(page.isFinishing());
        // 88.80 minus 20 leaves 68.80. BigDecimal.equals compares scale as well, so the stored
        // value must be exactly "68.80" and not "68.8".
        assertEquals(new BigDecimal("68.80"), backend.state.get("news.withdraw_balance"));
    }

    /** N7: a card bound with the code sent to its phone opens the withdraw page with that card. */
    @Test
    @SuppressWarnings("unchecked")
    public void aBoundCardOpensTheWithdrawPageWithIt() throws Exception {
        AppPreferences.markSplashGuideShown();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The holder and ID number come in as extras, as the identity card page passes them.
        ServiceRouter.INSTANCE.build("/news_single/bind_bank_card_info").withString("cardholder", "Chan Tai Man")
                .withString("identifyCard", "A1234567").navigation(main);
        BindBankCardActivity page = Robolectric.buildActivity(BindBankCardActivity.class, Nav.nextStarted(main)).setup().get();
        ((EditText) page.findViewById(R.id.editBankNo)).setText("6222000011112222");
        ((EditText) page.findViewById(R.id.editPhone)).setText("13800138000");
        page.findViewById(R.id.tv_get_code).performClick();
        Map<String, String> codes = (Map<String, String>) backend.state.get("news.withdraw_codes");
        // A phone's code is keyed as "m:" plus the number, unlike the card-id key used by the
        // withdraw page.
        Await.until(() -> codes.containsKey("m:13800138000"));
        ((EditText) page.findViewById(R.id.editCode)).setText(codes.get("m:13800138000"));
        // Submit is asserted enabled only after the protocol is ticked, following the number,
        // phone and code.
        page.findViewById(R.id.protocol).performClick();
        assertTrue(page.findViewById(R.id.btn_submit).isEnabled());
        page.findViewById(R.id.btn_submit).performClick();

        // Submit must start the withdraw page and finish the bind page; the typed card number
        // becomes the new page's bank number.
        Intent withdraw = Nav.nextStarted(page);
        assertEquals(WithdrawDepositActivity.class.getName(), withdraw.getComponent().getClassName());
        assertTrue(page.isFinishing());
        WithdrawDepositActivity next = Robolectric.buildActivity(WithdrawDepositActivity.class, withdraw).setup().get();
        assertEquals("6222000011112222", ((TextView) next.findViewById(R.id.tv_bank_no)).getText().toString());
    }

    /** An amount above the balance shows the over-limit tip and keeps submit off. */
    @Test
    public void anAmountAboveTheBalanceCantBeSubmitted() throws Exception {
        WithdrawDepositActivity page = open();
        EditText money = page.findViewById(R.id.edit_money);
        Await.until(() -> money.getHint() != null && money.getHint().toString().contains("88.80"));
        // 100 is above 88.80, so even with a six-digit code the over-amount tip shows and submit
        // stays off.
        money.setText("100");
        ((EditText) page.findViewById(R.id.edit_code)).setText("123456");
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_over_amount_tip).getVisibility());
        assertFalse(page.findViewById(R.id.btn_submit).isEnabled());
    }

    /** Selecting the decimals of an amount and typing others over them gives the new amount. */
    @Test
    public void typingOverTheSelectedDecimalsReplacesThem() throws Exception {
        WithdrawDepositActivity page = open();
        EditText money = page.findViewById(R.id.edit_money);
        Await.until(() -> money.getHint() != null && money.getHint().toString().contains("88.80"));
        money.setText("1.23");
        // Replacing characters 2 to 4 of "1.23", which are "23", with "45" must leave "1.45"; the
        // field's own text handling has to keep such a replacement intact.
        money.getText().replace(2, 4, "45");
        assertEquals("1.45", money.getText().toString());
    }

    /**
     * N7 from the app link: both sides of an identity card are picked from the album, uploaded and read by the server;
     * Next opens the bank card page filled with the card's holder and number.
     */
    @Test
    public void anIdentityCardReadFromItsPhotosFillsTheBankCardPage() throws Exception {
        AppPreferences.markSplashGuideShown();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.OUT_LINK_JUMP, "lb://page/news_single/identity_card_info");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        IdentityCardInfoActivity page = Robolectric.buildActivity(IdentityCardInfoActivity.class, Nav.nextStarted(main)).setup().get();
        View next = page.findViewById(R.id.button_submit);

        // Front then back: Next stays disabled after the front alone, and it is enabled only once
        // both sides report success.
        pickFromAlbum(page, R.id.iv_face);
        Await.until(() -> page.findViewById(R.id.tv_front_success).getVisibility() == View.VISIBLE);
        assertFalse(next.isEnabled());
        pickFromAlbum(page, R.id.iv_country);
        Await.until(() -> page.findViewById(R.id.tv_back_success).getVisibility() == View.VISIBLE);
        assertTrue(next.isEnabled());

        next.performClick();
        // The holder and number the server read from the photos must fill the bank card form, and
        // the identity page must finish.
        BindBankCardActivity bind = Robolectric.buildActivity(BindBankCardActivity.class, Nav.nextStarted(page)).setup().get();
        assertEquals("Chan Tai Man", ((EditText) bind.findViewById(R.id.editCardholder)).getText().toString());
        assertEquals("A1234567", ((EditText) bind.findViewById(R.id.editCardNo)).getText().toString());
        assertTrue(page.isFinishing());
    }

    /** Taps a side of the card, takes "album" in the source dialog and hands the opened picker a photo. */
    private static void pickFromAlbum(IdentityCardInfoActivity page, int side) throws Exception {
        // Opens the gate before the tap so the picker can start for this pick.
        PickerGate.open();
        page.findViewById(side).performClick();
        // Idles the main looper so the source dialog fragment added by the click is committed and
        // can be found by its tag.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DialogFragment source = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("IdentityCardInfoActivity");
        ((AlertDialog) source.getDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(PhotoPickerActivity.class.getName(), Nav.nextStarted(page).getComponent().getClassName());
        // The view id is part of the file name, so the front and back photos don't overwrite each
        // other.
        File photo = new File(page.getCacheDir(), "card" + side + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a small real JPEG so the upload carries decodable image data.
            Bitmap.createBitmap(86, 54, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Calls the started picker's callback directly with the photo path, as if the user had
        // picked it.
        PhotoPickerActivity.Companion.currentCallback().onImagesPicked(Collections.singletonList(photo.getPath()));
    }
}
