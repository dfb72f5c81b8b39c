/*
 * Shows the document number, birth date and expiry date handed in by the caller and lets the user
 * accept them or scan again. Accepting normally returns the MRZInfo from the intent as RESULT_OK.
 * The exception is issuing state "CHN" with a personal number that passes the check-character test
 * and an expiry before 2029-05-14: then a dialog returns result_code 99 instead. Scan again
 * returns 998, and the close dialog returns 0 with result_code 3. Back is ignored.
 */
package bg.ixrarel.emrtdreader;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jmrtd.lds.icao.MRZInfo;

public class ocrResultActivity extends EdgeToEdgeActivity {

    private static String TAG = "ocrResultActivity";

    /**
     * Deserialized from the "MRZ_RESULT" extra; its fields drive the checks in the read click, and
     * the same object is returned to the caller.
     */
    MRZInfo mrzInfo;

    TextView passportNumberView;
    TextView dateOfBirthView;
    TextView expiryDateView;
    Button readButton;
    Button scanAgainButton;


    /**
     * These three strings are only displayed; the checks use mrzInfo, not these values.
     */
    String documentNumber;
    String dateOfBirth;
    String expiryDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.orc_result);


        Bundle extras = getIntent().getExtras();
        // Expects the starting intent to carry extras, since getExtras() is used without a null
        // check.
        this.documentNumber = extras.getString("document_number");
        this.dateOfBirth = extras.getString("date_of_birth");
        this.expiryDate = extras.getString("expiry_date");
        this.mrzInfo = (MRZInfo)getIntent().getSerializableExtra("MRZ_RESULT");

        this.passportNumberView = findViewById(R.id.scan_information_passport_number);
        this.dateOfBirthView = findViewById(R.id.scan_information_dob);
        this.expiryDateView = findViewById(R.id.scan_information_expiry);
        this.readButton = findViewById(R.id.read_doc);
        this.scanAgainButton = findViewById(R.id.scan_again);

        passportNumberView.setText(documentNumber);
        dateOfBirthView.setText(this.dateOfBirth);
        expiryDateView.setText(expiryDate);

        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The cutoff dialog needs all of these: a non-empty issuing state equal to "CHN"
                // (any case), a non-empty personal number that passes isValidPersonalNumber, and a
                // non-empty expiry before the cutoff. If any test fails, the code falls through
                // and returns the MRZ result as usual.
                if (mrzInfo.getIssuingState() != null && !mrzInfo.getIssuingState().isEmpty()) {
                    String issuingState = mrzInfo.getIssuingState();
                    if ((mrzInfo.getIssuingState().equalsIgnoreCase("CHN")) && null != mrzInfo.getPersonalNumber() && !mrzInfo.getPersonalNumber().isEmpty()) {
                        String personalNumber = mrzInfo.getPersonalNumber();
                        // Strips a single leading '<' filler before validating; further leading
                        // '<' characters stay and make the pattern check fail.
                        if (mrzInfo.getPersonalNumber().startsWith("<")) {
                            personalNumber = personalNumber.substring(1);
                        }
                        if (isValidPersonalNumber(personalNumber) && mrzInfo.getDateOfExpiry() != null && !mrzInfo.getDateOfExpiry().isEmpty()) {
                            // Calls isExpiryAfterCutoff only after the expiry was checked to be
                            // non-empty, since that method slices characters 0 to 6.
                            if (!isExpiryAfterCutoff(mrzInfo.getDateOfExpiry())) {
                                final AlertDialog alertDialog = new AlertDialog.Builder(ocrResultActivity.this).create();
                                alertDialog.setTitle(ocrResultActivity.this.getString(R.string.dialog_old_hkid_passport_title));
                                alertDialog.setMessage(ocrResultActivity.this.getString(R.string.dialog_old_hkid_passport_message));
                                // -1 is BUTTON_POSITIVE, and setResult(-1) is RESULT_OK. The
                                // caller gets OK with result_code 99 and no MRZ_RESULT extra.
                                alertDialog.setButton(-1, ocrResultActivity.this.getString(R.string.dialog_old_hkid_passport_confirm_btn), new DialogInterface.OnClickListener() {
                                    @SensorsDataInstrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent i = new Intent();
                                        i.putExtra("result_code", 99);
                                        ocrResultActivity.this.setResult(-1, i);
                                        ocrResultActivity.this.finish();
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                    }
                                });
                                alertDialog.show();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                        }
                    }
                }
                // The normal path returns the same MRZInfo under "MRZ_RESULT" with RESULT_OK.
                Intent i = new Intent();
                i.putExtra("MRZ_RESULT", mrzInfo);
                ocrResultActivity.this.setResult(-1, i);
                ocrResultActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        scanAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent i = new Intent();
                // 998 is a custom result code with no extras, separate from both OK and cancel.
                setResult(998, i);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Takes an MRZ-style YYMMDD date and returns false only when it falls strictly before
     * 2029-05-14. The two-digit year is expanded by SimpleDateFormat, which puts it within 80
     * years before and 20 years after the current time. Example: "290514" becomes 20290514 and
     * gives true, while "290513" gives false.
     */
    private boolean isExpiryAfterCutoff(String expiryYYMMDD) {
        DateFormat fmt2digit = new SimpleDateFormat("yy");
        Date parsed2digitYear = null;

        try {
            parsed2digitYear = fmt2digit.parse(expiryYYMMDD.substring(0, 2));
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        // The four-digit year from the first parse is joined to the original MMDD characters and
        // parsed again as one full date.
        String full4digitYear = new SimpleDateFormat("yyyy").format(parsed2digitYear);
        String fulldateString = full4digitYear + expiryYYMMDD.substring(2, 6);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        Date fulldate = null;
        try {
            fulldate = fmt.parse(fulldateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DateFormat cutoff = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // If fulldate is null, after() throws, the exception is swallowed here, and the method
            // returns true.
            if (cutoff.parse("2029-05-14").after(fulldate)) {
                return false;
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * Normalizes the string, checks its shape, then checks a weighted mod-11 check character.
     * Example: "A123456(3)" becomes "A1234563". The sum is 36·9 + 10·8 + 1·7 + 2·6 + 3·5 + 4·4 +
     * 5·3 + 6·2 = 481, and 481 % 11 = 8. That gives (11 − 8) % 11 = 3, which matches the last
     * character, so the number is valid.
     */
    private boolean isValidPersonalNumber(String str) {
        // Removing the parentheses and spaces lets a bracketed check character pass the pattern
        // below.
        str = str.toUpperCase().replace("(", "").replace(")", "").replace(" ", "");
        // Accepts one or two letters, six digits and a final digit or 'A', so baseStr is 7 or 8
        // characters.
        if (!str.matches("^[A-Z]{1,2}[0-9]{6}[0-9A]$")) {
            return false;
        }
        char checkDigit = str.toCharArray()[str.length() - 1];
        String baseStr = str.substring(0, str.length() - 1);
        int sum = 0;
        int[] weights = {9, 8, 7, 6, 5, 4, 3, 2};
        int weightIndex = 0;
        // With only one leading letter, a fixed value of 36 takes weight 9, so both lengths are
        // summed over all eight weights.
        if (baseStr.length() == 7) {
            sum += 36 * weights[weightIndex++];
        }
        for (int i = 0; i < baseStr.length(); i++) {
            char ch = baseStr.charAt(i);
            int value;
            if (Character.isLetter(ch)) {
                value = ch - 'A' + 10; // A=10, B=11, ..., Z=35
            } else if (Character.isDigit(ch)) {
                value = ch - '0';
            } else {
                return false;
            }
            sum += value * weights[weightIndex++];
        }
        // A check value of 10 is written as 'A', and a remainder of 0 gives check value 0.
        int remainder = sum % 11;
        int checkValue = (11 - remainder) % 11;
        char expectedCheckDigit = checkValue == 10 ? 'A' : Character.forDigit(checkValue, 10);
        return String.valueOf(checkDigit).equals(String.valueOf(expectedCheckDigit));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Empty, so Back is ignored; the user has to use the read, scan-again or close actions.
     */
    @Override
    public void onBackPressed() {

    }


    /**
     * Same dialog as on the landing screen. The positive button only dismisses it, while the
     * negative one finishes with result 0 (RESULT_CANCELED) and result_code 3.
     */
    public void close(View v) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.dialog_confirm_cancel_header));
        alertDialog.setMessage(getString(R.string.dialog_confirm_cancel_message));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_confirm_cancel_no_btn),
            new DialogInterface.OnClickListener() {
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialog_confirm_cancel_yes_btn),
            new DialogInterface.OnClickListener() {
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent i = new Intent();
                    i.putExtra("result_code", 3);
                    ocrResultActivity.this.setResult(0, i);
                    ocrResultActivity.this.finish();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
        alertDialog.show();
    }

}
