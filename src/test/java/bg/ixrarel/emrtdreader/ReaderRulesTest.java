/*
 * Exercises the reader's refusal rules one screen at a time under Robolectric: the launcher's
 * input checks, the OCR result screen's rule for passports with an identity number, and the checks
 * run on what the chip holds. Each helper builds its screen straight from an intent instead of
 * walking the whole flow. It returns either the newest dialog's message or the result intent for
 * comparison. Chip data comes from PassportReaderFlowTest.putPassportOnChip, so FakePassportChip's
 * files are cleared after every test.
 */
package bg.ixrarel.emrtdreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import net.sf.scuba.data.Gender;

import org.jmrtd.lds.icao.MRZInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The reader's checks: the launcher's input checks, the old-passport rule of the OCR result, and
 * the age, expiry and nationality checks on what the chip holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakePassportChip.class)
public class ReaderRulesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Camera and audio are granted for every test. NFC hardware is set inside each test,
        // because the launcher test switches it off partway through.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        FakePassportChip.FILES.clear();
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Reads the text of the dialog's standard message view, where each refusal is shown.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Returns "started" when the launcher started an activity. Otherwise it returns the message of
     * the newest dialog, since a refused launch starts nothing.
     */
    private String launch(String requestId, String email, String areaCode, String phone) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new ReaderLauncher().startVerificationWithContact(requestId, email, areaCode, phone, caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        if (started != null) {
            return "started";
        }
        return message(ShadowDialog.getLatestDialog());
    }

    @Test
    public void launcherRefusesBadInput() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Each case fixes the fields checked before it, so only one check fails. An area code
        // without a leading plus sign is refused, and so is a phone number with a hyphen.
        assertEquals("The request ID is empty", launch("", null, null, null));
        assertEquals("Invalid email address", launch("REQ-1235", "anna@example", null, null));
        assertEquals("Invalid Area Code", launch("REQ-1235", "anna@example.org", "852", null));
        assertEquals("Invalid Phone number", launch("REQ-1235", "anna@example.org", "+852", "9123-4567"));
        assertEquals("started", launch("REQ-1235", "anna@example.org", "+852", "91234567"));

        ShadowNfcAdapter.setNfcHardwareExists(false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        // With NFC absent, even input that was just accepted is refused, with the no_nfc_error
        // text.
        assertEquals(app.getString(R.string.no_nfc_error), launch("REQ-1235", null, null, null));
    }

    /**
     * Builds the OCR result screen from a passport MRZ and presses read_doc. If a dialog shows,
     * its positive button is pressed and the looper idled. RESULT_OK is expected either way, and
     * the extras tell the outcome.
     */
    private Intent ocrResult(String expiry, String personalNumber) {
        MRZInfo mrz = MRZInfo.createTD3MRZInfo("P<", "CHN", "ZHANG", "SAN", "E12345678", "CHN", "900101",
                Gender.MALE, expiry, personalNumber);
        Intent intent = new Intent().putExtra("MRZ_RESULT", mrz).putExtra("document_number", mrz.getDocumentNumber());
        ocrResultActivity activity = Robolectric.buildActivity(ocrResultActivity.class, intent).setup().get();
        activity.findViewById(R.id.read_doc).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Dismissed so that the next call's isShowing check does not find this dialog and
            // press it again.
            dialog.dismiss();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void chinesePassportWithAnIdNumberMustExpireAfterTheCutoff() {
        // A123456(3) is a well-formed identity number: 36*9 + 10*8 + 1*7 + ... = 481, 11 - 481 % 11 = 3
        Intent rejected = ocrResult("290513", "A1234563");
        // A rejection sets result_code 99 and returns no MRZ, while an expiry one day later passes
        // the MRZ through unchanged.
        assertEquals(99, rejected.getIntExtra("result_code", -1));
        assertNull(rejected.getSerializableExtra("MRZ_RESULT"));

        Intent onCutoffDay = ocrResult("290514", "A1234563");
        assertEquals("E12345678", ((MRZInfo) onCutoffDay.getSerializableExtra("MRZ_RESULT")).getDocumentNumber());

        // a wrong check character means it is no identity number, so the rule doesn't apply
        Intent wrongCheck = ocrResult("290513", "A1234564");
        // With the rule not applied, no result_code is set, so the default of -1 is read.
        assertEquals(-1, wrongCheck.getIntExtra("result_code", -1));
    }

    /**
     * Puts the passport on the chip and starts nfc_reader with the document number, birth and
     * expiry dates from the MRZ, type pp and a request id. It then delivers an IsoDep tag as the
     * flow test does and returns the message of the dialog the chip checks raise.
     */
    private String readChip(MRZInfo mrz) throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        PassportReaderFlowTest.putPassportOnChip(mrz);
        // An empty file in the cache directory, so that temp_video_path names a file that exists.
        File video = File.createTempFile("video", ".mjpeg", app.getCacheDir());
        Intent intent = new Intent().putExtra("document_number", mrz.getDocumentNumber())
                .putExtra("date_of_birth", mrz.getDateOfBirth()).putExtra("expiry_date", mrz.getDateOfExpiry())
                .putExtra("document_type", "pp").putExtra("request_Id", "REQ-1235")
                .putExtra("temp_video_path", video.getPath());
        nfc_reader reader = Robolectric.buildActivity(nfc_reader.class, intent).setup().get();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 0L);
        Method onNewIntent = nfc_reader.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(reader, new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return message(ShadowDialog.getLatestDialog());
    }

    /**
     * Today's date moved by amount units of the Calendar field, formatted yyMMdd as an MRZ date.
     * For example, YEAR and -10 gives the date ten years ago.
     */
    private static String yyMMdd(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        return new SimpleDateFormat("yyMMdd").format(calendar.getTime());
    }

    /**
     * Each case changes one field of a passport that otherwise passes, and expects its own error
     * string: age, then expiry, then nationality.
     */
    @Test
    public void holderMustBeAdultPassportValidAndNationalityAccepted() throws Exception {
        // The birth date follows the clock, so the holder is ten years old on any day the test
        // runs.
        MRZInfo child = MRZInfo.createTD3MRZInfo("P<", "UTO", "ERIKSSON", "ANNA", "L898902C3", "UTO",
                yyMMdd(Calendar.YEAR, -10), Gender.FEMALE, "391231", "");
        assertEquals(app.getString(R.string.nfc_age_error), readChip(child));

        MRZInfo expiringSoon = MRZInfo.createTD3MRZInfo("P<", "UTO", "ERIKSSON", "ANNA", "L898902C3", "UTO",
                "740812", Gender.FEMALE, yyMMdd(Calendar.DAY_OF_MONTH, 10), "");
        // An expiry ten days away is refused even though the passport has not expired yet.
        assertEquals(app.getString(R.string.nfc_expiry_error), readChip(expiringSoon));

        // Issuing state GBR with nationality code GBN is refused with nfc_eu_error.
        MRZInfo britishNational = MRZInfo.createTD3MRZInfo("P<", "GBR", "ERIKSSON", "ANNA", "L898902C3", "GBN",
                "740812", Gender.FEMALE, "391231", "");
        assertEquals(app.getString(R.string.nfc_eu_error), readChip(britishNational));
    }
}
