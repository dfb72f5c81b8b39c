/*
 * Reads an electronic travel document chip over NFC with JMRTD, checks the holder data, and
 * returns chip data, a portrait and submission files to the calling activity. onCreate reads the
 * document number, birth and expiry dates, request id and video path from the launching intent and
 * shows a waiting progress view. onResume routes tag intents to this instance, and onNewIntent
 * starts one NfcReadTask per tapped tag. The task opens the chip, reads SOD, COM, DG1, DG2 and the
 * optional groups, runs active authentication over a digest of the collected data, and fills the
 * activity's fields. After the user enters email and phone, submitResult calls prepareSubmission
 * to write the result files, then packs their paths and a chip JSON into the result intent.
 */
package bg.ixrarel.emrtdreader;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;



import app.buildinfo.BuildInfo;

import com.kernal.facedetection.CardIOConstants;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import streamutil.StreamUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

import net.sf.scuba.data.Gender;
import net.sf.scuba.smartcards.CardFileInputStream;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;

import org.jmrtd.BACKey;
import org.jmrtd.PassportService;
import org.jmrtd.lds.ChipAuthenticationInfo;
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo;
import org.jmrtd.lds.LDSFileUtil;
import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.SecurityInfo;
import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.DG11File;
import org.jmrtd.lds.icao.DG12File;
import org.jmrtd.lds.icao.DG14File;
import org.jmrtd.lds.icao.DG15File;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.DG3File;
import org.jmrtd.lds.icao.DG4File;
import org.jmrtd.lds.icao.DG5File;
import org.jmrtd.lds.icao.DG6File;
import org.jmrtd.lds.icao.DG7File;
import org.jmrtd.lds.iso19794.FaceImageInfo;
import org.jmrtd.lds.iso19794.FaceInfo;
import org.jmrtd.protocol.AAResult;
import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.jce.provider.BouncyCastleProvider;

public class nfc_reader extends EdgeToEdgeActivity {
    /**
     * Application context stored by onCreate. prepareSubmission takes the cache directory from it
     * and passes it to the encryptor, so prepareSubmission depends on onCreate having run first.
     */
    private static Context appContext;
    /**
     * Returned by getLogTag. The read task calls getLogTag between its steps and ignores the
     * return value.
     */
    private static String logTag = "nfc_reader";
    /**
     * Filled in the static block by looking up the provider registered under the name BC, after
     * the BouncyCastle provider class has been added.
     */
    private static final Provider bcProvider;
    private static final Charset utf8Charset;
    private static final Logger logger;
    public static String placeholderPublicKey;
    private static Base64.Encoder base64Encoder;
    /**
     * Uppercase hexadecimal alphabet in which the index of each character equals the nibble value
     * it stands for, 0 to 15.
     */
    private static final char[] hexDigits;
    String dg2Base64;
    AlertDialog dialog;
    String dg3Base64;
    String dg4Base64;
    String dg5Base64;
    String dg6Base64;
    String documentNumber;
    String dg7Base64;
    String dateOfBirthInput;
    String dg8Base64;
    String expiryDateInput;
    String dg9Base64;
    String extraAbc;
    String dg10Base64;
    String requestType;
    String dg11Base64;
    String extraDef;
    String dg12Base64;
    String extraGhi;
    String dg13Base64;
    String mrzDisplay;
    String dg14Base64;
    /**
     * Built in onResume and handed to enableForegroundDispatch, so tags that expose IsoDep are
     * delivered to this activity while it is in the foreground.
     */
    String[][] techFilters;
    String dg15Base64;
    Button selfieButton;
    String sodBase64;
    Button backButton;
    String sodText;
    ImageView closeImageView;
    String aaResultBase64;
    Button readDocButton;
    String aaResultText;
    Button scanAgainButton;
    PublicKey dg15PublicKey;
    String secondaryName;
    String comText;
    String primaryName;
    private String prefilledAreaCode;
    ProgressDialog progressDialog;
    File capturedImageFile;
    private String prefilledPhone;
    String accessNote;
    String emailAddress;
    String phoneNumber;
    String emailPattern;
    Spinner codeSpinner;
    private String dateOfBirth;
    String chipAuthOid;
    LinearLayout declarationLayout;
    private String gender;
    BigInteger chipKeyId;
    private NfcAdapter nfcAdapter;
    PublicKey chipPublicKey;
    private Bitmap portraitBitmap;
    String chipKeyAlgorithm;
    ImageView portraitView;
    private String mrzString;
    String documentType;
    String displayText;
    String requestId;
    String detailText;
    String tempVideoPath;
    private Bitmap capturedBitmap;
    ChipAuthenticationInfo chipAuthInfo;
    PendingIntent pendingIntent;
    private TextView declarationView;
    DG2File dg2File;
    private Uri imageUri;
    DG3File dg3File;
    private IntentFilter[] intentFilters;
    DG4File dg4File;
    private TextView resultView;
    private String passportImage;
    DG5File dg5File;
    private TextView passportNumberView;
    private TextView contactView1;
    private String nationality;
    DG6File dg6File;
    private TextView dobView;
    private TextView contactView2;
    private String expiryDate;
    DG7File dg7File;
    private TextView expiryView;
    DG11File dg11File;
    private LinearLayout scanInfoLayout;
    DG12File dg12File;
    private TextView statusView;
    private TextView headerView;
    private String placeOfBirth;
    DG14File dg14File;
    private EditText emailField;
    private TextView emailValidityView;
    private String holderName;
    DG15File dg15File;
    private EditText phoneField;
    DG15File aaDg15File;
    private TextView progressMessageView;
    private String prefilledEmail;
    SODFile sodFile;
    private LinearLayout progressLayout;
    COMFile comFile;
    private ProgressBar progressBar;
    String dg1Base64;
    private ImageView successImage;
    String mrzText;
    private TextView successTextView;
    /**
     * Nationality codes checked by isNationalityAllowed. A DG1 nationality found in this list
     * makes that method return false, so the read stops with the nationality error dialog unless
     * the reflection flag in isNationalityAllowed is found.
     */
    List allowedCountries = new ArrayList<>(Arrays.asList(new String[]{"GBN"}));
    String[] extraStrings = null;
    String dg1Encoded = null;
    String dg2Encoded = null;
    String dg15Encoded = null;
    String sodEncoded = null;
    String fullName = null;
    String passportNumber = null;
    String aaResponse = null;
    String aaChallenge = null;
    String aaResultEncoded = null;
    String spareText = null;
    /**
     * Shared by backButton, submitResult and the encryption error dialog. Each of them puts its
     * entries here and then attaches the same bundle to resultIntent under the key resultbundle.
     */
    Bundle resultBundle = new Bundle();
    Intent resultIntent = new Intent();
    String encryptedData = null;
    String encryptedVideo = null;
    String encryptedInfo = null;

    // results file
    File resultDataFile = null;
    /**
     * The three result files are created in the cache directory by prepareSubmission. A null
     * resultDataFile after that call tells submitResult that preparation failed and that it must
     * stop.
     */
    File resultVideoFile = null;
    File resultInfoFile = null;

    /**
     * Set in onCreate when the request id text before its first hyphen is exactly V, for example
     * V-123. It only controls whether the email validity view is shown on the result form.
     */
    boolean isVisaRequest = false;
    /**
     * When tutorialEnabled and chipReadDone are both true, the read button finishes with result
     * code 999 instead of showing the progress view.
     */
    boolean chipReadDone = false;
    boolean tutorialEnabled = false;
    boolean videoReturnEnabled = false;
    /**
     * Comes from the isCheckEmailAddress extra and defaults to true. When false, submitResult only
     * requires a non-empty email and skips the pattern match.
     */
    boolean checkEmailAddress = true;
    /**
     * Stays null until the COM file is parsed in NfcReadTask. The optional group reads and
     * submitResult call toString on it, so both depend on COM having been read.
     */
    StringBuilder dgListBuilder = null;
    /**
     * finChallenge, signatureAlgorithm and digestAlgorithm are filled only when finEnabled is true
     * during active authentication. submitResult copies them into DGdata under the same condition.
     */
    String finChallenge = null;
    String signatureAlgorithm = null;
    String digestAlgorithm = null;
    boolean finEnabled = false;
    /**
     * Becomes true after the first card exception whose status word is 27013. The next task then
     * swaps zeros in the document number for the letter O, and a second such failure ends with the
     * MRZ error dialog.
     */
    boolean retryAttempted = false;
    /**
     * Resolved when the activity object is constructed. The read task creates the directory if it
     * does not exist.
     */
    final File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO"};

    static {
        // Registers the BouncyCastle provider with the JCA and reads it back by name. Providers
        // are process wide, and this block runs only once, when the class is loaded.
        Security.addProvider(new BouncyCastleProvider());
        bcProvider = Security.getProvider("BC");
        utf8Charset = StandardCharsets.UTF_8;
        logger = Logger.getLogger("org.jmrtd");
        placeholderPublicKey = "YOUR PUBLIC KEY";
        base64Encoder = Base64.getEncoder();
        hexDigits = "0123456789ABCDEF".toCharArray();
    }

    /**
     * Expects at least six characters in YYMMDD form. The two digit year goes through
     * SimpleDateFormat with the yy pattern, which places it within 80 years before and 20 years
     * after the current time, and is then reformatted as four digits. If the year cannot be
     * parsed, d stays null and format throws. Month and day are read directly from characters 2 to
     * 5.
     */
    private boolean isOver18(String dateOfBirth) {
        int year = 0;
        int month = 0;
        int day = 0;

        SimpleDateFormat sdf_short = new SimpleDateFormat("yy");
        Date d = null;
        try {
            d = sdf_short.parse(dateOfBirth.substring(0, 2));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        String text = format.format(d);

        try {
            year  = Integer.parseInt(text);
            month = Integer.parseInt(dateOfBirth.substring(2, 4));
            day   = Integer.parseInt(dateOfBirth.substring(4, 6));
        } catch(NumberFormatException e) {
            e.printStackTrace();
        }

        // calculate age
        String age = calculateAge(year, month, day);

        // The age comes back as a String from calculateAge and is parsed again here. A holder
        // whose computed age is exactly 18 passes.
        return 18 <= Integer.parseInt(age);
    }

    /**
     * Runs three checks in order: age, then expiry, then nationality. On the first failure it
     * dismisses progressDialog, posts an error dialog to the UI thread and returns false. The
     * method is called from the background read task, which is why each dialog goes through
     * runOnUiThread.
     */
    private boolean validateDocument(String dateOfBirth, String expiryDate, String nationality) {

        // check for age
        if (!this.isOver18(dateOfBirth)) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog alert = (new AlertDialog.Builder(nfc_reader.this)).create();
                    alert.setTitle("");
                    alert.setMessage(nfc_reader.this.getString(R.string.nfc_age_error));
                    // Button id -1 is the positive button. Its click finishes the activity without
                    // calling setResult, so the caller receives whatever result was set earlier,
                    // which is RESULT_CANCELED if none was.
                    alert.setButton(-1, nfc_reader.this.getString(R.string.close_btn), new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            alert.dismiss();
                            System.gc();
                            nfc_reader.this.finish();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                    alert.show();
                }
            });
            return false;
        }

        // check for expire date
        if (!this.isNotExpired(expiryDate)) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog alert = (new AlertDialog.Builder(nfc_reader.this)).create();
                    alert.setTitle("");
                    alert.setMessage(nfc_reader.this.getString(R.string.nfc_expiry_error));
                    alert.setButton(-1, nfc_reader.this.getString(R.string.close_btn), new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            alert.dismiss();
                            System.gc();
                            nfc_reader.this.finish();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                    alert.show();
                }
            });
            return false;
        }

        // Reached only when the age and expiry checks have both passed.
        if (!this.isNationalityAllowed(nationality)) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog alert = (new AlertDialog.Builder(nfc_reader.this)).create();
                    alert.setTitle("");
                    alert.setMessage(nfc_reader.this.getString(R.string.nfc_eu_error));
                    alert.setButton(-1, nfc_reader.this.getString(R.string.close_btn), new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            alert.dismiss();
                            System.gc();
                            nfc_reader.this.finish();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                    alert.show();
                }
            });
            return false;
        }

        return true;
    }


    /**
     * Presence of a public field named skipCheckBno on SettingConstants turns the nationality
     * check off. getField never returns null and throws when the field or class is missing, so the
     * field's existence decides and its value is never read. When the lookup throws, the exception
     * is swallowed and the list check below runs.
     */
    private boolean isNationalityAllowed(String nationality) {

        try {
            Class<?> settingsClass = Class.forName("bg.ixrarel.emrtdreader.SettingConstants");
            java.lang.reflect.Field field = settingsClass.getField("skipCheckBno");
            if (field != null) {
                // with this flag, remove nationality check
                return true;
            }
        } catch (Exception e) {
        }

        // With the list as initialised, the nationality GBN returns false and any other code
        // returns true.
        if (this.allowedCountries.contains(nationality)) {
            return false;
        }

        return true;
    }


    // checks if data reading was complete correctly
    private boolean isDataComplete() {

        if (this.dg1Encoded == null || this.dg1Encoded.isEmpty()) {
            logger.warning("dg1array is null or empty");
            return false;
        }

        if (this.sodEncoded == null || this.sodEncoded.isEmpty()) {
            logger.warning("dgsodarray is null or empty");
            return false;
        }

        if (this.dg15Encoded == null || this.dg15Encoded.isEmpty()) {
            logger.warning("dg15array is null or empty");
        }

        if (this.dg2Encoded == null || this.dg2Encoded.isEmpty()) {
            logger.warning("dg2array is null or empty");
            return false;
        }

        if (this.portraitBitmap == null) {
            logger.warning("bitmap is null");
        }

        if (this.displayText == null || this.displayText.isEmpty()) {
            logger.warning("DGINFO is null or empty");
            return false;
        }

        return true;

    }

    /**
     * Takes the expiry as YYMMDD. The year goes through the same yy to yyyy expansion as isOver18
     * and is joined with MMDD into a yyyyMMdd string, which parses to midnight at the start of the
     * expiry day. The method returns true only when the current time plus 30 days is not after
     * that instant.
     */
    private boolean isNotExpired(String expiryDate) {
        Date d = null;

        SimpleDateFormat sdf_short = new SimpleDateFormat("yy");
        try {
            d = sdf_short.parse(expiryDate.substring(0, 2));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        String text = format.format(d);
        SimpleDateFormat formatNew = new SimpleDateFormat("yyyyMMdd");
        Date dateFirst = null;
        try {
            dateFirst = formatNew.parse(text + expiryDate.substring(2,6));
        } catch(ParseException e){
            e.printStackTrace();
        }
        // Example: an expiry day 31 days ahead passes. An expiry day 30 days ahead fails at any
        // time after midnight, because now plus 30 days falls later in that same day than its
        // midnight.
        Date dateSecond = Calendar.getInstance().getTime();
        Calendar c = Calendar.getInstance();
        c.setTime(dateSecond);         // starting calendar instance
        c.add(Calendar.DAY_OF_MONTH, 30);
        dateSecond = c.getTime();
        return !dateSecond.after(dateFirst);
    }

    /**
     * Reads the file held in capturedImageFile. A first pass decodes only the bounds; a second
     * decodes the pixels, scaled to about 1.2 million pixels when the image is larger. Each pass
     * opens its own stream, because the bounds pass consumes the first one.
     */
    private Bitmap loadCapturedImage(String imagePath) {
        Uri uri = Uri.fromFile(new File(this.capturedImageFile.getPath()));
        InputStream is = null;

        try {
            is = this.getContentResolver().openInputStream(uri);
            BitmapFactory.Options dbo = new BitmapFactory.Options();
            dbo.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, dbo);
            is.close();

            int sampleSize = 1;
            // Target pixel count used both to choose the sample size and to set the final scaled
            // size.
            double megaPixel = 1.2E6;

            // Raises sampleSize until width times height divided by sampleSize squared is at most
            // the target. Example with 4000 by 3000: 12e6 at 1, 3e6 at 2, about 1.33e6 at 3 and
            // 0.75e6 at 4, so the loop stops at 4.
            while(dbo.outWidth * dbo.outHeight * (1.0D / Math.pow((double)sampleSize, 2.0D)) > megaPixel) {
                ++sampleSize;
            }

            is = this.getContentResolver().openInputStream(uri);
            Bitmap bitmap;
            if(sampleSize > 1) {
                // Steps back one sample size, so the decoded bitmap stays at or above the target
                // size and the exact scale-down below only ever shrinks it. In the 4000 by 3000
                // example the decode uses 3.
                --sampleSize;
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inSampleSize = sampleSize;
                bitmap = BitmapFactory.decodeStream(is, null, bitmapOptions);
                int currentHeight = bitmap.getHeight();
                double currentWidth = (double)bitmap.getWidth();
                double aspectRatio = currentWidth / (double)currentHeight;
                // Solves for a height h with h times the aspect ratio times h equal to the target.
                // The width then keeps the decoded aspect ratio, so a 4:3 image comes out at about
                // 1264 by 948 whatever size the decoder actually returned.
                double newHeight = Math.sqrt(megaPixel / aspectRatio);
                double newWidth = newHeight / (double)currentHeight * currentWidth;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int)newWidth, (int)newHeight, true);
                bitmap.recycle();
                // Only downscaled images are rotated; the intermediate decoded bitmap has already
                // been recycled at this point.
                bitmap = rotateBitmap(scaled, 270.0F);
                System.gc();
            } else {
                // An image already at or below 1.2 million pixels is decoded at full size and is
                // not rotated.
                bitmap = BitmapFactory.decodeStream(is);
            }

            is.close();
            bitmap.getWidth();
            bitmap.getHeight();
            return bitmap;
        } catch (IOException e) {
            String error = e.getMessage();
            return null;
        }
    }

    /**
     * null passes through unchanged. This matters in submitResult, because putting a null value
     * into a JSONObject drops the key instead of storing a value.
     */
    private String stripNewlines(String input) {
        return input != null ? input.replaceAll("\n", "") : null;
    }

    /**
     * The age is the difference in years, less one when today's day of the year is earlier than
     * the birth date's day of the year. Example: born on day 100, checked 18 years later on day
     * 99, the result is 18 minus 1, which is 17.
     */
    private String calculateAge(int year, int month, int day) {
        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // Calendar months are zero-based
        dob.set(year, month - 1, day);

        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        Integer ageInt = new Integer(age);
        return ageInt.toString();
    }

    /**
     * Casts without checking, so a key that is not an EC key would throw ClassCastException. The
     * only caller passes a key here only after its algorithm reports EC. The curve values end up
     * in locals; the field size is read as the prime p for a prime field or as the degree m for a
     * binary field.
     */
    private void logEcKeyDetails(PublicKey publicKey) {
        java.security.interfaces.ECPublicKey ecPublicKey = (java.security.interfaces.ECPublicKey) publicKey;
        String w = ecPublicKey.getW().toString();
        java.security.spec.ECParameterSpec params = ecPublicKey.getParams();
        String g = params.getGenerator().toString();
        String order = Objects.toString(params.getOrder());
        int cofactor = params.getCofactor();
        java.security.spec.EllipticCurve curve = params.getCurve();
        String a = Objects.toString(curve.getA());
        String b = Objects.toString(curve.getB());
        java.security.spec.ECField field = curve.getField();
        if (field instanceof java.security.spec.ECFieldFp) {
            String p = Objects.toString(((java.security.spec.ECFieldFp) field).getP());
        } else if (field instanceof java.security.spec.ECFieldF2m) {
            int m = ((java.security.spec.ECFieldF2m) field).getM();
        }
    }

    /**
     * Shows a cancel confirmation dialog. The positive button (-1) carries the no label and only
     * dismisses the dialog. The negative button (-2) carries the yes label and finishes with
     * RESULT_CANCELED (0) and result_code 3 in the intent. The View parameter gives the method the
     * shape of a view click handler.
     */
    public void close(View view) {
        this.dialog = (new AlertDialog.Builder(this)).create();
        this.dialog.setTitle(this.getString(R.string.dialog_confirm_cancel_header));
        this.dialog.setMessage(this.getString(R.string.dialog_confirm_cancel_message));
        this.dialog.setButton(-1, this.getString(R.string.dialog_confirm_cancel_no_btn), new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                nfc_reader.this.dialog.dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        this.dialog.setButton(-2, this.getString(R.string.dialog_confirm_cancel_yes_btn), new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                nfc_reader.this.dialog.dismiss();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("result_code", 3);
                nfc_reader.this.setResult(0, resultIntent);
                nfc_reader.this.finish();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        this.dialog.show();
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);
        if(i == 1 && j == -1) {
            if(this.capturedImageFile.getPath() != null) {
                this.getContentResolver().notifyChange(this.imageUri, null);
                this.capturedBitmap = this.loadCapturedImage(this.imageUri.getPath());
                if(this.capturedBitmap != null) {
                    this.resultView.setVisibility(8);
                    this.statusView.setVisibility(8);
                    this.selfieButton.setVisibility(8);
                    this.progressLayout.setVisibility(8);
                } else {
                    Toast.makeText(this, "Error while capturing Image2", 1).show();
                }
            } else {
                Toast.makeText(this, "Error while capturing Image303", 1).show();
            }
        }

    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Performs one complete chip read per tapped tag. doInBackground runs off the UI thread, so
     * every view change goes through runOnUiThread or a main looper Handler. The results are
     * written straight into the activity's fields with no locking, and each tag intent creates a
     * new task.
     */
    private class NfcReadTask extends AsyncTask<Void, Void, Void> {
        Tag tag;

        private NfcReadTask(Tag tag) {
            this.tag = tag;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            nfc_reader.getLogTag();
            nfc_reader.getLogTag();
            nfc_reader.this.nfcAdapter.isEnabled();
            nfc_reader.getLogTag();
            String techList = Objects.toString(Arrays.asList(this.tag.getTechList()));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date now = new Date();
            String fileName = sdf.format(now);

            // Only tags that expose IsoDep are read. Any other tag skips everything below and the
            // task returns null without changing the screen.
            if (Arrays.asList(this.tag.getTechList()).contains("android.nfc.tech.IsoDep")) {
                try {
                    try {
                        nfc_reader.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                nfc_reader.this.progressBar.setProgress(10);
                                nfc_reader.this.progressMessageView.setText(nfc_reader.this.getString(R.string.nfc_status_accessing_chip));
                            }
                        });
                        nfc_reader.getLogTag();
                        String docNumberInput = nfc_reader.this.documentNumber;
                        nfc_reader.getLogTag();
                        // documentNumber, dateOfBirthInput and expiryDateInput come from the
                        // launching extras. These isEmpty calls throw if any of them is null, so
                        // the intent must carry all three.
                        boolean isEmpty = nfc_reader.this.documentNumber.isEmpty();
                        nfc_reader.getLogTag();
                        String dobInput = nfc_reader.this.dateOfBirthInput;
                        nfc_reader.getLogTag();
                        boolean isEmpty1 = nfc_reader.this.dateOfBirthInput.isEmpty();
                        nfc_reader.getLogTag();
                        String expiryInput = nfc_reader.this.expiryDateInput;
                        nfc_reader.getLogTag();
                        boolean isEmpty2 = nfc_reader.this.expiryDateInput.isEmpty();

                        // on retry, zeros in the document number are read as the letter O
                        if (nfc_reader.this.retryAttempted) {
                            nfc_reader.getLogTag();
                            // The swap happens only when the number starts with a zero, and then
                            // every zero is replaced. For example 01020 becomes O1O2O, while 12030
                            // is left as it is. The change is written back to the field, so it
                            // carries over to later tasks.
                            if (nfc_reader.this.documentNumber.startsWith("0")) {
                                nfc_reader.getLogTag();
                                nfc_reader.this.documentNumber = nfc_reader.this.documentNumber.replace("0", "O");
                            }
                            nfc_reader.getLogTag();
                            String retryDocNumber = nfc_reader.this.documentNumber;
                        }
                        // Access key built from the document number and the two YYMMDD dates. It
                        // is used only if the first COM read below fails and BAC is needed.
                        BACKey bacKey = new BACKey(nfc_reader.this.documentNumber, nfc_reader.this.dateOfBirthInput, nfc_reader.this.expiryDateInput);
                        nfc_reader.getLogTag();
                        IsoDep chip = IsoDep.get(this.tag);
                        nfc_reader.getLogTag();
                        // Allows each exchange with the chip up to 30 seconds before the IsoDep
                        // transport times out.
                        chip.setTimeout(30000);
                        CardService service = CardService.getInstance(chip);
                        nfc_reader.getLogTag();
                        nfc_reader.getLogTag();
                        nfc_reader.this.nfcAdapter.isEnabled();
                        // Wraps the card service with a transceive length of 256 and a block size
                        // of 223, with the two boolean options off. open must complete before the
                        // applet is selected.
                        PassportService ps = new PassportService(service, 256, 223, false, false);
                        ps.open();
                        nfc_reader.getLogTag();

                        nfc_reader.getLogTag();
                        ps.sendSelectApplet(false);
                        nfc_reader.getLogTag();

                        // First tries to read the COM file without authentication. Only if that
                        // throws is BAC run, and accessNote records that it was used. A
                        // CardServiceException thrown by doBAC goes straight to the card exception
                        // handler below.
                        try {
                            nfc_reader.getLogTag();
                            ps.getInputStream((short) 286).read();
                            nfc_reader.getLogTag();
                        } catch (Exception comReadError) {
                            nfc_reader.getLogTag();
                            comReadError.printStackTrace();
                            ps.doBAC(bacKey);
                            nfc_reader.getLogTag();
                            nfc_reader.this.accessNote = "do BAC protocol";
                        }

                        try {
                            // sod data read start
                            nfc_reader.getLogTag();

                            // Each getInputStream call returns a new stream positioned at the
                            // start of the file. This one is read whole for the raw base64, and a
                            // second stream is opened below for parsing. The DEFAULT base64 flags
                            // wrap the output with newlines, which later code removes before
                            // hashing and before sending.
                            CardFileInputStream sodIn = ps.getInputStream((short) 285);
                            byte[] sodEncodedBytes = StreamUtils.readBytes(sodIn);
                            nfc_reader.this.sodEncoded = android.util.Base64.encodeToString(sodEncodedBytes, android.util.Base64.DEFAULT);
                            nfc_reader.getLogTag();
                            String sodEncoded_ = nfc_reader.this.sodEncoded;

                            CardFileInputStream sodIn_ = ps.getInputStream((short) 285);
                            nfc_reader.this.sodFile = (SODFile) LDSFileUtil.getLDSFile((short) 285, sodIn_);
                            nfc_reader.getLogTag();
                            SODFile sf = nfc_reader.this.sodFile;
                            // A readable summary of the SOD signer details. It ends up in
                            // detailText.
                            nfc_reader.this.sodText = "SOD file\n\nDigest algorithm used in signature :\n" + nfc_reader.this.sodFile.getSignerInfoDigestAlgorithm() + "\n\nDigest encryption algorithm used in signature :\n" + nfc_reader.this.sodFile.getDigestEncryptionAlgorithm() + "\n\nIssuer X500 Principal :\n" + nfc_reader.this.sodFile.getIssuerX500Principal() + "\n\nEmbedded document signing certificate :\n" + nfc_reader.this.sodFile.getDocSigningCertificate() + "\n";
                            nfc_reader.this.sodBase64 = nfc_reader.this.sodEncoded;
                            // sod data read end

                            // com data read start
                            nfc_reader.getLogTag();
                            CardFileInputStream comIn = ps.getInputStream((short) 286);
                            byte[] comEncoded = StreamUtils.readBytes(comIn);
                            String comEncodedDecoded = android.util.Base64.encodeToString(comEncoded, android.util.Base64.DEFAULT);
                            nfc_reader.getLogTag();
                            CardFileInputStream comIn_ = ps.getInputStream((short) 286);
                            nfc_reader.this.comFile = (COMFile) LDSFileUtil.getLDSFile((short) 286, comIn_);
                            nfc_reader.getLogTag();
                            COMFile cf = nfc_reader.this.comFile;
                            // Turns COM tag bytes into data group names joined by commas. Example:
                            // tags 97, 117, 111 give DG1, DG2, DG15. An unknown tag adds no name
                            // but still gets a separator, so 97, 200, 117 gives DG1, , DG2. The
                            // later optional group checks search this text.
                            int[] tagList = nfc_reader.this.comFile.getTagList();
                            nfc_reader.this.dgListBuilder = new StringBuilder();

                            int i = 0;
                            while(i < tagList.length) {
                                switch(tagList[i]) {
                                    case 97:
                                        nfc_reader.this.dgListBuilder.append("DG1");
                                        break;
                                    case 99:
                                        nfc_reader.this.dgListBuilder.append("DG3");
                                        break;
                                    case 101:
                                        nfc_reader.this.dgListBuilder.append("DG5");
                                        break;
                                    case 102:
                                        nfc_reader.this.dgListBuilder.append("DG6");
                                        break;
                                    case 103:
                                        nfc_reader.this.dgListBuilder.append("DG7");
                                        break;
                                    case 104:
                                        nfc_reader.this.dgListBuilder.append("DG8");
                                        break;
                                    case 105:
                                        nfc_reader.this.dgListBuilder.append("DG9");
                                        break;
                                    case 106:
                                        nfc_reader.this.dgListBuilder.append("DG10");
                                        break;
                                    case 107:
                                        nfc_reader.this.dgListBuilder.append("DG11");
                                        break;
                                    case 108:
                                        nfc_reader.this.dgListBuilder.append("DG12");
                                        break;
                                    case 109:
                                        nfc_reader.this.dgListBuilder.append("DG13");
                                        break;
                                    case 110:
                                        nfc_reader.this.dgListBuilder.append("DG14");
                                        break;
                                    case 111:
                                        nfc_reader.this.dgListBuilder.append("DG15");
                                        break;
                                    case 112:
                                        nfc_reader.this.dgListBuilder.append("DG16");
                                        break;
                                    case 117:
                                        nfc_reader.this.dgListBuilder.append("DG2");
                                        break;
                                    case 118:
                                        nfc_reader.this.dgListBuilder.append("DG4");
                                        break;
                                    default:
                                        break;
                                }

                                if (i < tagList.length - 1) {
                                    nfc_reader.this.dgListBuilder.append(", ");
                                }

                                ++i;
                            }
                            nfc_reader.this.comText = "COM file - LDSVersion :\n" + nfc_reader.this.comFile.getLDSVersion() + "\n\nCOM file - Unicode Version :\n" + nfc_reader.this.comFile.getUnicodeVersion() + "\n\nCOM file - TagList :\n" + Arrays.toString(tagList) + "\n";
                            // comText ends up holding the base64 encoding of the COM bytes rather
                            // than the summary built on the line above.
                            nfc_reader.this.comText = comEncodedDecoded;

                            nfc_reader.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nfc_reader.this.progressBar.setProgress(20);
                                    nfc_reader.this.progressMessageView.setText(nfc_reader.this.getString(R.string.nfc_status_reading_personal_data));
                                }
                            });
                            nfc_reader.getLogTag();
                            // dg1In is kept for parsing at the DG1File step, while dg1In_ is
                            // consumed here for the raw bytes.
                            CardFileInputStream dg1In = ps.getInputStream((short) 257);
                            nfc_reader.getLogTag();

                            CardFileInputStream dg1In_ = ps.getInputStream((short) 257);
                            nfc_reader.getLogTag();
                            byte[] dg1EncodedBytes = StreamUtils.readBytes(dg1In_);
                            // Drops the first five characters of the raw DG1 bytes decoded as
                            // UTF-8. The rest is stored as mrzString and later returned under the
                            // MRZ key.
                            nfc_reader.this.mrzString = new String(dg1EncodedBytes, StandardCharsets.UTF_8).substring(5);
                            nfc_reader.getLogTag();
                            String mrz = nfc_reader.this.mrzString;
                            nfc_reader.this.dg1Encoded = android.util.Base64.encodeToString(dg1EncodedBytes, android.util.Base64.DEFAULT);
                            nfc_reader.getLogTag();
                            String dg1Encoded_ = nfc_reader.this.dg1Encoded;

                            DG1File dg1 = (DG1File) LDSFileUtil.getLDSFile((short) 257, dg1In);
                            nfc_reader.getLogTag();
                            ps.getInputStream((short) 257);
                            nfc_reader.this.mrzText = "DG1 - MRZ\n" + dg1.getMRZInfo() + "\n";
                            nfc_reader.this.dg1Base64 = nfc_reader.this.dg1Encoded;
                            nfc_reader.getLogTag();

                            byte[] dg1Stream = nfc_reader.this.readStream(dg1In);
                            nfc_reader.getLogTag();
                            String dg1ByteArray_ = android.util.Base64.encodeToString(dg1Stream, android.util.Base64.DEFAULT);
                            // documentType comes from the document_type extra and must be
                            // non-null, because equals is called on it. Only prc and eep have
                            // branches of their own; any other value takes the default branch.
                            if(nfc_reader.this.documentType.equals("prc")) {

                                // The prc branch slices fixed offsets out of the MRZInfo string
                                // form to build mrzDisplay only. It does not call validateDocument
                                // and does not set fullName, passportNumber, dateOfBirth,
                                // nationality, expiryDate or gender.
                                String mrzInfo = dg1.getMRZInfo().toString();
                                String personalNumber = mrzInfo.substring(50, 58);
                                nfc_reader.this.primaryName = dg1.getMRZInfo().getPrimaryIdentifier();
                                nfc_reader.this.secondaryName = dg1.getMRZInfo().getSecondaryIdentifier();
                                String documentCode = mrzInfo.substring(0, 2);
                                dg1.getMRZInfo().getIssuingState();
                                String documentNumberText = mrzInfo.substring(2, 11);
                                String nationalityCode = mrzInfo.substring(2, 3);
                                String dateOfBirthText = mrzInfo.substring(23, 29);
                                String expiryDateText = mrzInfo.substring(15, 21);
                                String sex = mrzInfo.substring(22, 23);
                                nfc_reader.this.primaryName.replaceAll("<", " ");
                                String secondaryName_ = nfc_reader.this.secondaryName.replaceAll("<", " ");
                                nfc_reader.this.mrzDisplay = "Name : " + nfc_reader.this.primaryName + " " + secondaryName_ + "\nPersonal Number : " + personalNumber + "\nDocument Code : " + documentCode + "\nDocument Number : " + documentNumberText + "\nGender : " + sex + "\nDate Of Birth : " + dateOfBirthText + "\nDate Of Expiry : " + expiryDateText + "\nNationality : " + nationalityCode + "\n";
                            } else if(nfc_reader.this.documentType.equals("eep")) {

                                // The eep branch also uses fixed offsets and only builds
                                // mrzDisplay, with no validation and without the holder fields.
                                String mrzInfo = dg1.getMRZInfo().toString();
                                String idNumber = mrzInfo.substring(2, 11);
                                String expiryDateText = mrzInfo.substring(13, 19);
                                String dateOfBirthText = mrzInfo.substring(21, 27);

                                String nameText = mrzInfo.substring(41, 60);
                                // Example: AAA<<BBB<CCC becomes AAA BBB<CCC after the first
                                // replacement and AAA BBB CCC after the second.
                                nameText = nameText.replaceFirst("<<", " ");
                                nameText = nameText.replaceAll("<", " ");
                                nameText.getClass();
                                nfc_reader.this.mrzDisplay = "ID number : " + idNumber + "\nDate Of Birth : " + dateOfBirthText + "\nDate Of Expiry : " + expiryDateText + "\nName : " + nameText;
                            } else {
                                // The default branch is the only one that runs validateDocument
                                // and fills the holder fields. When validation fails the task
                                // returns null: the finally below closes the chip, and the
                                // completion steps after the outer try are skipped.
                                nfc_reader.getLogTag();
                                dg1.getMRZInfo().getPersonalNumber();
                                nfc_reader.getLogTag();
                                String primaryIdentifier = dg1.getMRZInfo().getPrimaryIdentifier();
                                nfc_reader.getLogTag();
                                String secondaryIdentifier = dg1.getMRZInfo().getSecondaryIdentifier();
                                nfc_reader.getLogTag();
                                dg1.getMRZInfo().getDocumentCode();
                                nfc_reader.getLogTag();
                                String documentNumberValue = dg1.getMRZInfo().getDocumentNumber();
                                nfc_reader.getLogTag();
                                dg1.getMRZInfo().getIssuingState();
                                nfc_reader.getLogTag();
                                String nationalityValue = dg1.getMRZInfo().getNationality();
                                nfc_reader.getLogTag();
                                String dateOfBirthValue = dg1.getMRZInfo().getDateOfBirth();
                                nfc_reader.getLogTag();
                                String expiryDateValue = dg1.getMRZInfo().getDateOfExpiry();
                                nfc_reader.getLogTag();
                                Gender genderValue = dg1.getMRZInfo().getGender();
                                nfc_reader.getLogTag();
                                if (!nfc_reader.this.validateDocument(dateOfBirthValue, expiryDateValue, nationalityValue)) {
                                    return null;
                                }
                                nfc_reader.this.expiryDate = expiryDateValue;
                                nfc_reader.this.nationality = nationalityValue;
                                nfc_reader.this.dateOfBirth = dateOfBirthValue;
                                // MALE maps to M, FEMALE to F, and any other value to the MRZ
                                // filler character <.
                                switch (genderValue) {
                                    case MALE:
                                        nfc_reader.this.gender = "M";
                                        break;
                                    case FEMALE:
                                        nfc_reader.this.gender = "F";
                                        break;
                                    default:
                                        nfc_reader.this.gender = "<";
                                        break;
                                }

                                nfc_reader.getLogTag();
                                String gender_ = nfc_reader.this.gender;
                                primaryIdentifier.replaceAll("<", " ");
                                Object[] formatArgs = new Object[6];
                                String secondaryName_ = secondaryIdentifier.replaceAll("<", " ");
                                // fullName is the primary identifier, a space, and the secondary
                                // identifier with < replaced by spaces. Example: AAA and BBB<CCC
                                // give AAA BBB CCC.
                                nfc_reader.this.fullName = primaryIdentifier + " " + secondaryName_;
                                nfc_reader.this.passportNumber = documentNumberValue;

                                // Reformats YYMMDD into DD-MM-YY for display; the raw YYMMDD
                                // values stay in the fields. A value that cannot be parsed throws
                                // ParseException, which the general handler below catches.
                                SimpleDateFormat iFormat = new SimpleDateFormat("yyMMdd");
                                Date d1 = iFormat.parse(dateOfBirthValue);
                                Date d2 = iFormat.parse(expiryDateValue);
                                iFormat.applyPattern("dd-MM-yy");
                                nfc_reader reader = nfc_reader.this;
                                String dateOfBirthFormatted = iFormat.format(d1);
                                String expiryDateFormatted = iFormat.format(d2);

                                formatArgs[0] = documentNumberValue;
                                formatArgs[1] = primaryIdentifier;
                                formatArgs[2] = secondaryName_;
                                formatArgs[3] = dateOfBirthFormatted;
                                formatArgs[4] = genderValue;
                                formatArgs[5] = expiryDateFormatted;
                                // The nfc_info format arguments are, in order: document number,
                                // primary identifier, secondary name, formatted birth date, gender
                                // and formatted expiry date.
                                reader.mrzDisplay = reader.getString(R.string.nfc_info, formatArgs);
                                nfc_reader.getLogTag();
                            }

                            // now open dg2
                            nfc_reader.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nfc_reader.this.progressBar.setProgress(30);
                                    nfc_reader.this.progressMessageView.setText(nfc_reader.this.getString(R.string.nfc_status_reading_portrait_photo));
                                }
                            });
                            nfc_reader.getLogTag();
                            // DG2 is read once as raw bytes for base64 and then reopened for
                            // parsing, following the same pattern as SOD.
                            byte[] dg2Bytes = StreamUtils.readBytes(ps.getInputStream((short) 258));
                            nfc_reader.this.dg2Encoded = android.util.Base64.encodeToString(dg2Bytes, android.util.Base64.DEFAULT);
                            nfc_reader.this.dg2Base64 = nfc_reader.this.dg2Encoded;
                            nfc_reader.getLogTag();
                            String dg2Encoded_ = nfc_reader.this.dg2Encoded;
                            CardFileInputStream dg2In = ps.getInputStream((short) 258);
                            nfc_reader.this.dg2File = (DG2File) LDSFileUtil.getLDSFile((short) 258, dg2In);
                            nfc_reader.getLogTag();
                            nfc_reader.getLogTag();
                            String dg2EncodedCopy = nfc_reader.this.dg2Encoded;
                            nfc_reader.getLogTag();
                            // Face images from every FaceInfo are gathered and only the first is
                            // used. If there are none, next throws NoSuchElementException; the
                            // general handler catches it and, with displayText unset in the
                            // default branch, isDataComplete then reports an error.
                            List<FaceImageInfo> allFaceImageInfos = new ArrayList<>();
                            for (FaceInfo faceInfo : nfc_reader.this.dg2File.getFaceInfos()) {
                                allFaceImageInfos.addAll(faceInfo.getFaceImageInfos());
                            }

                            nfc_reader.getLogTag();
                            allFaceImageInfos.size();
                            FaceImageInfo faceImageInfo = allFaceImageInfos.iterator().next();
                            int imageLength = faceImageInfo.getImageLength();
                            nfc_reader.getLogTag();
                            // readFully reads exactly imageLength bytes and throws EOFException if
                            // the stream ends earlier.
                            DataInputStream dataIn = new DataInputStream(faceImageInfo.getImageInputStream());
                            byte[] buffer = new byte[imageLength];
                            dataIn.readFully(buffer, 0, imageLength);
                            nfc_reader.getLogTag();
                            InputStream imageIn = new ByteArrayInputStream(buffer, 0, imageLength);
                            nfc_reader.getLogTag();
                            // The image bytes are decoded to a bitmap by ImageDecoder.decode
                            // according to the MIME type of the face image.
                            nfc_reader.this.portraitBitmap = ImageDecoder.decode(nfc_reader.this, faceImageInfo.getMimeType(), imageIn);
                            nfc_reader.getLogTag();
                            Bitmap bitmap = nfc_reader.this.portraitBitmap;

                            // DG15 is read further down in this pass, so here the key is either
                            // null or left over from an earlier task. In the null case the display
                            // and detail texts are set now, so they exist even if the later steps
                            // fail.
                            if (nfc_reader.this.dg15PublicKey == null) {
                                nfc_reader.getLogTag();
                                nfc_reader.this.displayText = nfc_reader.this.mrzDisplay;
                                nfc_reader.this.detailText = "\n" + nfc_reader.this.aaResultText + "\n" + nfc_reader.this.sodText + "\n";
                            }

                            ContextWrapper cw = new ContextWrapper(nfc_reader.this.getApplicationContext());
                            if (!nfc_reader.this.downloadsDir.exists()) {
                                nfc_reader.this.downloadsDir.mkdirs();
                            }

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // The portrait is stored as a JPEG at quality 50, base64 encoded, in
                            // passportImage, which is later returned under the passportImage key.
                            nfc_reader.this.portraitBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                            nfc_reader.getLogTag();
                            nfc_reader.this.passportImage = android.util.Base64.encodeToString(baos.toByteArray(), android.util.Base64.DEFAULT);
                            nfc_reader.getLogTag();
                            String passportImage_ = nfc_reader.this.passportImage;
                            nfc_reader.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nfc_reader.this.portraitView.setImageBitmap(nfc_reader.this.portraitBitmap);
                                }
                            });
                            nfc_reader.getLogTag();

                            nfc_reader.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nfc_reader.this.progressBar.setProgress(80);
                                    nfc_reader.this.progressMessageView.setText(nfc_reader.this.getString(R.string.nfc_status_validating));
                                }
                            });

                            // Each optional group is read only when the COM list names it, first
                            // raw for base64 and then parsed where a parser is used. Any failure
                            // is swallowed and leaves that group's fields null. DG8, DG9, DG10 and
                            // DG13 are kept only as raw base64.
                            if (nfc_reader.this.dgListBuilder.toString().toUpperCase().contains("DG3")) {
                                try {
                                    nfc_reader.getLogTag();
                                    String dgEncoded = android.util.Base64.encodeToString(StreamUtils.readBytes(ps.getInputStream((short) 259)), android.util.Base64.DEFAULT);
                                    CardFileInputStream dgIn = ps.getInputStream((short) 259);
                                    nfc_reader.this.dg3File = (DG3File) LDSFileUtil.getLDSFile((short) 259, dgIn);
                                    nfc_reader.this.dg3Base64 = dgEncoded;
                                } catch (Exception ignored) {
                                }
                            }

                            if (nfc_reader.this.dgListBuilder.toString().toUpperCase().contains("DG4")) {
                                try {
                                    nfc_reader.getLogTag();
                                    String dgEncoded = android.util.Base64.encodeToString(StreamUtils.readBytes(ps.getInputStream((short) 260)), android.util.Base64.DEFAULT);
                                    CardFileInputStream dgIn = ps.getInputStream((short) 260);
                                    nfc_reader.this.dg4File = (DG4File) LDSFileUtil.getLDSFile((short) 260, dgIn);
                                    nfc_reader.this.dg4Base64 = dgEncoded;
                                } catch (Exception ignored) {
                                }
                            }

                            if (nfc_reader.this.dgListBuilder.toString().toUpperCase().contains("DG5")) {
                                try {
                                    nfc_reader.getLogTag();
                                    String dgEncoded = android.util.Base64.encodeToString(StreamUtils.readBytes(ps.getInputStream((short) 261)), android.util.Base64.DEFAULT);
                                    CardFileInputStream dgIn = ps.getInputStream((short) 261);
                                    nfc_reader.this.dg5File = (DG5File) LDSFileUtil.getLDSFile((short) 261, dgIn);
                                    nfc_reader.this.dg5Base64 = dgEncoded;
                                } catch (Exception ignored) {
                                }
                            }

                            if (nfc_reader.this.dgListBuilder.toString().toUpperCase().contains("DG6")) {
                                try {
                                    nfc_reader.getLogTag();
                                    String dgEncoded = android.util.Base64.encodeToString(StreamUtils.readBytes(ps.getInputStream((short) 262)), android.util.Base64.DEFAULT);
                                    CardFileInputStream dgIn = ps.getInputStream((short) 262);
                                    nfc_reader.this.dg6File = (DG6File) LDSFileUtil.getLDSFile((short) 262, dgIn);
                                    nfc_reader.this.dg6Base64 = dgEncoded;
                                } catch (Exception ignored) {
                                }
                            }

                            if (nfc_reader.this.dgListBuilder.toString().toUpperCase().contains("DG7")) {
                                try {
                                    nfc_reader.getLogTag();
                                    String dgEncoded = android.util.Base64.encodeToString(StreamUtils.readBytes(ps.getInputStream((short) 263)), android.util.Base64.DEFAULT);
                                    CardFileInputStream dgIn = ps.getInputStream((short) 263);
                                    nfc_reader.this.dg7File = (DG7File) LDSFileUtil.getLDSFile((short) 263, dgIn);
                                    nfc_reader.this.dg7Base64 = dgEncoded;
                                } catch (Exception ignored) {
                                }
                            }

                            if (nfc_reader.this.dgListBuilder.toString().toUpperCase().contains("DG8")) {
                                try {
                                    nfc_reader.getLogTag();
                                    String dgEncoded = android.util.Base64.encodeToString(StreamUtils.readBytes(ps.getInputStream((short) 264)), android.util.Base64.DEFAULT);
                                    nfc_reader.this.dg8Base64 = dgEncoded;
                                } catch (Exception ignored) {
                                }
                            }

                            if (nfc_reader.this.dgListBuilder.toString().toUpperCase().contains("DG9")) {
                                try {
                                    nfc_reader.getLogTag();
                                    String dgEncoded = android.util.Base64.encodeToString(StreamUtils.readBytes(ps.getInputStream((short) 265)), android.util.Base64.DEFAULT);
                                    nfc_reader.this.dg9Base64 = dgEncoded;
                                } catch (Exception ignored) {
                                }
                            }

                            if (nfc_reader.this.dgListBuilder.toString().toUpperCase().contains("DG10")) {
                                try {
                                    nfc_reader.getLogTag();
                                    String dgEncoded = android.util.Base64.encodeToString(StreamUtils.readBytes(ps.getInputStream((short) 266)), android.util.Base64.DEFAULT);
                                    nfc_reader.this.dg10Base64 = dgEncoded;
                                } catch (Exception ignored) {
                                }
                            }

                            // DG11 gives the place of birth and the holder name. The place of
                            // birth is a list whose brackets are removed from its text form, so a
                            // list of AAA and BBB becomes AAA, BBB.
                            if (nfc_reader.this.dgListBuilder.toString().toUpperCase().contains("DG11")) {
                                try {
                                    nfc_reader.getLogTag();
                                    byte[] dg11Bytes = StreamUtils.readBytes(ps.getInputStream((short) 267));
                                    CardFileInputStream dg11In = ps.getInputStream((short) 267);
                                    nfc_reader.this.dg11File = (DG11File) LDSFileUtil.getLDSFile((short) 267, dg11In);
                                    nfc_reader.getLogTag();
                                    DG11File dg11 = nfc_reader.this.dg11File;
                                    StreamUtils.readBytes(dg11In);
                                    nfc_reader.this.dg11Base64 = android.util.Base64.encodeToString(dg11Bytes, android.util.Base64.DEFAULT);
                                    nfc_reader.getLogTag();
                                    String dg11Base64_ = nfc_reader.this.dg11Base64;
                                    if (dg11In != null) {
                                        if (nfc_reader.this.dg11File.getPlaceOfBirth() != null && !nfc_reader.this.dg11File.getPlaceOfBirth().isEmpty()) {
                                            nfc_reader.this.placeOfBirth = nfc_reader.this.dg11File.getPlaceOfBirth().toString().replace("[", "").replace("]", "");
                                            String placeOfBirth_ = nfc_reader.this.placeOfBirth;
                                        }

                                        if (nfc_reader.this.dg11File.getNameOfHolder() != null && !nfc_reader.this.dg11File.getNameOfHolder().isEmpty()) {
                                            nfc_reader.this.holderName = nfc_reader.this.dg11File.getNameOfHolder();
                                            String holderName_ = nfc_reader.this.holderName;
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }

                            if (nfc_reader.this.dgListBuilder.toString().toUpperCase().contains("DG12")) {
                                try {
                                    nfc_reader.getLogTag();
                                    String dgEncoded = android.util.Base64.encodeToString(StreamUtils.readBytes(ps.getInputStream((short) 268)), android.util.Base64.DEFAULT);
                                    CardFileInputStream dgIn = ps.getInputStream((short) 268);
                                    nfc_reader.this.dg12File = (DG12File) LDSFileUtil.getLDSFile((short) 268, dgIn);
                                    nfc_reader.this.dg12Base64 = dgEncoded;
                                } catch (Exception ignored) {
                                }
                            }

                            if (nfc_reader.this.dgListBuilder.toString().toUpperCase().contains("DG13")) {
                                try {
                                    nfc_reader.getLogTag();
                                    String dgEncoded = android.util.Base64.encodeToString(StreamUtils.readBytes(ps.getInputStream((short) 269)), android.util.Base64.DEFAULT);
                                    nfc_reader.this.dg13Base64 = dgEncoded;
                                } catch (Exception ignored) {
                                }
                            }

                            // DG14 is parsed a second time for its security infos. The first loop
                            // keeps the chip authentication public key details and the second
                            // keeps the chip authentication info and its key id. When several
                            // entries match, the last one wins in both loops.
                            if (nfc_reader.this.dgListBuilder.toString().toUpperCase().contains("DG14")) {
                                try {
                                    nfc_reader.getLogTag();
                                    String dgEncoded = android.util.Base64.encodeToString(StreamUtils.readBytes(ps.getInputStream((short) 270)), android.util.Base64.DEFAULT);
                                    CardFileInputStream dg14In = ps.getInputStream((short) 270);
                                    nfc_reader.this.dg14File = (DG14File) LDSFileUtil.getLDSFile((short) 270, dg14In);

                                    nfc_reader.this.dg14Base64 = dgEncoded;
                                    nfc_reader.getLogTag();
                                    String dg14Base64_ = nfc_reader.this.dg14Base64;
                                    DG14File dg14Parsed = (DG14File) LDSFileUtil.getLDSFile((short) 270, ps.getInputStream((short) 270));
                                    dg14Parsed.getSecurityInfos();

                                    if (dg14In != null) {
                                        Collection<SecurityInfo> securityInfos = dg14Parsed.getSecurityInfos();
                                        for (SecurityInfo info : securityInfos) {
                                            if (info instanceof ChipAuthenticationPublicKeyInfo) {
                                                ChipAuthenticationPublicKeyInfo pkInfo = (ChipAuthenticationPublicKeyInfo) info;
                                                nfc_reader.this.chipAuthOid = pkInfo.getObjectIdentifier();
                                                nfc_reader.this.chipPublicKey = pkInfo.getSubjectPublicKey();
                                                nfc_reader.this.chipKeyAlgorithm = pkInfo.getSubjectPublicKey().getAlgorithm();
                                                if ("EC".equals(nfc_reader.this.chipKeyAlgorithm)) {
                                                    nfc_reader.getLogTag();
                                                    nfc_reader.this.logEcKeyDetails(nfc_reader.this.chipPublicKey);
                                                } else {
                                                    nfc_reader.getLogTag();
                                                    String chipKeyAlgorithm_ = nfc_reader.this.chipKeyAlgorithm;
                                                }
                                            }
                                        }
                                        for (SecurityInfo info : securityInfos) {
                                            if (info instanceof ChipAuthenticationInfo) {
                                                nfc_reader.this.chipAuthInfo = (ChipAuthenticationInfo) info;
                                                nfc_reader.this.chipKeyId = nfc_reader.this.chipAuthInfo.getKeyId();
                                                nfc_reader.getLogTag();
                                                String keyIdString = Objects.toString(nfc_reader.this.chipKeyId);
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }

                            // When DG15 is absent or cannot be parsed, the exception is swallowed,
                            // dg15PublicKey stays null, and active authentication below is
                            // skipped.
                            try {
                                nfc_reader.getLogTag();
                                CardFileInputStream dg15In = ps.getInputStream((short) 271);
                                byte[] dg15Bytes = StreamUtils.readBytes(ps.getInputStream((short) 271));
                                nfc_reader.this.dg15File = (DG15File) LDSFileUtil.getLDSFile((short) 271, dg15In);
                                nfc_reader.this.dg15Encoded = android.util.Base64.encodeToString(dg15Bytes, android.util.Base64.DEFAULT);
                                nfc_reader.getLogTag();
                                String dg15Encoded_ = nfc_reader.this.dg15Encoded;
                                nfc_reader.this.dg15PublicKey = nfc_reader.this.dg15File.getPublicKey();
                                nfc_reader.getLogTag();
                                PublicKey publicKey_ = nfc_reader.this.dg15PublicKey;
                                nfc_reader.this.dg15Base64 = nfc_reader.this.dg15Encoded;
                            } catch (Exception ignored) {
                            }

                            try {
                                if (nfc_reader.this.dg15PublicKey != null) {
                                    String algorithm = nfc_reader.this.dg15PublicKey.getAlgorithm();

                                    String videoEncoded;
                                    // tempVideoPath must name a readable file. If it does not, the
                                    // exception lands in the swallowed handler at the end of this
                                    // block, and active authentication is skipped along with the
                                    // text updates in this branch.
                                    try (FileInputStream videoIn = new FileInputStream(nfc_reader.this.tempVideoPath)) {
                                        videoEncoded = android.util.Base64.encodeToString(StreamUtils.readBytes(videoIn), android.util.Base64.DEFAULT);
                                    }
                                    // Newlines from the DEFAULT base64 wrapping are removed, so
                                    // the digest covers the same unwrapped text that
                                    // prepareSubmission sends.
                                    String dg1Str = nfc_reader.this.dg1Encoded.replaceAll("\n", "");
                                    String sodStr = nfc_reader.this.sodEncoded.replaceAll("\n", "");
                                    String dg2Str = nfc_reader.this.dg2Encoded.replaceAll("\n", "");
                                    String videoStr = videoEncoded.replaceAll("\n", "");
                                    // The digest input is built in this order: the request id,
                                    // then DG1, DG2 and SOD as base64, then the video as base64,
                                    // then the declaration text.
                                    final String corpus = dg1Str + dg2Str + sodStr;
                                    ByteArrayOutputStream baos_encrypted_data = new ByteArrayOutputStream();

                                    // Removes the prefix up to and including the first hyphen.
                                    // replaceAll treats that prefix as a regex and removes every
                                    // match, so V-123 becomes 123 and A-1-A-2 becomes 1-2. A
                                    // request id without a hyphen is used as it is.
                                    if (nfc_reader.this.requestId.contains("-")) {
                                        String temp_request_Id = nfc_reader.this.requestId.substring(0, nfc_reader.this.requestId.indexOf("-")+1);
                                        nfc_reader.getLogTag();
                                        nfc_reader.this.requestId.replaceAll(temp_request_Id, "");
                                        baos_encrypted_data.write(nfc_reader.this.requestId.replaceAll(temp_request_Id, "").getBytes(StandardCharsets.UTF_8));
                                    } else {
                                        baos_encrypted_data.write(nfc_reader.this.requestId.getBytes(StandardCharsets.UTF_8));
                                    }

                                    baos_encrypted_data.write(corpus.getBytes(StandardCharsets.UTF_8));
                                    baos_encrypted_data.write(videoStr.getBytes(StandardCharsets.UTF_8));

                                    // prepareSubmission sends the same declaration text under the
                                    // tc key.
                                    String hardcodedText = "I confirm to apply for Personal (Remote) ID-Cert Class 12 certificate. I also note Examplecorp Privacy Policy Statement. I confirm and agree to provide true, complete, correct and accurate identity and other information for the application. I confirm that the travel and/or identity document I provide for the application is authentic and valid. I confirm that I have read, understood, accept and agreed to be bound by these Subscriber Terms and Conditions and the Certification Practice Statement.";
                                    baos_encrypted_data.write(hardcodedText.getBytes(StandardCharsets.UTF_8));

                                    // the first 8 bytes of the SHA-256 digest are the active authentication challenge
                                    byte[] finalChallenge = Arrays.copyOfRange(PivPayloadEncryptor.digest(baos_encrypted_data.toByteArray(), "SHA-256"), 0, 8);
                                    CardFileInputStream dg15In_ = ps.getInputStream((short) 271);

                                    // DG15 is parsed again so its public key can be passed to
                                    // doAA, together with the SHA-256 digest name, the
                                    // SHA256withECDSA signature name and the 8-byte challenge.
                                    nfc_reader.this.aaDg15File = (DG15File) LDSFileUtil.getLDSFile((short) 271, dg15In_);
                                    AAResult aaResult = ps.doAA(nfc_reader.this.aaDg15File.getPublicKey(), "SHA-256", "SHA256withECDSA", finalChallenge);
                                    if (nfc_reader.this.finEnabled) {
                                        nfc_reader.this.finChallenge = android.util.Base64.encodeToString(finalChallenge, android.util.Base64.DEFAULT);
                                        if (aaResult != null) {
                                            nfc_reader.this.signatureAlgorithm = aaResult.getSignatureAlgorithm();
                                            nfc_reader.this.digestAlgorithm = aaResult.getDigestAlgorithm();
                                        }
                                    }
                                    // Response and challenge are stored as base64.
                                    // prepareSubmission sends aaResponse, with its newlines
                                    // removed, when it is non-empty.
                                    nfc_reader.this.aaResponse = android.util.Base64.encodeToString(aaResult.getResponse(), android.util.Base64.DEFAULT);

                                    String aaResponse_ = nfc_reader.this.aaResponse;
                                    nfc_reader.this.aaChallenge = android.util.Base64.encodeToString(aaResult.getChallenge(), android.util.Base64.DEFAULT);

                                    String aaChallenge_ = nfc_reader.this.aaChallenge;
                                    nfc_reader.this.aaResultEncoded = android.util.Base64.encodeToString(aaResult.toString().getBytes(StandardCharsets.UTF_8), android.util.Base64.DEFAULT);
                                    String aaResultEncoded_ = nfc_reader.this.aaResultEncoded;
                                    nfc_reader.this.aaResultBase64 = android.util.Base64.encodeToString(aaResult.toString().getBytes(), android.util.Base64.DEFAULT);
                                    nfc_reader.this.aaResultText = "AA Result : \n" + nfc_reader.this.aaResultBase64 + "\n\n";
                                    String aaResultText_ = nfc_reader.this.aaResultText;
                                    // After a successful authentication, the display text is the
                                    // MRZ summary and the detail text joins the authentication
                                    // result and the SOD summary.
                                    nfc_reader.this.displayText = nfc_reader.this.mrzDisplay;
                                    nfc_reader.this.detailText = "\n" + nfc_reader.this.aaResultText + "\n\n" + nfc_reader.this.sodText + "\n";
                                } else {
                                    nfc_reader.getLogTag();
                                    nfc_reader.this.displayText = nfc_reader.this.mrzDisplay;
                                    nfc_reader.this.detailText = "\n" + nfc_reader.this.aaResultText + "\n\n" + nfc_reader.this.sodText + "\n";
                                }
                            } catch (Exception ignored) {
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (e.getCause() instanceof TagLostException) {
                                throw (TagLostException) e.getCause();
                            }
                            if (e.getCause() instanceof CardServiceException) {
                                throw (CardServiceException) e.getCause();
                            }
                        } finally {
                            // The connection is closed in this order: passport service, IsoDep
                            // link, card service. Close errors are printed and ignored.
                            try {
                                nfc_reader.getLogTag();
                                ps.close();
                                chip.close();
                                service.close();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                        }
                    } catch (CardServiceException e) {
                        e.getMessage();
                        e.printStackTrace();
                        nfc_reader.getLogTag();
                        nfc_reader.this.nfcAdapter.isEnabled();
                        // A status word of -1 shows the retry message and ends the task.
                        // Foreground dispatch stays on, so the next tap starts a fresh task.
                        if (e.getSW() == -1) {
                            nfc_reader.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nfc_reader.this.progressBar.setProgress(0);
                                    nfc_reader.this.progressMessageView.setText(nfc_reader.this.getString(R.string.nfc_retry_msg));
                                }
                            });
                            return null;
                        }

                        // For status word 27013 the first occurrence sets retryAttempted and asks
                        // for another tap. The second ends the flow with the MRZ error dialog and
                        // result code 999. Other status words fall through to the completion
                        // checks.
                        if (e.getSW() == 27013) {
                            if (nfc_reader.this.retryAttempted) {
                                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (nfc_reader.this.dialog != null && nfc_reader.this.dialog.isShowing()) {
                                            nfc_reader.this.dialog.cancel();
                                        }

                                        nfc_reader.this.dialog = (new AlertDialog.Builder(nfc_reader.this)).create();
                                        nfc_reader.this.dialog.setTitle("");
                                        nfc_reader.this.dialog.setMessage(nfc_reader.this.getString(R.string.mrz_error));
                                        nfc_reader.this.dialog.setCancelable(false);
                                        nfc_reader.this.dialog.setButton(-1, nfc_reader.this.getString(R.string.close_btn), new DialogInterface.OnClickListener() {
                                            @Override
                                            @SensorsDataInstrumented
                                            public void onClick(DialogInterface dialog, int which) {
                                                nfc_reader.this.dialog.dismiss();
                                                Intent resultIntent = new Intent();
                                                nfc_reader.this.setResult(999, resultIntent);
                                                System.gc();
                                                nfc_reader.this.finish();
                                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                            }
                                        });
                                        nfc_reader.this.dialog.show();
                                    }
                                });
                            } else {
                                // Only the flag and the message change here. The next tap runs a
                                // new task that applies the zero to O swap.
                                nfc_reader.this.retryAttempted = true;
                                nfc_reader.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nfc_reader.this.progressBar.setProgress(0);
                                        nfc_reader.this.progressMessageView.setText(nfc_reader.this.getString(R.string.nfc_retry_msg));
                                    }
                                });
                            }
                            return null;
                        }
                    } catch (TagLostException e) {
                        nfc_reader.logger.warning("TagLostException:");
                        e.printStackTrace();
                        nfc_reader.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                nfc_reader.this.progressBar.setProgress(0);
                                nfc_reader.this.progressMessageView.setText(nfc_reader.this.getString(R.string.nfc_retry_msg));
                            }
                        });
                        return null;
                    } catch (SecurityException e) {
                        nfc_reader.logger.warning("SecurityException:");
                        e.printStackTrace();
                        nfc_reader.getLogTag();
                        nfc_reader.this.nfcAdapter.isEnabled();
                    }
                } finally {
                    nfc_reader.getLogTag();
                }

                // Progress is set to 100 before the completeness check, so it also shows briefly
                // when the check then fails.
                nfc_reader.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nfc_reader.this.progressBar.setProgress(100);
                        nfc_reader.this.progressMessageView.setText(nfc_reader.this.getString(R.string.nfc_status_passport_read_successfully));
                    }
                });
                // Incomplete data ends the flow with a non-cancelable dialog whose button finishes
                // the activity with result code 999.
                if (!nfc_reader.this.isDataComplete()) {
                    nfc_reader.logger.warning("NFC reading error");
                    nfc_reader.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (nfc_reader.this.progressDialog != null) {
                                nfc_reader.this.progressDialog.dismiss();
                            }
                            if (nfc_reader.this.dialog != null && nfc_reader.this.dialog.isShowing()) {
                                nfc_reader.this.dialog.cancel();
                            }
                            nfc_reader.this.dialog = (new AlertDialog.Builder(nfc_reader.this)).create();
                            nfc_reader.this.dialog.setTitle("");
                            nfc_reader.this.dialog.setMessage(nfc_reader.this.getString(R.string.nfc_unexpected_error));
                            nfc_reader.this.dialog.setCancelable(false);
                            nfc_reader.this.dialog.setButton(-1, nfc_reader.this.getString(R.string.close_btn), new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    nfc_reader.this.dialog.dismiss();
                                    Intent resultIntent = new Intent();
                                    nfc_reader.this.setResult(999, resultIntent);
                                    System.gc();
                                    nfc_reader.this.finish();
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            });
                            nfc_reader.this.dialog.show();
                        }
                    });
                } else {
                    // On success foreground dispatch is turned off, so further taps start no new
                    // reads. The result form is shown after a 500 ms delay on the main looper: it
                    // hides the progress and scan views and shows the portrait, declaration,
                    // contact fields and the selfie button that submits.
                    if (nfc_reader.this.dialog != null && nfc_reader.this.dialog.isShowing()) {
                        nfc_reader.this.dialog.cancel();
                    }
                    if (nfc_reader.this.nfcAdapter != null) {
                        nfc_reader.this.nfcAdapter.disableForegroundDispatch(nfc_reader.this);
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nfc_reader.this.progressLayout.setVisibility(8);
                            nfc_reader.this.resultView.setText(nfc_reader.this.displayText);
                            nfc_reader.this.headerView.setText(nfc_reader.this.getString(R.string.end_header));
                            nfc_reader.this.scanInfoLayout.setVisibility(8);
                            nfc_reader.this.readDocButton.setVisibility(8);
                            nfc_reader.this.scanAgainButton.setVisibility(8);
                            nfc_reader.this.selfieButton.setVisibility(0);
                            nfc_reader.this.portraitView.setVisibility(0);
                            nfc_reader.this.declarationView.setVisibility(0);
                            nfc_reader.this.declarationLayout.setVisibility(0);
                            nfc_reader.this.emailField.setVisibility(0);
                            // The email validity view is shown only for requests whose id starts
                            // with the V prefix.
                            if (nfc_reader.this.isVisaRequest) {
                                nfc_reader.this.emailValidityView.setVisibility(0);
                            }
                            nfc_reader.this.phoneField.setVisibility(0);
                            nfc_reader.this.contactView1.setVisibility(0);
                            nfc_reader.this.contactView2.setVisibility(0);
                            nfc_reader.this.codeSpinner.setVisibility(0);
                        }
                    }, 500L);
                }
                if (nfc_reader.this.progressDialog != null) {
                    nfc_reader.this.progressDialog.dismiss();
                }
            }
            return null;
        }
    }

    /**
     * Returns a new bitmap and leaves the input alone. A rotation of 270 degrees swaps width and
     * height, so 1264 by 948 becomes 948 by 1264.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotationAngleDegree){
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAngleDegree);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return rotatedBitmap;
    }

    @Override
    protected void onCreate(Bundle inputState) {
        super.onCreate(inputState);
        // Feature 1 (no title) has to be requested before setContentView. The flag value 1024 is
        // full screen.
        this.requestWindowFeature(1);
        this.getWindow().setFlags(1024, 1024);
        this.setContentView(R.layout.result);
        appContext = this.getApplicationContext();
        SecureRandom random = new SecureRandom();

        // The spinner starts with the code_array entries. onCreate replaces it with a single-item
        // adapter when an area code is prefilled.
        this.codeSpinner = (Spinner)this.findViewById(R.id.code_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.code_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.codeSpinner.setAdapter(adapter);

        this.progressMessageView = (TextView)this.findViewById(R.id.textView3);
        this.progressLayout = (LinearLayout)this.findViewById(R.id.indeterminateBarLayout);
        this.progressBar = (ProgressBar)this.findViewById(R.id.indeterminateBar);
        this.resultView = (TextView)this.findViewById(R.id.textView1);
        this.scanInfoLayout = (LinearLayout)this.findViewById(R.id.scan_information);
        this.passportNumberView = (TextView)this.findViewById(R.id.scan_information_passport_number);
        this.dobView = (TextView)this.findViewById(R.id.scan_information_dob);
        this.expiryView = (TextView)this.findViewById(R.id.scan_information_expiry);
        this.readDocButton = (Button)this.findViewById(R.id.read_doc);
        this.scanAgainButton = (Button)this.findViewById(R.id.scan_again);
        this.statusView = (TextView)this.findViewById(R.id.textView2);
        this.contactView1 = (TextView)this.findViewById(R.id.contact1);
        this.contactView2 = (TextView)this.findViewById(R.id.contact2);
        this.emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        this.headerView = (TextView) this.findViewById(R.id.res_header);
        this.emailField = (EditText)this.findViewById(R.id.inputemail);
        this.emailField.setHint(this.getString(R.string.nfc_email_hint));
        this.emailValidityView = (TextView) findViewById(R.id.emailValidity);
        this.phoneField = (EditText)this.findViewById(R.id.inputphonenumber);
        this.phoneField.setHint(this.getString(R.string.nfc_phone_hint));
        // Input type 3 is the phone class, so the keyboard shows digits.
        this.phoneField.setInputType(3);
        this.successImage = (ImageView)this.findViewById(R.id.submitsuccess);
        this.successTextView = (TextView)this.findViewById(R.id.submitsuccesstext);
        this.declarationView = (TextView)this.findViewById(R.id.declaration);
        this.declarationLayout = (LinearLayout)this.findViewById(R.id.re0);
        this.closeImageView = (ImageView)this.findViewById(R.id.nfc_close_btn);
        this.backButton = (Button)this.findViewById(R.id.back_main);
        this.selfieButton = (Button)this.findViewById(R.id.selfie);
        // Visibility 8 is GONE. The contact form, declaration and buttons stay hidden until a read
        // succeeds.
        this.selfieButton.setVisibility(8);

        this.progressLayout.setVisibility(8);
        this.codeSpinner.setVisibility(8);
        this.backButton.setVisibility(8);
        this.contactView1.setVisibility(8);
        this.contactView2.setVisibility(8);
        this.successImage.setVisibility(8);
        successTextView.setVisibility(8);
        emailField.setVisibility(8);
        emailValidityView.setVisibility(8);
        phoneField.setVisibility(8);
        declarationView.setVisibility(8);
        declarationLayout.setVisibility(8);

        this.readDocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                nfc_reader ref = nfc_reader.this;

                // Shows the progress view and waits for a tap unless tutorialEnabled and
                // chipReadDone are both true; in that case the activity finishes with result code
                // 999 instead.
                if (!ref.tutorialEnabled || !ref.chipReadDone) {
                    ref.progressLayout.setVisibility(0);
                    ref.scanInfoLayout.setVisibility(8);
                    ref.readDocButton.setVisibility(8);
                    ref.scanAgainButton.setVisibility(8);
                } else {
                    Intent resultIntent = new Intent();
                    ref.setResult(999, resultIntent);
                    System.gc();
                    ref.finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Finishes with result code 998 and an empty intent.
        this.scanAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View view) {
                Intent resultIntent = new Intent();
                nfc_reader.this.setResult(998, resultIntent);
                System.gc();
                nfc_reader.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Returns the chip JSON and the result file paths with RESULT_OK (-1) without going
        // through the validation in submitResult. fullName and the three result files must already
        // be set, because trim and getAbsolutePath are called on them.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View view) {
                nfc_reader ref = nfc_reader.this;

                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("name", nfc_reader.this.fullName.trim());
                    jsonData.put("dateOfBirth", nfc_reader.this.dateOfBirth);
                    jsonData.put("gender", nfc_reader.this.gender);
                    jsonData.put("MRZ", nfc_reader.this.mrzString);
                    jsonData.put("passportNumber", nfc_reader.this.passportNumber);
                    jsonData.put("nationality", nfc_reader.this.nationality);
                    jsonData.put("expireDate", nfc_reader.this.expiryDate);
                    if (nfc_reader.this.placeOfBirth != null && !nfc_reader.this.placeOfBirth.isEmpty()) {
                        String placeOfBirthString = nfc_reader.this.placeOfBirth;
                        jsonData.put("placeOfBirth", nfc_reader.this.placeOfBirth);
                    }

                    if (nfc_reader.this.holderName != null && !nfc_reader.this.holderName.isEmpty()) {
                        String holderNameStrigg = nfc_reader.this.holderName;
                        jsonData.put("DG11HolderName", nfc_reader.this.holderName);
                    }

                    // When no portrait was read, the drawable head image, compressed as JPEG at
                    // quality 50, is sent instead, so the passportImage key is always present.
                    if (nfc_reader.this.passportImage == null || nfc_reader.this.passportImage.isEmpty()) {
                        Bitmap bitmap = BitmapFactory.decodeResource(ref.getResources(), R.drawable.head);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                        nfc_reader.this.passportImage = android.util.Base64.encodeToString(baos.toByteArray(), android.util.Base64.DEFAULT);
                    }

                    jsonData.put("passportImage", nfc_reader.this.passportImage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ref.resultBundle.putSerializable("result_v", nfc_reader.this.resultVideoFile.getAbsolutePath());
                ref.resultBundle.putSerializable("result_d", nfc_reader.this.resultDataFile.getAbsolutePath());
                ref.resultBundle.putSerializable("result_info", nfc_reader.this.resultInfoFile.getAbsolutePath());

                // Unless videoReturnEnabled is set, the temporary video file is deleted and its
                // path is not returned.
                if (ref.videoReturnEnabled) {
                    ref.resultBundle.putSerializable("result_video", ref.tempVideoPath);
                } else {
                    File videoFile = new File(tempVideoPath);
                    videoFile.delete();
                }

                ref.resultBundle.putSerializable("chip_user_info", jsonData.toString());
                ref.resultIntent.putExtra("resultbundle", ref.resultBundle);
                ref.setResult(-1, ref.resultIntent);
                ref.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The selfie button is shown after a successful read and submits through submitResult.
        this.selfieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                nfc_reader.this.submitResult();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        this.portraitView = (ImageView) this.findViewById(R.id.image_id);

        Bundle getExtras = this.getIntent().getExtras();
        Environment.getExternalStorageDirectory().toString();

        // Without extras none of the inputs are set and nfcAdapter stays null, so onResume never
        // turns on foreground dispatch and tags are not read.
        if(this.getIntent() != null && this.getIntent().getExtras() != null) {

            this.extraAbc = getExtras.getString("abc");
            this.extraDef = getExtras.getString("def");
            this.extraGhi = getExtras.getString("ghi");

            String type = getExtras.getString("type");

            this.requestType = type;
            Bundle extras = this.getIntent().getExtras();

            this.checkEmailAddress = extras.getBoolean("isCheckEmailAddress", true);

            this.tutorialEnabled = extras.getBoolean("enableTutorialPage", false);
            this.videoReturnEnabled = extras.getBoolean("enableVideoReturn", false);

            this.documentNumber = extras.getString("document_number");
            this.dateOfBirthInput = extras.getString("date_of_birth");
            this.expiryDateInput = extras.getString("expiry_date");
            this.documentType = extras.getString("document_type");
            this.requestId = extras.getString("request_Id");
            this.tempVideoPath = extras.getString("temp_video_path");

            // get for email address and phone number

            this.prefilledEmail = extras.getString("bundleEmail", null);
            this.prefilledAreaCode = extras.getString("bundleAreaCode", null);
            this.prefilledPhone = extras.getString("bundlePhoneNumber", null);

            // A prefilled email or phone is written into its field and locked, and submitResult
            // still validates it.
            if (this.prefilledEmail != null && !this.prefilledEmail.isEmpty()) {
              emailField.setText(prefilledEmail);
              emailField.setEnabled(false);
            }


            if (this.prefilledPhone != null && !this.prefilledPhone.isEmpty()) {
              phoneField.setText(prefilledPhone);
              phoneField.setEnabled(false);
            }

            // A prefilled area code replaces the spinner choices with that single item and locks
            // the spinner. prepareSubmission requires the selected item to contain a plus sign.
            if (this.prefilledAreaCode != null && !this.prefilledAreaCode.isEmpty()) {
              List<String> prefilledAreaCodeList = new ArrayList<>();
              prefilledAreaCodeList.add(prefilledAreaCode);
              ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_item,
                prefilledAreaCodeList
              );
              arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
              codeSpinner.setAdapter(arrayAdapter);
              codeSpinner.setEnabled(false);
            }

            String passportNumber = this.documentNumber;
            this.passportNumberView.setText(passportNumber);
            String dateOfBirth_ = this.dateOfBirthInput;
            this.dobView.setText(dateOfBirth_);
            String expiryDate_ = this.expiryDateInput;
            this.expiryView.setText(expiryDate_);

            // Returns null on devices without NFC, and then onResume and onPause leave dispatch
            // alone.
            this.nfcAdapter = NfcAdapter.getDefaultAdapter(this);

            // The dialog only tells the user that NFC is off. Its button just dismisses it, and
            // the activity keeps waiting for a tap.
            if (this.nfcAdapter != null && !this.nfcAdapter.isEnabled()) {
                AlertDialog turnOnDialog = (new AlertDialog.Builder(this)).create();
                turnOnDialog.setTitle("");
                turnOnDialog.setMessage(this.getString(R.string.nfc_turn_on_error));
                turnOnDialog.setButton(-1, this.getString(R.string.close_btn), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                turnOnDialog.show();
            }

            // requestId must be non-null here. V-12 sets isVisaRequest, while VX-12 and an id
            // without a hyphen do not.
            if (this.requestId.contains("-")) {
                String prefixTempRequestID = this.requestId.substring(0, this.requestId.indexOf("-"));
                if (prefixTempRequestID != null && !prefixTempRequestID.isEmpty() && prefixTempRequestID.equals("V")) {
                    this.isVisaRequest = true;
                }
            }

            // The screen opens straight on the progress view and waits for a tag.
            this.scanInfoLayout.setVisibility(8);
            this.readDocButton.setVisibility(8);
            this.scanAgainButton.setVisibility(8);
            this.progressLayout.setVisibility(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        intent.getAction().toString();
        super.onNewIntent(intent);
        this.nfcAdapter.isEnabled();
        if(this.dialog != null && this.dialog.isShowing()) {
            this.dialog.cancel();
        }

        Tag tag = (Tag)intent.getExtras().getParcelable("android.nfc.extra.TAG");
        new NfcReadTask(tag).execute(new Void[0]);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (this.nfcAdapter != null) {
            this.nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.nfcAdapter != null) {
            this.nfcAdapter = NfcAdapter.getDefaultAdapter(this);
            Intent intent = this.getIntent().addFlags(536870912);
            // The hook calls around getActivity pass the same arguments to the analytics helpers
            // as the real call uses.
            PushAutoTrackHelper.hookIntentGetActivity(this, 0, intent, 33554432);
            this.pendingIntent = PendingIntent.getActivity(this, 0, intent, 33554432);
            PushAutoTrackHelper.hookPendingIntentGetActivity(this.pendingIntent, this, 0, intent, 33554432);
            this.intentFilters = new IntentFilter[]{new IntentFilter("android.nfc.action.NDEF_DISCOVERED")};
            this.techFilters = new String[][]{{IsoDep.class.getName()}};
            this.nfcAdapter.enableForegroundDispatch(this, this.pendingIntent, this.intentFilters, this.techFilters);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    static String getLogTag() { return logTag; }

    /**
     * Runs on the UI thread and blocks it while the files are written, with a non-cancelable
     * progress dialog. It builds the submission JSON and an info JSON, writes both to cache temp
     * files, passes the submission file and the video to the encryptor, and writes the three
     * result files. submitResult checks resultDataFile to see whether this worked.
     */
    private void prepareSubmission() {
        ProgressDialog submitProgress = new ProgressDialog(this);
        submitProgress.setTitle("");
        submitProgress.setMessage(this.getString(R.string.nfc_loading));
        submitProgress.setCancelable(false);
        submitProgress.show();

        JSONObject docDetails = new JSONObject();

        try {
            String replacedDg1 = this.dg1Encoded.replaceAll("\n", "");
            String replacedSod = this.sodEncoded.replaceAll("\n", "");
            String replacedDg15 = null;

            if (this.dg15Encoded != null && !this.dg15Encoded.isEmpty()) {
                replacedDg15 = this.dg15Encoded.replaceAll("\n", "");
            }

            // DG1, SOD and DG2 must be non-null here, since replaceAll is called on them. DG15 is
            // added only when it was read.
            String replacedDg2 = this.dg2Encoded.replaceAll("\n", "");
            docDetails.put("dg1", replacedDg1);
            docDetails.put("sod", replacedSod);
            if (replacedDg15 != null) {
                docDetails.put("dg15", replacedDg15);
            }
            docDetails.put("dg2", replacedDg2);
        } catch (JSONException e) {
            e.printStackTrace();
            submitProgress.dismiss();
        }

        // The selected item must contain a plus sign. indexOf returns -1 otherwise, and
        // substring(-1) throws outside the JSON handlers. An item such as Name +12 gives +12.
        String countryCode = this.codeSpinner.getSelectedItem().toString();
        String finalCountryCode = countryCode.substring(countryCode.indexOf("+"));
        JSONObject submissionPayload = new JSONObject();

        try {
            String replacedAAResp = null;
            if (this.aaResponse != null && !this.aaResponse.isEmpty()) {
                replacedAAResp = this.aaResponse.replaceAll("\n", "");
            }

            this.phoneNumber = this.phoneField.getText().toString().trim();
            submissionPayload.put("email", this.emailAddress);
            submissionPayload.put("travelDocType", "1");
            if (replacedAAResp != null) {
                submissionPayload.put("aaResponse", replacedAAResp);
            }

            // The phone is sent as the area code in brackets followed by the number, for example
            // (+12)123456.
            submissionPayload.put("phone", "(" + finalCountryCode + ")" + this.phoneNumber);
            submissionPayload.put("name", this.fullName.trim());
            String tMsg = "I confirm to apply for Personal (Remote) ID-Cert Class 12 certificate. I also note Examplecorp Privacy Policy Statement. I confirm and agree to provide true, complete, correct and accurate identity and other information for the application. I confirm that the travel and/or identity document I provide for the application is authentic and valid. I confirm that I have read, understood, accept and agreed to be bound by these Subscriber Terms and Conditions and the Certification Practice Statement.";
            submissionPayload.put("tc", tMsg);
            submissionPayload.put("docDetails", docDetails);
            submissionPayload.put("deviceType", "AOS");
            submissionPayload.put("brandName", Build.BRAND.toLowerCase());
            submissionPayload.put("modelName", Build.MODEL.toLowerCase());
            submissionPayload.put("osVersion", Build.VERSION.SDK_INT);
            // The SDK version joins the reader, face SDK and build versions with semicolons.
            submissionPayload.put("sdkVersion", ReaderConstants.version + ";" + CardIOConstants.FACESDKVERSION + ";" + BuildInfo.version);

        } catch (JSONException e) {
            e.printStackTrace();
            submitProgress.dismiss();
        }

        String payloadOtp = submissionPayload.toString();
        JSONObject infoJsonObj = new JSONObject();
        try {
            infoJsonObj.put("name", this.fullName.trim());
            infoJsonObj.put("travelDocType", "1");
            infoJsonObj.put("travelDocNo", this.passportNumber);
            infoJsonObj.put("areaCode", finalCountryCode);
            infoJsonObj.put("contactNumber", this.phoneNumber);
            infoJsonObj.put("email", this.emailAddress);

        } catch (JSONException e) {
            e.printStackTrace();
            submitProgress.dismiss();
        }

        String infoJson_ = infoJsonObj.toString();
        try {
            File cacheDir = appContext.getCacheDir();
            // The submission and info JSON are written as UTF-8 to new temp files in the
            // application's cache directory.
            File tempOtp = File.createTempFile("json_temp", null, cacheDir);
            Files.write(tempOtp.toPath(), payloadOtp.getBytes(StandardCharsets.UTF_8));
            File tempInfo = File.createTempFile("json_info_temp", null, cacheDir);
            Files.write(tempInfo.toPath(), infoJson_.getBytes(StandardCharsets.UTF_8));
            if (tempOtp.exists()) {
                PivPayloadEncryptor encryptor = new PivPayloadEncryptor();
                // Only an IOException from encrypting the submission gets its own dialog. Its
                // button returns RESULT_OK with all four result entries null and finishes. The
                // early return leaves resultDataFile unchanged.
                try {
                    this.encryptedData = encryptor.buildPayload(tempOtp, appContext);
                } catch (IOException e) {
                    // error alert
                    final AlertDialog errorDialog = (new AlertDialog.Builder(this)).create();
                    errorDialog.setTitle("");
                    errorDialog.setMessage(this.getString(R.string.nfc_encryption_error));
                    errorDialog.setButton(-1, this.getString(R.string.close_btn), new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            submitProgress.dismiss();
                            errorDialog.dismiss();
                            resultBundle.putSerializable("result_v", null);
                            resultBundle.putSerializable("result_d", null);
                            resultBundle.putSerializable("result_info", null);
                            resultBundle.putSerializable("chip_user_info", null);
                            resultIntent.putExtra("resultbundle", resultBundle);
                            setResult(-1, resultIntent);
                            System.gc();
                            finish();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                    errorDialog.show();
                    return;
                }

                // Other failures, including video encryption and file writing, go to the general
                // handler at the end, which clears resultDataFile.
                this.encryptedVideo = encryptor.buildPayload(new File(this.tempVideoPath), appContext);
                // The info file holds the info JSON text without passing through the encryptor.
                this.encryptedInfo = infoJson_;

                File cacheDir_ = this.getCacheDir();
                this.resultDataFile = File.createTempFile("temp_result_path_data", null, cacheDir_);
                this.resultVideoFile = File.createTempFile("temp_result_path_video", null, cacheDir_);
                this.resultInfoFile = File.createTempFile("temp_result_path_info", null, cacheDir_);

                // The result files are new temp files, so opening them in append mode writes each
                // string at the start of an empty file.
                FileWriter fileWriter = new FileWriter(this.resultDataFile, true);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                try {
                    bufferedWriter.write(this.encryptedData);
                } finally {
                    bufferedWriter.close();
                }

                FileWriter fileWriter_v = new FileWriter(this.resultVideoFile, true);
                BufferedWriter bufferedWriter_v = new BufferedWriter(fileWriter_v);
                bufferedWriter_v.write(this.encryptedVideo);
                bufferedWriter_v.close();

                FileWriter fileWriter_i = new FileWriter(this.resultInfoFile, true);
                BufferedWriter bufferedWriter_i = new BufferedWriter(fileWriter_i);
                bufferedWriter_i.write(this.encryptedInfo);
                bufferedWriter_i.close();
                bufferedWriter_i.close();

            } else {
                tempOtp.getName();
            }

            submitProgress.dismiss();
        } catch (Exception e) {
            System.err.getClass();
            e.printStackTrace();
            this.resultDataFile = null;
            submitProgress.dismiss();
            Toast.makeText(this, this.getString(R.string.nfc_encryption_error), 1).show();
        }

    }

    /**
     * Checks the email first, then the phone, each with a short toast on failure. The trimmed
     * email is stored in emailAddress as part of the check, so prepareSubmission sends the value
     * that was validated. Once both pass it prepares the files and returns the chip JSON with
     * RESULT_OK.
     */
    public void submitResult() {

        if ((this.emailAddress = this.emailField.getText().toString().trim()).isEmpty() || this.checkEmailAddress && !this.emailAddress.matches(this.emailPattern)) {
            Toast.makeText(this.getApplicationContext(), this.getString(R.string.nfc_email_error), 0).show();
        } else if (this.phoneField.getText().toString().trim() == null || this.phoneField.getText().toString().trim().isEmpty()) {
            Toast.makeText(this.getApplicationContext(), this.getString(R.string.nfc_phone_error), 0).show();
        } else {
            // prepareSubmission runs synchronously, so resultDataFile already reflects its outcome
            // on the next line.
            prepareSubmission();
            if (this.resultDataFile == null) {
                return;
            }
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("name", this.fullName.trim());
                jsonData.put("dateOfBirth", this.dateOfBirth);
                jsonData.put("gender", this.gender);
                jsonData.put("MRZ", this.mrzString);
                jsonData.put("passportNumber", this.passportNumber);
                jsonData.put("nationality", this.nationality);
                jsonData.put("expireDate", this.expiryDate);

                if (this.placeOfBirth != null && !this.placeOfBirth.isEmpty()) {
                    jsonData.put("placeOfBirth", this.placeOfBirth);
                }

                if (this.holderName != null && !this.holderName.isEmpty()) {
                    jsonData.put("DG11HolderName", this.holderName);
                }

                if (this.passportImage == null || this.passportImage.isEmpty()) {
                    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.head);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    this.passportImage = android.util.Base64.encodeToString(baos.toByteArray(), android.util.Base64.DEFAULT);
                    jsonData.put("passportImage", this.passportImage);
                } else {
                    jsonData.put("passportImage", this.passportImage);
                }

                // DGdata always carries DG1 and DG2, plus the optional groups that COM listed. A
                // group whose read failed has a null value, and that key is left out of the
                // object. The FIN entries and SOD are added only when finEnabled is set.
                JSONObject dgDataObj_tmp = new JSONObject();
                if (this.finEnabled) {
                    dgDataObj_tmp.put("FIN_CHALLENGE", this.stripNewlines(this.finChallenge));
                    dgDataObj_tmp.put("SIGNATURE_ALG", this.stripNewlines(this.signatureAlgorithm));
                    dgDataObj_tmp.put("DIGEST_ALG", this.stripNewlines(this.digestAlgorithm));
                    dgDataObj_tmp.put("SOD", this.stripNewlines(this.sodEncoded));
                }

                dgDataObj_tmp.put("DG1", this.stripNewlines(this.dg1Base64));
                dgDataObj_tmp.put("DG2", this.stripNewlines(this.dg2Base64));

                if (this.dgListBuilder.toString().toUpperCase().contains("DG3")) {
                    dgDataObj_tmp.put("DG3", this.stripNewlines(this.dg3Base64));
                }

                if (this.dgListBuilder.toString().toUpperCase().contains("DG4")) {
                    dgDataObj_tmp.put("DG4", this.stripNewlines(this.dg4Base64));
                }

                if (this.dgListBuilder.toString().toUpperCase().contains("DG5")) {
                    dgDataObj_tmp.put("DG5", this.stripNewlines(this.dg5Base64));
                }

                if (this.dgListBuilder.toString().toUpperCase().contains("DG6")) {
                    dgDataObj_tmp.put("DG6", this.stripNewlines(this.dg6Base64));
                }

                if (this.dgListBuilder.toString().toUpperCase().contains("DG7")) {
                    dgDataObj_tmp.put("DG7", this.stripNewlines(this.dg7Base64));
                }

                if (this.dgListBuilder.toString().toUpperCase().contains("DG8")) {
                    dgDataObj_tmp.put("DG8", this.stripNewlines(this.dg8Base64));
                }

                if (this.dgListBuilder.toString().toUpperCase().contains("DG9")) {
                    dgDataObj_tmp.put("DG9", this.stripNewlines(this.dg9Base64));
                }

                if (this.dgListBuilder.toString().toUpperCase().contains("DG10")) {
                    dgDataObj_tmp.put("DG10", this.stripNewlines(this.dg10Base64));
                }

                if (this.dgListBuilder.toString().toUpperCase().contains("DG11")) {
                    dgDataObj_tmp.put("DG11", this.stripNewlines(this.dg11Base64));
                }

                if (this.dgListBuilder.toString().toUpperCase().contains("DG12")) {
                    dgDataObj_tmp.put("DG12", this.stripNewlines(this.dg12Base64));
                }

                if (this.dgListBuilder.toString().toUpperCase().contains("DG13")) {
                    dgDataObj_tmp.put("DG13", this.stripNewlines(this.dg13Base64));
                }

                if (this.dgListBuilder.toString().toUpperCase().contains("DG14")) {
                    dgDataObj_tmp.put("DG14", this.stripNewlines(this.dg14Base64));
                }

                if (this.dgListBuilder.toString().toUpperCase().contains("DG15")) {
                    dgDataObj_tmp.put("DG15", this.stripNewlines(this.dg15Base64));
                }

                jsonData.put("DGdata", dgDataObj_tmp);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The result carries the three file paths and chip_user_info, plus the video path when
            // videoReturnEnabled is set; otherwise the temp video is deleted.
            this.resultBundle.putSerializable("result_v", this.resultVideoFile.getAbsolutePath());
            this.resultBundle.putSerializable("result_d", this.resultDataFile.getAbsolutePath());
            this.resultBundle.putSerializable("result_info", this.resultInfoFile.getAbsolutePath());

            if (this.videoReturnEnabled) {
                this.resultBundle.putSerializable("result_video", this.tempVideoPath);
            } else {
                File videoFile = new File(this.tempVideoPath);
                videoFile.delete();
            }

            this.resultBundle.putSerializable("chip_user_info", jsonData.toString());
            this.resultIntent.putExtra("resultbundle", this.resultBundle);
            this.setResult(-1, this.resultIntent);
            this.finish();
        }
    }

    /**
     * Copies the stream in 16 KiB chunks until read returns -1. Any exception is printed and the
     * bytes read so far are returned, which may be an empty array.
     */
    public byte[] readStream(InputStream inputStream) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            int i = 0;
            byte[] b = new byte[16384];
            while ((i = inputStream.read(b, 0, b.length)) != -1) {
                bo.write(b, 0, i);
            }
            bo.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bo.toByteArray();
    }

}
