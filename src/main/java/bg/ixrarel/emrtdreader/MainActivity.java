/*
 * Drives a passport-reading flow made of chained child activities and hands the final encrypted
 * result back to its caller. onCreate reads caller options from the launching intent's extras,
 * updates a stored whitelist from an AES-encrypted extra, and may start the landing screen at
 * once. The scan button starts MRZ capture; the MRZ then goes to an OCR result screen, an optional
 * tutorial and the NFC reader, each started for a result and picked up again in onActivityResult
 * by request code. Cancelling a step other than the capture clears the cache directory and returns
 * RESULT_CANCELED to the caller.
 */
package bg.ixrarel.emrtdreader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.alimert.passportreader.ui.CaptureActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kernal.facedetection.utils.Logger;

import identity.IdDocumentType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.Security;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jmrtd.lds.icao.MRZInfo;

public class MainActivity extends EdgeToEdgeActivity {

    /**
     * Static so that loadScaledBitmap can build a FileProvider URI; it is only assigned in
     * onCreate, so that method must not run before onCreate.
     */
    private static Context appContext;
    public String requestId;
    private String recogResult = "";

    Intent pendingIntent;
    private String[] recogLines;
    private String recogText = "";

    EditText docNumberInput;
    EditText birthDateInput;
    EditText expiryDateInput;

    private Uri captureUri;
    List countryCodes = null;
    ImageView dialogImageView;

    private boolean photoAsBase64 = false;

    Date firstDate = null;

    Date secondDate = null;

    Bitmap capturedImage;
    /**
     * MRZ from the last successful capture (request 3); the NFC reader's 999 result reuses it, not
     * the copy returned by later screens.
     */
    MRZInfo mrzInfo;
    int documentId, cropType;
    String scanType, countryCode;
    Bundle inputExtras = null;
    /**
     * Filled with the NFC reader's encrypted outputs and sent to the caller inside resultIntent
     * under "encrypt_result".
     */
    Bundle resultBundle = new Bundle();
    Intent resultIntent = new Intent();
    /**
     * All four flags are overwritten from the caller's extras in onCreate when extras exist; the
     * initial values apply only when there are none.
     */
    boolean continueFlow = false, checkEmailAddress = true, tutorialEnabled = false, videoReturnEnabled = false;
    private String email, areaCode, phoneNumber;

    /**
     * Deletes depth-first and stops at the first child that fails, returning false without trying
     * the remaining siblings or the directory itself.
     */
    private static boolean deleteRecursively(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursively(new File(file, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    static {
        // Registers the BouncyCastle JCA provider once, when the class is first loaded.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * Hands the MRZ key fields to the OCR result screen (request 201), so the user sees them
     * before the chip is read; when the caller did not ask to continue, the activity just closes.
     */
    private void proceedWithMrz(MRZInfo mrzInfo) {
        if (continueFlow) {
            Bundle bundle = getIntent().getExtras();
            Intent intent = new Intent(this, ocrResultActivity.class);
            intent.putExtra("MRZ_RESULT", mrzInfo);
            bundle.putString("document_number", mrzInfo.getDocumentNumber());
            bundle.putString("date_of_birth", mrzInfo.getDateOfBirth());
            bundle.putString("expiry_date", mrzInfo.getDateOfExpiry());

            intent.putExtras(bundle);
            startActivityForResult(intent, 201);
        } else {
            finish();
        }
    }

    /**
     * Decodes the image in two passes: bounds only to find a sample size, then the pixels, shrunk
     * to about maxIntSize pixels; returns null if either stream fails with an IOException.
     */
    private Bitmap loadScaledBitmap(String url) {
        Uri captureUri = FileProvider.getUriForFile(appContext, "bg.ixrarel.emrtdreader.fileProvider", new File(url));
        InputStream inputStream = null;

        // Pixel-count ceiling for the returned bitmap, not a byte size.
        int maxIntSize = 1200000;
        int scaleFactor = 1;

        try {

            inputStream = getContentResolver().openInputStream(captureUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // Finds the first whole factor whose square brings the area to or under the limit; for
            // 4000x3000 (12,000,000 px) it stops at 4, since 12M/9 is about 1.33M and 12M/16 is
            // 750,000.
            while ((options.outWidth * options.outHeight) * (1 / Math.pow(scaleFactor, 2)) > maxIntSize) {
                scaleFactor++;
            }

            inputStream = getContentResolver().openInputStream(captureUri);
            Bitmap cropBitmap;
            if (scaleFactor > 1) {
                // Stepping back one factor keeps the sampled decode above the limit, so the exact
                // resize below always shrinks; BitmapFactory also rounds inSampleSize down to a
                // power of two, so 3 decodes 4000x3000 at 2000x1500.
                scaleFactor--;
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = scaleFactor;
                cropBitmap = BitmapFactory.decodeStream(inputStream, null, opts);

                int mCropImageOldHeight = cropBitmap.getHeight();
                int mCropImageOldWidth = cropBitmap.getWidth();
                // Solves width*height = maxIntSize at the decoded aspect ratio: for 2000x1500 the
                // ratio is 1.333, the height is sqrt(900,000), about 948, and the width is about
                // 1264, roughly 1.2M pixels.
                double resizeHeight = Math.sqrt(maxIntSize / (((double)mCropImageOldWidth) / mCropImageOldHeight));
                double resizeWidth = (resizeHeight / mCropImageOldHeight) * mCropImageOldWidth;
                Bitmap resizedBmp = Bitmap.createScaledBitmap(cropBitmap, (int)resizeWidth, (int)resizeHeight, true);
                cropBitmap.recycle();
                cropBitmap = null;
                System.gc();
                cropBitmap = resizedBmp;
            } else {
                // Reached when the image already fits the limit, so it is decoded at full size.
                cropBitmap = BitmapFactory.decodeStream(inputStream);
            }

            inputStream.close();

            int widthImg = 0;
            int heightImg = 0;

            widthImg = cropBitmap.getWidth();
            heightImg = cropBitmap.getHeight();

            return cropBitmap;
        } catch (IOException e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Starts the NFC chip reader (request 200) with the MRZ access fields and the flow options;
     * the document type is always sent as "pp", and the video path is whatever the landing screen
     * returned earlier, possibly null.
     */
    private void launchNfcReader(MRZInfo mrzInfo) {
        if (continueFlow) {
            Bundle bundle = getIntent().getExtras();
            Intent intent = new Intent(this, nfc_reader.class);
            bundle.putBoolean("isCheckEmailAddress", checkEmailAddress);
            bundle.putBoolean("enableTutorialPage", tutorialEnabled);
            bundle.putBoolean("enableVideoReturn", videoReturnEnabled);
            bundle.putString("document_number", mrzInfo.getDocumentNumber());
            bundle.putString("date_of_birth", mrzInfo.getDateOfBirth());
            bundle.putString("expiry_date", mrzInfo.getDateOfExpiry());
            bundle.putString("document_type", "pp");
            bundle.putString("request_Id",requestId);
            bundle.putString("temp_video_path",videoPath);
            inputExtras.putString("bundleEmail", email);
            inputExtras.putString("bundleAreaCode", areaCode);
            inputExtras.putString("bundlePhoneNumber", phoneNumber);
            intent.putExtras(bundle);
            startActivityForResult(intent, 200);
        } else {
            finish();
        }
    }


    /**
     * Starts the landing screen (request 1000) with the request id; its result supplies videoPath
     * or ends the flow with code 5.
     */
    public void launchLanding(String reqStringCode) {
        Bundle bundle = getIntent().getExtras();
        Intent intent = new Intent(this, landing.class);
        bundle.putString("request_Id",reqStringCode);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1000);
    }



    /**
     * The capture screen (request 3) returns its MRZInfo under "MRZ_RESULT", which
     * onActivityResult passes to proceedWithMrz.
     */
    private View.OnClickListener scanClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
            intent.putExtra("DOC_TYPE", IdDocumentType.PASSPORT);
            startActivityForResult(intent, 3);

        }
    };
    /**
     * Back presses are ignored, so this confirmation dialog is the only way the user leaves the
     * flow from this screen.
     */
    public void close(View view) {
        final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
        dialog.setTitle(getString(R.string.dialog_confirm_cancel_header));
        dialog.setMessage(getString(R.string.dialog_confirm_cancel_message));
        // The positive button carries the "no" label and only closes the dialog.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.dialog_confirm_cancel_no_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                dialog.dismiss();
            }
        });
        // Confirming clears the cache and reports RESULT_CANCELED with result_code 3 to the
        // caller.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialog_confirm_cancel_yes_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {

                dialog.dismiss();
                clearCacheDir();
                Intent intenttoHome = new Intent();
                intenttoHome.putExtra("result_code",3);
                setResult(RESULT_CANCELED, intenttoHome);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Set by the landing screen's result and forwarded to the NFC reader as temp_video_path.
     */
    String videoPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture (request 3) leaves the user on the scan screen; cancelling any other
        // child step ends the whole flow.
        if(resultCode == RESULT_CANCELED){
            if(requestCode==3){
                return;
            }
            try {
                clearCacheDir();
                setResult(RESULT_CANCELED, new Intent());finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Result code 5 from the landing screen is passed straight through to the caller.
        if (requestCode==1000 && resultCode ==5)
        {
            setResult(5, new Intent());finish();
        }


        // Final success path: the NFC reader's encrypted video, data and info strings are repacked
        // under the caller-facing keys before finishing.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            Bundle resultBundleNFC = data.getBundleExtra("resultbundle");
            if (resultBundleNFC != null) {
                String resultV = resultBundleNFC.getString("result_v");
                String resultD = resultBundleNFC.getString("result_d");
                String resultInfo = resultBundleNFC.getString("result_info");
                resultBundle.putSerializable("result_encrypt_video", resultV);
                resultBundle.putSerializable("result_encrypt_data", resultD);
                resultBundle.putSerializable("result_encrypt_info", resultInfo);

                // The plain video path is returned only when the caller enabled video return.
                if(videoReturnEnabled){
                    String resultVideoPath = resultBundleNFC.getString("result_video");
                    resultBundle.putSerializable("result_video", resultVideoPath);
                }

                resultIntent.putExtra("encrypt_result", resultBundle);
                resultIntent.putExtra("result_chip_user_info", resultBundleNFC.getString("chip_user_info"));

                setResult(RESULT_OK, resultIntent);finish();
            } else {
                Logger.debug(MainActivity.class,"No data from Passport");
            }
        }
        if (requestCode == 1000 && resultCode ==RESULT_OK) {
            try {
                videoPath = data.getStringExtra("resultMessage_video_path");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Shows the decoded image's outcome; captureUri must have been set before the image
        // request 111 was started.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            if (captureUri != null) {
                getContentResolver().notifyChange(captureUri, null);
                Toast.makeText(this, captureUri.getPath(), Toast.LENGTH_LONG).show();

                String imagePath = captureUri.getPath();
                capturedImage = loadScaledBitmap(imagePath);

                Toast.makeText(this, capturedImage != null ? "success while capturing Image" : "Error while capturing Image1", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Error while capturing Image2", Toast.LENGTH_LONG).show();
            }
        }

        // Result 999 from the NFC reader goes back to the OCR result screen with the originally
        // captured MRZ.
        if (requestCode == 200 && resultCode == 999) {
            proceedWithMrz(mrzInfo);
        }

        if (requestCode == 201 && resultCode == RESULT_OK) {
            int code = data.getIntExtra("result_code", -1);
            // Code 99 restarts from the landing screen after clearing the cache, with afterTandC
            // set.
            if(code==99){

                clearCacheDir();
                Bundle bundle = getIntent().getExtras();
                Intent intent = new Intent(this, landing.class);
                bundle.putString("request_Id",requestId);
                intent.putExtra("afterTandC",true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1000);
            }else {
                // Uses the MRZ as returned by the result screen, which may differ from the
                // captured mrzInfo field.
                MRZInfo mrzInfo = (MRZInfo) data.getSerializableExtra("MRZ_RESULT");


                // The tutorial (request 4) returns the same MRZ, and its result then starts the
                // NFC reader.
                if(tutorialEnabled){
                    Intent intent = new Intent(this, TutorialActivity.class);
                    intent.putExtra("MRZ_RESULT", mrzInfo);
                    startActivityForResult(intent, 4);
                }else {
                    launchNfcReader(mrzInfo);
                }
            }
        }

        if (requestCode == 3 && resultCode == RESULT_OK) {
            mrzInfo = (MRZInfo) data.getSerializableExtra("MRZ_RESULT");
            proceedWithMrz(mrzInfo);
        }

        if (requestCode == 4 && resultCode == RESULT_OK) {
            MRZInfo mrzInfo = (MRZInfo) data.getSerializableExtra("MRZ_RESULT");
            launchNfcReader(mrzInfo);
        }
    }

    @Override
    public void onBackPressed() {
        // Do nothing
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must run before any bitmap loading, which reads appContext.
        appContext = getApplicationContext();

        // Removes files left in the cache directory by an earlier run.
        clearCacheDir();
        inputExtras = getIntent().getExtras();

        pendingIntent = null;
        Button sprcButton = (Button) findViewById(R.id.scanprc);
        Button eepButton = (Button) findViewById(R.id.ScanEEP);
        Button submitButton = (Button) findViewById(R.id.submit);
        Button clearButton = (Button) findViewById(R.id.button_clear);
        if (inputExtras != null) {
            try {
                String jsonString = inputExtras.getString("whiteList");
                if (jsonString != null && !jsonString.isEmpty()) {
                    // The whitelist extra is Base64 text of AES/ECB ciphertext; a bad encoding,
                    // wrong key, padding error or a non-numeric first character all land in the
                    // catch block and the rest of onCreate still runs.
                    byte[] s3String = Base64.getDecoder().decode(jsonString);
                    String secKey = "YOUR_BASE64_AES_KEY";
                    final SecretKeySpec key = new SecretKeySpec(Base64.getDecoder().decode(secKey),
                            "AES");
                    Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    c.init(Cipher.DECRYPT_MODE, key);
                    final byte[] decodedValue = c.doFinal(s3String);
                    String decryptedString = new String(decodedValue, "UTF-8");
                    decryptedString = new String(decodedValue, "UTF-8");
                    // Only the first character is compared as a version: a stored "3..." is
                    // replaced by a new "5...", and a new "2..." keeps the stored one.
                    String newKey = decryptedString.substring(0, 1);
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
                    String currentKey = settings.getString(ReaderConstants.whiteListKey, null);
                    if (currentKey != null && !currentKey.isEmpty()) {
                        String oldKey = currentKey.substring(0, 1);
                        if (Integer.parseInt(newKey) > Integer.parseInt(oldKey)) {
                            settings.edit().putString(ReaderConstants.whiteListKey, decryptedString).apply();
                        }
                    } else {
                        // With nothing stored yet, any decrypted whitelist is saved regardless of
                        // its first character.
                        settings.edit().putString(ReaderConstants.whiteListKey, decryptedString).apply();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Missing keys read as 0, false or null here, so a caller that omits an option turns
            // it off.
            documentId = inputExtras.getInt("document_Id");
            cropType = inputExtras.getInt("crop_Type");
            continueFlow = inputExtras.getBoolean("contin");
            checkEmailAddress = inputExtras.getBoolean("isCheckEmailAddress");
            tutorialEnabled = inputExtras.getBoolean("enableTutorialPage");
            videoReturnEnabled = inputExtras.getBoolean("enableVideoReturn");
            email = inputExtras.getString("bundleEmail",null);
            areaCode = inputExtras.getString("bundleAreaCode", null);
            phoneNumber = inputExtras.getString("bundlePhoneNumber", null);
            // A request id means the landing screen is opened right away on top of the scan
            // layout; without one the user starts at the scan button.
            if (continueFlow) {
                requestId = inputExtras.getString("request_Id");
                if (requestId == null) {
                    setContentView(R.layout.tlk_activity_main);
                    Button bScanButton = (Button) findViewById(R.id.scanpassport);
                    bScanButton.setOnClickListener(scanClickListener);
                } else {
                    setContentView(R.layout.tlk_activity_main);
                    launchLanding(requestId);
                    Button bScanButton = (Button) findViewById(R.id.scanpassport);
                    bScanButton.setOnClickListener(scanClickListener);
                }
            }
        }


        // Glide loads the tutorial drawable with both disk and memory caching off, so it is
        // decoded fresh each time.
        ImageView tone3ImageView = findViewById(R.id.tutorial_image1);
        if (tone3ImageView != null) {
            Glide.with(this)
                    .load(R.drawable.passport_tutorial_scan_transparent)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(tone3ImageView);
        }

        // Country list held on the instance; onCreate fills it and nothing in this class reads it
        // back.
        this.countryCodes = new ArrayList<>();
        countryCodes.add("AUT");
        countryCodes.add("BEL");
        countryCodes.add("BGR");
        countryCodes.add("HRV");
        countryCodes.add("CYP");
        countryCodes.add("CZE");
        countryCodes.add("DNK");
        countryCodes.add("EST");
        countryCodes.add("FIN");
        countryCodes.add("FRA");
        countryCodes.add("DEU");
        countryCodes.add("GRC");
        countryCodes.add("HUN");
        countryCodes.add("IRL");
        countryCodes.add("ITA");
        countryCodes.add("LVA");
        countryCodes.add("LTU");
        countryCodes.add("LUX");
        countryCodes.add("MLT");
        countryCodes.add("NLD");
        countryCodes.add("POL");
        countryCodes.add("PRT");
        countryCodes.add("ROU");
        countryCodes.add("SVK");
        countryCodes.add("SVN");
        countryCodes.add("ESP");
        countryCodes.add("SWE");
        countryCodes.add("GBN");
        countryCodes.add("GBR");

        this.recogResult = null;
        this.scanType = "prc";

        docNumberInput = (EditText) findViewById(R.id.inputdocno);
        birthDateInput = (EditText) findViewById(R.id.inputbday);
        expiryDateInput = (EditText) findViewById(R.id.inputexpdate);
        dialogImageView = (ImageView) findViewById(R.id.dialog_imageview);

        Intent intent = getIntent();
        // Defaults to false when the caller sends no such extra.
        photoAsBase64 = intent.getBooleanExtra("photoAsBase64", false);
        if (this.recogResult != null) {
            this.recogLines = this.recogResult.split(",");

            for (int i = 0; i < recogLines.length; i ++) {
                recogText = recogText.equals("") ? recogLines[i] : recogText + recogLines[i];
                recogText = recogText + "\n";
            }

            if (15 == recogLines.length) {
                this.scanType = "prc";
                recogText = recogLines[8];
                String docnum2 = recogText.substring(7, 16);
                String exp2 = recogText.substring(20, 26);
                String birth2 = recogText.substring(28, 34);
            } else if (11 == recogLines.length) {
                this.scanType = "eep";
                recogText = recogLines[8];
                String docnum2 = recogText.substring(6, 15);
                String exp2 = recogText.substring(17, 23);
                String birth2 = recogText.substring(25, 31);

                docNumberInput.setText(docnum2);
                birthDateInput.setText(birth2);
                expiryDateInput.setText(exp2);
            } else {
                this.scanType = "pp";
                recogText = recogLines[17];
                String docnum2 = recogText.substring(52, 61);
                String exp2 = recogText.substring(65, 71);
                String birth2 = recogText.substring(73, 79);
                this.countryCode = recogText.substring(62, 65);
            }
        } else {
            Logger.debug(MainActivity.class, "recogResult == null");
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Pending callbacks are removed and the handler dropped so that no queued message runs
        // after the activity is destroyed.
        System.gc();


        if(handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    Handler handler = new Handler();


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100 && grantResults.length > 0) {
            int cameraResult = grantResults[0];
        }
    }

    /**
     * Deletes each entry inside the cache directory while keeping the directory itself; a failure
     * on one entry does not stop the others.
     */
    private void clearCacheDir() {
        File dir = getCacheDir();
        File tempdir = new File(dir.getAbsolutePath());
        if (tempdir.exists()) {
            String[] children = tempdir.list();
            for (String child : children) {
                deleteRecursively(new File(tempdir, child));
            }
        }
    }



}
