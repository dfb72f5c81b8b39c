/*
 * Runs the consent and launch screen that comes before face detection. onCreate reads an optional
 * request id and flags from the starting intent and derives two blink values from the request id.
 * It hides the start step until both consent checkboxes are ticked and the confirm button finds
 * camera and microphone access granted. The start button then opens a camera preview activity with
 * request code 2000. onActivityResult turns that activity's result into this screen's own result
 * and finishes, except when request 2000 is cancelled, which keeps the screen open.
 */
package bg.ixrarel.emrtdreader;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.kernal.facedetection.CameraXLivePreviewActivity;
import com.kernal.facedetection.CardIOConstants;
import com.kernal.facedetection.FaceDetection_MainActivity;
import com.kernal.facedetection.utils.CheckPermission;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.IOException;
import java.io.InputStream;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.buildinfo.BuildInfo;

public class landing extends EdgeToEdgeActivity {

    /**
     * Looked up by the name "BC" in the static block right after the Spongy Castle provider is
     * registered, so it holds whatever provider the security framework has registered under that
     * name.
     */
    private static final Provider bcProvider;

    /**
     * Static, so it is shared across every instance of this activity; it is opened from the
     * bundled asset in onCreate and stays as it was if that open fails.
     */
    public static InputStream publicKeyStream;

    public AssetManager assetManager;

    /**
     * Checked by requestMissingPermissions. INTERNET is granted at install time on Android, so
     * that check normally finds nothing missing.
     */
    String[] requiredPermissions = { Manifest.permission.INTERNET };

    static {
        // Runs once when the class is loaded. addProvider appends the provider at the lowest
        // preference and leaves the list unchanged if one with the same name is already
        // registered.
        Security.addProvider(new org.spongycastle.jce.provider.BouncyCastleProvider());
        bcProvider = Security.getProvider("BC");
    }
    Bundle bundle;
    /**
     * Both blink values stay 0 unless a request id arrives in the intent; they are passed on as
     * "blink_time" and "blink_sec".
     */
    public int blinkTime;
    public int blinkSeconds;
    /**
     * Read from the "contin" extra and forwarded unchanged to the face detection activity.
     */
    public boolean continuous;
    String requestId;
    Button startButton;
    Button confirmButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title-less window feature must be requested before setContentView adds any content,
        // so this order has to be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pivtandc);
        appContext = getApplicationContext();

        TextView version =  findViewById(R.id.ver);
        // Joins three version strings with ';', prefixed by 'v'.
        version.setText("v" + ReaderConstants.version + ";" + CardIOConstants.FACESDKVERSION + ";" + BuildInfo.version);
        final CheckBox tandCcheckBox = findViewById(R.id.checkBoxtandc);
        TextView tandCcheckBox2 = findViewById(R.id.checkBoxtandcTextView);
        final CheckBox privacycheckBox = findViewById(R.id.checkBoxtandc_con);
        TextView privacycheckBox2 = findViewById(R.id.checkBoxtandc_conTextView);
        TextView tandcwordinga = findViewById(R.id.tandcwordinga);
        TextView tandcwordingb = findViewById(R.id.tandcwordingb);
        TextView tandcwordingc = findViewById(R.id.tandcwordingc);

        SpannableString tc_dg = new SpannableString(getString(R.string.t_c_digi_sign_content));
        Drawable drawable_dg = getResources().getDrawable(R.drawable.logo_dg);
        drawable_dg.setBounds(0, 0, drawable_dg.getIntrinsicWidth(), drawable_dg.getIntrinsicHeight());
        // Draws the logo in place of the characters at indexes 10 and 11 of the string resource,
        // so that text must be at least 12 characters long or setSpan throws.
        tc_dg.setSpan(new ImageSpan(drawable_dg, ImageSpan.ALIGN_BASELINE), 10, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tandcwordingb.setText(tc_dg);

        TextView step1 = findViewById(R.id.PIVstep);
        TextView step2 = findViewById(R.id.PIVstep2);
        // The step texts and the start button stay hidden until the confirm click reveals them.
        step1.setVisibility(View.GONE);
        step2.setVisibility(View.GONE);
        tandCcheckBox.setClickable(true);
        privacycheckBox.setClickable(true);
        tandCcheckBox2.setMovementMethod(LinkMovementMethod.getInstance());
        privacycheckBox2.setMovementMethod(LinkMovementMethod.getInstance());
        assetManager = getAssets();
        try {
            // The stream is opened here and left open for whichever code reads it later.
            publicKeyStream = assetManager.open("pivpublickey.der");
        } catch (IOException e) {
            e.printStackTrace();
        }
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // Camera and microphone are requested with code 1; the confirm click checks the same array
        // again before going on.
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
        requestMissingPermissions();

        Bundle extras = getIntent().getExtras();
        // Kept in the field, but startFaceDetection later replaces it with a fresh bundle.
        this.bundle = extras;
        if (extras != null) {
            this.requestId = this.bundle.getString("request_Id");
            this.continuous = this.bundle.getBoolean("contin");
        }
        String str = this.requestId;
        if (str != null) {
            // The last character of the request id must be a digit, because parseInt throws
            // otherwise; the one before it goes through getNumericValue, which gives 10 to 35 for
            // letters and -1 for other characters. Example: an id ending in "35" gives blinkTime 3
            // and blinkSeconds 5. The id needs at least two characters.
            String substring = str.substring(this.requestId.length() - 1);
            char charAt = this.requestId.charAt(str.length() - 2);
            this.blinkSeconds = Integer.parseInt(substring);
            this.blinkTime = Character.getNumericValue(charAt);
        }
        this.startButton = (Button) findViewById(R.id.start);
        this.startButton.setVisibility(View.GONE);
        this.confirmButton = (Button) findViewById(R.id.confirm);
        this.confirmButton.setEnabled(false);

        tandCcheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Both checkbox listeners use the same rule: confirm is enabled only while both
                // boxes are ticked, and unticking either one disables it again.
                if(tandCcheckBox.isChecked() && privacycheckBox.isChecked()){
                    confirmButton.setEnabled(true);
                }else{
                    confirmButton.setEnabled(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        privacycheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(tandCcheckBox.isChecked() && privacycheckBox.isChecked()){
                    confirmButton.setEnabled(true);
                }else{
                    confirmButton.setEnabled(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                try {
                    // If camera or microphone access is still missing, only a message is shown and
                    // the consent views stay in place, so the user can tap confirm again after
                    // granting.
                    if (!hasPermissions(landing.this, permissions)) {

                        androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(landing.this).create();
                        alertDialog.setTitle("");
                        alertDialog.setMessage("Please allow the camera and micropohone permissions");
                        alertDialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE, "Close",
                                new DialogInterface.OnClickListener() {
                                    @SensorsDataInstrumented
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                    }
                                });
                        alertDialog.show();
                    }else {
                        // Swaps the consent views for the start step. It reuses the views found in
                        // onCreate, captured by this listener.
                        tandcwordinga.setVisibility(View.GONE);
                        tandcwordingb.setVisibility(View.GONE);
                        tandcwordingc.setVisibility(View.GONE);
                        tandCcheckBox.setVisibility(View.GONE);
                        tandCcheckBox2.setVisibility(View.GONE);
                        privacycheckBox.setVisibility(View.GONE);
                        privacycheckBox2.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.GONE);
                        startButton.setVisibility(View.VISIBLE);
                        step1.setVisibility(View.VISIBLE);
                        step2.setVisibility(View.VISIBLE);
                    }
                }catch (Throwable t){
                    t.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                // The face detection activity is started only from the dialog's positive button;
                // dismissing the dialog any other way leaves the user on this screen.
                androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(landing.this).create();
                alertDialog.setTitle("");
                alertDialog.setMessage(getString(R.string.dialog_confirm_take_off_glasses_message));
                alertDialog.setButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE, landing.this.getString(R.string.dialog_confirm_btn),
                        new DialogInterface.OnClickListener() {
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                    new ReaderLauncher();
                                    // Any exception thrown while launching is printed and
                                    // swallowed, so the user stays on this screen.
                                    startFaceDetection(landing.this.blinkTime, landing.this.blinkSeconds);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
                alertDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // performClick calls the listener even though confirm is still disabled, so callers that
        // pass afterTandC skip the checkboxes and go straight to the permission check.
        if (getIntent().getBooleanExtra("afterTandC", false)){
            confirmButton.performClick();
        }
    }

    /**
     * Builds the intent for the camera preview activity with a fixed path and a timer of 600, plus
     * a language code and the blink settings. It then starts that activity with request code 2000,
     * which onActivityResult matches.
     */
    private void startFaceDetection(int blinkTime, int blinkSeconds) {
        Intent intent = new Intent(this, CameraXLivePreviewActivity.class);
        intent.putExtra("tlk.card.path", "/temp");
        intent.putExtra("tlk.card.timerDuration.duration", 600);

        // Only an exact match with zh_CN or zh_TW picks "SC" or "TC". Any other locale, including
        // another Chinese region, falls back to "EN".
        Locale locale = getResources().getConfiguration().getLocales().get(0);
        String loc;
        if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
            loc = "SC";
        } else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
            loc = "TC";
        } else {
            loc = "EN";
        }
        intent.putExtra("com.tradelink.card.languageOrLocale", loc);
        // Replaces the bundle from the starting intent, so the request id extras are not
        // forwarded; only the three values put below are.
        bundle = new Bundle();

        bundle.putInt("blink_time",blinkTime);
        bundle.putInt("blink_sec",blinkSeconds);
        bundle.putBoolean("contin", continuous);
        intent.putExtras(bundle);
        CheckPermission checkPermission = new CheckPermission(this);
        checkPermission.permissionSet(FaceDetection_MainActivity.PERMISSION);
        startActivityForResult(intent, 2000);
    }

    /**
     * Returns true when every entry in requiredPermissions is already granted. Otherwise it
     * requests only the missing ones with code 100 and returns false at once, without waiting for
     * the user's answer. onCreate ignores the returned value.
     */
    private boolean requestMissingPermissions() {

        final List<String> missingPermissions = new ArrayList<String>();

        for (final String permission : requiredPermissions) {

            final int result = ContextCompat.checkSelfPermission(this, permission);

            if (result != PackageManager.PERMISSION_GRANTED) {

                missingPermissions.add(permission);

            }
        }

        if (!missingPermissions.isEmpty()) {

            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[missingPermissions.size()]), 100);

            return false;

        }

        else {

            return true;

        }

    }

    /**
     * Left empty, so Back does nothing and the close dialog is the only way to leave this screen
     * by hand.
     */
    @Override
    public void onBackPressed() {

    }

    private Context appContext;

    /**
     * Shows a confirmation dialog. The positive button only dismisses it, while the negative
     * button finishes with RESULT_CANCELED and a result_code extra of 3.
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
                        setResult(RESULT_CANCELED, i);
                        finish();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
        alertDialog.show();
    }

    /**
     * Maps results from started activities onto this activity's own result. Each matching branch
     * finishes with its own result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled face detection run (request 2000) leaves this screen open so the user can
        // start again. A cancel from any other request finishes with result 0.
        if (resultCode == RESULT_CANCELED) {
            if (requestCode == 2000){
                return;
            }else {
                try {
                    setResult(0, new Intent());
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Result code 5 from face detection is passed straight back to this activity's caller.
        if (requestCode == 2000 && resultCode == 5){
            setResult(5, new Intent());
            finish();
        }

        // Result 1002 carries the recorded video path, which is returned under a different extra
        // key as RESULT_OK. If data is null, the exception is printed and the screen stays open.
        if (requestCode == 2000 && resultCode == 1002){
            try {
                String returnPath = data.getStringExtra("temp_video_path");
                Intent i = new Intent();
                i.putExtra("resultMessage_video_path", returnPath);
                setResult(RESULT_OK, i);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(requestCode == ReaderLauncher.scanRequestCode && resultCode == Activity.RESULT_OK){
            try {
                String[] mrz_String = data.getStringArrayExtra("Scan_Doc_Data");
            }catch (Exception e){
                e.printStackTrace();
            }

    }

    }

    /**
     * Returns false as soon as one permission is not granted. A null context, a null array or an
     * empty array all give true.
     */
    public static boolean hasPermissions(Context context, String... strings) {
        if (context != null && strings != null) {
            for (String item : strings) {
                if (ContextCompat.checkSelfPermission(context, item) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
